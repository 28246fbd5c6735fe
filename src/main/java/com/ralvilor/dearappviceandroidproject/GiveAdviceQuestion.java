/*
 * Lets the user write advice for one question. onCreate reads "cat" and "tag" from the intent,
 * sets the category header, shows the question loaded from the local database, and keeps a live
 * character count as the user types. Releasing the send button with at least three characters
 * posts a DataAnswer from a background AsyncTask. The returned array supplies the answer's id and
 * creation time, the answer is stored locally, and a popup is inflated over the layout. Shorter
 * text re-enables the button and shows an error message instead. The popup's Done button returns
 * to GiveAdvice.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GiveAdviceQuestion extends BaseActivity {
	public Bundle bun;
	public int category;
	public DataBaseHandler db;
	/**
	 * Copy of the "tag" extra, kept in a field so the send listener can build the answer against
	 * it.
	 */
	public int questionId;
	/**
	 * 0 at creation; set to 1 once the advice field has been clicked and the bottom nav hidden.
	 */
	public int keyboardDisplayed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
		if (!turnOnTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_give_advice_question);
		// The database handler is taken from the application's shared data holder.
		db = ((DearApp)this.getApplication()).data.db;
		keyboardDisplayed = 0;

		////////// init the Bottom Nav Bar //////////
		ViewGroup bar = (ViewGroup) findViewById(R.id.BottomNavContainer);
		bar.addView(instantiateBottomNav(bar,state.GIVEADVICE));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // This call replaces the mode set on the line above: the keyboard starts hidden and, when
        // shown, the window pans instead of resizing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        /////////// gather data from the Intent //////////
        bun = getIntent().getExtras();
        // get the category
        category = bun.getInt("cat");

		// get the question tag id
		int qid = bun.getInt("tag");

		///// interface for EditTextDA ///////
		EditText et = (EditText)findViewById(R.id.adviceText);
		et.addTextChangedListener(new TextWatcher()
		{
		    TextView giveAdviceWordCount = (TextView) findViewById(R.id.giveAdviceWordCount);

		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		                                  int count, int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start,
		                              int before, int count) 
		    {
		    }

		    @Override
		    public void afterTextChanged(Editable s) 
		    {
		        // update Word Count text view
		    	giveAdviceWordCount.setText(String.valueOf(s.length()));
		    }

		});
		
		ImageView headerImage = (ImageView) findViewById(R.id.giveAdviceHeaderGraphic);
		// Same 0 to 3 mapping as the list screen; any other value leaves the header image
		// unchanged.
		switch (category) {
		case 0:
			headerImage.setImageResource(R.drawable.sex_header);
			break;
		case 1:
			headerImage.setImageResource(R.drawable.love_header);
			break;
		case 2:
			headerImage.setImageResource(R.drawable.dating_header);
			break;
		case 3:
			headerImage.setImageResource(R.drawable.relation_header);
			break;
		}
		
		///////// pull up the data for the content section ///////////
		DataQuestion dq = db.getQuestion(qid);
		// Stored in a field so the send listener can use it after onCreate returns.
		questionId = qid;
		
		TextView qt = (TextView)findViewById(R.id.questionText);
		qt.setText(dq.getQuestion());	
		
		EditText q = (EditText)findViewById(R.id.adviceText);
		q.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the field hides the bottom nav bar.
				keyboardDisplayed = 1;
				RelativeLayout bnav = (RelativeLayout) findViewById(R.id.BottomNavContainer);
				bnav.setVisibility(View.GONE);
			}
		});
		
		////// the Send Question Button //////
		Button sendQuestionButton = (Button) findViewById(R.id.sendQuestionButton);
		sendQuestionButton.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
				boolean response = true;
				Button sendQuestionButton = (Button) findViewById(R.id.sendQuestionButton);
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	sendQuestionButton.setBackgroundResource(R.drawable.send_button_down);
		            break;
		        case MotionEvent.ACTION_UP:
		        	sendQuestionButton.setBackgroundResource(R.drawable.send_button_up);
		        	// Disabled before sending so further taps cannot post the answer again; only
		        	// the too-short branch turns it back on.
		        	sendQuestionButton.setEnabled(false);
		        	
					////////// make the Answer Object that's going to the server //////////
					EditTextDA et = (EditTextDA)findViewById(R.id.adviceText);
					String theAnswerText = et.getText().toString();
					// check if there's content in the Answ field
					if (theAnswerText.length() > 2) {
						// Built from the text, the question id and the application's getId()
						// value; final so the anonymous task below can reach it.
						final DataAnswer nda = new DataAnswer(theAnswerText,questionId,((DearApp)getApplication()).getId());
						
						// send the Answer to the server off the UI thread, then store it and show the popup
						new AsyncTask<Void, Void, int[]>() {
							@Override
							protected int[] doInBackground(Void... none) {
								// Runs on a worker thread; onPostExecute treats the result as the
								// server id at index 0 and the creation time at index 1.
								return db.putAnswerToServer(nda);
							}
							@Override
							protected void onPostExecute(int[] r) {
						// update the Answer with the server derived Id
						nda.setId(r[0]);
						// The id and time are set before addAnswer so the row stored locally
						// carries the server's values.
						nda.setDate_Created(r[1]);
						// save to local database
						db.addAnswer(nda);
						
		                // launch the appropriate popup
		                ViewGroup parent = (ViewGroup)findViewById(R.id.giveAdviceLayoutParent);
		                
		        		LayoutInflater inflater = getLayoutInflater();
		                // Inflated with a null root, so its layout params come only from lp below.
		                View child = inflater.inflate(R.layout.popup_give_advice, null);
		        		
		        		// The most DIRTY WAY POSSIBLE of Scaling Popup Size Relative to Resolution :)

		                // Get the physical size
		                DisplayMetrics metrics = new DisplayMetrics();
		                getWindowManager().getDefaultDisplay().getMetrics(metrics);
		                
		                // display density scale factor
		                float deviceDensity = metrics.density;
		        		
						// Calculate target SIZE for the Popup
						// default size on MDPI device: width 246 pix, height 220 pix
		                int scaledWidth = (int) (246.0f * deviceDensity + 0.5f);
		                // Scales MDPI sizes by density: at 2.0, 246*2+0.5 = 492.5 gives 492 wide
		                // and 220*2+0.5 = 440.5 gives 440 high; adding 0.5 rounds to nearest
		                // before the int cast truncates.
		                int scaledHeight = (int) (220.0f * deviceDensity + 0.5f);
		                
						// Make Layout Parameters - used to define popup
		        		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledWidth,scaledHeight);
		        		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		        		// The top margin of 20 is in raw pixels and is not multiplied by density.
		        		lp.setMargins(0, 20, 0, 0);
		                // Once added to the parent, the popup's views are found by the activity's
		                // findViewById, which the Done button lookup below relies on.
		                parent.addView(child,lp);
						
		                // the Done Button
						Button giveAdviceDoneButton = (Button) findViewById(R.id.giveAdviceDoneButton);
						giveAdviceDoneButton.setOnTouchListener(new OnTouchListener()
						{
						    @Override
						    public boolean onTouch(View v, MotionEvent e)
						    {
								boolean response = true;
								Button giveAdviceDoneButton = (Button) findViewById(R.id.giveAdviceDoneButton);
						    	switch(e.getAction()) {
						        case MotionEvent.ACTION_DOWN:
						        	giveAdviceDoneButton.setBackgroundResource(R.drawable.done_button_down);
						            break;
						        case MotionEvent.ACTION_UP:
						        	giveAdviceDoneButton.setBackgroundResource(R.drawable.done_button_up);
						    		
						    		// go to Give Advice Root page
						    		Intent intent = new Intent(GiveAdviceQuestion.this,GiveAdvice.class);
						    		// With CLEAR_TOP, if GiveAdvice is already in the task, the
						    		// activities above it are finished instead of another copy
						    		// being stacked.
						    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    		startActivity(intent);
						    		overridePendingTransition(0,0);
						            break;
						        default:
						            response = false;
						        }
						        return response;
						    }
						});	                
							}
						}.execute();
		                
	                } // end if length > 2
	                else {
	                	// Re-enabled so the user can add text and send again.
	                	sendQuestionButton.setEnabled(true);
						TextView errorText = (TextView)findViewById(R.id.errorText);
						errorText.setTextColor(Color.parseColor("#D515C0"));
						errorText.setText("Enlighten us with your advice!");
	                }
		            break;
		        default:
		            // Moves and other actions return false and reach the button's own touch
		            // handling.
		            response = false;
		        }
		        return response;
		    }
		});
		
		
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	
	public void showThankYou(Activity context, Point p) {
		Log.v("ralvilor","showThankYou()");
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_give_advice_question, menu);
		return true;
	}
}
