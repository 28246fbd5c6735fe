/*
 * Holds the app-wide shared state: the current user, the database handler, filter settings and a
 * title-bar flag. The two-argument constructor falls back to a blank user on null. toString only
 * logs the user and filter through their own toString, then returns the default object string.
 */
package com.ralvilor.dearappviceandroidproject;

public class Data {
    //data object for all major data needed in the app
    public int lastUpdated;
    public boolean turnOnTitleBar;
    public DataUserInfo thisUser;
    public DataBaseHandler db;
    public DataFilter filterSettings;

    public Data(DataBaseHandler dbh) {
        turnOnTitleBar = true;
        thisUser = new DataUserInfo();
        db = dbh;
        filterSettings = new DataFilter();
    }

    public Data(DataBaseHandler dbh, DataUserInfo dui) {
        turnOnTitleBar = true;
        if (dui == null)
            thisUser = new DataUserInfo();
        else
            thisUser = dui;
        db = dbh;
        filterSettings = new DataFilter();
    }

    public String toString() {
        thisUser.toString();
        filterSettings.toString();
        return super.toString();
    }
}
