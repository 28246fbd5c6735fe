package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Screen for typing a question in one category and sending it. Needs an int extra "cat" in the
 * starting intent.
 */
public class GetAdviceQuestion extends BaseActivity {
	  

	/**
	 * 1 after a tap on the question field hid the bottom nav, 0 otherwise. Back uses it to show
	 * the nav again.
	 */
	public int keyboardDisplayed;
	public DataBaseHandler db;
	public Bundle bun;
	public int category; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
        
        if(!turnOnTitleBar) {
        	// Must come before setContentView.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(R.layout.activity_get_advice_question);
        
        ViewGroup vg = (ViewGroup) findViewById(R.id.BottomNavContainer);
        vg.addView(instantiateBottomNav(vg, BaseActivity.state.GETADVICE));
 
        //get a pointer to our db
        db = ((DearApp)this.getApplication()).data.db;
        keyboardDisplayed = 0;
        getWindow().setSoftInputMode(
         		   WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(
         		   WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //get the category code
        bun = getIntent().getExtras();
        // Bundle.getInt returns 0 when "cat" is absent, which selects the first header.
        category = bun.getInt("cat");
        //now change the header image based on the category 0=sex, 1=love, 2=dating, 3=relationships

        ImageView headerImage = (ImageView) findViewById(R.id.headerImage);
        
    	// Values outside 0 to 3 keep the header image from the layout.
    	switch(category) {
    	case 0:   		       
            //now change the header image to be the selected category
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
		EditText q = (EditText)findViewById(R.id.questionText);
		q.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	// Hides the bottom nav, which back restores.
            	keyboardDisplayed = 1;
	           	RelativeLayout bottomNav = (RelativeLayout) findViewById(R.id.BottomNavContainer);
            	bottomNav.setVisibility(View.GONE);
            	Log.v("ralvilor", "edit text has focus");
            }
		});
    	
		///////////////////////////////////////////////////
		//Start Listener for updating the typed character count
		//
		//////////////////////////////////////////////////
		 
		final EditText questionText = (EditText) findViewById(R.id.questionText);
		questionText.addTextChangedListener(new TextWatcher(){
		
		//use local TextWatcher so we don't have to declaring objects over and over again    
	    public TextView getAdviceTypingCount = (TextView) findViewById(R.id.getAdviceTypingCount);
	     
		  public void afterTextChanged(Editable s) {
	   		 // Shows the current length after each edit, including deletions.
	   		 getAdviceTypingCount.setText(String.valueOf(s.length()));
		  }
		  public void  beforeTextChanged(CharSequence s,
		    int start, int count, int after){}
		  public void onTextChanged(CharSequence s,
		    int start, int before, int count){}
		  });
		
		
		
		Button sendQuestionButton = (Button) findViewById(R.id.sendQuestionButton);
		sendQuestionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                //disable the button so we dont create 2 questions from 2 taps
                Button sendQuestionButton = (Button) findViewById(R.id.sendQuestionButton);
            	// Stays disabled after a successful send. It is enabled again only on the
            	// too-short path.
            	sendQuestionButton.setEnabled(false);
            	String qText;
        		//get the data for the question from page
            	//category is the one passed in with the intent extras
	    		//pick up the question text
	    		EditTextDA qt_da = (EditTextDA) findViewById(R.id.questionText);
	    		// The cast requires questionText in the layout to be an EditTextDA. Below, more
	    		// than 9 means at least 10 characters.
	    		qText = qt_da.getText().toString();
	    		//need a min length of 10 characters for legit question
	    		if(qText.length() > 9) {
	    			//get a pointer to the current user id
	    			 
	    			final DataQuestion tempQ = new DataQuestion(qText, category,
	    				(((DearApp)GetAdviceQuestion.this.getApplication()).getId()), 
	    				((DearApp)GetAdviceQuestion.this.getApplication()).data.filterSettings);  
	    			//for question created on this phone, set them to created by me
	    			tempQ.setCreated_by_me(1);
	    			  
	    			//send question to server off the UI thread, then store it and show the popup
	    			new AsyncTask<Void, Void, int[]>() {
	    				@Override
	    				protected int[] doInBackground(Void... none) {
	    					return db.putQuestionToServer(tempQ);
	    				}
	    				@Override
	    				protected void onPostExecute(int[] ids) {
	  		
	    			// The question goes to the server first, so the local row stores the server's
	    			// id (ids[0]) and last-updated value (ids[1]).
	    			tempQ.setId(ids[0]);
	    			tempQ.setLast_updated(ids[1]);
	    			db.addQuestion(tempQ);
	                
		  	    	//successfully submitted question, now show the popup
		            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.getAdviceLayoutParent);
		  		    View adviceMsg = null;
	    			// Pro users don't get the popup inflated.
	    			if(((DearApp)GetAdviceQuestion.this.getApplication()).isUserPro()) {
		  		        //pro members don't get shown the advice spam screen, and go straight where Done leads
		  		        startActivity(new Intent(GetAdviceQuestion.this, GetAdvice.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		  		        overridePendingTransition(0, 0);
		  		        return;
		  		    } else { 
		  		    	adviceMsg = getLayoutInflater().inflate(R.layout.popup_get_advice, null);
		  		    }
		  	      
		  		    //to make things scale across devices, need to know what kind of screen we're on
		  		    DisplayMetrics metrics = new DisplayMetrics();
		  	        // The popup size is given in dp and turned into pixels with rounding. At
		  	        // density 2.0, 246 dp becomes 492.5 and then 492 px.
		  	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  	         
		  		    //turn dp to pixels
		  		    int width = (int) (246 * metrics.density + 0.5f);
		  		    int height = (int) (220 * metrics.density + 0.5f);
		  	        
		  		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		  		    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		  		    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  		    // setMargins takes pixels, so this 20 is not scaled by density.
		  		    lp.setMargins(0,20,0,0);
		  		    viewGroup.addView(adviceMsg, lp); 
		  		   
		  	    	//switch to advice page when they tap done
		  		    
		  	    	Button getAdviceDoneButton = (Button) findViewById(R.id.getAdviceDoneButton);
		  	    	// The done button is handled by touch, so it can show a pressed image.
		  	    	getAdviceDoneButton.setOnTouchListener(new View.OnTouchListener() {
		  	            public boolean onTouch(View v, MotionEvent event) {
		  	                Button getAdviceDoneButton = (Button) findViewById(R.id.getAdviceDoneButton);
		  	                switch (event.getAction()) {
		  	                // Returning true on down keeps the rest of the gesture, including the
		  	                // up, coming to this listener.
		  	                case MotionEvent.ACTION_DOWN: {
		  	                	getAdviceDoneButton.setBackgroundResource(R.drawable.done_button_down);
		  	                    return true;
		  	                }
		  	                // Lifting the finger restores the image and returns to GetAdvice,
		  	                // clearing any activities above it.
		  	                case MotionEvent.ACTION_UP: {
		  	                	getAdviceDoneButton.setBackgroundResource(R.drawable.done_button_up);
		  				      	Intent intent = new Intent(GetAdviceQuestion.this, GetAdvice.class);
		  			  	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		  			  	    	startActivity(intent);
		  				    	overridePendingTransition(0, 0);
		  					  	return true;					  	   	  
		  	                }
		  	                }
		  	                // Other actions are not consumed.
		  	                return false;
		  	            }});  
	    				}
	    			}.execute();
	    		} else {
	    			//too short question, fire back to get more words in there
	    			sendQuestionButton.setEnabled(true);
	    			TextView errorText = (TextView) findViewById(R.id.errorText);
	    			errorText.setTextColor(Color.parseColor("#D515C0"));
	    			errorText.setText("Ask For Some Appvice!");
	    		}
            }
			
        });
        
    }
	@Override
	public void onBackPressed() {
		Log.v("ralvilor", "onBackPressed Called");
    	// Shows the bottom nav again if a tap on the question field hid it; else back leaves.
    	if(keyboardDisplayed > 0) {
    		RelativeLayout bottomNav = (RelativeLayout) findViewById(R.id.BottomNavContainer);
    		bottomNav.setVisibility(View.VISIBLE);
    		keyboardDisplayed = 0;
    	} else {
    		super.onBackPressed();
    	}
    	return;
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_get_advice_question, menu);
        return true;
    }
    

}
