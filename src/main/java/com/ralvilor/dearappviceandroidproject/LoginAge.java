/*
 * Collects the user's birth date as one sign-up step, then moves on to LoginUsername.
 * showDatePickerDialog opens AgeDatePickerFragment, and handleAge receives the chosen date, shows
 * it, stores it on the shared user model and sets ageSet. The confirm button's touch listener
 * checks ageSet on release and either shows an error or starts LoginUsername.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class LoginAge extends FragmentActivity {
	/**
	 * Starts false and is set only by handleAge; the confirm listener reads it on release.
	 */
	public boolean ageSet = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		// fullscreen
		boolean titleBar = ((DearApp) this.getApplication()).data.turnOnTitleBar;
		// The title bar is removed before setContentView, because window features must be
		// requested before content is added.
		if(!titleBar){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_login_age);
		
     final Button selectAge = (Button) findViewById(R.id.selectAge);
     
		selectAge.setOnTouchListener( new View.OnTouchListener() {
	        public boolean onTouch (View v, MotionEvent ev) {
	        	Button selectAge = (Button) findViewById(R.id.selectAge);
	        	
	            switch (ev.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	selectAge.setBackgroundResource(R.drawable.confirm_button_down);
	                // ACTION_DOWN falls through to return false, so the button's own touch
	                // handling still runs and the release still reaches this listener.
	                break; 
	                
	            case MotionEvent.ACTION_UP:             
	            	selectAge.setBackgroundResource(R.drawable.confirm_button_up);
		           
	            	// continue only once a birth date was picked
	            	boolean formIsClean = true;
			 
	            	// Without a chosen date, the error text is shown and the listener returns
	            	// early, so the next screen is not opened.
	            	if (!ageSet) {
	            		formIsClean = false;
	            		TextView ageError = (TextView) findViewById(R.id.ageErrorText);
	 
	            		ageError.setText("You must select you birth date");
	            		return false;
	            	} 
		            if (formIsClean){		            
						Intent i = new Intent(LoginAge.this, LoginUsername.class);
						startActivity(i);
						overridePendingTransition(0, 0);
		            }
		            	
	            	
	           	
	                break;
	            }
            
	            return false;
	        }
		});
		
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_age, menu);
		return true;
	}
	

	
	public void handleAge (int day, int month, int year) {
		ageSet = true;
		ImageView selectBDate = (ImageView) findViewById(R.id.selectBDate);
		selectBDate.setImageResource(R.drawable.born_button_select_blank);
		
		// write to UI
		TextView displayData = (TextView) findViewById(R.id.displayBDate);
		
		// The picker's month is zero-based, so 1 is added; day 5, month 0, year 1990 is shown as
		// "1/5/1990" and stored as setAge(5, 1, 1990).
		String birthday =   String.valueOf(month+1)+"/"+String.valueOf(day)+"/"+String.valueOf(year);
		displayData.setText(birthday);
		
		// set user info in data model
		((DearApp) this.getApplication()).data.thisUser.setAge(day, month+1, year);


	}
	
	// launch dialog
	public void showDatePickerDialog(View v) {
	    // The fragment is shown under the tag "datePicker" through the support fragment manager.
	    DialogFragment newFragment = new AgeDatePickerFragment();
	    newFragment.show(getSupportFragmentManager(), "datePicker");
	    
	}
}
