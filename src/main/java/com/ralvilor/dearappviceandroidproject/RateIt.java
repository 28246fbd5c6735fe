/*
 * Shows a screen where the user rates one answer. onCreate reads the answer, user, question and
 * category ids from the launching intent into fields, then wires six buttons. A close button goes
 * back to MyAdviceCategory. Five rating buttons each swap between pressed and released backgrounds
 * and, when the touch ends, open RateItComment with those ids and a fixed rating from 5 down to 1.
 * The listeners run after onCreate returns, so they rely on the fields having been filled first.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RateIt extends Activity{

	/**
	 * These ids are copied from the intent extras once in onCreate and read later by the rating
	 * listeners, which forward them unchanged to RateItComment.
	 */
	public int q_id;
	/**
	 * Holds the incoming myAdvice extra; the rating listeners do not forward it and send the
	 * literal "taken" instead.
	 */
	public String myAdvice;
	public int category;
	public int a_id;
	public int u_id;
	public Bundle bun;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//Eliminate the Title Bar on the device screen
		boolean turnOnTitleBar = ((DearApp) this.getApplication()).data.turnOnTitleBar;
		// requestWindowFeature only works before setContentView, so this check must stay ahead of
		// the layout inflation below.
		if (turnOnTitleBar == false) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        setContentView(R.layout.activity_rate_it);

		// The activity must be started with extras: if getExtras() returns null, the next line
		// throws. A missing int key reads as 0, and a missing myAdvice reads as null.
		bun = getIntent().getExtras();
		myAdvice = bun.getString("myAdvice");
		category = bun.getInt("cat");
		a_id = bun.getInt("a_id");
		u_id = bun.getInt("u_id");
		q_id = bun.getInt("q_id");
		
		// The close button starts MyAdviceCategory without any extras, so that screen gets no
		// category from here.
		Button xOut = (Button) findViewById(R.id.xOut);
		xOut.setOnClickListener(new View.OnClickListener() {

   			@Override
   			public void onClick(View arg0) {
   		
   				// With FLAG_ACTIVITY_CLEAR_TOP, if MyAdviceCategory is already in the task, every
   				// activity above it is finished, including this one, and the stack does not keep
   				// growing.
   				Intent intent = new Intent(RateIt.this, MyAdviceCategory.class);
   				
   				//Clear the History Stack so that only one page is in the history stack
   				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
   				startActivity(intent);
   				//remove sliding animation when starting this activity
   				overridePendingTransition(0, 0);

   			}
   		});

		
		// All five rating buttons follow the same pattern and differ only in their drawables and
		// the rating they send: rate5 is great, rate4 good, rate3 lol, rate2 bad and rate1 wtf.
		Button rate5 = (Button) findViewById(R.id.rate5);
		rate5.setOnTouchListener(new View.OnTouchListener() {

             @Override
             public boolean onTouch(View arg0, MotionEvent event) {

                     // This looks the button up by id again; it is the same view as arg0.
                     Button rate5 = (Button) findViewById(R.id.rate5);
                     
                     //ACTION_DOWN   ACTION_MOVE   ACTION_UP
                     
                     switch (event.getAction()) {
                             // Returning true for ACTION_DOWN claims the gesture, so this listener
                             // also receives the matching ACTION_UP. Returning false here would
                             // mean the rating never fires.
                             case MotionEvent.ACTION_DOWN:
                            	 	rate5.setBackgroundResource(R.drawable.great_appvice_button_down);
                                     return true;
                             // ACTION_UP arrives when the finger lifts anywhere, even outside the
                             // button, so the rating is sent for any gesture that began on it.
                             case MotionEvent.ACTION_UP:
                            	 	rate5.setBackgroundResource(R.drawable.great_appvice_button_up);
                            	 	// open the new Activity
                            	 	Intent intent = new Intent(RateIt.this,RateItComment.class);
                            	 	// These keys and types must match what RateItComment reads
                            	 	// with getInt and getString. A renamed key would silently read
                            	 	// as 0 or null on the other side.
                            	 	Bundle bundle = new Bundle();
                					bundle.putInt("a_id", a_id);
                					bundle.putInt("q_id", q_id);
                					bundle.putInt("u_id", u_id);
                					bundle.putInt("cat", category);
                					// "taken" is the value RateItComment later passes as myAdvice
                					// to MyAdviceQuestionList when the user presses done.
                					bundle.putString("myAdvice", "taken");
                					// RateItComment picks its header image from this number; any
                					// value other than 5 to 2 shows the wtf image.
                					bundle.putInt("rating", 5);
                					intent.putExtras(bundle);
                					
                            	 	
                            	 	//pass bundle
                            	 	startActivity(intent);
                        		
                    				//remove sliding animation when starting this activity 
                 					overridePendingTransition(0,0);

                            	 	
                                    return true;
                     }

                     // ACTION_MOVE, ACTION_CANCEL and any other action are not handled and report
                     // the event as unconsumed.
                     return false;
             }
		});
	       // Same flow as rate5, but with the good drawables and a rating of 4.
	       Button rate4 = (Button) findViewById(R.id.rate4);
	       rate4.setOnTouchListener(new View.OnTouchListener() {

	             @Override
	             public boolean onTouch(View arg0, MotionEvent event) {

	                     Button rate4 = (Button) findViewById(R.id.rate4);
	                     
	                     //ACTION_DOWN   ACTION_MOVE   ACTION_UP
	                     
	                     switch (event.getAction()) {
	                             case MotionEvent.ACTION_DOWN:
	                                     rate4.setBackgroundResource(R.drawable.good_appvice_button_down);
	                                     return true;
	                             case MotionEvent.ACTION_UP:
	                                     rate4.setBackgroundResource(R.drawable.good_appvice_button_up);
	                                     
	                                     // open the new Activity
		            	 				Intent intent = new Intent(RateIt.this,RateItComment.class);
		            	 				Bundle bundle = new Bundle();
		        	 					bundle.putInt("a_id", a_id);
		        	 					bundle.putInt("q_id", q_id);
		        	 					bundle.putInt("u_id", u_id);
		        	 					bundle.putInt("cat", category);
		        	 					bundle.putString("myAdvice", "taken");
		        	 					// A rating of 4 makes RateItComment show
		        	 					// good_appvice_button_up as its header.
		        	 					bundle.putInt("rating", 4);
		        	 					intent.putExtras(bundle);
		        	 					//pass bundle
		        	 					startActivity(intent);
		        	 					
				            		
		        	 					//remove sliding animation when starting this activity
		        	 					overridePendingTransition(0, 0);

	                                     
	                                     return true;
	                     }

	                     return false;
	             }
	       });
	       // Same flow with the lol drawables and a rating of 3.
	       Button rate3 = (Button) findViewById(R.id.rate3);
	       rate3.setOnTouchListener(new View.OnTouchListener() {

	             @Override
	             public boolean onTouch(View arg0, MotionEvent event) {

	                     Button rate3 = (Button) findViewById(R.id.rate3);
	                     
	                     //ACTION_DOWN   ACTION_MOVE   ACTION_UP
	                     
	                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:
                                 rate3.setBackgroundResource(R.drawable.lol_appvice_button_down);
                                 return true;
                         case MotionEvent.ACTION_UP:
                                 rate3.setBackgroundResource(R.drawable.lol_appvice_button_up);
                                 
                                 // open the new Activity
            	 				Intent intent = new Intent(RateIt.this,RateItComment.class);
            	 				Bundle bundle = new Bundle();
        	 					bundle.putInt("a_id", a_id);
        	 					bundle.putInt("q_id", q_id);
        	 					bundle.putInt("u_id", u_id);
        	 					bundle.putInt("cat", category);
        	 					bundle.putString("myAdvice", "taken");
        	 					// A rating of 3 maps to the lol header on the next screen.
        	 					bundle.putInt("rating", 3);
        	 					intent.putExtras(bundle);
        	 					//pass bundle
            	 				startActivity(intent);
            	 				//remove sliding animation when starting this activity
            	 				overridePendingTransition(0, 0);
	                                     
	                                     
	                                     return true;
	                     }

	                     return false;
	             }
	       });
	       // Same flow with the bad drawables and a rating of 2.
	       Button rate2 = (Button) findViewById(R.id.rate2);
	       rate2.setOnTouchListener(new View.OnTouchListener() {

	             @Override
	             public boolean onTouch(View arg0, MotionEvent event) {

	                     Button rate2 = (Button) findViewById(R.id.rate2);
	                     
	                     //ACTION_DOWN   ACTION_MOVE   ACTION_UP
	                     
	                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:
                                 rate2.setBackgroundResource(R.drawable.bad_appvice_button_down);
                                 return true;
                         case MotionEvent.ACTION_UP:
                                 rate2.setBackgroundResource(R.drawable.bad_appvice_button_up);
                                 
                                 // open the new Activity
            	 				Intent intent = new Intent(RateIt.this,RateItComment.class);
            	 				Bundle bundle = new Bundle();
        	 					bundle.putInt("a_id", a_id);
        	 					bundle.putInt("q_id", q_id);
        	 					bundle.putInt("u_id", u_id);
        	 					bundle.putInt("cat", category);
        	 					bundle.putString("myAdvice", "taken");
        	 					// A rating of 2 maps to the bad header on the next screen.
        	 					bundle.putInt("rating", 2);
        	 					intent.putExtras(bundle);
        	 					//pass bundle
            	 				startActivity(intent);
            	 				//remove sliding animation when starting this activity
            	 				overridePendingTransition(0, 0);
	                                     return true;
	                     }

	                     return false;
	             }
	       });
	       // Same flow with the wtf drawables and a rating of 1. This is the only button that
	       // unlocks flagging on the next screen.
	       Button rate1 = (Button) findViewById(R.id.rate1);
	       rate1.setOnTouchListener(new View.OnTouchListener() {

	             @Override
	             public boolean onTouch(View arg0, MotionEvent event) {

	                     Button rate1 = (Button) findViewById(R.id.rate1);
	                     
	                     //ACTION_DOWN   ACTION_MOVE   ACTION_UP
	                     
	                     switch (event.getAction()) {
                         case MotionEvent.ACTION_DOWN:
                                 rate1.setBackgroundResource(R.drawable.wtf_appvice_button_down);
                                 return true;
                         case MotionEvent.ACTION_UP:
                                 rate1.setBackgroundResource(R.drawable.wtf_appvice_button_up);
                                 
                                 // open the new Activity
            	 				Intent intent = new Intent(RateIt.this,RateItComment.class);
            	 				Bundle bundle = new Bundle();
        	 					bundle.putInt("a_id", a_id);
        	 					bundle.putInt("q_id", q_id);
        	 					bundle.putInt("u_id", u_id);
        	 					bundle.putInt("cat", category);
        	 					bundle.putString("myAdvice", "taken");
        	 					// For rating 1 only, RateItComment shows the flag buttons. If the
        	 					// user flags, that screen marks the answer flagged locally and
        	 					// sets the flag on the rating it sends.
        	 					bundle.putInt("rating", 1);
        	 					intent.putExtras(bundle);
        	 					//pass bundle
            	 				startActivity(intent);
            	 				//remove sliding animation when starting this activity
            	 				overridePendingTransition(0, 0);
	                                     
	                                     
	                                     return true;
	                     }

	                     return false;
	             }
	       });

	}

	
	/**
	 * The menu comes from R.menu.activity_rate_it. Returning true makes the inflated menu show
	 * wherever the window has a menu area.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_rate_it, menu);
		return true;
	}

}
