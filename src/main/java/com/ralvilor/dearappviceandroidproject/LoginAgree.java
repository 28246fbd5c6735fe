/*
 * Final sign-up step, where the user accepts or declines the terms. agreeOnClick creates the user
 * on the server from the shared thisUser model, copies the returned _id into it and saves it
 * locally. It then logs in on the server to copy the session fields back, logs the user into the
 * application and restarts at Splash. declineOnClick clears the model and returns to LoginStart,
 * and two buttons open the Terms and Privacy screens.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class LoginAgree extends Activity {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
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
		
		setContentView(R.layout.activity_login_agree);
				
		//terms button
		Button terms = (Button) findViewById(R.id.terms);
		 
        terms.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

        	 Intent i = new Intent(LoginAgree.this, Terms.class);
     		 startActivity(i);
     		 overridePendingTransition(0, 0);
        }
        });
		
        //privacy policy button
        Button privacyPolicy = (Button) findViewById(R.id.privacyPolicy);
		 
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

        	 Intent i = new Intent(LoginAgree.this, Privacy.class);
     		 startActivity(i);
     		 overridePendingTransition(0, 0);
        }
        }); 
       
		
	}
	
	public void agreeOnClick (View v) {  
		// send user info to server
		DataUserInfo dude = ((DearApp) this.getApplication()).data.db.createNewUserOnServer(((DearApp) this.getApplication()).data.thisUser);
		
		// When server creation returns null, nothing further happens: no message is shown and the
		// user stays on this screen.
		if (dude != null) {
			 ((DearApp) this.getApplication()).data.thisUser.set_id(dude.get_id());
			 ((DearApp) this.getApplication()).data.db.addUser(((DearApp) this.getApplication()).data.thisUser);
			 // fill in a few more blanks on user (basic login is first, since we need _id)
 
			 DataUserInfo dui =  ((DearApp) this.getApplication()).data.db.loginUserOnServer(dude.getEmail(),  dude.getPassword() );
			
			 // When the server login returns null, the session fields stay unset, but the app
			 // login and navigation below still run.
			 if (dui != null) {
				 ((DearApp) this.getApplication()).data.thisUser.setLast_login( dui.getLast_login() );
				 ((DearApp) this.getApplication()).data.thisUser.setSession_key( dui.getSession_key() ) ;
				 ((DearApp) this.getApplication()).data.thisUser.setDate_created( dui.getDate_created() );
				 ((DearApp) this.getApplication()).data.thisUser.setUser_key( dui.getUser_key() );
			 }
			  ((DearApp) this.getApplication()).login(((DearApp) this.getApplication()).data.thisUser);

				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing Splash in the task and finishes
				// the login screens above it.
				Intent i = new Intent(this, Splash.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
  	 		overridePendingTransition(0, 0);    
		}
	}
	
	public void declineOnClick (View v) {
		// clear data model
		((DearApp) this.getApplication()).data.thisUser.clearUserInfo();
		
		// bounce user back to LoginStart page
		Intent i = new Intent(this, LoginStart.class);
		// The model is cleared before navigating, so the next attempt starts from an empty user.
		startActivity(i);
		overridePendingTransition(0, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login_agree, menu);
		return true;
	}
	
}
