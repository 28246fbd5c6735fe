/*
 * Shows the Get Advice screen. onCreate optionally hides the title bar, inflates the layout, adds
 * the bottom navigation in its GETADVICE state and wires five buttons through initButton. Each
 * button shows its pressed drawable on touch down. On release it restores the normal drawable and
 * starts the category question screen or the filter screen, with no transition animation.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

/**
 * Root of the Get Advice section. Each category button opens GetAdviceQuestion with an int "cat"
 * extra: 0 sex, 1 love, 2 dating, 3 relationships. The filter button opens GetAdviceFilter.
 */
public class GetAdvice extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
		// requestWindowFeature must run before setContentView, so this check comes ahead of the
		// layout.
		if (!turnOnTitleBar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.activity_get_advice);

		////// init the Bottom Nav Bar //////
		ViewGroup bar = (ViewGroup) findViewById(R.id.BottomNavContainer);
		bar.addView(instantiateBottomNav(bar,state.GETADVICE));

		////// init the buttons //////
		initButton(R.id.sexButton, R.drawable.sex_button_down, R.drawable.sex_button_up, 0);
		initButton(R.id.loveButton, R.drawable.love_button_down, R.drawable.love_button_up, 1);
		initButton(R.id.datingButton, R.drawable.dating_button_down, R.drawable.dating_button_up, 2);
		initButton(R.id.relationshipButton, R.drawable.relation_button_down, R.drawable.relation_button_up, 3);
		// the filter button: a category of -1 opens the audience filter
		initButton(R.id.filterButton, R.drawable.filter_button_down, R.drawable.filter_button_up, -1);
	}

	// swaps the button's art on touch and opens the next screen on release
	private void initButton(int id, final int down, final int up, final int cat) {
		Button button = (Button) findViewById(id);
		button.setOnTouchListener(new OnTouchListener()
		{
		    @Override
		    public boolean onTouch(View v, MotionEvent e)
		    {
		    	// Returning true on ACTION_DOWN keeps this listener receiving the gesture so that
		    	// ACTION_UP arrives; any other action returns false.
		    	switch(e.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	v.setBackgroundResource(down);
		            return true;
		        case MotionEvent.ACTION_UP:
		        	v.setBackgroundResource(up);
		        	Intent intent;
		        	// A negative cat, such as the filter button's -1, picks the filter screen and
		        	// sends no extra.
		        	if (cat < 0) {
		        		intent = new Intent(GetAdvice.this,GetAdviceFilter.class);
		        	} else {
		        		intent = new Intent(GetAdvice.this,GetAdviceQuestion.class);
		        		intent.putExtra("cat", cat);
		        	}
		    		startActivity(intent);
		    		overridePendingTransition(0,0);
		            return true;
		        }
		        return false;
		    }
		});
	}
}
