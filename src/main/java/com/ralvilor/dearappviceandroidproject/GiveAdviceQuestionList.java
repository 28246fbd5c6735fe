package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Lists the chosen category's questions from the local database at once, then refreshes them from
 * the server through GiveAdviceDBAsyncTask2.
 */
public class GiveAdviceQuestionList extends BaseActivity {
	public Bundle bun;
	public DataBaseHandler db;
	public Cursor questions;
	public int category;
	public String session_key, user_key;
	public String[] stringArr;
	public GiveAdviceDBAsyncTask2 asynchTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
		if (!turnOnTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		// Must come before setContentView. This feature is what lets
		// setProgressBarIndeterminateVisibility show the spinner.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_give_advice_question_list);

		/////// init the Bottom Nav Bar ///////
		ViewGroup bar = (ViewGroup) findViewById(R.id.BottomNavContainer);
		bar.addView(instantiateBottomNav(bar,state.GIVEADVICE));
		
		db = ((DearApp)this.getApplication()).data.db;
		bun = getIntent().getExtras();

		// get the category
		category = bun.getInt("cat");

		/////// prepare the background image for this category ///////
		ImageView categoryListImage = (ImageView) findViewById(R.id.headerGraphic);
		switch (category) {
		case 0:
			categoryListImage.setImageResource(R.drawable.sex_header);
			break;
		case 1:
			categoryListImage.setImageResource(R.drawable.love_header);
			break;
		case 2:
			categoryListImage.setImageResource(R.drawable.dating_header);
			break;
		case 3:
			categoryListImage.setImageResource(R.drawable.relation_header);
			break;
		}
		
		/////// init the list ///////
		initializeList();
		
		/////// get the session key & user key ///////
		session_key = ((DearApp)this.getApplication()).getSessionKey();
		user_key = ((DearApp)this.getApplication()).getUserKey();
		
		/////// create the array of strings to send to the async task ///////
		stringArr = new String[3];
		// The order must match doInBackground: [0] session key, [1] user key, [2] category, parsed
		// back with Integer.parseInt.
		stringArr[0] = session_key;
		stringArr[1] = user_key;
		stringArr[2] = String.valueOf(category);
		
		/////// start the Async Task ///////
		// this way, the interface proceeds with data taken from the local data store,
		// and this async task re-initializes the display once the server results are in
		asynchTask = new GiveAdviceDBAsyncTask2();
		asynchTask.execute(stringArr);


		
		////// the Refresh Button //////
		Button refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
		    	Button refresh = (Button) findViewById(R.id.refresh);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	// Down and up use the same drawable, so there is no pressed look.
		        	refresh.setBackgroundResource(R.drawable.refresh_button);
		            break;
		        case MotionEvent.ACTION_UP:
		        	refresh.setBackgroundResource(R.drawable.refresh_button);
		        	
		        	// recall this activity - will be refresh
					Intent intent = new Intent(GiveAdviceQuestionList.this,GiveAdviceQuestionList.class);
		    		Bundle bun = new Bundle();
		    		bun.putInt("cat",category);
		    		intent.putExtras(bun);
		    		startActivity(intent);
		    		overridePendingTransition(0,0);
		            break;
		        default:
		            response = false;
		        }
		        return response;
		    }
		});
	}
	
	/**
	 * Called from onCreate and from the task's onPostExecute on the UI thread. Each call queries a
	 * new cursor and replaces the click listener and adapter.
	 */
	public void initializeList() {
		Log.v("ralvilor","Give Advice Questions LIst - initializeList()");
		// initializ a list adapter with the cursor containing all results
		ListView listContent = (ListView)findViewById(R.id.giveAdviceQuestionListView);
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// grab the question listed at this position for further processing
		        TextView q = (TextView) ((RelativeLayout)view).findViewById(R.id.giveAdviceQuestionText);
		        // The ViewBinder stores the row's "_id" in this tag, so the tag holds the
		        // question's local id.
		        String tagStr = q.getTag().toString();
				int tag = Integer.parseInt(tagStr);
				
				// send to the Give Advice Question Activity
				Intent i = new Intent(GiveAdviceQuestionList.this,GiveAdviceQuestion.class);
				i.putExtra("tag",tag);
				// Copies "cat" as well, so GiveAdviceQuestion shows the same header.
				i.putExtras(bun);
				startActivity(i);
				overridePendingTransition(0,0);
			}
		});

		//// query the DB for the questions that have this category
		questions = db.giveAdviceQuestionListCursor(category);
		
		// An empty cursor keeps the loading spinner visible, and any adapter from an earlier call
		// stays in place.
		if (questions.getCount() > 0) {
			// hide the Progress Bar
			ProgressBar noQs = (ProgressBar) findViewById(R.id.loadingGraphic);
			noQs.setVisibility(View.INVISIBLE);
			
			//////////////////////// CREATE THE DATA ADAPTER ////////////////////////
			// bind the results with a Cursor Adapter to the views of each list item
			startManagingCursor(questions);
			// the desired columns to be bound
			String[] from = new String[] { "question","username" };
			// the XML defined views that the binding should map to
			int[] to = new int[] { R.id.giveAdviceQuestionText,R.id.giveAdviceUserName };

			//// Now create a cursor adapter and set it to display using item_give_advice_question_list as the view
			SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,R.layout.item_give_advice_question_list,questions,from,to);
			cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
	            @Override
	            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
	                // The binder returns true for every view, so default binding never runs. The
	                // username and timestamp views are filled here through the row's parent, which
	                // must be a RelativeLayout.
	                if (view.getId() == R.id.giveAdviceQuestionText) {
	                    TextView tx = (TextView) view;
	                    tx.setText(cursor.getString(cursor.getColumnIndex("question")));
	                    view.setTag(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));

	                    // process the user data
	                    int birthday = cursor.getInt(cursor.getColumnIndex("birthday"));
	                    int aDisplayAge = db.getAgeFromBirthday(birthday);
	                    String displayName = cursor.getString(cursor.getColumnIndex("username"));
	    				int gender = cursor.getInt(cursor.getColumnIndex("gender"));
	    				String genderStr;
	    				// Gender 0 shows "m" and any other value shows "f". Age 25, gender 1, name
	    				// "abc" gives "user: 25f/abc".
	    				if (gender == 0) { genderStr = "m"; } else { genderStr = "f"; }
	                    TextView username = (TextView) ((RelativeLayout)view.getParent()).findViewById(R.id.giveAdviceUserName);
	    				username.setText("user: " + aDisplayAge + genderStr + "/" + displayName);

	    				// process the question timestamp
	    				String recordTime = db.convertTimestampToString(cursor.getInt(cursor.getColumnIndex("date_created")));
	    				TextView ts = (TextView) ((RelativeLayout)view.getParent()).findViewById(R.id.timestamp);
	    				ts.setText(recordTime);
	                }
	                return true;
	            }
	        });
	   		listContent.setAdapter(cursorAdapter);
		} else {
			// show the Progress Bar
			ProgressBar noQs = (ProgressBar) findViewById(R.id.loadingGraphic);
			noQs.setVisibility(View.VISIBLE);
			questions.close();
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_give_advice_question_list, menu);
        return true;
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the background thread. onCancelled then runs in place of
		// onPostExecute, so the list is not rebuilt on a destroyed activity.
		asynchTask.cancel(true);
	}

	/**
	 * A non-static inner class, so it keeps this activity reachable until it finishes.
	 * GiveAdviceDBAsyncTask uses a weak reference instead.
	 */
	public class GiveAdviceDBAsyncTask2 extends AsyncTask<String,Integer,String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// start a progress graphic
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected String doInBackground(String... params) {
	        Log.d("ralvilor","params: " + params[0] + " - " + params[1] + " - " + params[2]);
			int category = Integer.parseInt(params[2]);
			// Cancellation is checked only before the server call. A cancel during the call
			// arrives as a thread interrupt.
			if (!isCancelled()) {
				db.giveAdviceGetResultsFromServer(params[0],params[1],category);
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
			if (!isCancelled()) {
				initializeList();
				setProgressBarIndeterminateVisibility(false);
			}
		}
	}
}
