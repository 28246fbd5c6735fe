/*
 * Keeps app-wide state for every activity. onCreate opens two private preference files and, when
 * the loggedIn flag is set, rebuilds the signed-in user from the "user" file before building the
 * shared Data around a database handler and that user. login writes a user into data and
 * preferences, and clearUserInfo wipes both. The account getters read data.thisUser, so they need
 * onCreate to have run. The "app" file keeps the push id and the second-resolution timestamps that
 * setNow writes and the getters read back as 0 when unset.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's own state: the data object, the signed-in user kept in preferences across runs, and
 * the times of the last look at new answers, ratings, comments and each My Advice list.
 */
public class DearApp extends Application {

	public Data data;
	public boolean navOpen;
	public boolean showPopups = true;
	public boolean myAdviceAsyncRunning;

	// "user" holds the signed-in user, "app" the push id and the timestamps
	private SharedPreferences user, app;

	@Override
	public void onCreate() {
		super.onCreate();
		user = getSharedPreferences("user", MODE_PRIVATE);
		app = getSharedPreferences("app", MODE_PRIVATE);
		// Stays null when nobody is logged in, so Data starts without a user.
		DataUserInfo dui = null;
		if (isLoggedIn()) {
			// The password goes in as empty because login never stores it; each default matches
			// the type login writes, so a missing key yields 0, -1 or empty.
			dui = new DataUserInfo(user.getInt("id", 0), user.getString("username", ""), "",
					user.getString("email", ""), user.getInt("gender", -1), user.getInt("bDay", 0),
					user.getInt("bMonth", 0), user.getInt("bYear", 0));
			dui.setBirthday(user.getInt("birthday", 0));
			dui.setSession_key(user.getString("session", ""));
			dui.setUser_key(user.getString("userKey", ""));
			dui.setDate_created(user.getInt("dateCreated", 0));
			dui.setLast_login(user.getInt("lastLogin", 0));
		}
		data = new Data(new DataBaseHandler(this), dui);
	}

	public void login(DataUserInfo dui) {
		data.thisUser = dui;
		// commit writes synchronously, so isLoggedIn already returns true when login returns.
		user.edit().putBoolean("loggedIn", true).putInt("id", dui.get_id())
				.putString("username", dui.getUsername()).putString("email", dui.getEmail())
				.putInt("gender", dui.getGender()).putInt("birthday", dui.getBirthday())
				.putInt("bDay", dui.getbDay()).putInt("bMonth", dui.getbMonth()).putInt("bYear", dui.getbYear())
				.putString("session", dui.getSession_key()).putString("userKey", dui.getUser_key())
				.putInt("dateCreated", dui.getDate_created()).putInt("lastLogin", dui.getLast_login())
				.commit();
	}

	public boolean isLoggedIn() {
		return user.getBoolean("loggedIn", false);
	}

	public void logout() {
		clearUserInfo();
	}

	public void clearUserInfo() {
		// Clearing the whole file also drops the loggedIn and pro flags, so isLoggedIn turns
		// false.
		user.edit().clear().commit();
		if (data != null)
			data.thisUser = new DataUserInfo();
	}

	public int getId() {
		return data.thisUser.get_id();
	}

	public String getUsername() {
		return data.thisUser.getUsername();
	}

	public String getEmail() {
		return data.thisUser.getEmail();
	}

	public String getSessionKey() {
		return data.thisUser.getSession_key();
	}

	public String getUserKey() {
		return data.thisUser.getUser_key();
	}

	// a user who signed in has a birthday from the server, a new one only the picked date
	public int getAge() {
		int birthday = data.thisUser.getBirthday();
		return birthday > 0 ? data.db.getAgeFromBirthday(birthday) : data.thisUser.getAge();
	}

	public void displayPrefs() {
		Log.v("ralvilor", "DearApp prefs: " + user.getAll() + " " + app.getAll());
	}

	public void addRegId(String regId) {
		app.edit().putString("regId", regId).commit();
	}

	public String getRegId() {
		return app.getString("regId", "");
	}

	public boolean isUserPro() {
		return user.getBoolean("pro", false);
	}

	public void setUserPro(boolean pro) {
		user.edit().putBoolean("pro", pro).commit();
	}

	public int getLastAnswersUpdateTS() {
		return app.getInt("answersTS", 0);
	}

	public int getLastRatingsUpdateTS() {
		return app.getInt("ratingsTS", 0);
	}

	public int getLastCommentsUpdateTS() {
		return app.getInt("commentsTS", 0);
	}

	public void setAnswersUpdateTS() {
		setNow("answersTS");
	}

	public void setNewAnswersUpdated() {
		setNow("answersTS");
	}

	public void setNewRatingsUpdated() {
		setNow("ratingsTS");
	}

	public void setNewCommentsUpdated() {
		setNow("commentsTS");
	}

	public void setFiveAnswersUpdated() {
		setNow("fiveAnswersTS");
	}

	public void initializeMyAdviceTimestamp() {
		// Stamps the taken and given keys of all four categories with the current second, for
		// example newTakenSex and newGivenSex.
		for (String cat : new String[] {"Sex", "Love", "Dating", "Relationship"}) {
			setNow("newTaken" + cat);
			setNow("newGiven" + cat);
		}
	}

	public int getMyAdviceTimestamp(String key) {
		return app.getInt(key, 0);
	}

	public void setMyAdviceTimestamp(String key) {
		setNow(key);
	}

	private void setNow(String key) {
		// Seconds rather than milliseconds keep the value within an int, matching the int
		// timestamps such as date_created.
		app.edit().putInt(key, (int) (System.currentTimeMillis() / 1000)).commit();
	}
}
