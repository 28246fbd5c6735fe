/*
 * Password-recovery screen with an email field and a button back to LoginLogin. The submit handler
 * only checks that the field is not empty. If it holds text, a confirmation message is shown and
 * the field is cleared; otherwise a prompt asks for the email.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class LoginForgotPassword extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fullscreen; window features must be requested before the content is set
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_forgot_password);

		
		Button recoverSubmitButton = (Button) findViewById(R.id.recoverSubmitButton);
	 
		recoverSubmitButton.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	// get text field info
	        	 EditText recoverEmail = (EditText)findViewById(R.id.recoverEmail);
	        		TextView errorTextField = (TextView)findViewById(R.id.textOutput);
	        		String errorText;
	        		
	        		// Any non-empty text passes this check, even a single space.
	        		if (recoverEmail.getText().toString().length() > 0) {
	    		        	 errorText = "A password recovery email has been sent to you.";
	    			    		errorTextField.setText(errorText);
	    			    		// Clearing the field means a second tap without new input shows
	    			    		// the prompt.
	    			    		recoverEmail.setText("");	        			

	        		} else {
	        			errorText = "Please enter your email to recover your password";
			    		errorTextField.setText(errorText);
	        		}
	        		
	        }
	
	      });	
		
		Button goToLogin = (Button) findViewById(R.id.goToLogin);
	 
		goToLogin.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {

	        	 // Opens LoginLogin with no transition animation.
	        	 Intent i = new Intent(LoginForgotPassword.this, LoginLogin.class);
	     		 startActivity(i);
	     		 overridePendingTransition(0, 0);
	        }
	        });	
	}

	private boolean sendPasswordEmail (String email) {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_forgot_password, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
