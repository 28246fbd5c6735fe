/*
 * Sign-in screen. On release, the login button checks that the email field has at least 6
 * characters and the password at least DataUserInfo.PASSWORD_MIN_LENGTH, then sends both to the
 * server through the shared db off the UI thread. A returned user with a positive id becomes the
 * current user, is stored and logged in, and Splash opens; anything else shows one generic error.
 * Other buttons lead back to the start screen or open a dialog that asks the server for a password
 * reset.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoginLogin extends Activity {

	/**
	 * Application object, cast once in onCreate and used there for displayPrefs and the current
	 * user.
	 */
	DearApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
		if(turnOnTitleBar == false) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		app = (DearApp)getApplication();
		setContentView(R.layout.activity_login_login);

		app.displayPrefs();

		app.data.thisUser.toString();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Each setSoftInputMode call replaces the mode, so this combined value is the one in
		// force: keyboard hidden on entry, and the window pans rather than resizes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		Button loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnTouchListener( new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for down and up consumes those events, so the button's own click
				// handling does not run for them.
				boolean handled = false;
				Button loginButton = (Button) findViewById (R.id.loginButton);
				
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						
					{
						loginButton.setBackgroundResource(R.drawable.log_in_button_down);
						handled = true;
						break;
					}
					case MotionEvent.ACTION_UP:
					{
						loginButton.setBackgroundResource(R.drawable.log_in_button_up);
						String errorText = "";
						boolean emailLongEnough = false;
						boolean passwordLongEnough = false;
						EditText email = (EditText) findViewById(R.id.loginEmail);
						// Both length checks set the same message, so one or two failed checks
						// give the same text; a 5-letter email fails here even with a good
						// password.
						if (email.getText().toString().length() >= 6) {
							emailLongEnough = true;
						} else {
							errorText = "Username/Password Are Incorrect";
							emailLongEnough = false;
						}
						

						EditText pass = (EditText) findViewById(R.id.loginPassword);
						
						if(pass.getText().toString().length() >= DataUserInfo.PASSWORD_MIN_LENGTH) {
							passwordLongEnough = true;
						} else {
							errorText = "Username/Password Are Incorrect";
							passwordLongEnough = false;
						}

						
						// Final so the background task's callback can still write to it.
						final TextView errorTextView = (TextView) findViewById(R.id.loginErrorText);

						if (emailLongEnough == true && passwordLongEnough == true) {
							// the server is asked off the UI thread; its answer is handled back on it
							new AsyncTask<String, Void, DataUserInfo>() {
								@Override
								protected DataUserInfo doInBackground(String... login) {
									// login[0] is the email and login[1] the password, in the
									// order passed to execute.
									return ((DearApp)getApplication()).data.db.loginUserOnServer(login[0], login[1]);
								}
								@Override
								protected void onPostExecute(DataUserInfo dude) {
							// Success needs a non-null user with an id above 0. That user replaces
							// thisUser, is added to the local db and is passed to login before
							// Splash opens with FLAG_ACTIVITY_CLEAR_TOP, which drops any
							// activities above an existing Splash.
							if (dude != null && dude.get_id() > 0) {
								((DearApp)getApplication()).data.thisUser = dude;
								((DearApp)getApplication()).data.db.addUser(dude);
								((DearApp)getApplication()).login(dude);
								Intent intent = new Intent(LoginLogin.this, Splash.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								overridePendingTransition(0, 0);
							} else {
								errorTextView.setText("Username/Password Are Incorrect");
							}
								}
							}.execute(email.getText().toString(), pass.getText().toString());

						} else 
						{
							// Only reached when a length check failed, so no server call is made.
							errorTextView.setText(errorText); 
						}
						handled = true;
						break;
					}
				}
				return handled;
			}

		});
		
		Button goToRegister = (Button) findViewById(R.id.goToRegister);
		goToRegister.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Registration starts over at LoginStart; CLEAR_TOP removes screens stacked above
				// it if it is already in the task.
				Intent intent = new Intent(LoginLogin.this, LoginStart.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}

		});

		Button forgotPassword = (Button) findViewById(R.id.forgotPassword);
		forgotPassword.setOnTouchListener( new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					
				{
					v.setBackgroundResource(R.drawable.forgot_password_button_down);

					break;
					
				}
				case MotionEvent.ACTION_UP:
				{
					v.setBackgroundResource(R.drawable.forgot_password_button_up);
					// Inflated without a parent because the dialog takes it as its content view.
					final LinearLayout ll = (LinearLayout) getLayoutInflater().inflate(R.layout.password_recovery, null);
					new AlertDialog.Builder(LoginLogin.this)
					.setTitle("Password Recovory")
					.setView(ll)
					.setMessage("Reset Password")
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					})
					.setPositiveButton("Reset Password", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							EditText email = (EditText) ll.findViewById(R.id.emailRecovery);
							// Copied to a final string so the background task can read it after
							// this handler returns.
							final String emailStr = email.getText().toString();

							// the request goes to the server off the UI thread
							new AsyncTask<Void, Void, int[]>() {
								@Override
								protected int[] doInBackground(Void... none) {
									return ((DearApp)getApplication()).data.db.requestPasswordChange(emailStr);
								}
							}.execute();
							
							//Make sure that we close the soft keybard at this point.
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
							// The toast and the dialog close run straight after execute and do not
							// depend on the server's answer.
							Toast.makeText(LoginLogin.this, "Your password has been reset." +
									" Please check your email for further instructions.", Toast.LENGTH_LONG).show();
							dialog.cancel();
						}
					}).show();

					break;
				}
				}
				// Returning false lets the button keep its normal touch handling after the picture
				// swap and the dialog.
				return false;
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_login, menu);
		return true;
	}   

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the back key only logs here and the screen stays
		// open.
		Log.v("ralvilor", "back buttodn was pressed on login page");
		new Intent(this, LoginLogin.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}


}
