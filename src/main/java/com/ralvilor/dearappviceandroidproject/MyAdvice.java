/*
 * Account screen built on BaseActivity. It adds the shared bottom navigation in its MYADVICE state
 * and shows the user's average given-advice rating for four categories read from the shared db. It
 * also wires buttons for log out, the given and taken advice lists, an SMS invite, and the privacy
 * and terms pages. An optional myAdvice extra picks which advice tab appears pressed, and the list
 * buttons pass the same extra on to MyAdviceCategory, so the chosen tab travels between screens.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MyAdvice extends BaseActivity {
	/**
	 * Taken from the application's shared data in onCreate; null until then.
	 */
	DataBaseHandler db = null;
	/**
	 * Tab name from the incoming myAdvice extra; stays empty when the intent has no extras.
	 */
	String adviceTab = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean turnOnTitleBar = ((DearApp)getApplication()).data.turnOnTitleBar;
		if(turnOnTitleBar == false) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		
		setContentView(R.layout.activity_my_advice);
		
		//Instantiate The Bottom navigation by calling the instantiateBottomNav method to avoid duplicate code.
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.BottomNavContainer);
		// BaseActivity builds the nav view for the given state, and it is added into this layout's
		// container.
		viewGroup.addView(this.instantiateBottomNav(viewGroup, BaseActivity.state.MYADVICE));
		
		
		((DearApp)getApplication()).displayPrefs();
		db = ((DearApp)getApplication()).data.db;

		Bundle bun = getIntent().getExtras();
		if(bun != null) {
			adviceTab = bun.getString("myAdvice");
			Log.v("ralvilor", bun.getString("myAdvice"));
			// Only "taken" highlights the taken tab; any other value, such as "given", highlights
			// the given tab.
			if(adviceTab.equals("taken")){
				Button adviceTabButton = (Button) findViewById(R.id.adviceTaken);
				adviceTabButton.setBackgroundResource(R.drawable.advice_taken_button_down);
			} else {
				Button adviceTabButton = (Button) findViewById(R.id.adviceGiven);
				adviceTabButton.setBackgroundResource(R.drawable.advice_given_button_down);
			}
		}


		
		TextView sexAvg = (TextView) findViewById(R.id.sexRating);
		// Index 0 fills the sex view, 1 love, 2 dating and 3 relationship.
		double sexAvgReturnValue = db.MyAdviceGivenAverageRating(0);
		
		// A positive fractional part keeps the decimal, so 3.5 shows as "3.5", while 4.0 is cast
		// and shows as "4" instead of "4.0".
		if(sexAvgReturnValue%1 > 0){
			sexAvg.setText(String.valueOf(sexAvgReturnValue));
		} else 
			sexAvg.setText(String.valueOf((int)sexAvgReturnValue));
		
		
		TextView loveAvg = (TextView) findViewById(R.id.loveRating);
		double loveAvgReturnValue = db.MyAdviceGivenAverageRating(1);
		
		if(loveAvgReturnValue%1 > 0){
			loveAvg.setText(String.valueOf(loveAvgReturnValue));
		} else 
			loveAvg.setText(String.valueOf((int)loveAvgReturnValue));
			
		
		
		TextView datingAvg = (TextView) findViewById(R.id.datingRating);
		double datingAvgReturnValue = db.MyAdviceGivenAverageRating(2);
		
		if(datingAvgReturnValue%1 > 0){
			datingAvg.setText(String.valueOf(datingAvgReturnValue));
		} else 
			datingAvg.setText(String.valueOf((int)datingAvgReturnValue));
			
		
		
		TextView relationshipAvg = (TextView) findViewById(R.id.relationshipRating);
		double relationshipAvgReturnValue = db.MyAdviceGivenAverageRating(3);
		
		if(relationshipAvgReturnValue%1 > 0){
			relationshipAvg.setText(String.valueOf(relationshipAvgReturnValue));
		} else 
			relationshipAvg.setText(String.valueOf((int)relationshipAvgReturnValue));
			
		
		Button logOutButton = (Button) findViewById(R.id.logOutButton);
		logOutButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((Button) findViewById(R.id.logOutButton)).setBackgroundResource(R.drawable.log_out_button_down);
				
				((DearApp)getApplication()).logout();
				Intent intent = new Intent(MyAdvice.this, Splash.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(0,0);
			}

		});

		Button adviceGiven = (Button) findViewById(R.id.adviceGiven);
		adviceGiven.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Button) findViewById(R.id.adviceGiven)).setBackgroundResource(R.drawable.advice_given_button_down);
				// The given and taken buttons differ only in this value, which MyAdviceCategory
				// receives under the myAdvice key.
				String key = "myAdvice";
			    String value = "given";
				Intent intent = new Intent(MyAdvice.this, MyAdviceCategory.class);
				
	            Bundle bundle = new Bundle();
	            bundle.putString(key, value);
	            intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});

		Button adviceTaken = (Button) findViewById(R.id.adviceTaken);
		adviceTaken.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((Button) findViewById(R.id.adviceTaken)).setBackgroundResource(R.drawable.advice_taken_button_down);
				String key = "myAdvice";
			    String value = "taken";
				Intent intent = new Intent(MyAdvice.this, MyAdviceCategory.class);
				
	            Bundle bundle = new Bundle();
	            bundle.putString(key, value);
	            intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
		});

		Button smsButton = (Button) findViewById(R.id.smsButton);
		smsButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and up return true, so this listener consumes them and the button's own
				// click handling does not run.
				boolean handled = false;
				Button smsButton = (Button) findViewById(R.id.smsButton);
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						smsButton.setBackgroundResource(R.drawable.share_it_button_down);
						handled = true;
						break;
					case MotionEvent.ACTION_UP:
						smsButton.setBackgroundResource(R.drawable.share_it_button_up);
						Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						// The mms-sms type with an sms_body extra asks a messaging app to open a
						// new message prefilled with the invite text.
						smsIntent.setType("vnd.android-dir/mms-sms");
						smsIntent.putExtra("sms_body", "Check out this app! http://www.sample.example" +
								" It\'s social, anonymous and objective advice on sex, love, dating and relationships." +
								" And it\'s free!");
						startActivity(smsIntent);
						overridePendingTransition(0,0);
						handled = true;
						break;
				}
				return handled;
			}

		});
		//Now we've set the onClickListener for the privacy policy link
		Button privacyPolicy = (Button) findViewById(R.id.privacyPolicy);
		privacyPolicy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				// The privacy and terms pages open on top of this screen without flags.
				Intent intent = new Intent(MyAdvice.this, Privacy.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		});
		
		//Now we've set the onClickListener for the terms link.
		Button terms = (Button) findViewById(R.id.terms);
		terms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyAdvice.this, Terms.class);
				startActivity(intent);
				overridePendingTransition(0,0);
			}
			
		});
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_advice, menu);
		return true;
	}
	
	/**
	 * True only when d is exactly one of the whole numbers 1 through 5: 3.0 gives true, while 3.5
	 * and 0.0 give false. Each call logs the answer and the input.
	 */
	public boolean castThisBabyToInt(double d)
	  {
		boolean ans = false;
	    if (d == 1d || d == 2d || d == 3d || d == 4d || d == 5d)
	    	ans = true;
	    Log.d("ralvilor", "ans: "+ans+" d: "+d);
	    return ans;
	  }
	
}
