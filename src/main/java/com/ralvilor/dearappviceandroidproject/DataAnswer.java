/*
 * Models an answer to a question: its text, question id, author id, a flagged value, a
 * created-by-me marker, a creation time and a list of comments. Constructors that take text trim
 * it, so null text throws, while setAnswer stores text as given. The no-argument constructor marks
 * question and user ids as -1.
 */
package com.ralvilor.dearappviceandroidproject;

import java.util.ArrayList;

public class DataAnswer {
    /**
     * No constructor sets flagged, so it stays 0 until setFlagged is called.
     */
    private int id, question_id, user_id, flagged, created_by_me, date_created;
    private String answer;
    /**
     * A raw list; getComment casts every element to DataComment, which holds because putComment is
     * the only way in.
     */
    private ArrayList comments;

    public DataAnswer() {
        id = 0;
        answer = "";
        question_id = -1;
        user_id = -1;
        created_by_me = 0;
        comments = new ArrayList();
        date_created = 0;
    }

    public DataAnswer(String ans, int q_id, int u_id) {
        id = 0;
        answer = ans.trim();
        question_id = q_id;
        user_id = u_id;
        created_by_me = 0;
        comments = new ArrayList();
        date_created = 0;
    }

    public DataAnswer(int id, String ans, int q_id, int u_id) {
        this.id = id;
        answer = ans.trim();
        question_id = q_id;
        user_id = u_id;
        created_by_me = 0;
        comments = new ArrayList();
        date_created = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlagged() {
        return flagged;
    }

    public void setFlagged(int f) {
        this.flagged = f;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getDate_Created() {
        return date_created;
    }

    public void setDate_Created(int date_created) {
        this.date_created = date_created;
    }

    public void putComment(DataComment comment) {
        comments.add(comment);
    }

    public DataComment getComment(int i) {
        // Throws for an index outside 0 to size-1.
        return (DataComment) comments.get(i);
    }

    public int getCreated_by_me() {
        return created_by_me;
    }

    public void setCreated_by_me(int created_by_me) {
        this.created_by_me = created_by_me;
    }
}
