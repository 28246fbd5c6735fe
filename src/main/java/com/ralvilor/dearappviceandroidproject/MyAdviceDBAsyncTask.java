/*
 * Loads one category's advice data from the server for MyAdviceQuestionList, then tells that
 * screen to set up paging. It shows the indeterminate progress spinner before the work and hides
 * it afterwards. The activity is held only through a WeakReference, and each step skips its work
 * if the activity is gone.
 */
package com.ralvilor.dearappviceandroidproject;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class MyAdviceDBAsyncTask extends AsyncTask<String, Integer, String>{
	public WeakReference<MyAdviceQuestionList> ref;

	
	public MyAdviceDBAsyncTask(MyAdviceQuestionList activity) {
		ref = new WeakReference<MyAdviceQuestionList>(activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyAdviceQuestionList act = ref.get();
		if(act != null)
			act.setProgressBarIndeterminateVisibility(true);
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		MyAdviceQuestionList act = ref.get();
		if(act != null){
			// params[2] must be a decimal integer string, or parsing throws on the background
			// thread.
			int category = Integer.parseInt(params[2]);
			act.db.myAdviceGetResultsFromServer(params[0], params[1], category);
			result = String.valueOf(category);
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String category) {
		super.onPostExecute(category);
		MyAdviceQuestionList act = ref.get();
		if(act != null){
			act.initializePaging();
			act.setProgressBarIndeterminateVisibility(false);
		}
	}
}
