/*
 * Shows the list of questions for one advice category, chosen by the "cat" int in the launching
 * intent's extras. onCreate sets up the window, the bottom navigation and the category header
 * image, then binds a cursor from the shared database handler to the list. onResume always runs
 * after onCreate; it builds the same cursor and adapter again, this time with a view binder that
 * stores each row's _id as the tag of its text view, and it replaces the click listener with one
 * that reads that tag. A tap opens GiveAdviceQuestion with the "tag" extra plus the original
 * extras, so the category travels with the chosen question. The fields db, questions, bun and
 * category are shared between these steps, and onResume relies on category having been set in
 * onCreate.
 */
package com.ralvilor.dearappviceandroidproject;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Set;

public class GiveAdviceQuestionListCopyOf extends BaseActivity {

	// instantiate the DB
	public DataBaseHandler db;
	/**
	 * Holds the cursor returned by giveAdviceQuestionListCursor for the current category; it is
	 * replaced in each onResume and passed to startManagingCursor so the activity ties it to its
	 * own lifecycle.
	 */
	public Cursor questions;
	
	// set bundle
	public Bundle bun;
	
	// category
	public int category;
	
	/* (non-Javadoc)
	 * @see com.ralvilor.dearappviceandroidproject.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// fullscreen
		boolean titleBar = ((DearApp) this.getApplication()).data.turnOnTitleBar;
		// requestWindowFeature must run before setContentView below, because Android throws once
		// content has been added to the window.
		if(!titleBar){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
				
		
		
		setContentView(R.layout.activity_give_advice_question_list);
		
		ViewGroup navSlot = (ViewGroup) findViewById(R.id.BottomNavContainer);
		// The base activity builds the navigation bar for the GIVEADVICE state, and the bar is
		// inserted into the container from the layout.
		navSlot.addView(instantiateBottomNav(navSlot,state.GIVEADVICE));
	
		// retrieve intent extras (bundle)
		bun = getIntent().getExtras();
		// getInt returns 0 when "cat" is absent, so a missing key selects the first header case
		// below.
		category = bun.getInt("cat");
		
		// log the bundle contents
		StringBuilder sb = new StringBuilder();
		if(bun != null){
			Set<String> keys = bun.keySet();
			Iterator<String> it = keys.iterator();
			while(it.hasNext()){
				String key = it.next();
				// Each entry is logged as key:value, so a bundle holding cat=2 adds the line
				// "cat:2".
				sb.append(key).append(":").append(bun.get(key)).append("\n\r");
			}
			
			Log.v("ralvilor", "bundle is not null" );
			Log.v("ralvilor", sb.toString() );
		} else {
			Log.v("ralvilor", "bundle is null" );
		}
		
		// category banner page
		ImageView headerImage = (ImageView) findViewById (R.id.headerGraphic);
		// pick picture based on category
		switch(category){
		// Categories 0 to 3 each pick a header drawable; any other value matches no case and
		// leaves the image that the layout defines.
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
		
		Log.v("ralvilor","Category: "+String.valueOf(category));
		
		ListView listContent = (ListView) findViewById(R.id.giveAdviceQuestionListView);
		
		// This listener only forwards the extras, and onResume replaces it before the screen can
		// be tapped.
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
				
				Intent i = new Intent(GiveAdviceQuestionListCopyOf.this, GiveAdviceQuestion.class);
				// pass in Bundle
				i.putExtras(bun);
				
				startActivity(i);
			}
		});
		
		// instantiate DB
		db = ((DearApp) this.getApplication()).data.db;
		
		// get questions
		questions = db.giveAdviceQuestionListCursor(category);
		// The row count is logged only, and an empty cursor still produces an empty list.
		Log.v("ralvilor","count in cursor = "+String.valueOf(questions.getCount()));

		// manage cursor
		startManagingCursor(questions);
		// define columns take data of
		String[] from = new String[] {"question"};
		// define layout fields that will be mapped to the columns
		int[] to = new int[] {R.id.giveAdviceQuestionText};
		// create adapter
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(
		      this,
		      R.layout.item_give_advice_question_list,
		      questions,
		      from,
		      to);
		// assign adapter to listview
		listContent.setAdapter(cursorAdapter);
		

		//close DB
		db.close();
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The list is bound a second time here, so every return to this screen re-queries the
		// category's questions.
		ListView listContent = (ListView) findViewById(R.id.giveAdviceQuestionListView);
		listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView <?> parent, View view, int position, long id) {
				
			    // The cast requires the root of item_give_advice_question_list to be a
			    // RelativeLayout; any other root type throws ClassCastException.
			    RelativeLayout theLayout = (RelativeLayout) view;
                // extract data
                TextView q = (TextView) theLayout.findViewById(R.id.giveAdviceQuestionText);
                // The tag is the Integer stored by the view binder below; a row with _id 17 gives
                // "17" and parses back to 17.
                int tag = Integer.parseInt(q.getTag().toString());
				
				Intent i = new Intent(GiveAdviceQuestionListCopyOf.this, GiveAdviceQuestion.class);
				// put tag
				i.putExtra("tag", tag);
				// pass in Bundle
				i.putExtras(bun);
				startActivity(i);
			}
		});
		
		// instantiate DB
		db = ((DearApp) this.getApplication()).data.db;
		
		// get questions
		questions = db.giveAdviceQuestionListCursor(category);

		// manage cursor
		startManagingCursor(questions);
		// define columns take data of
		String[] from = new String[] {"question"};
		// define layout fields that will be mapped to the columns
		int[] to = new int[] {R.id.giveAdviceQuestionText};
		// create adapter
		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(
		      this,
		      R.layout.item_give_advice_question_list,
		      questions,
		      from,
		      to);

		// add view binder that stores the row _id as the tag of the question text
		cursorAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

		    // Called for each mapped view of every row, and only the question text view is
		    // handled; returning true for every view tells the adapter that binding is done, so
		    // its default text binding never runs.
		    public boolean setViewValue(View view, Cursor cursor, int arg2) {

		        if (view.getId() == R.id.giveAdviceQuestionText) {
		            TextView tx = (TextView) view;
		            tx.setText(cursor.getString(cursor.getColumnIndex("question")));
		            // getColumnIndexOrThrow requires the cursor to include an "_id" column, and
		            // the stored tag is what the click listener above parses.
		            view.setTag(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
		        }

		        return true;

		    }

		});
		
		// assign adapter to listview
		listContent.setAdapter(cursorAdapter);
		
	
		
		//close DB
		db.close();
		
	}



	public void giveAdviceQuestion () {
		
	}
	
	// handle user selecting question from list, should pass along category back to displayed question
	public void questionTextOnClick(View v){
		// Builds a new bundle that holds only "cat", with no "tag", and uses fade transitions in
		// place of the default animation.
		Intent i = new Intent(this, GiveAdviceQuestion.class);
		// add category to bundle
		Bundle b = new Bundle();
		b.putInt("cat", category);
		i.putExtras(b);
		startActivity(i);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_give_advice_question_list, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
