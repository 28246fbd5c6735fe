/*
 * Models a user account: credentials, gender, birth day, month and year with a derived age, plus
 * server fields for creation time, last login, a birthday value and keys. Age is computed only at
 * construction and in setAge; setbDay, setbMonth and setbYear change the parts without recomputing
 * it. The separate birthday int is what the comment screen turns into an age through the database.
 * clearUserInfo returns an object to a blank state.
 */
package com.ralvilor.dearappviceandroidproject;

import android.util.Log;

import java.util.Calendar;

public class DataUserInfo {
    /**
     * These minimum lengths are not checked anywhere in this class.
     */
    public static final int USERNAME_MIN_LENGTH = 6, PASSWORD_MIN_LENGTH = 8;

    /**
     * gender -1 marks the unset state; the comment screen shows 0 as "m" and anything else as "f".
     */
    private int _id, gender, age, bDay, bMonth, bYear, more_questions;
    public int date_created, last_login, birthday;
    public String user_key, session_key;
    private boolean agreeTerms, isPro;
    private String username, password, email;

    public DataUserInfo() {
        _id = 0;
        username = "";
        password = "";
        email = "";
        gender = -1;
        bDay = 0;
        bMonth = 0;
        bYear = 0;
        age = 0;
        more_questions = 0;
        agreeTerms = false;
        isPro = false;
    }

    public DataUserInfo(String un, String pass, String email, int gen, int bDay, int
            bMonth, int bYear) {
        _id = 0;
        username = un;
        password = pass;
        this.email = email;
        gender = gen;
        this.bDay = bDay;
        this.bMonth = bMonth;
        this.bYear = bYear;
        age = calculateAge(this.bDay, this.bMonth, this.bYear);
        more_questions = 0;
        // Both field-taking constructors treat the terms as accepted, while the blank constructor
        // and clearUserInfo set false.
        agreeTerms = true;
        isPro = false;
    }

    public DataUserInfo(int id, String un, String pass, String email, int gen, int bDay, int
            bMonth, int bYear) {
        _id = id;
        username = un;
        password = pass;
        this.email = email;
        gender = gen;
        this.bDay = bDay;
        this.bMonth = bMonth;
        this.bYear = bYear;
        age = calculateAge(this.bDay, this.bMonth, this.bYear);
        more_questions = 0;
        agreeTerms = true;
        isPro = false;
    }

    /**
     * Unlike the no-argument constructor, this also resets the public fields, leaving user_key and
     * session_key as "" rather than null.
     */
    public void clearUserInfo() {
        username = "";
        password = "";
        email = "";
        _id = 0;
        gender = -1;
        bDay = 0;
        bMonth = 0;
        bYear = 0;
        age = 0;
        more_questions = 0;
        isPro = false;
        agreeTerms = false;
        birthday = 0;
        date_created = 0;
        last_login = 0;
        user_key = "";
        session_key = "";
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int id) {
        this._id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMore_questions() {
        return more_questions;
    }

    public void setMore_questions(int more_questions) {
        this.more_questions = more_questions;
    }

    public boolean getAgree() {
        return agreeTerms;
    }

    public void setAgree(boolean agree) {
        agreeTerms = agree;
    }

    public boolean getIsPro() {
        return isPro;
    }

    public void setIsPro(boolean pro) {
        this.isPro = pro;
    }

    public int getbDay() {
        return bDay;
    }

    public void setbDay(int bDay) {
        this.bDay = bDay;
    }

    public int getbMonth() {
        return bMonth;
    }

    public void setbMonth(int bMonth) {
        this.bMonth = bMonth;
    }

    public int getbYear() {
        return bYear;
    }

    public void setbYear(int bYear) {
        this.bYear = bYear;
    }

    public int getAge() {
        return age;
    }

    /**
     * Takes a birth date, not an age, and stores the parts before deriving the age from them.
     */
    public void setAge(int day, int month, int year) {
        this.bDay = day;
        this.bMonth = month;
        this.bYear = year;
        age = calculateAge(this.bDay, this.bMonth, this.bYear);
    }

    /**
     * Uses only the arguments and today's date from Calendar in the default time zone. Calendar
     * months count from 0, hence the +1 to match a 1 to 12 month argument. One year is taken off
     * when the birthday has not yet come this year. For example, if today is day 10 of month 3 and
     * the birth is day 15 of month 3 thirty years ago, the months are equal and 15 > 10, so the
     * result is 29.
     */
    public int calculateAge(int day, int month, int year) {
        Calendar c = Calendar.getInstance();
        int todayYear = c.get(Calendar.YEAR);
        int todayMonth = c.get(Calendar.MONTH) + 1;
        int todayDay = c.get(Calendar.DAY_OF_MONTH);
        int age = todayYear - year;
        if (month > todayMonth) {
            age--;
        }
        if (month == todayMonth) {
            if (day > todayDay) {
                age--;
            }
        }
        return age;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getDate_created() {
        return date_created;
    }

    public void setDate_created(int date_created) {
        this.date_created = date_created;
    }

    public int getLast_login() {
        return last_login;
    }

    public void setLast_login(int last_login) {
        this.last_login = last_login;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    /**
     * Logs identity and birth fields, with password and keys left out, and returns the default
     * object string.
     */
    public String toString() {

        Log.v("ralvilor", "DataUserInfo.toString(): username = " + username + ", date_created = " + date_created +
                ", last_login = " + last_login + ", _id = " + _id
                + ", email = " + email + ", gender = " + gender +
                ", age = " + age + ", bDay = " + bDay + ", bMonth = " + bMonth + ", bYear = " +
                bYear + ", agreeTerms = " + agreeTerms);

        return super.toString();
    }
}
