package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;

/**
 * Launch screen. It registers for GCM, starts filling the 12 advice caches in the background, then
 * either shows an update popup or moves on to login or the main screen.
 */
public class Splash extends BaseActivity {


	private InitialLoadDBAsyncTask2 initialLoadTask;
	private static final String TAG = "GCMIntentService";
	
	//sender's id established by the Google Developer console
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public DataBaseHandler db;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Make sure the device has the proper dependencies
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set up
		GCMRegistrar.checkManifest(this);
		
		// checkDevice and checkManifest above throw when the device or manifest cannot support
		// GCM, so they must precede these calls. register() returns nothing, so only an id that is
		// already stored is handed to the application object.
		final String regId = GCMRegistrar.getRegistrationId(this);

		//if the regId isn't already here, get it, otherwise store it here
		//because multiple pages need access to it
		
		if (regId.equals("")) {
			GCMRegistrar.register(this, SENDER_ID);
			Log.v(TAG, "Registering regId: ");
		} else {
			((DearApp) this.getApplication()).addRegId(regId);
			Log.v(TAG, "Already registered: " + regId);
		}
		
		
		// The relaxed policy imposes no penalties, but it applies only to the calling UI thread,
		// not to the background task started below. Levels 9 and below keep the default policy.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			   Log.d("ralvilor", "StrictMode set to permitAll: android.os.Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
			   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			   StrictMode.setThreadPolicy(policy);
			}
		else{
			   Log.d("ralvilor", "StrictMode not set: android.os.Build.VERSION.SDK_INT " + Build.VERSION.SDK_INT);
		}
	
		setContentView(R.layout.activity_splash);
	
		db = ((DearApp) Splash.this.getApplication()).data.db;

		// params[0] is the session key and params[1] the user key.
		String[] Params = {((DearApp) this.getApplication()).getSessionKey(), 
							((DearApp) this.getApplication()).getUserKey(), 
							""};
		//load up the view advice, give advice, and my advice cache for categories 0-3 (3x4)
		initialLoadTask = new InitialLoadDBAsyncTask2();
		// The task runs in parallel with the navigation below, so the next screen can open before
		// the caches are filled.
		initialLoadTask.execute(Params);
		// When an update is offered, neither LoginStart nor GiveAdvice is started, and the popup's
		// store link is the only way on from this screen.
		if (db.isNewerAppVersionAvailable() == true) {
			//deal with update
			Log.v("ralvilor", "deal with update");
			ViewGroup parent = (ViewGroup) findViewById(R.id.splashLayoutParent);
			View popup = getLayoutInflater().inflate(R.layout.popup_update_version, null);
			
			    DisplayMetrics metrics = new DisplayMetrics();    
			    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	 
			    //You can adjust the size of your popup here.    
			    int x = (int)(246 * metrics.density + 0.5f);
			    // Same dp-to-pixel rounding: 220 dp at density 1.5 gives (int)330.5 = 330 px.
			    int y = (int)(220 * metrics.density + 0.5f);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x,y);
			    
			    //set placement of the popup
			    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        //push the popup down a little bit
		        lp.setMargins(0, 20, 0, 0);

			    parent.addView(popup,lp);
			    
			    

				//set the buttons for the popup
				Button updateNow = (Button) findViewById(R.id.updateNow);
				updateNow.setOnTouchListener(new View.OnTouchListener() {

        		@Override
    			public boolean onTouch(View arg0, MotionEvent event) {
        					 
						      //ACTION_DOWN   ACTION_MOVE   ACTION_UP
        					 
								switch (event.getAction()) {
        						case MotionEvent.ACTION_DOWN:
        		    		            	 	
        		    						// Consuming ACTION_DOWN is required for ACTION_UP to
        		    						// arrive.
        		    						return true;
        		    			    case MotionEvent.ACTION_UP:
        		    			        	// open the store page of the app
							    			String url = "https://play.google.com/store/apps/details?id=com.ralvilor.dearappviceandroidproject";
							    			// startActivity throws ActivityNotFoundException if no
							    			// installed app can open the link.
							    			Intent intent = new Intent(Intent.ACTION_VIEW);
							    			intent.setData(Uri.parse(url));
        		    			        	startActivity(intent);
											//remove sliding animation when starting this activity
        		    	    		        	overridePendingTransition(0, 0);
	        			    			    return true;
										}

        			        	 		return false;
								}

        			        	 		
        					});

				
		} else {
					
					if(!((DearApp) this.getApplication()).isLoggedIn()) {
						//start the initial login page
						Intent intent = new Intent(Splash.this,LoginStart.class);
						startActivity(intent);
						//remove sliding animation when starting this activity
						overridePendingTransition(0, 0);
					}else {
						//start the app
						Intent intent = new Intent(Splash.this,GiveAdvice.class);
						startActivity(intent);
						//remove sliding animation when starting this activity
						overridePendingTransition(0, 0);

					}
		}
		

	} //end of onCreate method

	//This is used to start up the 12 categoryAdviceCaches (3 types x 4 categories)
	public class InitialLoadDBAsyncTask2 extends AsyncTask<String, Integer,String>{
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	
		@Override
		protected String doInBackground(String... params) {

			// Twelve blocking calls in a fixed order (view, give, then my advice, each for
			// categories 0 to 3), all off the UI thread.
			Log.v("ralvilor", "InitialLoadDBAsyncTask2: doInBackground()");
		
			//viewadvice
			db.viewAdviceGetResultsFromServer(params[0], params[1], 0);
			db.viewAdviceGetResultsFromServer(params[0], params[1], 1);
			db.viewAdviceGetResultsFromServer(params[0], params[1], 2);
			db.viewAdviceGetResultsFromServer(params[0], params[1], 3);
	
			//giveadvice
			db.giveAdviceGetResultsFromServer(params[0], params[1], 0);
			db.giveAdviceGetResultsFromServer(params[0], params[1], 1);
			db.giveAdviceGetResultsFromServer(params[0], params[1], 2);
			db.giveAdviceGetResultsFromServer(params[0], params[1], 3);
	
			//myadvice
			db.myAdviceGetResultsFromServer(params[0], params[1], 0);
			db.myAdviceGetResultsFromServer(params[0], params[1], 1);
			db.myAdviceGetResultsFromServer(params[0], params[1], 2);
			db.myAdviceGetResultsFromServer(params[0], params[1], 3);
	
			
			// The result is only logged in onPostExecute.
			return "done";
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
	
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
	
			Log.v("ralvilor", "InitialLoadDBAsyncTask2: onPostExecute() - 3 x 4 categories pulled");
		}
	}
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;

	}
	

}
