/*
 * Builds the advice-browsing screen. It optionally hides the title bar, attaches the shared bottom
 * navigation, and wires four category buttons. Each category button swaps its background on press
 * and, on release, opens ViewAdviceQuestionList with an integer "cat" extra from 0 to 3. Two more
 * buttons open the privacy and terms screens. When the application's showPopups flag is on, it
 * checks db counts for new answers, ratings and comments, marks each one as updated on the
 * application object, and shows the matching popup.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class ViewAdvice extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean turnOnTitleBar =((DearApp) getApplication()).data.turnOnTitleBar;
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been set, so this check must stay above the layout call.
		if (!turnOnTitleBar) { requestWindowFeature(Window.FEATURE_NO_TITLE); }
		setContentView(R.layout.activity_view_advice);
		//instantiate bottom nav button handlers
		ViewGroup container = (ViewGroup) findViewById(R.id.BottomNavContainer);
		// The inherited instantiateBottomNav builds the navigation view for this screen's state
		// value, and that view only appears once it is added to the container.
		container.addView(instantiateBottomNav(container, state.VIEWADVICE));	
		//Handle View Advice control panel button presses
		final Button sexButton = (Button) findViewById(R.id.sexButton);
		// Touch handling is used instead of click handling so the button can show a pressed image
		// on ACTION_DOWN and its normal image on ACTION_UP. Returning true consumes those two
		// actions. Any other action, such as ACTION_MOVE, returns false and falls through to the
		// Button's own handling.
		sexButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	final Button sexButton = (Button) findViewById(R.id.sexButton);
		    	boolean passIt;
		    	switch(event.getAction()){
		    		case MotionEvent.ACTION_DOWN:
		    			sexButton.setBackgroundResource(R.drawable.sex_button_down);
		    			passIt = true;
						break;
		    		case MotionEvent.ACTION_UP:
		    			sexButton.setBackgroundResource(R.drawable.sex_button_up);
		    			Intent intent = new Intent(ViewAdvice.this, ViewAdviceQuestionList.class);
		    			Bundle bundle = new Bundle();
		    			// The sex button sends category 0, and the love, dating and relationship
		    			// buttons below send 1, 2 and 3 under the same key "cat" to the question
		    			// list.
		    			bundle.putInt("cat", 0);
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		    			// Zero for both animation resources turns off the activity transition, so
		    			// screens swap without animation; the same call follows every
		    			// startActivity in this screen.
		    			overridePendingTransition(0,0);
		    			passIt = true;
		    			break;
		    		default: passIt = false;
		    	}
		        return passIt;
		    }
		});
		//love button
		final Button loveButton = (Button) findViewById(R.id.loveButton);
		loveButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	final Button loveButton = (Button) findViewById(R.id.loveButton);
		    	boolean passIt;
		    	switch(event.getAction()){
		    		case MotionEvent.ACTION_DOWN:
		    			loveButton.setBackgroundResource(R.drawable.love_button_down);
		    			passIt = true;
						break;
		    		case MotionEvent.ACTION_UP:
		    			loveButton.setBackgroundResource(R.drawable.love_button_up);
		    			Intent intent = new Intent(ViewAdvice.this, ViewAdviceQuestionList.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putInt("cat", 1);
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		    			overridePendingTransition(0,0);
		    			passIt = true;
		    			break;
		    		default: passIt = false;
		    	}
		        return passIt;
		    }
		});
		//dating button
		final Button datingButton = (Button) findViewById(R.id.datingButton);
		datingButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	final Button datingButton = (Button) findViewById(R.id.datingButton);
		    	boolean passIt;
		    	switch(event.getAction()){
		    		case MotionEvent.ACTION_DOWN:
		    			datingButton.setBackgroundResource(R.drawable.dating_button_down);
		    			passIt = true;
						break;
		    		case MotionEvent.ACTION_UP:
		    			datingButton.setBackgroundResource(R.drawable.dating_button_up);
		    			Intent intent = new Intent(ViewAdvice.this, ViewAdviceQuestionList.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putInt("cat", 2);
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		    			overridePendingTransition(0,0);
		    			passIt = true;
		    			break;
		    		default: passIt = false;
		    	}
		        return passIt;
		    }
		});
		//relationship button
		final Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		relationshipButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	final Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		    	boolean passIt;
		    	switch(event.getAction()){
		    		case MotionEvent.ACTION_DOWN:
		    			relationshipButton.setBackgroundResource(R.drawable.relation_button_down);
		    			passIt = true;
						break;
		    		case MotionEvent.ACTION_UP:
		    			relationshipButton.setBackgroundResource(R.drawable.relation_button_up);
		    			Intent intent = new Intent(ViewAdvice.this, ViewAdviceQuestionList.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putInt("cat", 3);
		    			intent.putExtras(bundle);
		    			startActivity(intent);
		    			overridePendingTransition(0,0);
		    			passIt = true;
		    			break;
		    		default: passIt = false;
		    	}
		        return passIt;
		    }
		});
		
		//Privacy Policy
	    final Button privacyPolicy = (Button) findViewById(R.id.privacyPolicy);
	    // Plain click listeners are enough here because these two buttons have no pressed-image
	    // swap.
	    privacyPolicy.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(ViewAdvice.this, Privacy.class);	
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});	
	    //Terms
	    final Button terms = (Button) findViewById(R.id.terms);
	    terms.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	Intent intent = new Intent(ViewAdvice.this, Terms.class);	
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});	
		
		//PRO code
		if (((DearApp) getApplication()).showPopups) {	
			if (((DearApp) getApplication()).isUserPro() == false) {		
				int countNewAnswers = db.countNewAnswers();
				// More than 4 means at least five new answers. For example, with 5 new answers a
				// non-pro user gets popupFiveMore and then, since 5 is also above 0,
				// popupNewAnswers too. With 3 new answers only the new-answers popup shows.
				if (db.countNewAnswers() > 4) {				
					Log.v("ralvilor", "countNewAnswers:" + countNewAnswers);
					((DearApp) getApplication()).setFiveAnswersUpdated();
					popupFiveMore();
				}
			}
		int countNewAnswers = db.countNewAnswers();
		if ( countNewAnswers > 0) {			
			Log.v("ralvilor", "countNewAnswers:" + countNewAnswers);
			((DearApp) getApplication()).setNewAnswersUpdated();
			popupNewAnswers();
		}
		//comments / ratings
		if (db.countNewRatings() > 0) {
			((DearApp) getApplication()).setNewRatingsUpdated();
	    	popupNewRatings();
		}
		if (db.countNewComments() > 0) {
			((DearApp) getApplication()).setNewCommentsUpdated();
		    popupNewComments();
		}
    	}		
	}

	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_view_advice, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

	

}
