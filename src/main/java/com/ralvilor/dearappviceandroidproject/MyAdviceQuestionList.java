package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class MyAdviceQuestionList extends FragmentActivity {

	public DataBaseHandler db;
	public String adviceTab = "";
	public int category = 0;  //e.g. 0=sex, 1=love, 2=dating, 3=relationship
	public Bundle bun = null;
	public String thisUser_session_key;

	FragmentManager fmb;
	private PagerAdapter mPagerAdapter;
	public MyAdviceDBAsyncTask2 updateAsyncTask = null;  //methods for AsyncTask
	public String[] stringArr;  //for sending the string arguments to the asynctask
	public String session_key;
	public String user_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean turnOnTitleBar = ((DearApp) getApplication()).data.turnOnTitleBar;
		if (!turnOnTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);  //hide default action bar
		}
		// Window features must be requested before setContentView, which is why both calls come
		// first. The spinner shown in onPreExecute depends on this feature.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);  //give ability to spin progress in action bar
		setContentView(R.layout.activity_my_advice_question_list);

		//get the database handler
		db = ((DearApp) this.getApplication()).data.db;

		//get the bottom nav bar
		ViewGroup BottomNavContainer = (ViewGroup)findViewById(R.id.BottomNavContainer);  //in xml layout
		BottomNavContainer.addView(instantiateBottomNav(BottomNavContainer, BaseActivity.state.MYADVICE));

		//reset the my advice button background
		Button myAdviceButton = (Button) findViewById(R.id.myAdviceButton);
		myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_up);

		//get intent bundle - for which tab [given or taken] and which category is selected
		bun = getIntent().getExtras();
		// Without extras, adviceTab stays "" and category stays 0. No tab listeners are attached,
		// and initializePaging takes the taken cursor, because only "given" selects the given
		// cursor.
		if (bun != null) {
			adviceTab = bun.getString("myAdvice");  //null if the extra is missing
			if (adviceTab.equals("taken")) {
				//highlight the selected tab
				Button adviceTakenButton = (Button) findViewById(R.id.adviceTaken);
				adviceTakenButton.setBackgroundResource(R.drawable.advice_taken_button_down);
				
			} else {
				//highlight the selected tab
				Button adviceGivenButton = (Button) findViewById(R.id.adviceGiven);
				adviceGivenButton.setBackgroundResource(R.drawable.advice_given_button_down);
			}
			
			//adviceTaken button pressed
			Button adviceTakenButton = (Button) findViewById(R.id.adviceTaken);
			adviceTakenButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					Button adviceTakenButton = (Button) findViewById(R.id.adviceTaken);
					adviceTakenButton.setBackgroundResource(R.drawable.advice_taken_button_down);
					// pass the current category to the new myadvice screen
					Intent intent = new Intent(MyAdviceQuestionList.this, MyAdviceQuestionList.class);
					Bundle bundle = new Bundle();
					bundle.putInt("cat", category);
					bundle.putString("myAdvice", "taken");  //put the selection choice from MyAdvice
					intent.putExtras(bundle);
					//clear the activities above an existing MyAdviceQuestionList screen
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Called right after startActivity to suppress the transition animation, so
					// switching tabs looks like an in-place refresh.
					overridePendingTransition(0, 0);
				}
			});

			//adviceGiven button pressed
			Button adviceGivenButton = (Button) findViewById(R.id.adviceGiven);
			adviceGivenButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View arg0) {
					Button adviceGivenButton = (Button) findViewById(R.id.adviceGiven);
					adviceGivenButton.setBackgroundResource(R.drawable.advice_given_button_down);
					Intent intent = new Intent(MyAdviceQuestionList.this, MyAdviceQuestionList.class);
					Bundle bundle = new Bundle();
					bundle.putInt("cat", category);  //put the current category
					bundle.putString("myAdvice", "given");  //put the selection choice from MyAdvice
					intent.putExtras(bundle);
					//clear the activities above an existing MyAdviceQuestionList screen
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			});

			//get which category is selected
			category = bun.getInt("cat"); 
			ImageView headerImageView = (ImageView) findViewById(R.id.headerGraphic);
			// Values outside 0 to 3 leave the header image from the layout and set no timestamp
			// below.
			switch (category) {
			case 0: headerImageView.setImageResource(R.drawable.sex_header);
			break;
			case 1: headerImageView.setImageResource(R.drawable.love_header);
			break;
			case 2: headerImageView.setImageResource(R.drawable.dating_header);
			break;
			case 3: headerImageView.setImageResource(R.drawable.relation_header);
			break;
			}

			//set the new timestamp for this tab and category
			if (adviceTab.equals("given")) {
				// The timestamp key joins the tab and the category, e.g. given with category 2
				// gives "newGivenDating".
				switch (category) {
				case 0: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newGivenSex");
				break;
				case 1: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newGivenLove");
				break;
				case 2: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newGivenDating");
				break;
				case 3: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newGivenRelationship");
				break;
				}
			} else {  //received advice
				switch (category) {
				case 0: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newTakenSex");
				break;
				case 1: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newTakenLove");
				break;
				case 2: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newTakenDating");
				break;
				case 3: ((DearApp) this.getApplication()).setMyAdviceTimestamp("newTakenRelationship");
				break;
				}
			}

		}

		//start up the screen using the local database first
		initializePaging();

		//update the local db in the background here and refresh the screen when completed if new entries
		session_key = ((DearApp) this.getApplication()).getSessionKey();
		user_key = ((DearApp) this.getApplication()).getUserKey();
		// doInBackground uses only the first two elements; it reads the outer category field
		// rather than the third element.
		stringArr = new String[] { session_key, user_key, String.valueOf(category) };  //output to string array to pass the input arguments to the asynctask
		updateAsyncTask = new MyAdviceDBAsyncTask2();  //initialize the asynctask
		// Started after initializePaging so the screen shows local rows first; onPostExecute then
		// rebuilds the pager from the refreshed database.
		updateAsyncTask.execute(stringArr);

	}


	/**
	 * Builds one MyAdviceQuestionFragment per question row for the current tab and category. It is
	 * called from onCreate and again after each background sync, so it must tolerate running
	 * twice.
	 */
	public void initializePaging() {

		//Create a list of Fragments to be past to the adapter
		List<Fragment> fragments = new Vector<Fragment>();
		int q_id = 0;  //question id

		Cursor curse;
		// Any tab value other than "given" is treated as taken.
		if (adviceTab.equals("given")) {
			curse = ((DearApp) this.getApplication()).data.db.myAdviceGivenQuestionsCursor(category);
			curse.moveToFirst();
		} else {  //taken
			curse = ((DearApp) this.getApplication()).data.db.myAdviceTakenQuestionsCursor(category);
			curse.moveToFirst();
		}

		
		//the total number of questions in this category
		TextView tc = (TextView) findViewById(R.id.totalNumberFragments);
		tc.setText(String.valueOf(curse.getCount()));
		// With zero rows the total shows "0" and the current-page text keeps its layout value.
		if (curse.getCount() > 0) {  //if at least one question
			TextView currentFragView = (TextView) findViewById(R.id.currentFragment);
			currentFragView.setText("1");  //indicate that the current fragment number is 1
		}

		//setup the viewpager if anything yo
		if (curse.getCount() > 0) {
			Log.d("ralvilor", "my advice count: " + curse.getCount());
			TextView noEntriesText = (TextView) findViewById(R.id.noEntriesText);
			noEntriesText.setVisibility(View.GONE); //hide no entries warning text
			int looped = 0;
			// Bounded by getCount, so an empty cursor, where moveToFirst returned false, never
			// reads a row.
			for (int i = 0; i < curse.getCount(); i++) {
				// The cursor must expose an "_id" column. Rows are read in cursor order, so page n
				// is row n.
				q_id = curse.getInt(curse.getColumnIndex("_id"));
				Bundle bundle = new Bundle();
				bundle.putInt("q_id", q_id);
				bundle.putInt("cat", category);  //category of questions
				bundle.putString("adviceTab", adviceTab);  //given advice tab or received advice tag
				Fragment frag = Fragment.instantiate(MyAdviceQuestionList.this, MyAdviceQuestionFragment.class.getName(), bundle);
				frag.setArguments(bundle);
				fragments.add(frag);
				curse.moveToNext();
				looped++;
			}
			Log.d("ralvilor", "my advice looped: " + looped);
			FragmentManager fmb = getSupportFragmentManager();  //the fragment manager for pager adapter

			//Create the adapter that will return a fragment for each question
			this.mPagerAdapter  = new PagerAdapter(fmb, fragments);

			//the ViewPager that will host the section contents
			ViewPager PagerContainer = (ViewPager)findViewById(R.id.viewpager);

			// Add a page turn listener to update the current Fragment page indication at bottom
			PagerContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				//To set the current page indicator in bottom right corner to the page just switched to
				@Override
				public void onPageSelected(int arg0) {
					TextView currentFragView = (TextView) findViewById(R.id.currentFragment);
					// ViewPager positions are zero-based while the indicator is one-based, e.g.
					// position 0 shows "1" and position 4 shows "5".
					int curP = arg0 + 1;
					currentFragView.setText(String.valueOf(curP));
				}

				//interface requires these to be defined (required by viewPager)
				@Override
				public void onPageScrollStateChanged(int arg0) {}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}

			});

			PagerContainer.setAdapter(mPagerAdapter);  //set the reference to the current ViewPage

		} else {  //if no questions were found
			//found no questions for this advice category
			TextView noEntriesText = (TextView) findViewById(R.id.noEntriesText);
			noEntriesText.setTextColor(Color.parseColor("#D515C0"));
			if (!adviceTab.equals("given")) {
				//let the user know that no advice has been received yet
				noEntriesText.setText("No advice has been given to you yet. Ask a question to receive advice.");
				noEntriesText.setVisibility(View.VISIBLE);
			} else {
				noEntriesText.setText("You haven't answered any questions yet. You need to give advice in this category.");
				noEntriesText.setVisibility(View.VISIBLE);
			}
		}
		curse.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_advice_question_list, menu);
		return true;
	}

	public View instantiateBottomNav(ViewGroup tempParent, BaseActivity.state onNav) {
		//inflate the custom bar layout and give it to the caller
		LayoutInflater inflaterMain = getLayoutInflater();
		// attachToRoot is false because the caller adds the view itself; passing the parent still
		// gives it the right layout params.
		View v = inflaterMain.inflate(R.layout.bottom_nav_sliding_drawer, tempParent, false);

		SlidingDrawer slider = (SlidingDrawer)v.findViewById(R.id.slidingDrawer);
		// Opened every time the bar is built, i.e. once per activity creation.
		slider.open();  //open the nav bar on the first pass through

		ImageButton NavToggle = (ImageButton) v.findViewById(R.id.navToggle);
		NavToggle.setOnClickListener(new ImageButton.OnClickListener() {
			public void onClick(View arg0) {
				btnNavTogglePressed();
			}
		});

		Button getAdviceButton = (Button) v.findViewById(R.id.getAdviceButton);
		// Navigation fires on every ACTION_UP wherever the finger lifts. Other actions return
		// false and fall through to the button's own handling.
		getAdviceButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean actionIsSet = false;
				// Looked up through the activity, so it works only after this bar has been added
				// to the content view.
				Button getAdviceButton = (Button) findViewById(R.id.getAdviceButton);
				switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:  // when finger touches screen
					getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_down);
					actionIsSet = true;
					break;
				case MotionEvent.ACTION_UP:    // when finger rises from screen
					getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_up);
					btnGetAdvicePressed();
					actionIsSet = true;
					break;
				}//end of touch event switch
				return actionIsSet;
			}
		});

		Button giveAdviceButton = (Button) v.findViewById(R.id.giveAdviceButton);
		giveAdviceButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean actionIsSet = false;
				Button giveAdviceButton = (Button) findViewById(R.id.giveAdviceButton);
				switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:  // when finger touches screen
					giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_down);
					actionIsSet = true;
					break;
				case MotionEvent.ACTION_UP:    // when finger rises from screen
					giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_up);
					btnGiveAdvicePressed();
					actionIsSet = true;
					break;
				}//end of touch event switch
				return actionIsSet;
			}
		});

		Button viewAdviceButton = (Button) v.findViewById(R.id.viewAdviceButton);
		viewAdviceButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean actionIsSet = false;
				Button viewAdviceButton = (Button) findViewById(R.id.viewAdviceButton);
				switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:  // when finger touches screen
					viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_down);
					actionIsSet = true;
					break;
				case MotionEvent.ACTION_UP:    // when finger rises from screen
					viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_up);
					btnViewAdvicePressed();
					actionIsSet = true;
					break;
				}//end of touch event switch
				return actionIsSet;
			}
		});

		Button myAdviceButton = (Button) v.findViewById(R.id.myAdviceButton);
		myAdviceButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				boolean actionIsSet = false;
				Button myAdviceButton = (Button) findViewById(R.id.myAdviceButton);
				switch (motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:  // when finger touches screen
					myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_down);
					actionIsSet = true;
					break;
				case MotionEvent.ACTION_UP:    // when finger rises from screen
					myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_up);
					btnMyAdvicePressed();
					actionIsSet = true;
					break;
				}//end of touch event switch
				return actionIsSet;
			}
		});

		//highlight the button of the current screen
		switch (onNav) {
		case GETADVICE:
			getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_down);
			break;
		case GIVEADVICE:
			giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_down);
			break;
		case VIEWADVICE:
			viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_down);
			break;
		case MYADVICE:
			myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_down);
			break;
		}

		return v;
	}

	//open or close the bottom nav bar
	public void btnNavTogglePressed() {
		// Only flips the application-wide navOpen flag, which outlives this activity.
		boolean open = ((DearApp) this.getApplication()).navOpen;
		if (open) {
			((DearApp) this.getApplication()).navOpen = false;
		} else {
			((DearApp) this.getApplication()).navOpen = true;
		}
	}

	//load the activity for getting advice from peers
	public void btnGetAdvicePressed() {
		// No flags are added, so each press stacks a new activity on top of this one.
		Intent intent = new Intent(getBaseContext(), com.ralvilor.dearappviceandroidproject.GetAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	//load the activity for giving advice to peers
	public void btnGiveAdvicePressed() {
		Intent intent = new Intent(getBaseContext(), com.ralvilor.dearappviceandroidproject.GiveAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	//load the activity for viewing advice generated by peer and sent to user or given by user
	public void btnViewAdvicePressed() {
		Intent intent = new Intent(getBaseContext(), com.ralvilor.dearappviceandroidproject.ViewAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	//load the activity for viewing advice generated by peer and sent to user
	public void btnMyAdvicePressed() {
		Intent intent = new Intent(getBaseContext(), com.ralvilor.dearappviceandroidproject.MyAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so only onCancelled
		// below clears the running flag.
		updateAsyncTask.cancel(true);
    }
	

	
	//updates the local db from the server in the background while showing the progress spinner, then refreshes the paging
	public class MyAdviceDBAsyncTask2 extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {  //set the spinner first - runs when task begins (before it executes doInBackground() on a new thread, which is given all arguments in execute())
			super.onPreExecute();
			setProgressBarIndeterminateVisibility(true); //set the spinner to true when called so user always knows when syncing and when not
		}

		@Override
		protected String doInBackground(String... inputData) {  //on a new thread (off the ui thread) - the execute() method above passes all the info in the the AysncTask class
			String status = null;
			// Cancellation is checked only once, before the sync; a cancel that arrives during the
			// server call does not stop it here.
			if(!isCancelled()) {
				((DearApp) getApplication()).myAdviceAsyncRunning = true;
				Log.d("ralvilor","doInBackground asyncTask running");
				// Runs off the UI thread. The session and user keys come from the array built in
				// onCreate.
				db.myAdviceGetResultsFromServer(inputData[0], inputData[1], category);  //where the actual work gets done
				status = "done";
			}
			return status;  //returns a string that the asynctask then passes to the ui thread (onPostExecute() method)
		}  

		@Override
		protected void onProgressUpdate(Integer... progressArray) {  //runs on the ui thread for progress published from doInBackground()
			super.onProgressUpdate(progressArray);
		}

		@Override
		protected void onPostExecute(String status) {  //if all works, this is called once doInBackground finishes
			super.onPostExecute(status);
			// doInBackground returns null only when the task was already cancelled before it
			// started work.
			if (status != null) {  //only if something returned by doInBackground
				// Rebuilds every fragment and a new adapter, so the pager returns to the first
				// page and the indicator is reset to "1" when rows exist.
				initializePaging();
				setProgressBarIndeterminateVisibility(false);  //change the spinner to false when complete
				((DearApp) getApplication()).myAdviceAsyncRunning = false;
				Log.d("ralvilor","MyAdviceDBAsyncTask2 - onPostExecute() asyncTask done");
			} else {
				setProgressBarIndeterminateVisibility(false);  //change the spinner to false when complete
			}
		}

		@Override
		protected void onCancelled() {
			((DearApp) getApplication()).myAdviceAsyncRunning = false;
		}

	}

	
}
