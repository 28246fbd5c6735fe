/*
 * Account-details step of sign-up. The submit button's touch listener only swaps its pressed and
 * released pictures. registerOnClick checks username length and availability, that an email is
 * given and available, password length, and that both password fields match. When every check
 * passes, the values go onto the shared current user and LoginAgree opens; otherwise all failure
 * messages are shown together.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginUsername extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
		if(turnOnTitleBar == false) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_login_username);
		// Keeps the soft keyboard closed when this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Button submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button submitButton = (Button) findViewById (R.id.submitButton);
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						submitButton.setBackgroundResource(R.drawable.submit_button_down);
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						submitButton.setBackgroundResource(R.drawable.submit_button_up);
						break;
					}
				}
				// Returning false lets the button's own click handling go on.
				return false;
			}
			
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_username, menu);
		return true;
	}
	
	/**
	 * Acts only for the submit button and ignores any other view. Every check runs and appends its
	 * own line to errorText, so a 4-letter username with unequal passwords shows at least the
	 * username-length and password-match lines.
	 */
	public void registerOnClick(View v) {
		Boolean usernameLongEnough = false;
		Boolean emailGiven = false;
		Boolean emailAvailable = false;
		Boolean usernameAvailable = false;
		Boolean passwordsMatch = false;
		Boolean passwordLongEnough = false;
		String errorText = "";
		
		Button button = (Button)findViewById(R.id.submitButton);
		if (v == button) {
			EditText user = (EditText) findViewById(R.id.username);
			EditText email = (EditText) findViewById(R.id.email);
			EditText pass = (EditText) findViewById(R.id.password);
			EditText repass = (EditText) findViewById(R.id.repassword);
			
			if(user.getText().toString().length() >= DataUserInfo.USERNAME_MIN_LENGTH) {
				usernameLongEnough = true;
			} else {
				usernameLongEnough = false;
				errorText = errorText + "Username must be 6 characters long \n";
			}
				
			// A result of exactly 1 counts as available, and any other value adds the
			// not-available line; the lookup runs even when the username is too short.
			if(((DearApp)getApplication()).data.db.checkUsernameExists(user.getText().toString()) == 1) {
				usernameAvailable = true;
			} else {
				usernameAvailable = false;
				errorText = errorText + "Username is not available \n";
			}
			
			// Same rule for the email: only 1 counts as available.
			if(((DearApp)getApplication()).data.db.checkEmailExists(email.getText().toString()) == 1) {
				emailAvailable = true;
			} else {
				emailAvailable = false;
				errorText = errorText + "Email is not available \n";
			}
			
			if(email.getText().toString().length() > 0)
			{
				emailGiven = true;
			} else {
				emailGiven = false;
				errorText = errorText + "Email must be valid \n";
			}
			
			if(pass.getText().toString().length() < DataUserInfo.PASSWORD_MIN_LENGTH) {
				passwordLongEnough = false;
				errorText = errorText + "Password must be 8 characters long \n";
			} else {
				passwordLongEnough = true;
			}
			
			// Requiring a non-empty repeat field stops two empty fields from counting as a match.
			if(pass.getText().toString().equals(repass.getText().toString()) && repass.getText().length() > 0)
			{
				passwordsMatch = true;
			} else {
				passwordsMatch = false;
				errorText = errorText + "Passwords do not match \n";
			}
			
			// The values are copied onto thisUser and LoginAgree is started only when all six
			// flags are true.
			if(usernameLongEnough == true && emailGiven == true && passwordsMatch == true && usernameAvailable == true && emailAvailable == true && passwordLongEnough == true) {
				
				((DearApp)getApplication()).data.thisUser.setUsername(user.getText().toString());
				((DearApp)getApplication()).data.thisUser.setEmail(email.getText().toString());
				((DearApp)getApplication()).data.thisUser.setPassword(pass.getText().toString());
				
				Intent intent = new Intent(this, LoginAgree.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			} else {
				TextView error = (TextView) findViewById(R.id.errorMessage);
				error.setText(errorText);
			}
		}
	}

}
