/*
 * Runs the server fetch for one question category off the UI thread for ViewAdviceQuestionList.
 * onPreExecute shows the title-bar spinner, doInBackground calls the activity's db to load
 * results, and onPostExecute rebuilds paging and then hides the spinner.
 */
package com.ralvilor.dearappviceandroidproject;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * The three params are session key, user key and the category as a decimal string. A
 * non-numeric third value makes parseInt throw.
 */
public class ViewAdviceDBAsyncTask extends AsyncTask<String, Integer, String>{

	/**
	 * The activity is held weakly so a running task does not keep a closed activity alive. Every
	 * callback checks for null and skips its work if the activity is gone, though "done" is still
	 * returned.
	 */
	public WeakReference<ViewAdviceQuestionList>ref;
	
	public ViewAdviceDBAsyncTask(ViewAdviceQuestionList activity) {
		ref = new WeakReference<ViewAdviceQuestionList>(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
        ViewAdviceQuestionList act = ref.get();
        if(act != null){
        	act.setProgressBarIndeterminateVisibility(true);
        }
  
	} 

	@Override
	protected String doInBackground(String... params) {
		String sessionKey = params[0];
		String userKey = params[1];
		int cat = Integer.parseInt(params[2]);
  	
    	ViewAdviceQuestionList act = ref.get();
        if(act != null){
        	act.db.viewAdviceGetResultsFromServer(sessionKey, userKey, cat);
        }
		
        return "done";

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
        ViewAdviceQuestionList act = ref.get();
        if(act != null){
        	act.initializePaging();
        	act.setProgressBarIndeterminateVisibility(false);
        }

	}

}
