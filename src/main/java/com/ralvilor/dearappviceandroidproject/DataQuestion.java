/*
 * Models a question: trimmed text, category id, author id, an audience filter, a created-by-me
 * marker, and creation and last-updated times. Every constructor stamps date_created with the
 * current time in seconds, overwritable through setDate_Created. Constructors without a filter
 * argument create a default one, while those taking df store whatever is passed, null included.
 * Category and author are exposed as getCategory/setCategory and getUser/setUser over cat_id and
 * user_id.
 */
package com.ralvilor.dearappviceandroidproject;

public class DataQuestion {

    /**
     * No constructor sets this, so it reads 0 until setLast_updated is called.
     */
    private int last_updated;
    private int id, cat_id, user_id, created_by_me, date_created;       //cat_id = category_id
    private String question;
    private DataFilter questionFilter;

    public DataQuestion() {
        id = 0;
        cat_id = 0;
        user_id = 0;
        // The no-argument form starts with empty text and ids of 0.
        question = new String();
        created_by_me = 0;
        questionFilter = new DataFilter();
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataQuestion(String ques, int cat_id, int user_id) {
        this.id = 0;
        this.cat_id = cat_id;
        this.user_id = user_id;
        // trim removes surrounding whitespace, so "  why?  " is stored as "why?"; null text throws
        // here.
        question = ques.trim();
        created_by_me = 0;
        this.questionFilter = new DataFilter();
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataQuestion(String ques, int cat, int user_id, DataFilter df) {
        this.id = 0;
        this.cat_id = cat;
        this.user_id = user_id;
        question = ques.trim();
        created_by_me = 0;
        // The reference is stored, not copied, so later changes to the caller's filter show
        // through getQuestionFilter.
        this.questionFilter = df;
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataQuestion(int id, String ques, int cat, int user_id, DataFilter df) {
        this.id = id;
        this.cat_id = cat;
        this.user_id = user_id;
        question = ques.trim();
        created_by_me = 0;
        this.questionFilter = df;
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataQuestion(int id, String ques, int cat, int user_id) {
        this.id = id;
        this.cat_id = cat;
        this.user_id = user_id;
        question = ques.trim();
        created_by_me = 0;
        this.questionFilter = new DataFilter();
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * Unlike the constructors, this stores the text without trimming.
     */
    public void setQuestion(String ques) {
        this.question = ques;
    }

    public int getCategory() {
        return cat_id;
    }

    public void setCategory(int cat) {
        this.cat_id = cat;
    }

    public int getDate_Created() {
        return date_created;
    }

    public void setDate_Created(int date_created) {
        this.date_created = date_created;
    }

    public int getUser() {
        return user_id;
    }

    public void setUser(int uid) {
        this.user_id = uid;
    }

    public DataFilter getQuestionFilter() {
        return questionFilter;
    }

    public void setQuestionFilter(DataFilter questionFilter) {
        this.questionFilter = questionFilter;
    }

    public int getCreated_by_me() {
        return created_by_me;
    }

    public void setCreated_by_me(int created_by_me) {
        this.created_by_me = created_by_me;
    }

    public int getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(int last_updated) {
        this.last_updated = last_updated;
    }
}
