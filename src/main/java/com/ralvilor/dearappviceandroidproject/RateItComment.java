package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
 * Comment screen shown after a rating. It sends the rating and comment to the server, stores both
 * locally with the server's ids, then shows a done popup that leads to MyAdviceQuestionList. For
 * rating 1 the user may also flag the answer.
 */
public class RateItComment extends Activity {


	public int a_id;
	public int u_id;
	public int rating;
	public int category;
	public String myAdvice;
	public Bundle bun;
	public DataBaseHandler db;
	public int flagComment;
	public DataUserInfo thisUser;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		//Eliminate the Title Bar on the device screen
		boolean turnOnTitleBar = ((DearApp) this.getApplication()).data.turnOnTitleBar;
		if (turnOnTitleBar == false) {
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        setContentView(R.layout.activity_rate_it_comment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        db = ((DearApp) this.getApplication()).data.db;
    	bun = getIntent().getExtras();

        flagComment = 0;  //will be 1 if the flag button is clicked.
        
    	//get the information from the bundle
    	a_id = bun.getInt("a_id");
    	u_id = bun.getInt("u_id");
    	rating = bun.getInt("rating");
    	category = bun.getInt("cat");
    	myAdvice = bun.getString("myAdvice");
    	
        // The header shows the app's current user from getId(), not the u_id passed in the bundle.
        DataUserInfo dui = db.getUserById(((DearApp) this.getApplication()).getId());
    	//set userNameOutput:  
		String qUsername = dui.getUsername();
		String qGender;
		// Gender 0 shows "m", and every other value shows "f".
		if (dui.getGender()==0) {
			qGender="m";}
		else {
			qGender="f";
		}
		int calc_birthday = dui.getBirthday();
		int qAge = ((DearApp) this.getApplication()).data.db.getAgeFromBirthday(calc_birthday);
		TextView unt = (TextView) findViewById(R.id.userNameOutput); 				
		// Example: gender 0, age 31 and username "abc" give "user: m31/abc".
		String ug = "user: " + qGender + qAge + "/" + qUsername;
		unt.setText(ug);
		
		
		
    	// Flag controls exist only for rating 1. flagComment changes only through these two
    	// buttons, so for other ratings it stays 0.
    	if (rating == 1) {
    		ImageView flagText = (ImageView) findViewById(R.id.flagText);
    		flagText.setVisibility(View.VISIBLE);
    		Button flagCommentButton = (Button) findViewById(R.id.flagCommentButton);
    		flagCommentButton.setVisibility(View.VISIBLE);
    		Button unflagCommentButton = (Button) findViewById(R.id.unflagCommentButton);

    		flagCommentButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    					//make flagText disappear
    		    		ImageView flagText = (ImageView) findViewById(R.id.flagText);
    		    		flagText.setVisibility(View.GONE);
    		    		//make flagCommentButton disappear
    		    		Button flagCommentButton = (Button) findViewById(R.id.flagCommentButton);
    		    		flagCommentButton.setVisibility(View.GONE);
    		    		//make unflagCommentButton appear
    		    		Button unflagCommentButton = (Button) findViewById(R.id.unflagCommentButton);
    		    		unflagCommentButton.setVisibility(View.VISIBLE);
    		    		//set flag so entire answer is flagged.
    		    		flagComment = 1;

    			}
    		});
    		
    		// The unflag button is wired here but becomes visible only after a flag click.
    		unflagCommentButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    					//make flagText appear
    		    		ImageView flagText = (ImageView) findViewById(R.id.flagText);
    		    		flagText.setVisibility(View.VISIBLE);
    		    		//make flagCommentButton appear
    		    		Button flagCommentButton = (Button) findViewById(R.id.flagCommentButton);
    		    		flagCommentButton.setVisibility(View.VISIBLE);
    		    		//make unflagCommentButton disappear
    		    		Button unflagCommentButton = (Button) findViewById(R.id.unflagCommentButton);
    		    		unflagCommentButton.setVisibility(View.GONE);
     		    		//set flag so entire answer is not flagged.
		    			
     		    		flagComment = 0;

    			}
    		});
    		
    		
    	}
    	
    	
    	ImageView headerImage = (ImageView) findViewById(R.id.headerImage);

    	//get answer rating:
		rating = bun.getInt("rating");
    	// Rating was already read above with the same key. Values outside 2–5, including a missing
    	// key's 0, show the lowest-rating image.
    	if(rating==5) {headerImage.setImageResource(R.drawable.great_appvice_button_up);}
    	else if(rating==4) {headerImage.setImageResource(R.drawable.good_appvice_button_up);}
    	else if(rating==3) {headerImage.setImageResource(R.drawable.lol_appvice_button_up);}
    	else if(rating==2) {headerImage.setImageResource(R.drawable.bad_appvice_button_up);}
    	else {headerImage.setImageResource(R.drawable.wtf_appvice_button_up);}
    	
		Button sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
		sendCommentButton.setOnTouchListener(new View.OnTouchListener() {

 			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

    			Button sendCommentButton = (Button) findViewById(R.id.sendCommentButton);

				//ACTION_DOWN   ACTION_MOVE   ACTION_UP
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sendCommentButton.setBackgroundResource(R.drawable.send_button_down);
					return true;
				// A disabled view no longer passes touches to its OnTouchListener, and nothing
				// here enables it again, so this block runs at most once per screen instance.
				case MotionEvent.ACTION_UP:
					sendCommentButton.setBackgroundResource(R.drawable.send_button_up);
										
					//disable the button so double clicks don't occur.
					sendCommentButton.setEnabled(false);
					
					//get commentText and save it to the database
					EditText commentText = (EditText) findViewById(R.id.commentText);
					// An empty comment is sent and stored like any other.
					final String ct = commentText.getText().toString();
					
					// The rating is attributed to the app's current user id, not to u_id from the
					// bundle.
					final DataRating dr = new DataRating(rating, a_id, ((DearApp) RateItComment.this.getApplication()).getId());
					
					//if flagComment is greater than zero, update the answer's flag.
					if (rating==1 && flagComment>0) {
						//local database
						db.setAnswerFlag(a_id);
						//change the dr object's flag to 1 for this rating
						dr.setFlag(1);
						}
					
					// the rating and comment go to the server off the UI thread; the popup follows them
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... none) {
					//give rating to the server and get the real _id for the rating and the server's datetime for date_created
    				//store the rating to the local database
					int[] ratingIds = db.putRatingToServer(dr);
					// Index 0 is the server _id and index 1 its date_created, so the array must
					// hold both. They are set before addRating so the local row carries the
					// server's values.
					dr.set_id(ratingIds[0]);
					dr.setDate_created(ratingIds[1]);
					db.addRating(dr);
					
					DataComment dc = new DataComment(ct, a_id, ((DearApp) RateItComment.this.getApplication()).getId());
					
    				//give comment to the server and get the real _id for the comment and the server's datetime for date_created
					int[] commentIds = db.putCommentToServer(dc);
					
					dc.set_id(commentIds[0]);
					dc.setDate_created(commentIds[1]);
					// Marks the stored comment as the current user's own.
					dc.setCreated_by_me(1);
					
					//store the comment to the local database
					db.addComment(dc);
							return null;
						}
						@Override
						protected void onPostExecute(Void done) {
    				//show the modal popup
        			ViewGroup parent = (ViewGroup) findViewById(R.id.rateItCommentLayoutParent);
        			// With a null parent, layout attributes on the popup's root are ignored, and
        			// the LayoutParams below set its size.
        			View popup = getLayoutInflater().inflate(R.layout.popup_rating, null);

    			    // Converts dp to pixels, rounded to nearest. At density 2.0, 246 dp gives
    			    // (int)492.5 = 492 px and 220 dp gives 440 px.
    			    DisplayMetrics metrics = new DisplayMetrics();    
    			    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    			    //You can adjust the size of your popup here.    
    			    int x = (int)(246 * metrics.density + 0.5f);
    			    int y = (int)(220 * metrics.density + 0.5f);
    			    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(x,y);
    			    //set placement of the popup
    			    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    			    // The top margin of 20 set below is raw pixels, not scaled by density like the
    			    // size.
    			    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    			    //push the popup down a little bit
    			    lp.setMargins(0, 20, 0, 0);

    				//add the layout
    			    parent.addView(popup,lp);
    			    
    				//set the buttons for the popup
    				Button ratingDoneButton = (Button) findViewById(R.id.ratingDoneButton);
    				// The lookup above finds ratingDoneButton only because the popup was just
    				// added to the activity's view tree, so it must stay after addView.
    				ratingDoneButton.setOnTouchListener(new View.OnTouchListener() {

    					@Override
    					public boolean onTouch(View arg0, MotionEvent event) {

    						Button ratingDoneButton = (Button) findViewById(R.id.ratingDoneButton);
    		    			     
    		    							//ACTION_DOWN   ACTION_MOVE   ACTION_UP
    		    			     
    							 switch (event.getAction()) {
    		    			    	 	case MotionEvent.ACTION_DOWN:
		    			    	 			ratingDoneButton.setBackgroundResource(R.drawable.done_button_down);
		    			    	 			return true;
    		    			    	 	case MotionEvent.ACTION_UP:
		    		    					ratingDoneButton.setBackgroundResource(R.drawable.done_button_up);		    		
		    			        			// open the new Activity
    		       				    		Intent intent = new Intent(RateItComment.this, MyAdviceQuestionList.class);
    		       				    	 		
				   							//Clear the History Stack so that only one page is in the history stack
    		       				    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		    				    	 	// Only cat and myAdvice are passed on. The ids and the
    		    				    	 	// rating are not.
    		    				    	 	Bundle bundle = new Bundle();
    		              	 					bundle.putInt("cat", category);
    		              	 					bundle.putString("myAdvice", myAdvice);
    		           	 						//pass bundle
    		            	 				intent.putExtras(bundle);
    		       				    		
		   		
		        					    		startActivity(intent);
		        								//remove sliding animation when starting this activity
											overridePendingTransition(0, 0);
		    		        	
		    		            	 			return true;
		    		        	 		}

		    		        	 		return false;
    					}

    					

					});
						}
					}.execute();
    				
    				return true;



				}

				return false;
        	}

        });
        
        
		//show the character count while the comment is typed
		EditText commentText = (EditText) findViewById(R.id.commentText);
		final TextView rateItCharCount = (TextView) findViewById(R.id.rateItCharCount);

		commentText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				  // Shows the current length, e.g. "0" after the field is cleared. No limit is
				  // enforced here.
				  rateItCharCount.setText(String.valueOf(s.length()));
			}
			public void  beforeTextChanged(CharSequence s, int start, int count, int after){  
				//nothing
			  	}
			public void onTextChanged(CharSequence s, int start, int before, int count){
					//nothing
			}
		});
			
		
		//pan the window so the focused field stays visible above the keyboard
		getWindow().setSoftInputMode( 
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_rate_it_comment, menu);
        return true;
    }

}
