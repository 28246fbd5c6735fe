/*
 * Builds the root Give Advice screen and routes the user onward. Four category buttons each open
 * GiveAdviceQuestionList with an int "cat" extra from 0 to 3, two link buttons open the privacy
 * and terms screens, and the bottom nav bar is added in the GIVEADVICE state. Each category
 * button's touch listener swaps to a pressed drawable on down, then restores it and navigates on
 * up. At the end of onCreate, when the application's showPopups flag is set, counts of new
 * answers, ratings and comments from db decide which popups appear; each popup is preceded by a
 * call that marks that kind as updated.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class GiveAdvice extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or Android throws, which is why the
		// title-bar check comes first.
		boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
		if (!turnOnTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_give_advice);
		
		////// init the Bottom Nav Bar //////
		ViewGroup bar = (ViewGroup) findViewById(R.id.BottomNavContainer);
		// instantiateBottomNav is given the container and the GIVEADVICE state, and the view it
		// returns is attached here.
		bar.addView(instantiateBottomNav(bar,state.GIVEADVICE));

		////// init the buttons //////
		Button sexButton = (Button) findViewById(R.id.sexButton);
		// Returning true for ACTION_DOWN is what makes Android deliver the matching ACTION_UP to
		// this listener; that up event is where navigation happens.
		sexButton.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
				// Looks the button up again inside the listener; this is the same view the
				// listener is attached to.
				Button sexButton = (Button) findViewById(R.id.sexButton);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	sexButton.setBackgroundResource(R.drawable.sex_button_down);
		            break;
		        case MotionEvent.ACTION_UP:
		        	sexButton.setBackgroundResource(R.drawable.sex_button_up);
		    		
		    		// go to Give Advice Question List Activity
		    		Intent intent = new Intent(GiveAdvice.this,GiveAdviceQuestionList.class);
		    		Bundle bun = new Bundle();
		    		// send the id of the category
		    		int cat = 0;
		    		// The list screen reads this back with getInt("cat") and forwards its bundle
		    		// to the question screen, where the same 0 to 3 values pick the header image:
		    		// 0 here, 1 love, 2 dating, 3 relationships.
		    		bun.putInt("cat", cat); 
		    		intent.putExtras(bun);
		    		startActivity(intent);
		    		// Passing 0 for both animation resources turns off the screen transition.
		    		overridePendingTransition(0,0);
		            break;
		        default:
		            // Moves and other actions return false, so they fall through to the button's
		            // own touch handling.
		            response = false;
		        }
		        return response;
		    }
		});
		
		////// the Love Button //////
		Button loveButton = (Button) findViewById(R.id.loveButton);
		loveButton.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
		    	Button loveButton = (Button) findViewById(R.id.loveButton);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	loveButton.setBackgroundResource(R.drawable.love_button_down);
		            break;
		        case MotionEvent.ACTION_UP:
		        	loveButton.setBackgroundResource(R.drawable.love_button_up);
		    		
		    		// go to Give Advice Question List Activity
		    		Intent intent = new Intent(GiveAdvice.this,GiveAdviceQuestionList.class);
		    		Bundle bun = new Bundle();
		    		// send the id of the category
		    		int cat = 1;
		    		// Same flow as the sex button; only the category id differs.
		    		bun.putInt("cat", cat);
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
		
		////// the Dating Button //////
		Button datingButton = (Button) findViewById(R.id.datingButton);
		datingButton.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
		    	Button datingButton = (Button) findViewById(R.id.datingButton);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	datingButton.setBackgroundResource(R.drawable.dating_button_down);
		            break;
		        case MotionEvent.ACTION_UP:
		        	datingButton.setBackgroundResource(R.drawable.dating_button_up);
		    		
		    		// go to Give Advice Question List Activity
		    		Intent intent = new Intent(GiveAdvice.this,GiveAdviceQuestionList.class);
		    		Bundle bun = new Bundle();
		    		// send the id of the category
		    		int cat = 2;
		    		// Category 2 is the dating list.
		    		bun.putInt("cat", cat);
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
		
		////// the Relationships Button //////
		Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		relationshipButton.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
				Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	relationshipButton.setBackgroundResource(R.drawable.relation_button_down);
		            break;
		        case MotionEvent.ACTION_UP:
		        	relationshipButton.setBackgroundResource(R.drawable.relation_button_up);
		    		
		    		// go to Give Advice Question List Activity
		    		Intent intent = new Intent(GiveAdvice.this,GiveAdviceQuestionList.class);
		    		Bundle bun = new Bundle();
		    		// send the id of the category
		    		int cat = 3;
		    		// Category 3 is the relationships list.
		    		bun.putInt("cat", cat);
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
		
		////// the Privacy Policy Link //////
		Button privacyPolicy = (Button) findViewById(R.id.privacyPolicy);
		// A plain click listener: no drawable is swapped, and the Privacy screen opens with no
		// animation.
		privacyPolicy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		Intent intent = new Intent(GiveAdvice.this,Privacy.class);
	    		startActivity(intent);
	    		overridePendingTransition(0,0);
			}
		});
		////// the Terms of Use Link //////
		Button terms = (Button) findViewById(R.id.terms);
		// Same pattern as the privacy link, opening the Terms screen.
		terms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	    		Intent intent = new Intent(GiveAdvice.this,Terms.class);
	    		startActivity(intent);
	    		overridePendingTransition(0,0);
			}
		});
		
		////// TEST FOR POPUPS //////
		if (((DearApp)(this.getApplication())).showPopups) {
	    	// FIRST TEST: 5 or more new answers
	    	if (!((DearApp)(this.getApplication())).isUserPro()) {
	    		// Greater than 4 means five or more new answers; only non-pro users reach this
	    		// check.
	    		if (db.countNewAnswers() > 4) {
	    			((DearApp)(this.getApplication())).setFiveAnswersUpdated();
	    			// The five-more state is marked before the popup is shown.
	    			popupFiveMore();
	    		}
	    	}
	    	// SECOND TEST: new answers to posted questions 
	    	int newCount = db.countNewAnswers();
	    	// Runs for pro and non-pro users alike, so a non-pro user with five or more new
	    	// answers sees both the five-more popup and this one.
	    	if (newCount > 0) {
	    		((DearApp)(this.getApplication())).setNewAnswersUpdated();
	    		popupNewAnswers();
	    	}
	    	// THIRD TEST: new ratings to posted responses
	    	newCount = db.countNewRatings();
	    	// Ratings and comments are tested independently of the answer checks, so up to four
	    	// popups can appear on one visit.
	    	if (newCount > 0) {
	    		((DearApp)(this.getApplication())).setNewRatingsUpdated();
	    		popupNewRatings();
	    	}
	    	// FOURTH TEST: new comments to posted responses
	    	newCount = db.countNewComments();
	    	if (newCount > 0) {
	    		((DearApp)(this.getApplication())).setNewCommentsUpdated();
	    		popupNewComments();
	    	}
		}
	}

	
		// the Menu (three-dot icon) Actions
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_give_advice, menu);
			// Returning true makes the inflated menu show.
			return true;
		}
	
}
