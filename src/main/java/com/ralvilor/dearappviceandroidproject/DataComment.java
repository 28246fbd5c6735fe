/*
 * Models a comment on an answer: its text, answer id, author id, server id, created-by-me marker
 * and creation time in whole seconds. Three constructors stamp the creation time with the current
 * clock; the text-only one leaves it at 0. After a send, the comment screen replaces the id and
 * time with the server's values.
 */
package com.ralvilor.dearappviceandroidproject;

public class DataComment {
    private int _id, user_id, answer_id, created_by_me, date_created;
    private String comment;

    public DataComment(String comment, int answer_id, int user_id)
    {
        _id = 0;
        this.comment = comment;
        this.user_id = user_id;
        this.answer_id = answer_id;
        created_by_me = 0;
        // Milliseconds are divided down to seconds before the int cast; for example, 1500000000999
        // ms becomes 1500000000.
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataComment(int id, String comment, int answer_id, int user_id)
        {
            _id = id;
            this.comment = comment;
            this.user_id = user_id;
            this.answer_id = answer_id;
            created_by_me = 0;
            date_created = (int) (System.currentTimeMillis()/1000);
        }

    /**
     * user_id and answer_id are left at the int default of 0.
     */
    public DataComment(String comment)
    {
        _id = 0;

        this.comment = comment;

        created_by_me = 0;
        date_created = 0;
    }

    public DataComment()
    {
        _id = 0;
        user_id = 0;
        answer_id = 0;
        comment = "";
        created_by_me = 0;
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public int getCreated_by_me() {
        return created_by_me;
    }

    public void setCreated_by_me(int cbm) {
        created_by_me = cbm;
    }

    public int getDate_created() {
        return date_created;
    }

    public void setDate_created(int date_created) {
        this.date_created = date_created;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        _id = id;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
