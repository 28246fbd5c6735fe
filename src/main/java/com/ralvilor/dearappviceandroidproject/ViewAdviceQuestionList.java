/*
 * Shows the advice questions of one category as swipeable pages, each page a
 * ViewAdviceQuestionFragment keyed by a question id. onCreate sets up the window, the bottom nav
 * and the category header, then builds pages at once from the local database cursor. It then
 * starts a background task that asks the database handler for server results. When that task
 * finishes, the pages are built again from the cursor. onDestroy cancels the task. The bottom nav
 * buttons open the other screens with no transition animation.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.util.List;
import java.util.Vector;

public class ViewAdviceQuestionList extends FragmentActivity{
	public String thisUser_session_key, session_key, user_key;
	public DataBaseHandler db;
	public int category;
	public String[] stringArr;
	private ViewAdviceDBAsyncTask2 viewAdviceTask;
	private PagerAdapter mPagerAdapter;
	public boolean initialDataLoad = true;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//title bar can be turned off through the app data
        boolean turnOnTitleBar = ((DearApp) getApplication()).data.turnOnTitleBar;
     	if(!turnOnTitleBar)
     	{
     		//remove application title
     		requestWindowFeature(Window.FEATURE_NO_TITLE);
     	}
		
		// Window features must be requested before setContentView, so both requestWindowFeature
		// calls come first; this one enables the title-bar spinner that the task toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);	
		setContentView(R.layout.activity_view_advice_question_list);	
        db = ((DearApp) getApplication()).data.db;
		ViewGroup BottomNav =  (ViewGroup) findViewById(R.id.BottomNavContainer);
		// Passing VIEWADVICE makes instantiateBottomNav show this screen's button in its pressed
		// image.
		View bottomNavView = instantiateBottomNav(BottomNav, BaseActivity.state.VIEWADVICE);
		BottomNav.addView(bottomNavView);
		
		Bundle extras = getIntent().getExtras();
        category = extras.getInt("cat");
        ImageView headerImage = ((ImageView) findViewById(R.id.headerGraphic));
        // Categories 0 to 3 each pick a header drawable; any other value leaves the image unset.
        switch(category)
        {
        case 0:
        	headerImage.setImageResource(R.drawable.sex_header);
        	break;
        case 1:
        	headerImage.setImageResource(R.drawable.love_header);
        	break;
        case 2:
        	headerImage.setImageResource(R.drawable.dating_header);
        	break;
        case 3:
        	headerImage.setImageResource(R.drawable.relation_header);
        	break;	
        }
		
		// Paging is built before the server fetch so rows already in the local database show at
		// once; with no rows the loading spinner stays visible until onPostExecute runs
		// initializePaging again.
		initializePaging();
		session_key = ((DearApp)getApplication()).getSessionKey();
		user_key = ((DearApp)getApplication()).getUserKey();
		// The task reads these by position: [0] session key, [1] user key, [2] the category as a
		// string, which doInBackground parses back to an int.
		stringArr = new String[] {session_key, user_key, String.valueOf(category)};
		viewAdviceTask = new ViewAdviceDBAsyncTask2();
		viewAdviceTask.execute(stringArr);
	}
	
	public void initializePaging()
	{
		List<Fragment> fragments = new Vector<Fragment>();
		Cursor curse = ((DearApp) getApplication()).data.db.viewAdviceQuestionsCursor(category);
		curse.moveToFirst();
		
		// An empty cursor sets no adapter and only shows the spinner.
		if(curse.getCount() > 0) //if there is data
		{
			ProgressBar loadingGraphic = (ProgressBar) findViewById(R.id.loadingGraphic);
			loadingGraphic.setVisibility(View.INVISIBLE);
			//set total
	        TextView tc = (TextView)findViewById(R.id.totalNumberFragments);
	        // The total shows the full row count while the loop below builds at most 25 pages, so
	        // 30 rows read "30" but page 25 is the last.
	        tc.setText(String.valueOf(curse.getCount()));

			//set current to 1
			if(curse.getCount()>0)
				((TextView)findViewById(R.id.currentFragment)).setText("1");

			//instantiate fragments
			for(int i = 0; i < curse.getCount() && i < 25; i++) //at most 25 fragments
			{
				// Only the _id is copied into the fragment's arguments, which is why the cursor
				// can be closed at the end of the method.
				int q_id = curse.getInt(curse.getColumnIndex("_id"));
				
				Bundle args = new Bundle();
				args.putInt("q_id", q_id);
				Fragment frag = Fragment.instantiate(this, ViewAdviceQuestionFragment.class.getName(), args);
				frag.setArguments(args);
				fragments.add(frag);
				// Moves to the next row; without it every page would get the first row's id.
				curse.moveToNext();
			}

			// Each call creates a new adapter over new fragments, so the second call from
			// onPostExecute replaces the pages from the first.
			mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
			ViewPager pager = (ViewPager)super.findViewById(R.id.viewpager);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			    @Override
			    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			    }

			    @Override
			    public void onPageSelected(int position) {
			        TextView tc = (TextView)findViewById(R.id.currentFragment);
			        // ViewPager positions start at 0, so the first page displays "1", matching the
			        // text set above.
			        int currentPage = position + 1;
			        tc.setText(String.valueOf(currentPage));
			    }

			    @Override
			    public void onPageScrollStateChanged(int state) {
			    	//Do Nothing
			    }
			});
			pager.setAdapter(mPagerAdapter);
		}
		else
		{
			ProgressBar loadingGraphic = (ProgressBar) findViewById(R.id.loadingGraphic);
			loadingGraphic.setVisibility(View.VISIBLE);
		}
		curse.close();
		
	}

	/**
	 * Takes the three-string array built in onCreate, reports no progress, and returns a marker
	 * string that onPostExecute ignores.
	 */
	public class ViewAdviceDBAsyncTask2 extends AsyncTask<String, Integer, String> 
	{
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			ViewAdviceQuestionList.this.setProgressBarIndeterminateVisibility(true);		
		}
		
		@Override
		protected String doInBackground(String... params) 
		{
			// A task cancelled before it starts skips the server call but still returns "done".
			if(!isCancelled())
			{
				Log.d("ralvilor", "ViewAdviceDBAsyncTask2: doInBackground()");

				int category = Integer.parseInt(params[2]);
				// The task waits on this call; afterwards onPostExecute re-reads the local cursor
				// through initializePaging.
				db.viewAdviceGetResultsFromServer(params[0], params[1], category);
			}
			return "done";
		}
		
		protected void onProgressUpdate(Integer... progress) 
		{
	         super.onProgressUpdate(progress);
		}

	     protected void onPostExecute(String result) 
	     {
	         super.onPostExecute(result);
	         // Skipping the rebuild after cancellation keeps initializePaging from touching the
	         // views of a destroyed activity.
	         if(!isCancelled())
	         {
		         initializePaging();
		         ViewAdviceQuestionList.this.setProgressBarIndeterminateVisibility(false);
	         }
	     }

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_view_advice_question_list, menu);
		return true;
	}
	
	
	public View instantiateBottomNav(ViewGroup container, BaseActivity.state onNav)
	{
		// Inflated without attaching (false) so the caller can add it with addView.
		View v = getLayoutInflater().inflate(R.layout.bottom_nav_sliding_drawer, container, false);
		
		//get handle to sliding drawer and open it
		SlidingDrawer sd = (SlidingDrawer) v.findViewById(R.id.slidingDrawer);
		// The drawer starts open each time the screen is created.
		sd.open();
		
		//nav toggle listener
		ImageButton navToggle = (ImageButton) v.findViewById(R.id.navToggle);
		navToggle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				btnNavTogglePressed();				
			}
		});
				
		//getAdvice listener
		Button getAdviceButton = (Button) v.findViewById(R.id.getAdviceButton);
		// Each button swaps to its "down" image on touch and its "up" image on release, and
		// navigates only on release. Returning true on ACTION_DOWN is what makes Android deliver
		// the later ACTION_UP. Other actions return false, so a cancelled gesture keeps the down
		// image.
		getAdviceButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Looked up through the activity rather than v, so this works only once the nav
				// view has been added to the activity's layout.
				Button getAdviceButton = (Button) findViewById(R.id.getAdviceButton);

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_down);
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
					getAdviceButton.setBackgroundResource(R.drawable.get_advice_button_up);
					btnGetAdvicePressed();
					handled = true;
					break;
				}
				return handled;
			}
		});
		
		//giveAdvice listener
		
		Button giveAdviceButton = (Button) v.findViewById(R.id.giveAdviceButton);
		giveAdviceButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				Button giveAdviceButton = (Button) findViewById(R.id.giveAdviceButton);

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_down);
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
					giveAdviceButton.setBackgroundResource(R.drawable.give_advice_button_up);
					btnGiveAdvicePressed();
					handled = true;
					break;
				}
				return handled;
			}
		});
		//viewAdvice listener
		
		Button viewAdviceButton = (Button) v.findViewById(R.id.viewAdviceButton);
		viewAdviceButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				Button viewAdviceButton = (Button) findViewById(R.id.viewAdviceButton);

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_down);
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
					viewAdviceButton.setBackgroundResource(R.drawable.view_advice_button_up);
					btnViewAdvicePressed();
					handled = true;
					break;
				}
				return handled;
			}
		});
		//myAdvice listener
		
		Button myAdviceButton = (Button) v.findViewById(R.id.myAdviceButton);
		myAdviceButton.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				Button myAdviceButton = (Button) findViewById(R.id.myAdviceButton);

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_down);
					handled = true;
					break;
				case MotionEvent.ACTION_UP:
					myAdviceButton.setBackgroundResource(R.drawable.my_advice_button_up);
					btnMyAdvicePressed();
					handled = true;
					break;
				}
				return handled;
			}
		});
		
		// Marks the current screen by showing its button in the pressed image.
		switch(onNav) {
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

	public void btnNavTogglePressed()
	{
		// Only flips the navOpen flag on the shared application object; this method changes no
		// view.
		boolean open = ((DearApp)getApplication()).navOpen;
		if(open)
		{
			((DearApp)getApplication()).navOpen = false;		
		}

		else
		{
			((DearApp)getApplication()).navOpen = true;	
		}
	}
	
	public void btnGetAdvicePressed()
	{
		Intent intent = new Intent(getBaseContext(), GetAdvice.class);
		startActivity(intent);
		// Passing 0 for both animations makes the switch between screens instant.
		overridePendingTransition(0, 0);
	}
	
	public void btnGiveAdvicePressed()
	{
		Intent intent = new Intent(getBaseContext(), GiveAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	public void btnViewAdvicePressed()
	{
		Intent intent = new Intent(getBaseContext(), ViewAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	public void btnMyAdvicePressed()
	{
		Intent intent = new Intent(getBaseContext(), MyAdvice.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
    @Override
    protected void onDestroy() 
    {
        super.onDestroy(); 
	    // cancel(true) may interrupt the background call, and a cancelled task does not run
	    // onPostExecute, so no rebuild happens after destruction.
	    if (!viewAdviceTask.isCancelled()) 
			viewAdviceTask.cancel(true);
    }
	
}
