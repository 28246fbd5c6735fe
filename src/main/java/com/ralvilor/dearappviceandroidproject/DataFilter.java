/*
 * Describes who advice is drawn from: male and female flags, both 1 by default, and an age range
 * of 16 to 99 by default. Constructors without an id use 0. The ages have getters but no setters,
 * so the range is fixed after construction. toString logs every field under a verbose tag and
 * returns the default object string.
 */
package com.ralvilor.dearappviceandroidproject;

import android.util.Log;

public class DataFilter {

    private int _id, male_advice, female_advice, min_age, max_age;

    public DataFilter() {
        _id = 0;
        male_advice = 1;
        female_advice = 1;
        min_age = 16;
        max_age = 99;
    }

    public DataFilter(int ma, int fa, int min_age, int max_age) {
        _id = 0;
        this.male_advice = ma;
        this.female_advice = fa;
        this.min_age = min_age;
        this.max_age = max_age;
    }

    public DataFilter(int _id, int ma, int fa, int min_age, int max_age) {
        this._id = _id;
        this.male_advice = ma;
        this.female_advice = fa;
        this.min_age = min_age;
        this.max_age = max_age;
    }

    public int get_id() {
        return _id;
    }

    /**
     * The parameter name aside, this sets the filter's own id.
     */
    public void set_id(int question_id) {
        this._id = question_id;
    }

    public int getMale_advice() {
        return male_advice;
    }

    public void setMale_advice(int male_advice) {
        this.male_advice = male_advice;
    }

    public int getFemale_advice() {
        return female_advice;
    }

    public void setFemale_advice(int female_advice) {
        this.female_advice = female_advice;
    }

    public int getMin_age() {
        return min_age;
    }

    public int getMax_age() {
        return max_age;
    }

    public String toString() {
        Log.v("ralvilor", "DataFilter: _id = " + _id + " male_advice = " + male_advice +
                " female_advice = " + female_advice + " min_age = " + min_age + " max_age = " + max_age);

        return super.toString();
    }
}
