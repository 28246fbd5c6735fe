/*
 * Fills the local database from the server on a background thread, through the db field of the
 * Splash activity passed to the constructor. doInBackground runs the view, give and my advice
 * fetches for each category 0 to 3, which makes twelve calls one after another. It then returns
 * "done", and onPostExecute, which runs on the UI thread, only logs that result.
 */
package com.ralvilor.dearappviceandroidproject;

import android.os.AsyncTask;
import android.util.Log;

public class InitialLoadDBAsyncTask extends AsyncTask < String, Integer, String > {
    /**
     * Keeps a reference to the activity until the task finishes, because doInBackground reaches
     * the database through it.
     */
    public Splash activity; // gives us access to db on the activity

    // constructor
    public InitialLoadDBAsyncTask(Splash act) {
        activity = act;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    // pull all 4 categories from the server, off the main thread
    @Override
    protected String doInBackground (String... params) {

        Log.v("ralvilor", "doInBackground(): ");
        
        // execute must be given at least two strings; with fewer, params[1] throws
        // ArrayIndexOutOfBoundsException, and both strings go unchanged to every fetch.
        activity.db.viewAdviceGetResultsFromServer(params[0], params[1], 0);
        activity.db.viewAdviceGetResultsFromServer(params[0], params[1], 1);
        activity.db.viewAdviceGetResultsFromServer(params[0], params[1], 2);
        activity.db.viewAdviceGetResultsFromServer(params[0], params[1], 3);

        activity.db.giveAdviceGetResultsFromServer(params[0], params[1], 0);
        activity.db.giveAdviceGetResultsFromServer(params[0], params[1], 1);
        activity.db.giveAdviceGetResultsFromServer(params[0], params[1], 2);
        activity.db.giveAdviceGetResultsFromServer(params[0], params[1], 3);

        activity.db.myAdviceGetResultsFromServer(params[0], params[1], 0);
        activity.db.myAdviceGetResultsFromServer(params[0], params[1], 1);
        activity.db.myAdviceGetResultsFromServer(params[0], params[1], 2);
        activity.db.myAdviceGetResultsFromServer(params[0], params[1], 3);

        // The returned string reaches onPostExecute and is not used beyond that.
        return "done";
    }

    
    // run on the UI thread
    @Override
    protected void onProgressUpdate (Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.v("ralvilor", "onPostExecute(): 4 categories pulled");
    }
}
