/*
 * Fetches server results for a question list off the UI thread. onPreExecute shows the activity's
 * title-bar spinner, doInBackground hands the parameters to the database handler, and
 * onPostExecute rebuilds the list and hides the spinner. The activity is held only weakly, so once
 * it is collected each step is skipped.
 */
package com.ralvilor.dearappviceandroidproject;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class GiveAdviceDBAsyncTask extends AsyncTask<String,Integer,String> {

	public WeakReference<GiveAdviceQuestionList> ref;

	public GiveAdviceDBAsyncTask(GiveAdviceQuestionList activity) {
		ref = new WeakReference<GiveAdviceQuestionList>(activity);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		GiveAdviceQuestionList act = ref.get();
		if (act != null) {
			act.setProgressBarIndeterminateVisibility(true);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		
		// params[2] must hold the category as decimal text, such as "2"; other text throws
		// NumberFormatException here.
		int category = Integer.parseInt(params[2]);
		GiveAdviceQuestionList act = ref.get();
		if (act != null) {
			act.db.giveAdviceGetResultsFromServer(params[0],params[1],category);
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
		GiveAdviceQuestionList act = ref.get();
		if (act != null) {
			act.initializeList();
			act.setProgressBarIndeterminateVisibility(false);
		}
	}
}
