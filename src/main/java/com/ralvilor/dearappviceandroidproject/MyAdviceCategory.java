/*
 * Shows one of two advice modes, chosen by the "myAdvice" intent extra: "taken" shows question
 * counts, and any other value shows given-answer counts. Each of the four category buttons shows a
 * total and a "new" figure. onCreate builds the window, reads the shared db and keys from the
 * application object, then fills all four categories through displayTakenQuestionCount or
 * displayGivenQuestionCount. Category buttons open MyAdviceQuestionList with the current mode and
 * a category index from 0 to 3. The two mode buttons relaunch this same screen with the other
 * mode.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class MyAdviceCategory extends BaseActivity {

    /**
     * Assigned in onCreate; both display methods read it, so they must not run before that
     * assignment.
     */
    DataBaseHandler db;
    String session_key, user_key;
    /**
     * Starts as an empty string so that, with no extras, the equals("taken") checks below are
     * false and the screen falls back to given mode.
     */
    String adviceTab = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title flag lives on the application object, so it applies to every screen that reads
		// it the same way.
		boolean turnOnTitleBar = ((DearApp)this.getApplication()).data.turnOnTitleBar;
	      // If false then force title bar to go away
	    if(!turnOnTitleBar){
	        // Android requires requestWindowFeature before setContentView, which is why this check
	        // comes first.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    }  
	    
		setContentView(R.layout.activity_my_advice_category);

		ViewGroup v = (ViewGroup) findViewById(R.id.BottomNavContainer);
		// The shared bottom navigation is built by BaseActivity and marked with the MYADVICE
		// state, so this screen's tab shows as the current one.
		v.addView(instantiateBottomNav(v, BaseActivity.state.MYADVICE));

		((Button)findViewById(R.id.myAdviceButton)).setBackgroundResource(R.drawable.my_advice_button_up);
		
		// Must be set before the count displays below, which query this db.
		db = ((DearApp)this.getApplication()).data.db;
		session_key = ((DearApp)this.getApplication()).getSessionKey();
        user_key = ((DearApp)this.getApplication()).getUserKey();

        Bundle bun = this.getIntent().getExtras();
        if(bun != null){
	        // The value here decides both which mode tab is highlighted and which counts are
	        // loaded, and it is passed on to the question list.
	        adviceTab = bun.getString("myAdvice");
	        // Only the exact string "taken" highlights the taken tab; any other value highlights
	        // the given tab.
	        if(adviceTab.equals("taken")){
	        	((Button)findViewById(R.id.categoryAdviceTaken)).setBackgroundResource(R.drawable.advice_taken_button_down);
	        }else{
	        	((Button)findViewById(R.id.categoryAdviceGiven)).setBackgroundResource(R.drawable.advice_given_button_down);
	        }
        }

        // For example, when no extras arrive, adviceTab stays "", so categories 0 to 3 all show
        // given-answer counts.
        if(adviceTab.equals("taken")){
	        displayTakenQuestionCount(0);
	        displayTakenQuestionCount(1);
	        displayTakenQuestionCount(2);
	        displayTakenQuestionCount(3);
        }else{
	        displayGivenQuestionCount(0);
	        displayGivenQuestionCount(1);
	        displayGivenQuestionCount(2);
	        displayGivenQuestionCount(3);
        }

		final Button sexButton = (Button) findViewById(R.id.sexButton);
		// ACTION_DOWN returns true so the view keeps getting this gesture's later events,
		// including ACTION_UP. Any other action returns false and leaves the background as it is.
		sexButton.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		    	Button sexButton = (Button) findViewById(R.id.sexButton);
		        switch(arg1.getAction()) {
		        case MotionEvent.ACTION_DOWN: 
		        	sexButton.setBackgroundResource(R.drawable.sex_button_down);
		            return true; 
		        case MotionEvent.ACTION_UP:
		        	sexButton.setBackgroundResource(R.drawable.sex_button_up);
		        	
		        	// Pressing swaps in the down image, and releasing restores the up image before
		        	// the list opens.
		        	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceQuestionList.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("myAdvice", adviceTab);
					// These indices match the cases in the display methods: 0 sex, 1 love, 2
					// dating, 3 relationship.
					bundle.putInt("cat", 0);
					intent.putExtras(bundle);
		        	MyAdviceCategory.this.startActivity(intent);
		 	        // Passing zero for both animations makes the switch to the next screen
		 	        // instant.
		 	        overridePendingTransition(0,0);
			        
		            return true; 
		        }
		        return false;
		    }
		});
		
		final Button loveButton = (Button) findViewById(R.id.loveButton);
		// Same press-and-release pattern as the sex button, opening the list with category 1.
		loveButton.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		    	Button loveButton = (Button) findViewById(R.id.loveButton);
		        switch(arg1.getAction()) {
		        case MotionEvent.ACTION_DOWN: 
		        	loveButton.setBackgroundResource(R.drawable.love_button_down);
		            return true; 
		        case MotionEvent.ACTION_UP:
		        	loveButton.setBackgroundResource(R.drawable.love_button_up);
		        	
		        	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceQuestionList.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("myAdvice", adviceTab);
					bundle.putInt("cat", 1);
					intent.putExtras(bundle);
		        	MyAdviceCategory.this.startActivity(intent);
		 	        overridePendingTransition(0,0);
		 
		            return true; 
		        }
		        return false;
		    }
		});
		
		final Button datingButton = (Button) findViewById(R.id.datingButton);
		// Same pattern, opening the list with category 2.
		datingButton.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		    	Button datingButton = (Button) findViewById(R.id.datingButton);
		        switch(arg1.getAction()) {
		        case MotionEvent.ACTION_DOWN: 
		        	datingButton.setBackgroundResource(R.drawable.dating_button_down);
		            return true; 
		        case MotionEvent.ACTION_UP:
		        	datingButton.setBackgroundResource(R.drawable.dating_button_up);
		        	
		        	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceQuestionList.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("myAdvice", adviceTab);
					bundle.putInt("cat", 2);
					intent.putExtras(bundle);
		        	MyAdviceCategory.this.startActivity(intent);
		 	        overridePendingTransition(0,0);
		 
		            return true; 
		        }
		        return false;
		    }
		});
		
		final Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		// Same pattern, opening the list with category 3.
		relationshipButton.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		    	Button relationshipButton = (Button) findViewById(R.id.relationshipButton);
		        switch(arg1.getAction()) {
		        case MotionEvent.ACTION_DOWN: 
		        	relationshipButton.setBackgroundResource(R.drawable.relation_button_down);
		            return true; 
		        case MotionEvent.ACTION_UP:
		        	relationshipButton.setBackgroundResource(R.drawable.relation_button_up);
		        	
		        	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceQuestionList.class);
		        	Bundle bundle = new Bundle();
		        	bundle.putString("myAdvice", adviceTab);
					bundle.putInt("cat", 3);
					intent.putExtras(bundle);
		        	MyAdviceCategory.this.startActivity(intent);
		 	        overridePendingTransition(0,0);
		 
		            return true; 
		        }
		        return false;
		    }
		});
		
		Button categoryAdviceGiven = (Button) findViewById(R.id.categoryAdviceGiven);
		categoryAdviceGiven.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View view) {
		    	Button categoryAdviceGiven = (Button) findViewById(R.id.categoryAdviceGiven);
		    	categoryAdviceGiven.setBackgroundResource(R.drawable.advice_given_button_down);
		    	
		    	// Relaunches this screen rather than redrawing in place, so the new instance's
		    	// onCreate reads "given" and reloads the given-answer counts.
		    	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceCategory.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("myAdvice", "given");
		    	
		    	intent.putExtras(bundle);
		    	// CLEAR_TOP drops any screens stacked above an existing instance of this activity,
		    	// so switching modes back and forth does not keep piling up copies.
		    	intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        MyAdviceCategory.this.startActivity(intent);
		        overridePendingTransition(0,0);
		    }
		});
		
		Button categoryAdviceTaken = (Button) findViewById(R.id.categoryAdviceTaken);
		categoryAdviceTaken.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View view) {
		    	Button categoryAdviceTaken = (Button) findViewById(R.id.categoryAdviceTaken);
		    	categoryAdviceTaken.setBackgroundResource(R.drawable.advice_taken_button_down);
		    	
		    	// Mirror of the given tab: the new instance's onCreate sees "taken" and shows
		    	// question counts.
		    	Intent intent = new Intent(MyAdviceCategory.this, MyAdviceCategory.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("myAdvice", "taken");
		    	
		    	intent.putExtras(bundle);
		    	intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);              
	            MyAdviceCategory.this.startActivity(intent);
	            overridePendingTransition(0,0);
		    }
		});
	}
	
	/**
	 * Gets both counts from db for one category; the "new" count also takes the application's
	 * getId(). It then writes each count as a decimal string into that category's two TextViews.
	 * Only categories 0 to 3 set the view ids, so callers must stay in that range.
	 */
	public void displayTakenQuestionCount(int category){
		int newQCount, totalQCount;
		int totalTextId = 0;
		int newTextId = 0;
		
		totalQCount = db.totalAdviceTakenQuestions(category);
		newQCount = db.totalAdviceTakenQuestionsNew(category, ((DearApp)this.getApplication()).getId());
		
		switch(category){
			case 0:
				totalTextId = R.id.sexTotalNumberText;
				newTextId = R.id.sexNumberNewText;
				break;
			case 1:
				totalTextId = R.id.loveTotalNumberText;
				newTextId = R.id.loveNumberNewText;
				break;
			case 2:
				totalTextId = R.id.datingTotalNumberText;
				newTextId = R.id.datingNumberNewText;
				break;
			case 3:
				totalTextId = R.id.relationshipTotalNumberText;
				newTextId = R.id.relationshipNumberNewText;
				break;
		}
		
        TextView totalText = (TextView) findViewById(totalTextId);
        totalText.setText(String.valueOf(totalQCount));
        
        TextView newText = (TextView) findViewById(newTextId);
        newText.setText(String.valueOf(newQCount));
	}
	
	/**
	 * Same flow as the taken version, but it counts given answers, and the "new" query takes only
	 * the category.
	 */
	public void displayGivenQuestionCount(int category){
		int newACount, totalACount;
		int totalTextId = 0;
		int newTextId = 0;
		
		totalACount = db.totalAdviceGivenAnswers(category);
		newACount = db.totalAdviceGivenAnswersNew(category);
		
		switch(category){
			case 0:
				totalTextId = R.id.sexTotalNumberText;
				newTextId = R.id.sexNumberNewText;
				break;
			case 1:
				totalTextId = R.id.loveTotalNumberText;
				newTextId = R.id.loveNumberNewText;
				break;
			case 2:
				totalTextId = R.id.datingTotalNumberText;
				newTextId = R.id.datingNumberNewText;
				break;
			case 3:
				totalTextId = R.id.relationshipTotalNumberText;
				newTextId = R.id.relationshipNumberNewText;
				break;
		}
		
        TextView totalText = (TextView) findViewById(totalTextId);
        totalText.setText(String.valueOf(totalACount));
        
        TextView newText = (TextView) findViewById(newTextId);
        newText.setText(String.valueOf(newACount));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_my_advice_category, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
