/*
 * Gender screen of the sign-up flow: touching either image button swaps its pressed and released
 * pictures. On release it stores the choice on the user record in the application's shared data, 0
 * for the male button and 1 for the female one, then opens LoginAge with no transition animation.
 * The title bar is dropped first when the shared data says so.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;

public class LoginGender extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The title bar flag has to be applied before setContentView, because requestWindowFeature
		// is only accepted before content is added.
		boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
		if(turnOnTitleBar == false) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_login_gender);
		

		
		Button maleButton = (Button) findViewById (R.id.maleButton);
		maleButton.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				Button maleButton = (Button) findViewById(R.id.maleButton);
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					maleButton.setBackgroundResource(R.drawable.male_button_down);
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					// Release puts back the up picture, records gender 0, then starts LoginAge;
					// passing 0, 0 to overridePendingTransition turns off the switch animation.
					maleButton.setBackgroundResource(R.drawable.male_button_up);
					((DearApp)getApplication()).data.thisUser.setGender(0);
					Intent intent = new Intent(LoginGender.this, LoginAge.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					break;
				}
				
				}
				// Returning false leaves the event to the button's own touch handling.
				return false;
			}
			
		});

		
		Button femaleButton = (Button) findViewById (R.id.femaleButton);
		femaleButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				Button femaleButton = (Button) findViewById(R.id.femaleButton);
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						
					{
						femaleButton.setBackgroundResource(R.drawable.female_button_down);
	
						break;
						
					}
					
					case MotionEvent.ACTION_UP:
					{
						// Same as the male button, but records gender 1.
						femaleButton.setBackgroundResource(R.drawable.female_button_up);
	
						((DearApp)getApplication()).data.thisUser.setGender(1);
						Intent intent = new Intent(LoginGender.this, LoginAge.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
						break;
						
					}
				}
				return false;
			}
			 
		});

	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_gender, menu);
		return true;
	}

}
