/*
 * Builds the view for one question. It reads a question id from the fragment arguments and loads
 * the question row and its answers through the application's DataBaseHandler. It then inflates one
 * row per item into the content wrapper: the question first with its own icon, then each answer in
 * cursor order. Every row shows the text, an age-and-gender label with the username, and a
 * formatted creation time.
 */
package com.ralvilor.dearappviceandroidproject;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewAdviceQuestionFragment extends Fragment  {
    public DataBaseHandler db;
    public ViewAdviceQuestionFragment() {
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nowhere to display a view, so none is built and the
		// database is not touched.
		if(container == null) { return null; }
		db = ((DearApp) getActivity().getApplication()).data.db;
		Bundle bundle = this.getArguments();
		RelativeLayout rl= (RelativeLayout) inflater.inflate(R.layout.view_advice_question_fragment, container, false);
		LinearLayout top = (LinearLayout) rl.findViewById(R.id.viewQuestionContentWrapper);
		
        
        //Get Question Information
        int q_id = bundle.getInt("q_id");
		Cursor curse = db.viewAdviceQuestionCursor(q_id);
		// The first row is read directly, so the id is expected to match an existing question row.
		curse.moveToFirst();
		String qText = curse.getString(curse.getColumnIndex("question"));
		String qUsername = curse.getString(curse.getColumnIndex("username"));
		String qGender = curse.getString(curse.getColumnIndex("gender"));
		
        //Plot Question view
        RelativeLayout new_q = (RelativeLayout) inflater.inflate(R.layout.view_advice_question_fragment_piece, top, false);
		TextView t = (TextView) new_q.findViewById(R.id.elementText);
		t.setText(qText);
		ImageView iv = (ImageView) new_q.findViewById(R.id.elementIcon);
		iv.setImageResource(R.drawable.q_pink_symbol);

		//Age and Gender
		String displayGender = "f";
		int displayAge = db.getAgeFromBirthday(curse.getInt(curse.getColumnIndex("birthday")));	
		if (qGender != null) {
		// Gender "0" shows as m, and any other value, including null, stays f. For example, an age
		// of 34, gender "0" and username x give "user:34m/x".
		if (qGender.equals("0")) displayGender = "m";
		}
		TextView unt = (TextView) new_q.findViewById(R.id.userName);
		String ug = "user:" + displayAge + displayGender + "/" + qUsername;
		unt.setText(ug);
        String recordTime = db.convertTimestampToString(curse.getInt(curse.getColumnIndex("date_created")));
        TextView ts = (TextView) new_q.findViewById(R.id.timestamp);
		ts.setText(recordTime);
		// All question values are read before the cursor is closed.
		curse.close();
		top.addView(new_q);
	
        //Get Answer Information
        Cursor answerCursor = db.getAllAnswersCursor(q_id);
        answerCursor.moveToFirst();
        //Plot Answer
        for (int i = 0; i < answerCursor.getCount(); i++) {     
        	String answer_text = answerCursor.getString(answerCursor.getColumnIndex("answer"));
        	String answer_username = answerCursor.getString(answerCursor.getColumnIndex("username"));
        	String answer_gender = answerCursor.getString(answerCursor.getColumnIndex("gender"));
        	
     		RelativeLayout answer_row = (RelativeLayout) inflater.inflate(R.layout.view_advice_question_fragment_piece, top, false);
     		TextView answer_text_view = (TextView) answer_row.findViewById(R.id.elementText);
     		answer_text_view.setText(answer_text);   		
     		ImageView answer_icon_view = (ImageView) answer_row.findViewById(R.id.elementIcon);
     		answer_icon_view.setImageResource(R.drawable.a_answer_symbol);
     		
    		String genderStr = "f";
    		if (answer_gender!= null) {
    		if (answer_gender.equals("0")) genderStr = "m";
    		}
    		int aDisplayAge = db.getAgeFromBirthday(answerCursor.getInt(answerCursor.getColumnIndex("birthday")));
     		TextView answer_username_view = (TextView) answer_row.findViewById(R.id.userName);
     		// Unlike the question label, this one has a space after the colon, giving "user:
     		// 34m/x" for the same inputs.
     		String auText = "user: " + aDisplayAge + genderStr + "/" + answer_username;
     		answer_username_view.setText(auText);   		 
            String answerRecordTime = db.convertTimestampToString(answerCursor.getInt(answerCursor.getColumnIndex("date_created")));
            TextView ats = (TextView) answer_row.findViewById(R.id.timestamp);
     		ats.setText(answerRecordTime);
     		
     		top.addView(answer_row);
     		answerCursor.moveToNext();
        		}
        		// The cursor is closed after the loop, and the built layout rl is returned for the
        		// fragment to display.
        		answerCursor.close();
        		return rl;
	
        
	}

}
