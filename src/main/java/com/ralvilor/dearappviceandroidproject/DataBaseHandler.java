/*
 * Keeps a local SQLite cache of questions, answers, comments, ratings and users, and exchanges
 * JSON with one HTTP endpoint to push new content and pull server content into that cache. Query
 * methods build SQL text, then either return an open Cursor the caller must close or reduce it to
 * a count, average or data object, while add methods insert rows keyed by server-assigned ids.
 * Push methods POST a JSON object carrying "version" and "type", read the whole reply, and report
 * success only when its "status" is 1. Pull methods walk the reply and insert each question,
 * answer, rating, comment and author that the checkIf...Exists methods report missing. The current
 * user's id, keys, filter settings, pro flag and per-category timestamps come from the application
 * object reached through context, and every network method blocks the calling thread until the
 * reply has been read.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLiteOpenHelper opens the database file lazily on the first getWritableDatabase call, which is
 * where onCreate or onUpgrade run; every method here asks for the writable database and never
 * closes it, so the helper's cached connection is reused throughout.
 */
public class DataBaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    public static final int DATABASE_VERSION = 12;
 
    // Database Name
    public static final String DATABASE_NAME = "RalviLor";
    
    // global settings 
    public static final String DATABASE_END_POINT = System.getProperty("dearappvice.endpoint", "http://dev.service.example/api/");
    /**
     * Sent as the JSON string "1" by putCommentToServer and isNewerAppVersionAvailable, while the
     * other requests put the integer 1 into "deviceType", so the server receives both forms.
     */
    public static final String DEVICE_TYPE = "1";
    /**
     * Sent as "version" in every request; isNewerAppVersionAvailable reads the server's reaction
     * to this value.
     */
    public static final String SOFTWARE_VERSION = "1.2";
    
    /**
     * Many methods cast getApplicationContext() to DearApp through this field to read the current
     * user's id, keys and settings; the cast throws ClassCastException if the application object
     * is any other class.
     */
    public Context context;
    // Table Names
    public static final String TABLE_QUESTION = "question";
    
    /**
     * A null CursorFactory gives the default cursors and nothing is opened yet. Raising
     * DATABASE_VERSION makes the next open call onUpgrade, which discards every cached row.
     */
    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Runs when the database file has no schema yet, inside the transaction SQLiteOpenHelper
    	// opens for it, and again from onUpgrade after all tables are dropped.
    	Log.v("ralvilor", "DataBaseHandler onCreate()");
        // Rows arrive with the server's question id in _id. timestamp and last_updated receive the
        // local clock in seconds at insert: timestamp is compared with the per-category values in
        // the ...New counters and last_updated orders the My Advice lists, while date_created
        // holds the server's creation time used to order the browsing lists. dont_display is only
        // ever set to 1, by markDontDisplayQuestion.
        String CREATE_QUESTION_TABLE = "CREATE TABLE " + TABLE_QUESTION + " ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"cat_id INTEGER, " +
        	"question TEXT, " +
        	"user_id INTEGER, " +
        	"male_advice INTEGER, " +
        	"female_advice INTEGER, " +
        	"min_age INTEGER, " +
        	"max_age INTEGER, " +
        	"created_by_me INTEGER DEFAULT 0, " +
        	"dont_display INTEGER DEFAULT 0, " +
        	"timestamp INTEGER, " +
        	"last_updated INTEGER DEFAULT 0, " +
        	"date_created INTEGER DEFAULT 0 " +
        ")";
        // question_id links to question._id and flag starts at 0 until setAnswerFlag sets it to 1.
        // There are no foreign key constraints, so an answer can be stored before or without its
        // question.
        String CREATE_ANSWER_TABLE = "CREATE TABLE answer ( " +
        	"_id INTEGER PRIMARY KEY, " +
        	"answer TEXT, " +
        	"question_id INTEGER, " +
        	"user_id INTEGER, " +
        	"created_by_me INTEGER DEFAULT 0, " +
        	"timestamp INTEGER, " +
        	"flag INTEGER DEFAULT 0, " +
        	"date_created INTEGER DEFAULT 0 " +
        ")";
        // answer_id links to answer._id. addComment fills timestamp with the server's creation
        // time rather than the local clock, so countNewComments works from creation time while the
        // answer and rating counters work from insert time.
        String CREATE_COMMENT_TABLE = "CREATE TABLE comment ( " +
               	"_id INTEGER PRIMARY KEY, " +
               	"comment TEXT, " +
               	"user_id INTEGER, " +
               	"answer_id INTEGER, " +
            	"created_by_me INTEGER DEFAULT 0, " +
               	"timestamp INTEGER, " +
               	"date_created INTEGER DEFAULT 0 " +
        ")";
        // The rating column has TEXT affinity, so the integers addRating stores are kept as text;
        // SQLite's avg() and the Cursor getInt calls convert them back to numbers when read.
        String CREATE_RATING_TABLE = "CREATE TABLE rating ( " +
               	"_id INTEGER PRIMARY KEY, " +
               	"rating TEXT, " +
               	"answer_id INTEGER, " +
               	"user_id INTEGER, " +
               	"timestamp INTEGER, " +
               	"date_created INTEGER DEFAULT 0 " +
        ")";
        // Holds both the signed-in user and every author cached from server replies, the latter
        // with empty password and email. gender is TEXT and is parsed with Integer.parseInt when
        // read back, birthday holds seconds since the epoch, and b_day, b_month and b_year hold
        // the same date as a 1-based day, 1-based month and four-digit year. go_pro defaults to 0,
        // and agree_terms and more_questions stay NULL because addUser never writes them.
        String CREATE_USER_TABLE = "CREATE TABLE user ( " +
           	"_id INTEGER PRIMARY KEY, " +
           	"username TEXT, " +
           	"password TEXT, " +
           	"email TEXT, " +
           	"gender TEXT, " +
           	"birthday INTEGER, " +
           	"b_day INTEGER, " +
           	"b_month INTEGER, " +
           	"b_year INTEGER, " +
           	"agree_terms INTEGER, " +
           	"more_questions INTEGER, " +
           	"go_pro INTEGER DEFAULT 0, " +
           	"timestamp INTEGER, " +
           	"date_created INTEGER DEFAULT 0 " +
        ")";
        // The order is free because no table references another in its definition; all five must
        // exist, since the list queries join question, answer, rating and user.
        db.execSQL(CREATE_QUESTION_TABLE);
        db.execSQL(CREATE_ANSWER_TABLE);
        db.execSQL(CREATE_COMMENT_TABLE);
        db.execSQL(CREATE_RATING_TABLE);
        db.execSQL(CREATE_USER_TABLE);
      
		// Runs only after all five tables exist, both on a fresh install and after onUpgrade has
		// rebuilt the schema.
		DearApp thisApp = (DearApp)context.getApplicationContext();
		thisApp.initializeMyAdviceTimestamp();
		
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Any version increase takes this path regardless of oldVersion, so every cached row and
    	// the locally stored user rows are lost; server content can be pulled again, but nothing
    	// here carries old rows over.
    	Log.v("ralvilor", "DataBaseHandler onUpgrade()");
    	
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUESTION);
        db.execSQL("DROP TABLE IF EXISTS answer");
        db.execSQL("DROP TABLE IF EXISTS comment");
        db.execSQL("DROP TABLE IF EXISTS rating");
        db.execSQL("DROP TABLE IF EXISTS user");
        
        //reset the app
		DearApp thisApp = (DearApp)context.getApplicationContext();
		// Called before onCreate, so this application-level reset happens before onCreate calls
		// initializeMyAdviceTimestamp.
		thisApp.clearUserInfo();
        
        // Create tables again
        onCreate(db);
    }
    
    /**
    * All CRUD(Create, Read, Update, Delete) Operations
    */
    
	public void addQuestion(DataQuestion question) {
		// main questions table
        SQLiteDatabase db = this.getWritableDatabase();
        // The explicit _id comes from the server. SQLiteDatabase.insert returns -1 instead of
        // throwing when that id already exists and the result is ignored here, so a duplicate
        // leaves the first stored row unchanged; the pull methods call checkIfQuestionExists first
        // for that reason. getQuestionFilter() must not return null, or the filter lines throw
        // NullPointerException.
        ContentValues values = new ContentValues();
        values.put("_id", question.getId());
        values.put("cat_id", question.getCategory());
        values.put("question", question.getQuestion());
        values.put("user_id", question.getUser());
        values.put("created_by_me", question.getCreated_by_me());
        values.put("male_advice", question.getQuestionFilter().getMale_advice());
        values.put("female_advice", question.getQuestionFilter().getFemale_advice());
        values.put("min_age", question.getQuestionFilter().getMin_age());
        values.put("max_age", question.getQuestionFilter().getMax_age());
        // Both local-time columns get the same seconds-since-epoch value, so newer inserts sort
        // first in getAllQuestionsCursor and count as new once they exceed a category timestamp.
        values.put("timestamp", (int)(System.currentTimeMillis()/1000));
        values.put("last_updated", (int)(System.currentTimeMillis()/1000));
        // Server creation time, used for ordering by the give-advice and view-advice lists,
        // separate from the local insert time above.
        values.put("date_created", question.getDate_Created());

        db.insert(TABLE_QUESTION, null, values);
    }
	
	/**
	 * Reads columns by position, matching the CREATE TABLE order: 0 is _id, 1 cat_id, 2 the
	 * question text, 3 user_id. The id must exist: for a missing id moveToFirst returns false and
	 * getInt throws CursorIndexOutOfBoundsException.
	 */
	public DataQuestion getQuestion(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "select * from question where _id = " + id;
        Cursor cursor  = db.rawQuery(q, null);
		cursor.moveToFirst();
		DataQuestion newDataQuestion = new DataQuestion(cursor.getInt(0),cursor.getString(2),cursor.getInt(1),cursor.getInt(3));
		cursor.close();
		return newDataQuestion;
	}
	/**
	 * The LEFT JOIN keeps the question even when its author is not cached yet, in which case the
	 * user columns come back NULL. The cursor is returned unpositioned and open, so the caller
	 * moves it and closes it.
	 */
	public Cursor getQuestionCursor(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.b_day, u.b_month, u.b_year, u.birthday FROM question as q LEFT JOIN user as u ON q.user_id = u._id WHERE q._id = "+id;
        Cursor cursor  = db.rawQuery(q, null);
		return cursor;
	}
	/**
	 * Orders by local insert time rather than server date_created, so the 25 rows are the ones
	 * most recently written to this cache; the caller closes the cursor.
	 */
	public Cursor getAllQuestionsCursor(){
		String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, u.username, u.gender, u.b_day, u.b_month, u.b_year FROM question as q LEFT JOIN user as u ON q.user_id = u._id ORDER BY q.timestamp DESC LIMIT 25 ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}

	//questions of a category that I haven't answered and that have fewer than 3 answers
	public Cursor giveAdviceQuestionListCursor(int cat) {
    	// Builds the WHERE clause by hand: one "q._id != n" term for every question the current
    	// user answered, one for every question with three or more answers, then the category
    	// test, with and switching to " AND " after the first term. Example: answered questions 7
    	// and 9, question 12 with three answers and cat 2 give " where  q._id != 7  AND  q._id !=
    	// 9  AND  q._id != 12  AND  q.cat_id = 2 "; with nothing to exclude it is just " where
    	// q.cat_id = 2 ".
    	String where = " where ";
    	String and = "";

    	// The application's getId() is the user id. The helper already positioned the cursor, so
    	// moving first again is harmless, and the count test guards the do-while, whose body reads
    	// a row before checking for more.
    	Cursor doneQ = questionsIveAnswered(((DearApp)context.getApplicationContext()).getId());
        doneQ.moveToFirst();
        int doneQCount = doneQ.getCount();
        if(doneQCount>0) {
            do{
	            where+= and + " q._id != "+doneQ.getInt(doneQ.getColumnIndex("question_id"))+" ";
	            and = " AND ";
	          }
            while(doneQ.moveToNext());
        }
        // Closed here because the ids are already copied into the SQL text.
        doneQ.close();
        
        // Holds the questions that have three or more answers, so those are left out of the list.
        Cursor fiveQ = questionsWith3Answers();
        fiveQ.moveToFirst();
        int fiveQCount = fiveQ.getCount();
        if(fiveQCount>0) {
            do{
	            where+= and + " q._id != "+fiveQ.getInt(fiveQ.getColumnIndex("_id"))+" ";
	            and = " AND ";
	          }
            while(fiveQ.moveToNext());
        }
        fiveQ.close();
        
        where += and+" q.cat_id = "+String.valueOf(cat)+" ";
        
        // Column order here differs from the other question cursors (user_id is index 2, question
        // text index 3), so callers reading by index must follow this select list. GROUP BY q._id
        // collapses duplicate join rows, and the 25 newest by server date_created are kept.
        String selectQuery = "SELECT q._id, q.cat_id, q.user_id, q.question, q.timestamp, q.date_created, u.gender, u.username, u.birthday FROM question AS q LEFT JOIN user AS u ON q.user_id = u._id "+where+"GROUP BY q._id ORDER BY q.date_created DESC limit 25 ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Returned already on the first row and still open, so the caller owns closing it; on an
		// empty result moveToFirst returns false and the logged count is 0.
		cursor.moveToFirst();
		Log.v("ralvilor", "giveAdviceQuestionListCursor: count="+cursor.getCount());
		return cursor;
	}
	public Cursor viewAdviceQuestionsCursor(int cat){
		// The subquery joins question to answer, counts answers per question and keeps those with
		// more than two, so a question with exactly three answers appears and one with two or none
		// does not. The outer query adds the author, filters on cat and returns the 25 newest by
		// date_created as an open cursor for the caller to close.
		String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.b_day, u.b_month, u.b_year FROM (select q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, a._id, count(a._id) AS cid from question as q, answer as a where q._id = a.question_id group by q._id having count(a._id) > 2) as q LEFT JOIN user as u ON q.user_id = u._id WHERE q.cat_id = "+cat+" GROUP BY q._id ORDER BY q.date_created DESC LIMIT 25 ";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
	/**
	 * Same rows as getQuestionCursor, but u.birthday comes before b_day here, so code reading this
	 * cursor by column index cannot share indexes with getQuestionCursor.
	 */
	public Cursor viewAdviceQuestionCursor(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.birthday, u.b_day, u.b_month, u.b_year FROM question as q LEFT JOIN user as u ON q.user_id = u._id WHERE q._id = "+id;
        Cursor cursor  = db.rawQuery(q, null);
		return cursor;
	}
	/**
	 * Lists questions the current user asked (q.user_id equal to the application's getId()) in
	 * category cid that are not hidden, newest local update first, capped at 99 rows.
	 * totalAdviceTakenQuestions runs the same query, so its count matches this list.
	 */
	public Cursor myAdviceTakenQuestionsCursor(int cid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.b_day, u.b_month, u.b_year FROM question AS q LEFT JOIN user as u ON q.user_id = u._id WHERE q.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND q.dont_display != 1 AND q.cat_id = "+cid+" GROUP by q._id ORDER BY q.last_updated DESC LIMIT 99";
        Cursor cursor  = db.rawQuery(q, null);
		return cursor;
	}
	/**
	 * The inner join on answer keeps only questions with at least one answer written by the
	 * current user; GROUP BY q._id turns several answers to one question into a single row. No
	 * author columns are selected and hidden questions are left out.
	 */
	public Cursor myAdviceGivenQuestionsCursor(int cid) {
        SQLiteDatabase db = this.getWritableDatabase();
        String q = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created FROM question as q, answer as a WHERE q._id = a.question_id AND a.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND dont_display = 0 AND q.cat_id = "+cid+" GROUP by q._id ORDER BY q.last_updated DESC ";
        Cursor cursor  = db.rawQuery(q, null);
		return cursor;
	}
	/**
	 * Hides the question from the My Advice lists and counters only; the row stays, and
	 * giveAdviceQuestionListCursor and viewAdviceQuestionsCursor do not test dont_display, so it
	 * can still appear there.
	 */
	public void markDontDisplayQuestion(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE question SET dont_display=1 where _id = "+id);
	}

	/**
	 * The cursor is opened only to count rows and is closed before returning, so the LIMIT caps
	 * the result at 99.
	 */
	public int totalAdviceTakenQuestions(int cat) {
        SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.b_day, u.b_month, u.b_year FROM question AS q LEFT JOIN user as u ON q.user_id = u._id WHERE q.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND q.dont_display != 1 AND q.cat_id = "+cat+" GROUP by q._id ORDER BY q.last_updated DESC LIMIT 99";
		Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int q_count = cursor.getCount();
        cursor.close();
        return q_count;
	}
	/**
	 * Counts the same rows as totalAdviceTakenQuestions, restricted to questions inserted locally
	 * after the value getMyAdviceTimestamp returns for this category. Example: a stored value of
	 * 1000 and questions inserted at 900 and 1200 give a count of 1. The user id in the query
	 * comes from the application's getId().
	 */
	public int totalAdviceTakenQuestionsNew(int cat,int u_id) {
        SQLiteDatabase db = this.getWritableDatabase();
  		String catStr="";
  		// Categories 0 to 3 select the key passed to getMyAdviceTimestamp;
  		// totalAdviceGivenAnswersNew requests a different key for each category.
  		switch(cat){
  			case 0:
				//SEX
  				catStr="newTakenSex";
  			break;
  			case 1:
				//LOVE
  				catStr="newTakenLove";
  			break;
  			case 2:
				//DATING
  				catStr="newTakenDating";
  			break;
  			case 3:
				//RELATIONSHIP
  				catStr="newTakenRelationship";
  			break;
	      }
  		
  		int longCatTimestamp;
  		DearApp thisApp = (DearApp)context.getApplicationContext();
  		longCatTimestamp = thisApp.getMyAdviceTimestamp(catStr); 
        String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created, u.username, u.gender, u.b_day, u.b_month, u.b_year FROM question AS q LEFT JOIN user as u ON q.user_id = u._id WHERE q.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND q.dont_display != 1 AND q.cat_id = "+cat+ " AND q.timestamp > "+longCatTimestamp+" GROUP by q._id ORDER BY q.last_updated DESC LIMIT 99";
        Log.v("ralvilor","totalAdviceTakenQuestionsNew: "+selectQuery+"last update timestamp "+longCatTimestamp);
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int q_count = cursor.getCount();
        cursor.close();
        return q_count;
	} 
	/**
	 * Counts distinct questions, not answers: GROUP BY q._id means two answers by the current user
	 * to one question count once. Only questions with dont_display = 0 in category cat are
	 * included.
	 */
	public int totalAdviceGivenAnswers(int cat) {
        SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created FROM question as q, answer as a WHERE q._id = a.question_id AND a.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND dont_display = 0 AND q.cat_id = "+cat+" GROUP by q._id ORDER BY q.last_updated DESC ";
		Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int q_count = cursor.getCount();
        cursor.close();
        return q_count;
	}
	/**
	 * Same grouping as totalAdviceGivenAnswers, restricted by the question's local insert
	 * timestamp, not the answer's, compared with the value getMyAdviceTimestamp returns for this
	 * category's "Given" key.
	 */
	public int totalAdviceGivenAnswersNew(int cat) {
        SQLiteDatabase db = this.getWritableDatabase();
		String catStr="";
		switch(cat){
			case 0:
				//SEX
				catStr="newGivenSex";
			break;
			case 1:
				//LOVE
				catStr="newGivenLove";
			break;
			case 2:
				//DATING
				catStr="newGivenDating";
			break;
			case 3:
				//RELATIONSHIP
				catStr="newGivenRelationship";
			break;
	      }
		
		int longCatTimestamp;
		DearApp thisApp = (DearApp)context.getApplicationContext();
		longCatTimestamp = thisApp.getMyAdviceTimestamp(catStr); 

		String selectQuery = "SELECT q._id, q.cat_id, q.question, q.user_id, q.male_advice, q.female_advice, q.min_age, q.max_age, q.date_created FROM question as q, answer as a WHERE q._id = a.question_id AND a.user_id = "+((DearApp)context.getApplicationContext()).getId()+" AND dont_display = 0 AND q.cat_id = "+cat+" AND q.timestamp > "+longCatTimestamp+" GROUP by q._id ORDER BY q.last_updated DESC ";
		Log.v("ralvilor","totalAdviceGivenAnswersNew: "+selectQuery+" ----- last update timestamp "+longCatTimestamp);
		Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int q_count = cursor.getCount();
        cursor.close();
        return q_count;
	}
	/**
	 * Returns one row per answer, so a question answered twice appears twice. The cursor is
	 * already on its first row and open; giveAdviceQuestionListCursor closes it after reading.
	 */
	public Cursor questionsIveAnswered(int uid) {
        String selectQuery = "select question_id from answer where user_id = "+uid;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
		return cursor;
	}
	/**
	 * count(a.answer) skips answers whose text is NULL, so a question with three answer rows, one
	 * of them NULL, counts as two and is not returned. The cursor comes back on its first row and
	 * the caller closes it.
	 */
	public Cursor questionsWith3Answers(){
        SQLiteDatabase db = this.getWritableDatabase();
		String selectQuery = "select q._id, count(a.answer) from question as q, answer as a where q._id = a.question_id group by q._id having count(a.answer)  > 2";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * timestamp is the local insert time, which countNewAnswers compares with the application's
	 * last answers update time. A duplicate _id makes insert return -1 and the call has no effect,
	 * since the result is not checked.
	 */
	public void addAnswer(DataAnswer answer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", answer.getId());
        values.put("answer", answer.getAnswer());
        values.put("question_id", answer.getQuestion_id());
        values.put("created_by_me", answer.getCreated_by_me());
        values.put("user_id", answer.getUser_id());
        values.put("date_created", answer.getDate_Created());
        values.put("timestamp", (int)(System.currentTimeMillis()/1000));

        db.insert("answer", null, values);
    }
	
	/**
	 * Pro users see up to 10 answers and others up to 5, newest first by server date_created; the
	 * LEFT JOIN keeps answers whose author is not cached. The caller closes the cursor.
	 */
	public Cursor getAllAnswersCursor(int q_id) {
        SQLiteDatabase db = this.getWritableDatabase();
		String limit;
		if (((DearApp)context.getApplicationContext()).isUserPro()) {
			limit = " LIMIT 10 ";
		} else {
			limit = " LIMIT 5 ";
		}
		String selectQuery = "SELECT a._id, a.question_id, a.user_id, a.answer, a.date_created, u.username, u.gender, u.birthday, u.b_day, u.b_month, u.b_year FROM answer as a LEFT JOIN user as u ON a.user_id = u._id WHERE a.question_id = "+q_id+" GROUP BY a._id ORDER BY a.date_created DESC "+limit;
        Cursor cursor = db.rawQuery(selectQuery, null);
	    return cursor;
	}
	/**
	 * Only the local row changes; no query in this class filters on flag, and the server is not
	 * told here.
	 */
	public void setAnswerFlag(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE answer SET flag=1 where _id = "+id);
	}

    
    //add user
	public int addUser(DataUserInfo user) {
        // Returns the new row id, which for an INTEGER PRIMARY KEY equals the _id written, or -1
        // when that _id is already present and the row is left as it was; the (int) cast narrows
        // the long that insert returns.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", user.get_id());
        values.put("username", user.getUsername());
        values.put("password", user.getPassword());
        values.put("email", user.getEmail());
        values.put("gender", user.getGender());
        values.put("b_day", user.getbDay());
        values.put("birthday", user.getBirthday());
        values.put("b_month", user.getbMonth());
        values.put("b_year", user.getbYear());
        values.put("timestamp", (int)(System.currentTimeMillis()/1000));

        return (int)db.insert("user", null, values);

    }
    /**
     * Returns an unpositioned open cursor over every cached user, including server authors with
     * empty passwords; the caller closes it.
     */
    public Cursor getAllUsersCursor() {
        SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "SELECT _id, username, password, email, gender, b_day, b_month, b_year, agree_terms FROM user";
        Cursor cursor = db.rawQuery(selectQuery, null);
        return cursor;
    } 
	/**
	 * Uses bound arguments, so the values are matched literally. String.valueOf on a null argument
	 * yields the text "null", which is what is then searched for. The cursor is closed on both
	 * branches before returning.
	 */
	public boolean doesUserExist(String user, String pass) {
        SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "select * from user where username=? and password=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(user), String.valueOf(pass) });
        boolean exists = false;
        if(cursor.getCount()>0) {
        	cursor.close();
	        exists=true;
        }
        else {
        	cursor.close();
        	exists=false;
        }
        return exists;
	}
	/**
	 * Returns an open cursor positioned before its first row when at least one row matches, and
	 * null otherwise, so callers check for null before moving and must close a non-null result.
	 */
	public Cursor getUserCursor(String user, String pass) {
        SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "select * from user where username=? AND password=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(user), String.valueOf(pass) });
        if(cursor.getCount()>0)
	        return cursor;
	    else {
	    	cursor.close();
	    	return null;
	    }
	}
	/**
	 * Reads by column name, so the select * column order does not matter. The id must exist, or
	 * getInt on the empty cursor throws CursorIndexOutOfBoundsException, and gender must hold
	 * digits, or Integer.parseInt throws NumberFormatException. birthday is set separately because
	 * the constructor takes only the split date.
	 */
	public DataUserInfo getUserById(int userId) {
        SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "select * from user where _id="+userId;
        Cursor cursor  = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		int id 			 = cursor.getInt(cursor.getColumnIndex("_id"));
		String username  = cursor.getString(cursor.getColumnIndex("username"));
		String password  = cursor.getString(cursor.getColumnIndex("password"));
		String email     = cursor.getString(cursor.getColumnIndex("email"));
		int gender       = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gender")));
		int b_day        = cursor.getInt(cursor.getColumnIndex("b_day"));
		int b_month      = cursor.getInt(cursor.getColumnIndex("b_month"));
		int b_year       = cursor.getInt(cursor.getColumnIndex("b_year"));
		int birthday       = cursor.getInt(cursor.getColumnIndex("birthday"));
		DataUserInfo dui = new DataUserInfo(id, username, password, email, gender, b_day, b_month, b_year);
		dui.setBirthday(birthday);
		cursor.close();
		return dui;
	}
	/**
	 * When several users share the username, the first row SQLite returns is used; the same
	 * preconditions on existence and numeric gender apply as in getUserById.
	 */
	public DataUserInfo getUser(String user) {
        SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "select * from user where username=?";
        Cursor cursor  = db.rawQuery(selectQuery, new String[] { String.valueOf(user) });
		cursor.moveToFirst();
		int id 			 = cursor.getInt(cursor.getColumnIndex("_id"));
		String username  = cursor.getString(cursor.getColumnIndex("username"));
		String password  = cursor.getString(cursor.getColumnIndex("password"));
		String email     = cursor.getString(cursor.getColumnIndex("email"));
		int gender       = Integer.parseInt(cursor.getString(cursor.getColumnIndex("gender")));
		int b_day        = cursor.getInt(cursor.getColumnIndex("b_day"));
		int b_month      = cursor.getInt(cursor.getColumnIndex("b_month"));
		int b_year       = cursor.getInt(cursor.getColumnIndex("b_year"));
		int birthday       = cursor.getInt(cursor.getColumnIndex("birthday"));
		DataUserInfo dui = new DataUserInfo(id, username, password, email, gender, b_day, b_month, b_year);
		dui.setBirthday(birthday);
		cursor.close();
		return dui;
	}

	//add rating to question/answer 
	public void addRating(DataRating rating) {
	    // Stores one row per call with the local insert time, which countNewRatings compares with
	    // the application's last ratings update time; a repeated _id makes insert return -1 and
	    // the call has no effect.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("_id", rating.get_id());
	    values.put("rating", rating.getRating());
	    values.put("answer_id", rating.getAnswer_id());
	    values.put("user_id", rating.getUser_id());
	    values.put("timestamp", (int)(System.currentTimeMillis()/1000));
	
	    db.insert("rating", null, values);
	}

	/**
	 * avg() returns a real and getInt truncates it: ratings 3, 4 and 4 average 3.67 and come back
	 * as 3.
	 */
	public int getAllRatingsAvg(int a_id) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "SELECT avg(rating) as a FROM rating where answer_id = "+a_id;
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    cursor.moveToFirst();
	    int aOut = cursor.getInt(cursor.getColumnIndex("a"));
	    cursor.close();
	    return aOut;
	}
	/**
	 * Same query and truncation as getAllRatingsAvg under a different column alias.
	 */
	public int getRating(int a_id) {
         SQLiteDatabase db = this.getWritableDatabase();
         String selectQuery = "SELECT AVG(rating) AS rated FROM rating where answer_id = " + a_id;
         Cursor cursor  = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		int r = cursor.getInt(cursor.getColumnIndex("rated"));
		cursor.close();
		return r;
	}

	/**
	 * Collects every rating on answers the current user wrote in category cat, with GROUP BY r._id
	 * keeping one row per rating, then averages them and rounds up to the nearest half. Example:
	 * ratings 3, 4 and 4 sum to 11, average 3.667, doubled 7.33, ceiling 8, halved 4.0; ratings 3
	 * and 4 give exactly 3.5. No rows, or a sum of 0, returns 0.
	 */
	public double MyAdviceGivenAverageRating(int cat) {
         SQLiteDatabase db = this.getWritableDatabase();
         String selectQuery = "SELECT r.rating as rated FROM answer AS a, question AS q, rating AS r WHERE q._id = a.question_id AND a._id = r.answer_id AND q.cat_id = "+cat+" AND a.user_id = "+((DearApp)context.getApplicationContext()).getId()+" GROUP BY r._id";
         Log.v("ralvilor", selectQuery);
         Cursor cursor  = db.rawQuery(selectQuery, null);
		cursor.moveToFirst();
		double acc = 0;
		double r = 0;
		double res = 0;
		double count = cursor.getCount();
		if(count>0){
			for(int i=0;i<count;i++){
				// getInt converts the stored text rating to a number, and moveToNext after each
				// read walks the rows in order.
				r = cursor.getInt(cursor.getColumnIndex("rated"));
				acc+=r;
				cursor.moveToNext();
			}
			// round up to the nearest half
			if(acc>0)
				res = Math.ceil(((acc/count)*2))/2;
		}
		cursor.close();
		return res;
	}

    //add comment to question/answer
	public void addComment(DataComment comment) {
	    // The pull code calls this without an existence check, so repeated pulls rely on insert
	    // returning -1 for an _id already stored, which keeps the first copy.
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues values = new ContentValues();
	    values.put("_id", comment.get_id());
	    values.put("comment", comment.getComment());
	    values.put("user_id", comment.getUser_id());
	    values.put("answer_id", comment.getAnswer_id());
		values.put("created_by_me", comment.getCreated_by_me());
	    values.put("date_created", comment.getDate_created());
	    // The timestamp column takes the server creation time, not the local clock.
	    values.put("timestamp", comment.getDate_created());
	    db.insert("comment", null, values);
	}
	
	/**
	 * Returns every comment on the answer, oldest first with no limit, as an open unpositioned
	 * cursor; the LEFT JOIN keeps comments whose author is not cached.
	 */
	public Cursor getAllCommentsCursor(int a_id) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    String selectQuery = "SELECT c._id, c.comment, c.user_id, c.answer_id, c.date_created, u.username, u.birthday, u.gender, u.b_day, u.b_month, u.b_year FROM comment as c LEFT JOIN user as u ON c.user_id = u._id WHERE c.answer_id="+a_id+" GROUP BY c._id ORDER BY c.date_created ASC ";
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    return cursor;
	}
    

    
    ////////////////////// Save to Server ////////////////////// 
    //json stringify
	public String spinJSON(ArrayList keyArr, ArrayList valueArr) {
		// Pairs the lists by index into brace-wrapped text with unquoted keys and single-quoted
		// values: keys [a, b] and values [x, y] give {a:'x',b:'y'}, and empty lists give {}. Every
		// element must be a String or the cast throws ClassCastException, and valueArr must be at
		// least as long as keyArr.
		String jsonString = "";
		String key = "";
		String value = "";
		String comma = "";
		
		jsonString += "{";
		for(int i=0;i<keyArr.size();i++) {
			key = (String) keyArr.get(i);
			value = (String) valueArr.get(i);
			jsonString += comma + key + ":";
			jsonString += "'"+value+"'";
			comma = ",";
		}
		jsonString += "}";
		return jsonString;
	}
	
	/**
	 * Sends the name as "displayName" with type "checkDisplayName" and returns the reply's
	 * "status". Any IOException or JSONException leaves status at its initial 0, so to the caller
	 * a failed request looks the same as a server status of 0; unchecked exceptions from the
	 * client are not caught.
	 */
	public int checkUsernameExists(String username) {
		int status;
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
		status=0;
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "checkDisplayName");
            jsonObj.put("displayName", username);

            // Encodes the JSON as UTF-8 and labels it application/json; every request in this
            // class builds its body the same way.
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
            
	        HttpResponse response = client.execute(post);
	        // Joins the reply's lines without separators, which leaves the JSON intact since line
	        // breaks between tokens carry no meaning.
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject userResults = new JSONObject(sb.toString());
	        // A reply without "status" throws JSONException, which is caught, so the method
	        // returns 0.
	        status = userResults.getInt("status");
			Log.d("ralvilor","checkUsernameExists status: "+status);
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException je) {
            je.printStackTrace();
		}
		return status;
	}
	/**
	 * Same request and error handling as checkUsernameExists, with type "checkEmail" and the value
	 * sent as "email".
	 */
	public int checkEmailExists(String email) {
		int status;
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
		status=0;
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "checkEmail");
            jsonObj.put("email", email);

            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
            
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject userResults = new JSONObject(sb.toString());
	        status = userResults.getInt("status");
			Log.d("ralvilor","checkEmailExists status: "+status);
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException je) {
            je.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Counts answers inserted locally after the application's last answers update time; since
	 * addAnswer stamps rows with the current clock, every answer pulled since then counts,
	 * whenever it was created on the server.
	 */
	public int countNewAnswers() {
        SQLiteDatabase db = this.getWritableDatabase();
		DearApp thisApp = (DearApp)context.getApplicationContext();
		int timestamp = thisApp.getLastAnswersUpdateTS();
		String selectQuery = "SELECT _id FROM answer WHERE timestamp > "+timestamp;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Same scheme for ratings, using the application's last ratings update time and the insert
	 * time addRating records.
	 */
	public int countNewRatings() {
        SQLiteDatabase db = this.getWritableDatabase();
		DearApp thisApp = (DearApp)context.getApplicationContext();
		int timestamp = thisApp.getLastRatingsUpdateTS();
		String selectQuery = "SELECT _id FROM rating WHERE timestamp > "+timestamp;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	/**
	 * Here the compared timestamp is the comment's server creation time, because addComment copies
	 * date_created into timestamp.
	 */
	public int countNewComments() {
        SQLiteDatabase db = this.getWritableDatabase();
		DearApp thisApp = (DearApp)context.getApplicationContext();
		int timestamp = thisApp.getLastCommentsUpdateTS();
		String selectQuery = "SELECT _id FROM comment WHERE timestamp > "+timestamp;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * Derives userKey by hashing the email, a dash, the password, a dash and the email again, so
	 * email e and password p hash the text "e-p-e"; loginUserOnServer builds the same text, so
	 * both send the same key for the same credentials. The object passed in is always returned: on
	 * status 1 it receives the server id, session, last login, creation time and the key, and
	 * otherwise it comes back unchanged.
	 */
	public DataUserInfo createNewUserOnServer(DataUserInfo duder) {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String md5Pass = createMd5HashString(duder.getEmail()+"-"+duder.getPassword()+"-"+duder.getEmail());
        
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "signup");
            jsonObj.put("deviceType", 1);
            
            jsonObj.put("displayName", duder.getUsername());
            jsonObj.put("userKey", md5Pass);
            jsonObj.put("email", duder.getEmail());
            // GregorianCalendar months are zero-based, hence bMonth-1: year 1990, bMonth 5 and
            // bDay 20 give local midnight of the twentieth day of the fifth month, and dividing by
            // 1000 turns milliseconds into seconds.
            int myBirthdayFromEpoch = (int)(new GregorianCalendar(duder.getbYear(), duder.getbMonth()-1, duder.getbDay()).getTimeInMillis()/1000); //int. UNIX Timestamp. 
            jsonObj.put("birthday", myBirthdayFromEpoch);
            jsonObj.put("gender", duder.getGender());
            
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
            
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	// id, last_login, date_created and session are read before status is tested, so a
	    	// reply missing any of them throws JSONException and the object is returned untouched.
	    	int user_db_id=results.getInt("id");
	        int status=results.getInt("status");
	        int last_login=results.getInt("last_login");
	        int date_created=results.getInt("date_created");
	        String session=results.getString("session");
			Log.d("ralvilor","createNewUserOnServer status: "+status);
	        if (status==1) {
	        	duder.setLast_login(last_login);
	        	duder.setDate_created(date_created);
	        	duder.setSession_key(session);
	        	duder.set_id(user_db_id);
	        	duder.setUser_key(md5Pass);
	        }
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		
		return duder;
	}
	
	/**
	 * Returns {question_id, date_created} when status is 1 and {0, 0} for any other status or a
	 * caught IOException or JSONException, so a 0 id is the only failure signal. The gender and
	 * age limits sent come from the application's filterSettings, not from the question object.
	 */
	public int[] putQuestionToServer(DataQuestion question) {
		HttpClient client = new DefaultHttpClient();
		//send to server
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String userKey = ((DearApp)context.getApplicationContext()).getUserKey();
		String session = ((DearApp)context.getApplicationContext()).getSessionKey();
		DataFilter filter = ((DearApp)context.getApplicationContext()).data.filterSettings;
		int status = 0;
		int insertedId = 0;
		int date_created = 0;
		int[] returnResults = {0,0};
		// Both flags at 1 give 2, the male flag alone gives 0, and any other combination,
		// including neither flag set, gives 1.
		int sexOfAdvice = 0;
		//0=male, 1=female, 2=both
		if(filter.getMale_advice()==1 && filter.getFemale_advice()==1)
			sexOfAdvice=2;
		else {
			if(filter.getMale_advice()==1)
				sexOfAdvice=0;
			else
				sexOfAdvice=1;
		}
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "saveQuestion");
            jsonObj.put("deviceType", 1);
            jsonObj.put("session", session);
            jsonObj.put("userKey", userKey);
            jsonObj.put("body", question.getQuestion());
            jsonObj.put("category", question.getCategory());
            jsonObj.put("genderRequested", sexOfAdvice);
            jsonObj.put("maxAge", filter.getMax_age());
            jsonObj.put("minAge", filter.getMin_age());
            
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","putQuestionToServer status: "+status);
	            if (status==1) {
	            	// getInt also accepts a numeric string; the answer, rating and comment methods
	            	// instead parse getString output, which works whether the id arrives as a
	            	// number or as text.
	            	insertedId = results.getInt("question_id"); 			
	            	returnResults[0]=insertedId;
	            	date_created = results.getInt("date_created"); 			
	            	returnResults[1]=date_created;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}
	
	/**
	 * Sends questionID and body with the stored session and userKey and returns {answer_id,
	 * date_created} on status 1, {0, 0} otherwise, with the same error handling as
	 * putQuestionToServer.
	 */
	public int[] putAnswerToServer(DataAnswer answer) {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String userKey = ((DearApp)context.getApplicationContext()).getUserKey();
		String session = ((DearApp)context.getApplicationContext()).getSessionKey();
		DataFilter filter = ((DearApp)context.getApplicationContext()).data.filterSettings;
		int status = 0;
		int insertedId = 0;
		int date_created = 0;
		int[] returnResults = {0,0};
		int sexOfAdvice = 0;
		//0=male, 1=female, 2=both
		if(filter.getMale_advice()==1 && filter.getFemale_advice()==1)
			sexOfAdvice=2;
		else {
			if(filter.getMale_advice()==1)
				sexOfAdvice=0;
			else
				sexOfAdvice=1;
		}
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", 1);
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "addAnswer");
            jsonObj.put("session", session);
            jsonObj.put("userKey", userKey);
            jsonObj.put("questionID", answer.getQuestion_id());
            jsonObj.put("body", answer.getAnswer());
            
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","putAnswerToServer status: "+status);
	            if (status==1) {
	            	insertedId = Integer.parseInt(results.getString("answer_id")); 			
	            	returnResults[0]=insertedId;
	            	date_created = results.getInt("date_created"); 			
	            	returnResults[1]=date_created;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}

	/**
	 * Returns {_id, date_created} on status 1 and {0, 0} otherwise. Only IOException and
	 * JSONException are caught, so a null comment throws NullPointerException out of this method
	 * at the length check.
	 */
	public int[] putRatingToServer(DataRating rating) {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String userKey = ((DearApp)context.getApplicationContext()).getUserKey();
		String session = ((DearApp)context.getApplicationContext()).getSessionKey();
		int status = 0;
		int insertedId = 0;
		int date_created = 0;
		int[] returnResults = {0,0};
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", 1);
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "submitRating");
            jsonObj.put("session", session);
            jsonObj.put("userKey", userKey);
            jsonObj.put("answerID", rating.getAnswer_id());
            jsonObj.put("flagged", rating.getFlag());
            jsonObj.put("rating", rating.getRating());
            // "body" is included only for a non-empty comment, so a rating without text sends no
            // body key.
            if(rating.getComment().length()>0)
            	jsonObj.put("body", rating.getComment());
           
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","putRatingToServer status: "+status);
	            if (status==1) {
	            	insertedId = Integer.parseInt(results.getString("_id")); 			
	            	returnResults[0]=insertedId;
	            	date_created = results.getInt("date_created"); 			
	            	returnResults[1]=date_created;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}
	
	/**
	 * Needs no session or key, only the email. The second element is never assigned and stays 0;
	 * the first is the reply's "_id" when status is 1.
	 */
	public int[] requestPasswordChange(String email) {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
		int status = 0;
		int insertedId = 0;
		int[] returnResults = {0,0};
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", 1);
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "requestPasswordReset");
            jsonObj.put("email", email);
           
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","requestPasswordChange status: "+status);
	            if (status==1) {
	            	insertedId = Integer.parseInt(results.getString("_id")); 			
	            	returnResults[0]=insertedId;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}
	
	/**
	 * Identifies the user by the application's email and userKey rather than by session. The raw
	 * reply is logged before parsing; on status 1 its "answer_id" and "date_created" fill the
	 * result, otherwise {0, 0} is returned.
	 */
	public int[] putUpgradeToServer() {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String userKey = ((DearApp)context.getApplicationContext()).getUserKey();
		String session = ((DearApp)context.getApplicationContext()).getSessionKey();
		String deviceToken = ((DearApp)context.getApplicationContext()).getSessionKey();
		int status = 0;
		int insertedId = 0;
		int date_created = 0;
		int[] returnResults = {0,0};
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", 1);
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "upgrade");
            jsonObj.put("email", ((DearApp)context.getApplicationContext()).getEmail());
            jsonObj.put("userKey", userKey);
            
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        String sbOut = sb.toString();
	        Log.v("ralvilor","hello "+sbOut);
	        String resultsString = sb.toString();
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","putUpgradeToServer status: "+status);
	            if (status==1) {
	            	insertedId = Integer.parseInt(results.getString("answer_id")); 			
	            	returnResults[0]=insertedId;
	            	date_created = results.getInt("date_created"); 			
	            	returnResults[1]=date_created;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}
	
	/**
	 * Sends the comment's own user id as "userID" together with the stored session and key; the
	 * reply's "_id" and "date_created" are returned on status 1, {0, 0} otherwise.
	 */
	public int[] putCommentToServer(DataComment comment) {
		HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        String userKey = ((DearApp)context.getApplicationContext()).getUserKey();
		String session = ((DearApp)context.getApplicationContext()).getSessionKey();
		int status = 0;
		int insertedId = 0;
		int date_created = 0;
		int[] returnResults = {0,0};
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", DEVICE_TYPE);
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "submitThread");
            jsonObj.put("session", session);
            jsonObj.put("userKey", userKey);
            jsonObj.put("userID", comment.getUser_id());
            jsonObj.put("answerID", comment.getAnswer_id());
            jsonObj.put("body", comment.getComment());
           
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);
           
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	if (results instanceof JSONObject) {
	            status = results.getInt("status");
				Log.d("ralvilor","putCommentToServer status: "+status);
	            if (status==1) {
	            	insertedId = Integer.parseInt(results.getString("_id")); 			
	            	returnResults[0]=insertedId;
	            	date_created = results.getInt("date_created"); 			
	            	returnResults[1]=date_created;
	            }
	    	}
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
	}
    
   
    ////////////////////// Load From Server ////////////////////// 
    public boolean isNewerAppVersionAvailable(){
		// Reuses the display-name check with a fixed name to see how the server reacts to
		// SOFTWARE_VERSION: only the reply's "error_code" is read, and true comes back only when
		// it equals "Version Error". A reply without "error_code" makes getString throw
		// JSONException, which is caught, so every caught failure returns false.
		HttpClient client = new DefaultHttpClient();
    	boolean returnResults=false;

        HttpPost post = new HttpPost(DATABASE_END_POINT);
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("deviceType", DEVICE_TYPE);
            
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "checkDisplayName");
            jsonObj.put("displayName", "administrator");

			StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);

	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line="";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        if (results instanceof JSONObject) {
	        	// the server answers an outdated version with a version error
	        	String error_code = results.getString("error_code");
	        	if(error_code.equals("Version Error"))
	        		return true;
	        	else
	        		return false;
	        }
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return returnResults;
    }
    
    /**
     * Sends the email, the same hashed key createNewUserOnServer derives, and getRegId() as
     * deviceToken. On status 1 the returned object is filled from the reply; otherwise, or after a
     * caught exception, it is the freshly constructed DataUserInfo with no setters applied. The
     * local user table is not touched here.
     */
    public DataUserInfo loginUserOnServer(String email, String password) {
		HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost(DATABASE_END_POINT);
        DataUserInfo user = new DataUserInfo();
        
		try {
			String md5Pass = createMd5HashString(email+"-"+password+"-"+email);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "login");
            jsonObj.put("deviceType", 1);
            jsonObj.put("deviceToken", ((DearApp)context.getApplicationContext()).getRegId());
            jsonObj.put("email", email);
            jsonObj.put("userKey", md5Pass);

            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            
	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        JSONObject results = new JSONObject(sb.toString());
	        
	    	int status = results.getInt("status");
			Log.d("ralvilor","loginUserOnServer status: "+status);
	        if (status==1) {
	        	user.setEmail(email);
	        	// Gender 0 stays 0 and any other value becomes 1.
	        	user.setGender(results.getInt("gender")==0?0:1);
	        	user.set_id(results.getInt("id"));
	        	user.setBirthday(results.getInt("birthday"));
	        	// The email from the reply replaces the one set from the argument just above.
	        	user.setEmail(results.getString("email"));
	        	user.setLast_login(results.getInt("last_login"));
	        	user.setDate_created(results.getInt("date_created"));
	        	user.setSession_key(results.getString("session"));
	        	user.setUser_key(md5Pass);
	        }
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException je) {
            je.printStackTrace();
		}
		return user;
	}
    
    /**
     * Asks for questions in pullCategory not answered by the current user, sending the
     * application's getAge(). Each returned question and its author are inserted only when missing
     * locally, so cached rows keep their earlier values. Whenever it returns normally the result
     * is null, so the pulled data is observable only through the database.
     */
    public JSONObject giveAdviceGetResultsFromServer(String session_key, String user_key, int pullCategory) {
		HttpClient client = new DefaultHttpClient();
    	int status=0;
    	JSONObject results=null;
        HttpPost post = new HttpPost(DATABASE_END_POINT);
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "getTopTwentyForCategoryNotAnsweredByMe");
            jsonObj.put("deviceType", 1);
            jsonObj.put("session", session_key);
            jsonObj.put("userKey", user_key);
            jsonObj.put("category", pullCategory);
            jsonObj.put("age", ((DearApp)context.getApplicationContext()).getAge());

            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);

	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line="";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        results = new JSONObject(sb.toString());
	        if (results instanceof JSONObject) {
		        status = results.getInt("status");
				Log.d("ralvilor", "giveAdviceGetResultsFromServer: status="+status);
	            if (status==1) {
	            	// A status of 1 with total_questions of 0 skips the array, so "questions" need
	            	// not be present then.
	            	int total_questions=results.getInt("total_questions");
					Log.d("ralvilor","giveAdviceGetResultsFromServer: total_questions="+total_questions);
		        	if(total_questions>0) {
			            JSONArray jsonQuestions = results.getJSONArray("questions");
			            // looping through All Questions
			            String questionId;
			            for (int i = 0; i < jsonQuestions.length(); i++) {
			                JSONObject question = jsonQuestions.getJSONObject(i);
							// Every field is read as a string and later converted with
							// Integer.parseInt, so a non-numeric id, category, created_by_me,
							// date_created, gender or birthday throws an uncaught
							// NumberFormatException, leaving the earlier questions of the batch
							// already inserted.
							questionId = question.getString("id");
							String questionText = question.getString("body");
							String questionCategory = question.getString("category");
				            String question_date_created = question.getString("date_created");
				            
							String question_created_by_me = question.getString("created_by_me");
							/////////////////////////////USER INFO
							JSONObject question_userObj = question.getJSONObject("user"); // id, birthday, gender & display_name

							String user_id		        = question_userObj.getString("id");
							String user_birthday		= question_userObj.getString("birthday");
							int user_gender			    = Integer.parseInt(question_userObj.getString("gender"));
							String user_display_name	= question_userObj.getString("display_name");
							
				            // Checking first avoids a rejected insert for an id already cached; an
				            // existing row is not updated with the new values.
				            if(!checkIfQuestionExists(Integer.parseInt(questionId)))
				            {
				            	DataQuestion dbq = new DataQuestion(Integer.parseInt(questionId), questionText, Integer.parseInt(questionCategory), Integer.parseInt(user_id));
				            	dbq.setCreated_by_me(Integer.parseInt(question_created_by_me));
				            	dbq.setDate_Created(Integer.parseInt(question_date_created));
				            	addQuestion(dbq);
				            }
				            if(!checkIfUserExists(Integer.parseInt(user_id)))
				            {
				            	// Splits the birthday seconds with the deprecated Date getters in
				            	// the device time zone: getDate is the day of month, getMonth
				            	// counts from 0 so 1 is added, and getYear counts years since 1900
				            	// so 1900 is added.
				            	Date birthdate = convertTimestampToDate(Integer.parseInt(user_birthday));
				            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(user_id), user_display_name, "", "", user_gender, birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
				            	dbu.setBirthday(Integer.parseInt(user_birthday));
				            	addUser(dbu);
				            }
			            }  
	            	}
	            }
	        }
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		} 
		return null;
    }

    /**
     * Pulls the top questions of pullCategory with their answers and answer authors, inserting
     * questions, users and answers only when missing. Ratings above 0 are inserted on every pull
     * without a check, relying on insert returning -1 for an id already stored. It returns null
     * whenever it returns normally, and an OutOfMemoryError while reading or parsing is caught
     * alongside the checked exceptions.
     */
    public JSONObject viewAdviceGetResultsFromServer(String session_key, String user_key, int pullCategory) {
		Log.v("ralvilor", "start viewAdviceGetResultsFromServer(): ");
		HttpClient client = new DefaultHttpClient();
    	int status=0;
    	JSONObject results=null;
        HttpPost post = new HttpPost(DATABASE_END_POINT);
		try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "getTopTwentyFive");
            jsonObj.put("deviceType", 1);
            jsonObj.put("category", pullCategory);
            jsonObj.put("session", session_key);
            jsonObj.put("userKey", user_key);

            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);

	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line="";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        results = new JSONObject(sb.toString());
	        if (results instanceof JSONObject) {
		        status = results.getInt("status");
				Log.d("ralvilor", "viewAdviceGetResultsFromServer status: "+status);
	            if (status==1) {
	            	int total_questions=results.getInt("total_questions");
					Log.d("ralvilor","total number of results: "+total_questions);
		        	if(total_questions>0) {
			            JSONArray jsonQuestions = results.getJSONArray("questions");
			            // looping through All Questions
			            String questionId;
			            for (int i = 0; i < jsonQuestions.length(); i++) {
			                JSONObject question = jsonQuestions.getJSONObject(i);
							questionId = question.getString("id");
							String questionText = question.getString("body");
							String questionCategory = question.getString("category");
							String question_created_by_me = question.getString("created_by_me");
				            String question_date_created = question.getString("date_created");

							JSONObject question_userObj = question.getJSONObject("user"); // id, birthday, gender & display_name
							String user_id		        = question_userObj.getString("id");
							String user_birthday		= question_userObj.getString("birthday");
							int user_gender			    = Integer.parseInt(question_userObj.getString("gender"));
							String user_display_name	= question_userObj.getString("display_name");
							
				            if(!checkIfQuestionExists(Integer.parseInt(questionId)))
				            {
				            	DataQuestion dbq = new DataQuestion(Integer.parseInt(questionId), questionText, Integer.parseInt(questionCategory), Integer.parseInt(user_id));
				            	dbq.setCreated_by_me(Integer.parseInt(question_created_by_me));
				            	dbq.setDate_Created(Integer.parseInt(question_date_created));
				            	addQuestion(dbq);
				            }
				            if(!checkIfUserExists(Integer.parseInt(user_id)))
				            {
				            	Date birthdate = convertTimestampToDate(Integer.parseInt(user_birthday));
				            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(user_id), user_display_name, "", "", user_gender, birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
				            	dbu.setBirthday(Integer.parseInt(user_birthday));
				            	addUser(dbu);
				            }

				            //////// CHECK TO SEE IF EACH LOCAL QUESTION HAS ALL ANSWERS //////// 
							JSONArray answersArr = question.getJSONArray("answers");
				            // Each answer is attached to the enclosing question's id, not to any
				            // question id inside the answer object.
				            for (int k = 0; k < answersArr.length(); k++) {
								JSONObject answer = answersArr.getJSONObject(k);
								String answer_id = answer.getString("id");
								String answer_created_by_me = answer.getString("created_by_me");
								int answer_date_created = Integer.parseInt(answer.getString("date_created"));
	
								String answer_body = answer.getString("body");
	
								String answer_rating = answer.getString("rating");

								JSONObject answer_user = answer.getJSONObject("user"); // id, birthday, gender & display_name
								String answer_user_id		        				= answer_user.getString("id");
								String answer_user_birthday		= answer_user.getString("birthday");
								int answer_user_gender			    = Integer.parseInt(answer_user.getString("gender"));
								String answer_user_display_name	= answer_user.getString("display_name");
								
								if(!checkIfAnswerExists(Integer.parseInt(answer_id)))
					            {
					            	DataAnswer dba = new DataAnswer(Integer.parseInt(answer_id), answer_body, Integer.parseInt(questionId), Integer.parseInt(answer_user_id));
					            	dba.setCreated_by_me(Integer.parseInt(answer_created_by_me));
					            	dba.setDate_Created(answer_date_created);
					            	addAnswer(dba);
					            }
								// A rating of 0 is skipped, so unrated answers add no rating rows;
								// a non-numeric rating throws NumberFormatException.
								if(Integer.parseInt(answer_rating)>0) {
					            	//add rating to local db
									DataRating dbr = new DataRating(Integer.parseInt(answer_id), Integer.parseInt(answer_rating), Integer.parseInt(answer_id), Integer.parseInt(answer_user_id));
					            	addRating(dbr);
								}
								if(!checkIfUserExists(Integer.parseInt(answer_user_id)))
					            {
					            	Date birthdate = convertTimestampToDate(Integer.parseInt(answer_user_birthday));
					            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(answer_user_id), answer_user_display_name, "", "", answer_user_gender, birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
					            	dbu.setBirthday(Integer.parseInt(answer_user_birthday));
					            	addUser(dbu);
					            }
				            }
			            } // end for each question
		        	} //end if there are questions returned
	            } //end if status is success
	        } //end if results is json object
		} catch (IOException e) {
            e.printStackTrace();
		} catch (JSONException e) {
            e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
            // getMessage() may be null; string concatenation turns it into "null" rather than
            // throwing.
            Log.d("s",e.getMessage()+"\n"+e.getStackTrace());
		}
		return null;
    }
    
	/**
	 * Processes two arrays from one reply: "questions" when total_questions is above 0 and
	 * "answers" when total_answers is above 0, each with nested answers and their "threads" of
	 * comments. Unlike the other pull methods it returns the parsed reply whenever parsing
	 * finishes, whatever its status, and null after IOException, JSONException or
	 * OutOfMemoryError. The first array uses check-then-insert for questions, answers and authors,
	 * while comments and their authors are inserted without checks.
	 */
	public JSONObject myAdviceGetResultsFromServer(String session_key, String user_key, int pullCategory) {
		HttpClient client = new DefaultHttpClient();
    	int status=0;
    	JSONObject results=null;
        HttpPost post = new HttpPost(DATABASE_END_POINT);
        JSONObject jsonObj=null;
		try {
            jsonObj = new JSONObject();
            jsonObj.put("version", SOFTWARE_VERSION);
            jsonObj.put("type", "getAdviceGivenAndTaken");
            jsonObj.put("deviceType", 1);
            jsonObj.put("session", session_key);
            jsonObj.put("userKey", user_key);
            StringEntity entity = new StringEntity(jsonObj.toString(), "UTF-8");
            entity.setContentType("application/json");
			post.setEntity(entity);

	        HttpResponse response = client.execute(post);
	        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	        String line = "";
	        StringBuilder sb = new StringBuilder();
	        while ((line = rd.readLine()) != null) {
	            sb.append(line);
	        }
	        results = new JSONObject(sb.toString());
	        if (results instanceof JSONObject) {
		        status = results.getInt("status");
				Log.d("ralvilor", "myAdviceGetResultsFromServer: status="+status);
	            if (status==1) {
	            	int total_questions=results.getInt("total_questions");
					Log.v("ralvilor","myAdviceGetResultsFromServer: total question="+total_questions);
		        	if(total_questions>0) {
			            JSONArray jsonQuestions = results.getJSONArray("questions");
			            // looping through All Questions
			            for (int i = 0; i < jsonQuestions.length(); i++) {
			                JSONObject question = jsonQuestions.getJSONObject(i);
							String questionId_str = question.getString("id");
							String questionText = question.getString("body");
							String questionCategory = question.getString("category");
							String question_created_by_me = question.getString("created_by_me");
				            String question_last_updated = question.getString("last_updated");
				            // The value is discarded, but the call still throws JSONException if
				            // "date_created" is absent, which aborts the whole pull; the same key
				            // is read again below.
				            question.getString("date_created");

							JSONObject question_userObj = question.getJSONObject("user"); // id, birthday, gender & display_name

							String question_user_id		        				= question_userObj.getString("id");
							String question_user_birthday		= question_userObj.getString("birthday");
							int question_user_gender			    = Integer.parseInt(question_userObj.getString("gender"));
							String question_user_display_name	= question_userObj.getString("display_name");
				            String question_date_created = question.getString("date_created");
				            
				            if(!checkIfQuestionExists(Integer.parseInt(questionId_str)))
				            {
				            	DataQuestion dbq = new DataQuestion(Integer.parseInt(questionId_str), questionText, Integer.parseInt(questionCategory), Integer.parseInt(question_user_id));
				            	dbq.setCreated_by_me(Integer.parseInt(question_created_by_me));
				            	dbq.setDate_Created(Integer.parseInt(question_date_created));
				            	addQuestion(dbq);
				            }
				            if(!checkIfUserExists(Integer.parseInt(question_user_id)))
				            {
					            Date birthdate = convertTimestampToDate(Integer.parseInt(question_user_birthday));
				            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(question_user_id), question_user_display_name, "", "", question_user_gender, birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
				            	dbu.setBirthday(Integer.parseInt(question_user_birthday));
				            	addUser(dbu);
				            }

				            //////// CHECK TO SEE IF EACH LOCAL QUESTION HAS ALL ANSWERS //////// 
							JSONArray answersArr = question.getJSONArray("answers");
				            for (int k = 0; k < answersArr.length(); k++) {
								JSONObject answer = answersArr.getJSONObject(k);
								String answer_id = answer.getString("id");
								String answer_date_created = answer.getString("date_created");
	
								String answer_body = answer.getString("body");
	
								String answer_rating = answer.getString("rating");

								JSONObject answer_user = answer.getJSONObject("user"); // id, birthday, gender & display_name
								String answer_user_id = answer_user.getString("id");
								String answer_user_display_name = answer_user.getString("display_name");
								int answer_user_gender =	Integer.parseInt(answer_user.getString("gender"));
								String answer_user_birthday = answer_user.getString("birthday");
								String answer_created_by_me = answer.getString("created_by_me");
								
								if(!checkIfAnswerExists(Integer.parseInt(answer_id)))
					            {
					            	DataAnswer dba = new DataAnswer(Integer.parseInt(answer_id), answer_body, Integer.parseInt(questionId_str), Integer.parseInt(answer_user_id));
					            	dba.setCreated_by_me(Integer.parseInt(answer_created_by_me));
					            	dba.setDate_Created(Integer.parseInt(answer_date_created));
					            	addAnswer(dba);
					            }
								if(Integer.parseInt(answer_rating)>0) {
					            	//add rating to local db
									DataRating dbr = new DataRating(Integer.parseInt(answer_id), Integer.parseInt(answer_rating), Integer.parseInt(answer_id), Integer.parseInt(answer_user_id));
					            	addRating(dbr);
								}
								if(!checkIfUserExists(Integer.parseInt(answer_user_id)))
					            {
						            Date birthdate = convertTimestampToDate(Integer.parseInt(answer_user_birthday));
					            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(answer_user_id), answer_user_display_name, "", "", answer_user_gender, birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
					            	dbu.setBirthday(Integer.parseInt(answer_user_birthday));
					            	addUser(dbu);
					            }
								
								// Comments go straight to addComment and addUser; an id already
								// stored makes insert return -1, so only the first copy is kept
								// and repeated pulls add nothing.
								JSONArray commentsArr = answer.getJSONArray("threads");
					            for (int t = 0; t < commentsArr.length(); t++) {
									JSONObject comment = commentsArr.getJSONObject(t);
									String comment_id = comment.getString("id");
									String comment_date_created = comment.getString("date_created");
									String comment_body = comment.getString("body");
									String comment_created_by_me = comment.getString("created_by_me");

									JSONObject comment_user = comment.getJSONObject("user"); // id, birthday, gender & display_name
									String comment_user_id = comment_user.getString("id");
									String comment_user_display_name = comment_user.getString("display_name");
									String comment_user_gender = comment_user.getString("gender");
									String comment_user_birthday = comment_user.getString("birthday");
									
	            					DataComment dbc = new DataComment(Integer.parseInt(comment_id), comment_body, Integer.parseInt(answer_id), Integer.parseInt(comment_user_id));
	            					dbc.setCreated_by_me(Integer.parseInt(comment_created_by_me));
	            					dbc.setDate_created(Integer.parseInt(comment_date_created));
	            					addComment(dbc);

					            	Date birthdate = convertTimestampToDate(Integer.parseInt(comment_user_birthday));
					            	// Comment authors are inserted without a setBirthday call,
					            	// unlike the other author inserts here, so this path stores
					            	// only the split date.
					            	DataUserInfo dbu = new DataUserInfo(Integer.parseInt(comment_user_id), comment_user_display_name, "", "", Integer.parseInt(comment_user_gender), birthdate.getDate(), birthdate.getMonth()+1, birthdate.getYear()+1900);
						            addUser(dbu);
								}
				            }
			            } // end for each question
		        	} //end if there are questions returned

		            // Read only when status is 1 but regardless of total_questions; a missing
		            // "total_answers" throws JSONException and the method returns null even though
		            // the first array was already stored.
		            if (results.getInt("total_answers")>0) {
						JSONArray g_jsonQuestions = results.getJSONArray("answers");
			            for (int i = 0; i < g_jsonQuestions.length(); i++) {
			                JSONObject g_question = g_jsonQuestions.getJSONObject(i);
							String g_questionId = g_question.getString("id");
							String g_questionText = g_question.getString("body");
							String g_question_date_created = g_question.getString("date_created");
							String g_questionCategory = g_question.getString("category");
							JSONObject g_question_userObj = g_question.getJSONObject("user"); // id, birthday, gender & display_name

							String g_question_created_by_me = g_question.getString("created_by_me");
							String g_question_last_updated = g_question.getString("last_updated");
							String g_question_user_id = g_question_userObj.getString("id");
							String g_question_user_display_name = g_question_userObj.getString("display_name");
							String g_question_user_birthday = g_question_userObj.getString("birthday");
							int g_question_user_gender = Integer.parseInt(g_question_userObj.getString("gender"));
							
			            	// Questions from this array are inserted without checkIfQuestionExists
			            	// and without setting a creation date; an id already cached makes
			            	// insert return -1, so the stored row keeps its earlier values.
			            	DataQuestion g_dbq = new DataQuestion(Integer.parseInt(g_questionId), g_questionText, Integer.parseInt(g_questionCategory), Integer.parseInt(g_question_user_id));
			            	g_dbq.setCreated_by_me(Integer.parseInt(g_question_created_by_me));
			            	addQuestion(g_dbq);

			            	Date g_birthdate = convertTimestampToDate(Integer.parseInt(g_question_user_birthday));
			            	DataUserInfo g_dbu = new DataUserInfo(Integer.parseInt(g_question_user_id), g_question_user_display_name, "", "", g_question_user_gender, g_birthdate.getDate(), g_birthdate.getMonth()+1, g_birthdate.getYear()+1900);
			            	// The author is likewise inserted unconditionally, relying on the
			            	// primary key to reject an id already present.
			            	addUser(g_dbu);

				            //////// CHECK TO SEE IF EACH LOCAL QUESTION HAS ALL ANSWERS //////// 
							JSONArray g_answersArr = g_question.getJSONArray("answers");
				            for (int k = 0; k < g_answersArr.length(); k++) {
								JSONObject g_answer = g_answersArr.getJSONObject(k);
								String g_answer_id = g_answer.getString("id");
								String g_answer_date_created = g_answer.getString("date_created");
	
								String g_answer_body = g_answer.getString("body");
	
								String g_answer_rating = g_answer.getString("rating");

								JSONObject g_answer_user = g_answer.getJSONObject("user"); // id, birthday, gender & display_name
								String g_answer_user_id		        				= g_answer_user.getString("id");
								String g_answer_user_display_name	= g_answer_user.getString("display_name");
								int g_answer_user_gender			    = Integer.parseInt(g_answer_user.getString("gender"));
								String g_answer_user_birthday		= g_answer_user.getString("birthday");
								
								String g_answer_created_by_me = g_answer.getString("created_by_me");
								
								// Answers in this section do get the existence check and are
								// attached to g_questionId.
								if(!checkIfAnswerExists(Integer.parseInt(g_answer_id)))
					            {
					            	DataAnswer g_dba = new DataAnswer(Integer.parseInt(g_answer_id), g_answer_body, Integer.parseInt(g_questionId), Integer.parseInt(g_answer_user_id));
					            	g_dba.setCreated_by_me(Integer.parseInt(g_answer_created_by_me));
					            	g_dba.setDate_Created(Integer.parseInt(g_answer_date_created));
					            	addAnswer(g_dba);
					            }
								if(Integer.parseInt(g_answer_rating)>0) {
					            	//add rating to local db
									DataRating g_dbr = new DataRating(Integer.parseInt(g_answer_id), Integer.parseInt(g_answer_rating), Integer.parseInt(g_answer_id), Integer.parseInt(g_answer_user_id));
					            	addRating(g_dbr);
								}
								if(!checkIfUserExists(Integer.parseInt(g_answer_user_id)))
					            {
					            	g_birthdate = convertTimestampToDate(Integer.parseInt(g_answer_user_birthday));
					            	DataUserInfo g_answer_dbu = new DataUserInfo(Integer.parseInt(g_answer_user_id), g_answer_user_display_name, "", "", g_answer_user_gender, g_birthdate.getDate(), g_birthdate.getMonth()+1, g_birthdate.getYear()+1900);
					            	g_answer_dbu.setBirthday(Integer.parseInt(g_answer_user_birthday));
					            	addUser(g_answer_dbu);
					            }
								JSONArray g_commentsArr = g_answer.getJSONArray("threads");
					            for (int t = 0; t < g_commentsArr.length(); t++) {
									JSONObject g_comment = g_commentsArr.getJSONObject(t);
									String g_comment_id = g_comment.getString("id");
									String g_comment_date_created = g_comment.getString("date_created");
									String g_comment_body = g_comment.getString("body");
									String g_comment_created_by_me = g_comment.getString("created_by_me");

									JSONObject g_comment_user = g_comment.getJSONObject("user"); // id, birthday, gender & display_name
									String g_comment_user_id = g_comment_user.getString("id");
									String g_comment_user_display_name = g_comment_user.getString("display_name");
									String g_comment_user_gender = g_comment_user.getString("gender");
									String g_comment_user_birthday = g_comment_user.getString("birthday");
									
			            			// Comment rows and their authors use unconditional inserts, as
			            			// in the first section.
			            			DataComment g_dbc = new DataComment(Integer.parseInt(g_comment_id), g_comment_body, Integer.parseInt(g_answer_id), Integer.parseInt(g_comment_user_id));
					            	g_dbc.setCreated_by_me(Integer.parseInt(g_comment_created_by_me));
					            	g_dbc.setDate_created(Integer.parseInt(g_comment_date_created));
					            	addComment(g_dbc);
	
					            	g_birthdate = convertTimestampToDate(Integer.parseInt(g_comment_user_birthday));
					            	DataUserInfo g_comment_dbu = new DataUserInfo(Integer.parseInt(g_comment_user_id), g_comment_user_display_name, "", "", Integer.parseInt(g_comment_user_gender), g_birthdate.getDate(), g_birthdate.getMonth()+1, g_birthdate.getYear()+1900);
					            	addUser(g_comment_dbu);
								}
				            }
				        }  
	            	}
	            } //end if status is success
	        } //end if results is json object
	    	// Returned once parsing finished, even for a status other than 1, so the caller reads
	    	// the reply's status itself.
	    	return results;
		} catch (IOException e) {
            e.printStackTrace();
            return null;
		} catch (JSONException e) {
            e.printStackTrace();
            return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
	           return null;
		}
    }
    
    public Date convertTimestampToDate(int time) {
        // 1000L makes the multiplication long: a value such as 1,700,000,000 seconds times 1000
        // would overflow int arithmetic.
        Date timeStamp = new Date(time * 1000L);
        return timeStamp;
    }	
    /**
     * Formats in the device's default time zone and locale as hour without leading zero, minutes,
     * AM/PM marker, then two-digit month, day and year.
     */
    public String convertTimestampToString(int time) {
        Date timeStamp = new Date(time * 1000L);

        SimpleDateFormat df = new SimpleDateFormat("h:mm a MM/dd/yy");
        String formattedDate = df.format(timeStamp);
        return formattedDate;
    }

	
	/**
	 * Subtracts the years, then takes one off when this year's birthday has not arrived: month
	 * index 9 at birth and month index 2 thirty years later gives 30 - 1 = 29, and the same month
	 * with an earlier day of month also subtracts one. Both calendars use the device's default
	 * time zone.
	 */
	public int getAgeFromBirthday(int birth) {
        Calendar now = Calendar.getInstance();
        Calendar dob = Calendar.getInstance();
        // 1000L keeps the seconds-to-milliseconds conversion from overflowing int.
        dob.setTimeInMillis(birth * 1000L);
        int age = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (dob.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
            age--;
        } else if (now.get(Calendar.MONTH) == dob.get(Calendar.MONTH) && 
                now.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
		return age;
	}
	/**
	 * getBytes uses the platform default charset. Each digest byte is masked with 0xFF so negative
	 * bytes become 0 to 255 before hex conversion, and toHexString adds no leading zero, so a byte
	 * 0x0a appends "a" and the result can be shorter than 32 characters. If MD5 is unavailable the
	 * stack trace is printed and an empty string is returned.
	 */
	public String createMd5HashString(String s) {
	    MessageDigest digest;
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
		    digest.update(s.getBytes());
		    byte messageDigest[] = digest.digest();
		        
		    // Create Hex String
		    StringBuffer hexString = new StringBuffer();
		    for (int i=0; i<messageDigest.length; i++)
		        hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
		    return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Opens a full-row cursor only to test whether any row has this _id and closes it before
	 * returning; the pull methods use the answer to decide whether to insert.
	 */
	public boolean checkIfQuestionExists(int q_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from question where _id = "+q_id;
        Cursor cursor  = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        boolean exists=false;
        if(cursor.getCount() > 0) { exists=true; }
        cursor.close();
        return exists;
	}
	/**
	 * Same test for users; getCount does not need a positioned cursor, so the moveToFirst of the
	 * other two checks is not needed here.
	 */
	public boolean checkIfUserExists(int u_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from user where _id = "+u_id;
        Cursor cursor  = db.rawQuery(selectQuery, null);
        boolean exists=false;
        if(cursor.getCount() > 0) { exists=true; }
        cursor.close();
        return exists;
	}
	/**
	 * Same test on answer._id.
	 */
	public boolean checkIfAnswerExists(int a_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "select * from answer where _id = "+a_id;
        Cursor cursor  = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        boolean exists=false;
        if(cursor.getCount() > 0) { exists=true; }
        cursor.close();
        return exists;
	}
	/**
	 * Deletes cached questions and answers with created_by_me = 1; comments with that flag,
	 * ratings and users stay, and answers by others to the deleted questions remain.
	 */
	public void removeCreatedByMe() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM "+TABLE_QUESTION+" where created_by_me = 1");
        db.execSQL("DELETE FROM answer where created_by_me = 1");
	}
}
