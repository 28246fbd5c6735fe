/*
 * Holds one answer rating. Both constructors set the ids, the rating value and the author. They
 * also default flag to 0, comment to empty and date_created to the current time in whole seconds.
 * After construction only _id, flag and date_created can change.
 */
package com.ralvilor.dearappviceandroidproject;

/**
 * A rating of an answer, 1 to 5. date_created holds seconds since the epoch as an int.
 */
public class DataRating {
    private int _id, rating, answer_id, user_id, flag, date_created;
    private String comment;

    public DataRating(int id, int rating, int answer_id, int user_id)
    {
        _id = id;
        this.rating = rating;
        this.answer_id = answer_id;
        this.user_id = user_id;
        flag = 0;
        comment = "";
        // Division happens before the int cast, so milliseconds are truncated to whole seconds
        // first; 1700000000123 ms becomes 1700000000.
        date_created = (int) (System.currentTimeMillis()/1000);
    }

    public DataRating(int rating, int answer_id, int user_id)
    {
        // Passes 0 as the id; set_id can replace it once a real id is known.
        this(0, rating, answer_id, user_id);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        _id = id;
    }

    public int getRating() {
        return rating;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getComment() {
        return comment;
    }

    public void setDate_created(int date_created) {
        this.date_created = date_created;
    }
}
