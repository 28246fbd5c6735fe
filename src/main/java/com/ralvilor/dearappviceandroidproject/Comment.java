/*
 * Runs the screen where the signed-in user writes a comment on an answer. The answer id, category
 * and myAdvice arrive as intent extras, and a header shows the user's gender letter, age and
 * username. Releasing the send button posts the comment to the server in the background, stores it
 * locally with the server's id and time, and overlays a popup. The popup's done button returns to
 * MyAdviceQuestionList, handing category and myAdvice back. A text watcher keeps a live character
 * count.
 */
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Comment extends Activity {
    /**
     * Filled from the intent extras in onCreate; category and myAdvice are passed back unchanged
     * when the done button is released.
     */
    public int a_id, u_id, rating, category;
    public DataUserInfo thisUser;
    public Bundle bun;
    public DataBaseHandler db;
    public String myAdvice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Keeps the keyboard hidden when the screen opens, and pans the window rather than
        // resizing it when the keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The application's shared handler; the background send and the local insert both go
        // through it.
        db = ((DearApp) getApplication()).data.db;
        // The extras must be present or the next line fails; a missing int key reads as 0 and a
        // missing myAdvice as null.
        bun = getIntent().getExtras();
        a_id = bun.getInt("a_id");
        u_id = bun.getInt("u_id");
        rating = bun.getInt("rating");
        category = bun.getInt("cat");
        myAdvice = bun.getString("myAdvice");

        // The header is for the application's current user id, not the u_id extra. Gender 0 maps
        // to "m" and any other value, including the unset -1, maps to "f".
        DataUserInfo dui = db.getUserById(((DearApp) getApplication()).getId());
        String qUsername = dui.getUsername();
        String qGender;
        if (dui.getGender() == 0)
            qGender = "m";
        else
            qGender = "f";
        int calc_birthday = dui.getBirthday();
        int qAge = ((DearApp) getApplication()).data.db.getAgeFromBirthday(calc_birthday);

        TextView unt = (TextView) findViewById(R.id.userNameOutput);
        // For example, gender 1, age 25 and username "abcdef" give "user: f25/abcdef".
        String ug = "user: " + qGender + qAge + "/" + qUsername;
        unt.setText(ug);

        final Button sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
        sendCommentButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Button sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
                switch (event.getAction()) {
                    // Returning true on press keeps the gesture coming to this listener, so the
                    // release arrives at the case below.
                    case MotionEvent.ACTION_DOWN: {
                        sendCommentButton.setBackgroundResource(R.drawable.send_button_down);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        sendCommentButton.setBackgroundResource(R.drawable.send_button_up);
                        // A disabled view no longer passes touches to this listener, and nothing
                        // here enables it again, so one visit sends at most one comment.
                        sendCommentButton.setEnabled(false);
                        EditText commentText = (EditText) findViewById(R.id.commentText);
                        String ct = commentText.getText().toString();
                        // The author is the application's current user; the constructor stamps the
                        // local time, which the server reply then overwrites.
                        final DataComment newComment = new DataComment(ct, a_id, ((DearApp) getApplication()).getId());
                        // The server's reply gives the new id at [0] and the creation time at [1].
                        // Both replace the local values before the local insert, so the stored row
                        // matches the server. The request runs off the UI thread; the popup follows it.
                        new AsyncTask<Void, Void, int[]>() {
                            @Override
                            protected int[] doInBackground(Void... none) {
                                return db.putCommentToServer(newComment);
                            }
                            @Override
                            protected void onPostExecute(int[] ids) {
                        newComment.set_id(ids[0]);
                        newComment.setDate_created(ids[1]);
                        db.addComment(newComment);
                        ViewGroup parent = (ViewGroup) findViewById(R.id.commentParent);
                        // add the popup
                        View vw = getLayoutInflater().inflate(R.layout.popup_comment, null);

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // 246 by 220 density-independent units are converted to pixels, and the
                        // +0.5 rounds to nearest. At density 2.0 that gives 492 by 440 pixels.
                        int x = (int) (246 * metrics.density + 0.5f);
                        int y = (int) (220 * metrics.density + 0.5f);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                x, y);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // This top margin is 20 raw pixels, not scaled by density like the size
                        // above.
                        lp.setMargins(0, 20, 0, 0);


                        parent.addView(vw, lp);

                        // The activity-wide lookup finds this button only because the popup was
                        // attached to the view tree on the line before.
                        final Button commentDoneButton = (Button) findViewById(R.id.commentDoneButton);
                        commentDoneButton.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                final Button commentDoneButton = (Button) findViewById(R.id.commentDoneButton);
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN: {
                                        commentDoneButton.setBackgroundResource(R.drawable.done_button_down);
                                        return true;
                                    }
                                    case MotionEvent.ACTION_UP: {
                                        commentDoneButton.setBackgroundResource(R.drawable.done_button_up);
                                        Intent intent = new Intent(Comment.this, MyAdviceQuestionList.class);
                                        // If the list screen is already on the back stack, it is
                                        // brought back and every activity above it is finished,
                                        // including this one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("cat", category);
                                        bundle.putString("myAdvice", myAdvice);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        // Zero for both resources turns off the enter and exit
                                        // animations.
                                        overridePendingTransition(0, 0);
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                            }
                        }.execute();
                        return true;
                    }
                }
                // Other actions, such as move or cancel, are left unhandled.
                return false;
            }
        });

        EditText commentText = (EditText) findViewById(R.id.commentText);
        commentText.addTextChangedListener(new TextWatcher() {
            // Looked up once, when the watcher is created, and reused on every edit.
            TextView rateItCharCount = (TextView) findViewById(R.id.rateItCharCount);

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the length after each edit; for example, typing "hello" shows 5.
                rateItCharCount.setText(String.valueOf(s.length()));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_comment, menu);
        return true;
    }

}
