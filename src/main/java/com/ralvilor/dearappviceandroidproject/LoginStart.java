/*
 * Entry screen for signed-out users: one button opens the login screen with
 * FLAG_ACTIVITY_CLEAR_TOP. The get-started button shows its pressed picture, then begins sign-up
 * on release by opening LoginGender. Each screen switch runs without a transition animation.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;

public class LoginStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
		// Applied before setContentView, while the window feature can still be requested.
		if(turnOnTitleBar == false) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_login_start);
		

		
		Button goToLogin = (Button) findViewById(R.id.goToLogin);
		goToLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginStart.this, LoginLogin.class);
				// CLEAR_TOP reuses an existing LoginLogin in the task by closing whatever sits
				// above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
				
			}
			
		});
		Button button = (Button) findViewById ( R.id.getStarted);
		button.setOnTouchListener( new OnTouchListener () {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button button = (Button) findViewById(R.id.getStarted);
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						
					{
						button.setBackgroundResource(R.drawable.get_started_down);

						break;
					}
					
					case MotionEvent.ACTION_UP:
					{
						button.setBackgroundResource(R.drawable.get_started_up);

						// Sign-up is pushed on top of this screen without flags, so back returns
						// here.
						Intent intent = new Intent(LoginStart.this, LoginGender.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
						break;
					}
				}
				// False keeps the button's normal touch handling running after the picture swap.
				return false;
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_start, menu);
		return true;
	}

}
