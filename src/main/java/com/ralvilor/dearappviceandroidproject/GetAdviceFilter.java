package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Screen for choosing which askers' advice to show: male, female and an age range. The choice is
 * kept in the application's data so it survives leaving this screen.
 */
public class GetAdviceFilter extends Activity {
	  
    /**
     * Both flags use 1 for selected and 0 for off, and both start selected. The tap handlers never
     * leave both at 0.
     */
    private int maleButtonSelected = 1;
    private int femaleButtonSelected = 1;
    /**
     * Stay 0 until restored from a saved filter or read back from the age text views.
     */
    private int ageRangeFrom = 0;
    private int ageRangeTo = 0;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
        
        // requestWindowFeature must run before setContentView, or Android throws.
        if(!turnOnTitleBar) {
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
        setContentView(R.layout.activity_get_advice_filter);
        
        //if we're coming from back button, remember previously selected filter values
        //hide the seek bars
        SeekBar ageFromSeekBar = (SeekBar) findViewById(R.id.ageFromSeekBar);
        // The seek bars stay hidden until the matching age button is tapped.
        ageFromSeekBar.setVisibility(View.INVISIBLE);
        SeekBar ageToSeekBar = (SeekBar) findViewById(R.id.ageToSeekBar);
        ageToSeekBar.setVisibility(View.INVISIBLE);
        
        //now get our cached filter object
        DataFilter currentFilter = ((DearApp)this.getApplication()).data.filterSettings;
        // Null means no filter has been saved yet, so the layout's initial images and texts are
        // kept.
        if(currentFilter != null) {
        	//set values that were stored previously
        	//male
        	maleButtonSelected = currentFilter.getMale_advice();
        	// Only the off state is redrawn. A selected value keeps the image the layout starts
        	// with.
        	if(maleButtonSelected == 0) {
        		//set button to off
        		ImageView  cm = (ImageView) findViewById(R.id.chooseMale);
        		//same code used in the button click event for the male button
        		cm.setImageResource(R.drawable.male_advice_button_unselected);	
        	}
        	
        	//female
        	femaleButtonSelected = currentFilter.getFemale_advice();
        	if(femaleButtonSelected == 0) {
        		//set button to off
        		ImageView cf = (ImageView) findViewById(R.id.chooseFemale);
        		//same code used in the button click event for the female button
        		cf.setImageResource(R.drawable.female_advice_button_unselected);
        	}
        	
        	//age range
            ageRangeFrom = currentFilter.getMin_age();
            TextView ageFromTextView = (TextView) findViewById(R.id.ageFromTextView);
            ageFromTextView.setText(String.valueOf(ageRangeFrom));
            
            ageRangeTo = currentFilter.getMax_age();
            TextView ageToTextView = (TextView) findViewById(R.id.ageToTextView);
            ageToTextView.setText(String.valueOf(ageRangeTo));
        }

        Button xOut = (Button) findViewById(R.id.xOut);
        
        xOut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
    			//first get the age values to save them
    			TextView ageFromTextView = (TextView) findViewById(R.id.ageFromTextView);
       			// The text views only ever receive whole numbers in this class, so the layout's
       			// initial text must also parse as an int.
       			ageRangeFrom = Integer.parseInt((String)(ageFromTextView.getText()));
       			Log.v("ralvilor", "ageRangeFrom - " + ageRangeFrom);
       			TextView ageToTextView = (TextView) findViewById(R.id.ageToTextView);
       			ageRangeTo = Integer.parseInt((String)(ageToTextView.getText()));
       			Log.v("ralvilor", "ageRangeTo - " + ageRangeTo);
       			Log.v("ralvilor", "maleButtonUp - " + maleButtonSelected);
			    Log.v("ralvilor", "femaleButtonUp - " + femaleButtonSelected);
       			// A reversed range is stored in order, e.g. from 40 and to 25 is saved as 25 to
       			// 40.
       			if(ageRangeTo < ageRangeFrom) {
       				int temp = ageRangeFrom;
       				ageRangeFrom = ageRangeTo;
       				ageRangeTo = temp;
       			}

       			// This replaces the application-wide filter, which onCreate reads back next time.
       			DataFilter cfilter = new DataFilter(maleButtonSelected, femaleButtonSelected, ageRangeFrom, ageRangeTo);
       			((DearApp)getApplication()).data.filterSettings = cfilter;
       			Intent intent = new Intent(GetAdviceFilter.this, GetAdvice.class);
                // If GetAdvice is already in the task, the activities above it are finished and it
                // comes to the front instead of a second copy starting.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Turns off the transition animation.
                overridePendingTransition(0, 0);
            }
        });
        
        ImageView chooseMaleButton = (ImageView) findViewById(R.id.chooseMale);
        chooseMaleButton.setOnClickListener(new View.OnClickListener() {
            // Any open age seek bar is closed and its button image restored before the male flag
            // toggles.
            public void onClick(View v) { 
    			//close the to seek bar if its open
    			//get rid of the seekbar
            	SeekBar ageToSeekBar = (SeekBar) findViewById(R.id.ageToSeekBar);
            	ageToSeekBar.setVisibility(View.INVISIBLE);
       			//also get rid of popup
    			Button ageToButton = (Button) findViewById(R.id.ageTo);
       			ageToButton.setBackgroundResource(R.drawable.agerange_to_full_button);
            	//close the from seek bar if its open      	
            	SeekBar ageFromSeekBar = (SeekBar) findViewById(R.id.ageFromSeekBar);
            	ageFromSeekBar.setVisibility(View.INVISIBLE);
       			//also get rid of popup
    			Button ageFromButton = (Button) findViewById(R.id.ageFrom);
       			ageFromButton.setBackgroundResource(R.drawable.agerange_from_full_button);
            	
    			ImageView  cm = (ImageView) findViewById(R.id.chooseMale);
    			// If male is turned off while female is already off, female is switched on first.
    			// Male on and female off then becomes male off and female on.
    			if(maleButtonSelected == 0) {
    				cm.setImageResource(R.drawable.male_advice_button_selected);
    				maleButtonSelected = 1; 
    			} else {
    				if(femaleButtonSelected == 0) {
    					//keep at least one of the two buttons selected
    					ImageView  cf = (ImageView) findViewById(R.id.chooseFemale);
    					cf.setImageResource(R.drawable.female_advice_button_selected);
    					femaleButtonSelected = 1;
    				}
    				cm.setImageResource(R.drawable.male_advice_button_unselected);
    				maleButtonSelected = 0;    				
    			}
            }
        });
	
        ImageView chooseFemaleButton = (ImageView) findViewById(R.id.chooseFemale);
        chooseFemaleButton.setOnClickListener(new View.OnClickListener() {
            // Same as the male handler, with the roles swapped.
            public void onClick(View v) { 
    			//close the to seek bar if its open
    			//get rid of the seekbar
            	SeekBar ageToSeekBar = (SeekBar) findViewById(R.id.ageToSeekBar);
            	ageToSeekBar.setVisibility(View.INVISIBLE);
       			//also get rid of popup
    			Button ageToButton = (Button) findViewById(R.id.ageTo);
       			ageToButton.setBackgroundResource(R.drawable.agerange_to_full_button);
            	//close the from seek bar if its open      	
            	SeekBar ageFromSeekBar = (SeekBar) findViewById(R.id.ageFromSeekBar);
            	ageFromSeekBar.setVisibility(View.INVISIBLE);
       			//also get rid of popup
    			Button ageFromButton = (Button) findViewById(R.id.ageFrom);
       			ageFromButton.setBackgroundResource(R.drawable.agerange_from_full_button);
    			ImageView cf = (ImageView) findViewById(R.id.chooseFemale);
    			if(femaleButtonSelected == 0) {
    				cf.setImageResource(R.drawable.female_advice_button_selected);
    				femaleButtonSelected = 1;
    			} else {
    				// Keeps at least one of the two selected.
    				if(maleButtonSelected == 0) {
    					//keep at least one of the two buttons selected
    					ImageView  cm = (ImageView) findViewById(R.id.chooseMale);
    					cm.setImageResource(R.drawable.male_advice_button_selected);
    					maleButtonSelected = 1;
    				}
    				cf.setImageResource(R.drawable.female_advice_button_unselected);
    				femaleButtonSelected = 0;
    			}
            }
        });
        
	    Button ageFromButton = (Button) findViewById(R.id.ageFrom);
	    ageFromButton.setOnClickListener(new View.OnClickListener() {
	    	
	    	public void onClick(View v) {
	    		//close the other seek bar if its open
	    		//get rid of the seekbar
	    		SeekBar ageToSeekBar = (SeekBar) findViewById(R.id.ageToSeekBar);
	    		ageToSeekBar.setVisibility(View.INVISIBLE);
	    		//also get rid of popup
	    		Button ageToButton = (Button) findViewById(R.id.ageTo);
	    		ageToButton.setBackgroundResource(R.drawable.agerange_to_full_button);
	    		
                //erase this button
            	Button ageFromButton = (Button) findViewById(R.id.ageFrom);
            	// The button shows the plain image while its seek bar is open. The other handlers
            	// put back the full image.
            	ageFromButton.setBackgroundResource(R.drawable.agerange_button);
                //now populate the seek bar
	    		SeekBar ageFromSeekBar = (SeekBar) findViewById(R.id.ageFromSeekBar);
	    		//turn on and set to top
	    		ageFromSeekBar.setVisibility(View.VISIBLE);
	    		ageFromSeekBar.setProgress(0);
	    		ageFromSeekBar.incrementProgressBy(1);
	    		// Progress 0 to 83 maps to ages 16 to 99. For example, progress 24 shows 40.
	    		ageFromSeekBar.setMax(83);  //progress is offset by 16, so ages run from 16 to 99
	    		
	    		// The listener is attached after the positioning calls, so those moves don't
	    		// rewrite the age text. Only later progress changes do. Each tap replaces the
	    		// earlier listener.
	    		ageFromSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		                TextView ageFromTextView = (TextView) findViewById(R.id.ageFromTextView);
		                ageFromTextView.setText(String.valueOf(progress + 16));
	    	        }
	
	    	        public void onStartTrackingTouch(SeekBar seekBar) {
	    	        }
	
	    	        public void onStopTrackingTouch(SeekBar seekBar) {
	    	        }
	    	    });
	    	}
	    });
	    
	    Button ageToButton = (Button) findViewById(R.id.ageTo);
	    ageToButton.setOnClickListener(new View.OnClickListener() {
	
	    	public void onClick(View v) {
	    		//close the other seek bar if its open
	    		//get rid of the seekbar
	    		SeekBar ageFromSeekBar = (SeekBar) findViewById(R.id.ageFromSeekBar);
	    		ageFromSeekBar.setVisibility(View.INVISIBLE);
	    		//also get rid of popup
	    		Button ageFromButton = (Button) findViewById(R.id.ageFrom);
	    		ageFromButton.setBackgroundResource(R.drawable.agerange_from_full_button);
	    		
                //erase this button
            	Button ageToButton = (Button) findViewById(R.id.ageTo);
            	ageToButton.setBackgroundResource(R.drawable.agerange_button);
                //now populate the seek bar
	    		SeekBar ageToSeekBar = (SeekBar) findViewById(R.id.ageToSeekBar);
	    		//turn on (make it not invisible) and set to top
	    		ageToSeekBar.setVisibility(View.VISIBLE);
	    		ageToSeekBar.setMax(83); 
	    		// The "to" bar opens at the top of the range, progress 83, shown as age 99.
	    		ageToSeekBar.setProgress(83);
	    		ageToSeekBar.incrementProgressBy(1);
	    		ageToSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

	    	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	                    TextView ageToTextView = (TextView) findViewById(R.id.ageToTextView);
	                    ageToTextView.setText(String.valueOf(progress + 16));
	    	        }
	
	    	        public void onStartTrackingTouch(SeekBar seekBar) {
	    	        }
	
	    	        public void onStopTrackingTouch(SeekBar seekBar) {
	    	        }
	    	    });
    			
	    	};
	    });	    
    }

		@Override
		public void onBackPressed() {
			// The views are still readable after super finishes the activity, so the values are
			// read after this call.
			super.onBackPressed();  
			//save values selected 
			//first get the age values to save them
			TextView ageFromTextView = (TextView) findViewById(R.id.ageFromTextView);
  			ageRangeFrom = Integer.parseInt((String)(ageFromTextView.getText()));
 			TextView ageToTextView = (TextView) findViewById(R.id.ageToTextView);
  			ageRangeTo = Integer.parseInt((String)(ageToTextView.getText()));
 			// Same ordering rule as the close button: a reversed range is swapped.
 			if(ageRangeTo < ageRangeFrom) {
 				int temp = ageRangeFrom;
 				ageRangeFrom = ageRangeTo;
 				ageRangeTo = temp;
 			}
 			DataFilter cfilter = new DataFilter(maleButtonSelected, femaleButtonSelected, ageRangeFrom, ageRangeTo);
			((DearApp)this.getApplication()).data.filterSettings = cfilter;
			return;
		}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_get_advice_filter, menu);
        return true;
    }
    
    

}
