/*
 * Shows one question as a stack of rows: the question, then every answer to it, then under each
 * answer its comments, all inflated from one piece layout into a single LinearLayout. The question
 * id, category and advice tab come from the fragment arguments and decide which rows and buttons
 * appear. Rows are read in order from cursors returned by the application's database handler, and
 * each cursor is closed once its rows are used. Row buttons carry a DataAnswer tag and start
 * RateIt or Comment with the ids as extras, while the hide button marks the question as not to be
 * displayed and returns to MyAdviceQuestionList.
 */
package com.ralvilor.dearappviceandroidproject;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyAdviceQuestionFragment extends Fragment {
	/**
	 * Holds the question cursor only while the view is built; it is closed as soon as the question
	 * row has been read.
	 */
	public Cursor curse;
	public String qText;
	public String qUsername;
	public String qGender;
	public int qAge;
	public int a_id;
	public int q_id;
	/**
	 * Sent back in every launched intent under "cat"; onCreateView overwrites any value set
	 * through setCategory with the "cat" argument.
	 */
	public int category;
	/**
	 * "taken" lets the user rate answers that have no rating yet; "given" limits visible comments
	 * to answers the current user wrote.
	 */
	public String adviceTab;

	public void setCategory(int category) {
		this.category = category;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// With no parent container there is nothing to attach the layout to, so no view is built.
		if (container == null) {
			return null;
		} else {

			Bundle bundle = this.getArguments();
			RelativeLayout rl = (RelativeLayout) inflater.inflate(
					R.layout.my_advice_question_fragment, container, false);

			LinearLayout q_p = (LinearLayout) rl
					.findViewById(R.id.myQuestionContentWrapper);
			Button hideFragment = (Button) rl.findViewById(R.id.hideFragment);
			// The listener reads q_id, category and adviceTab only when clicked, so it sends the
			// values assigned from the arguments further down even though it is attached first.
			hideFragment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.v("ralvilor",
							"setOnClickListener:hideFragment q_id+" + q_id);
					DearApp app = (DearApp) getActivity().getApplication();
					DataBaseHandler db = app.data.db;
					db.markDontDisplayQuestion(q_id);
					Bundle b = new Bundle();
					Activity parent = getActivity();
					Intent i = new Intent(parent, MyAdviceQuestionList.class);
					// CLEAR_TOP finishes any activities above an existing MyAdviceQuestionList
					// instead of stacking a new one on top of them.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					b.putString("myAdvice", adviceTab);
					b.putInt("cat", category);

					// "myAdvice" carries the current tab, while the "adviceTab" extra is always
					// "given".
					b.putString("adviceTab", "given");
					b.putInt("q_id", q_id);
					i.putExtras(b);
					startActivity(i);
					// Passing 0 for both animations makes the switch happen without a transition.
					getActivity().overridePendingTransition(0, 0);
				}
			});
			q_id = bundle.getInt("q_id");

			category = bundle.getInt("cat");
			adviceTab = bundle.getString("adviceTab");

			curse = ((DearApp) getActivity().getApplication()).data.db
					.getQuestionCursor(q_id);

			// Only the first row is read; a question id is expected to match one record.
			curse.moveToFirst();
			qText = curse.getString(curse.getColumnIndex("question"));
			qUsername = curse.getString(curse.getColumnIndex("username"));
			qGender = curse.getString(curse.getColumnIndex("gender"));
			int calc_birthday = curse.getInt(curse.getColumnIndex("birthday"));
			qAge = ((DearApp) getActivity().getApplication()).data.db
					.getAgeFromBirthday(calc_birthday);

			String displayGender;
			// Gender code "0" shows as "m" and any other value as "f".
			if (qGender.equals("0")) {
				displayGender = "m";
			} else {
				displayGender = "f";
			}
			RelativeLayout new_q = (RelativeLayout) inflater.inflate(
					R.layout.my_advice_question_fragment_piece, q_p, false);
			TextView q_text = (TextView) new_q.findViewById(R.id.elementText);
			q_text.setText(qText);
			ImageView q_icon_view = (ImageView) new_q
					.findViewById(R.id.elementIcon);
			q_icon_view.setImageResource(R.drawable.q_pink_symbol);
			TextView unt = (TextView) new_q.findViewById(R.id.userName);
			// Produces labels such as "user: m34/" followed by the username, for a male asker aged
			// 34.
			String ug = "user: " + displayGender + qAge + "/" + qUsername;
			unt.setText(ug);
			DearApp app = (DearApp) getActivity().getApplication();
			String prefUserName = app.getUsername();
			// The current user's own question gets a highlighted name.
			if (qUsername.equals(prefUserName)) {
				unt.setTextColor(Color.parseColor("#D515C0"));
			}
			// Read before the cursor is closed, since a closed cursor can no longer return values.
			int date_created_stamp = curse.getInt(curse
					.getColumnIndex("date_created"));

			curse.close();
			String recordTime = app.data.db
					.convertTimestampToString(date_created_stamp);
			TextView ts = (TextView) new_q.findViewById(R.id.timestamp);
			ts.setText(recordTime);

			q_p.addView(new_q);

			Cursor answerCursor = ((DearApp) getActivity().getApplication())
					.data.db.getAllAnswersCursor(q_id);

			answerCursor.moveToFirst();

			// One iteration per answer row; the cursor is advanced partway through the body, after
			// the answer's values have been copied into locals.
			for (int i = 0; i < answerCursor.getCount(); i++) {
				String answer_text = answerCursor.getString(
						answerCursor.getColumnIndex("answer"));
				String answer_username = answerCursor.getString(answerCursor
						.getColumnIndex("username"));
				int answer_user_id = answerCursor.getInt(answerCursor
						.getColumnIndex("user_id"));
				String answer_gender = answerCursor.getString(answerCursor
						.getColumnIndex("gender"));
				String answerDisplayGender;
				if (answer_gender.equals("0")) {
					answerDisplayGender = "m";
				} else {
					answerDisplayGender = "f";
				}
				int a_id = answerCursor.getInt(answerCursor
						.getColumnIndex("_id"));

				RelativeLayout answer_row = (RelativeLayout) inflater.inflate(
						R.layout.my_advice_question_fragment_piece, q_p, false);

				Button answer_rate_it_button = (Button) answer_row
						.findViewById(R.id.rateIt);
				// The tag carries the answer, question and author ids to the touch listener, which
				// reads them from the view it receives.
				answer_rate_it_button
						.setTag(new DataAnswer(a_id, answer_text, q_id,
								answer_user_id));

				TextView answer_text_view = (TextView) answer_row
						.findViewById(R.id.elementText);
				answer_text_view.setText(answer_text);

				ImageView answer_icon_view = (ImageView) answer_row
						.findViewById(R.id.elementIcon);
				answer_icon_view.setImageResource(R.drawable.a_answer_symbol);

				int answer_average_rating = ((DearApp) getActivity()
						.getApplication()).data.db
						.getAllRatingsAvg(a_id);
				// Stars are cumulative: an average of 3 shows stars 1 to 3, 0 shows none, and
				// anything above 5 still shows all five.
				if (answer_average_rating > 4) {
					ImageView star5 = (ImageView) answer_row
							.findViewById(R.id.star5);
					star5.setVisibility(View.VISIBLE);
				}
				if (answer_average_rating > 3) {
					ImageView star4 = (ImageView) answer_row
							.findViewById(R.id.star4);
					star4.setVisibility(View.VISIBLE);
				}
				if (answer_average_rating > 2) {
					ImageView star3 = (ImageView) answer_row
							.findViewById(R.id.star3);
					star3.setVisibility(View.VISIBLE);
				}
				if (answer_average_rating > 1) {
					ImageView star2 = (ImageView) answer_row
							.findViewById(R.id.star2);
					star2.setVisibility(View.VISIBLE);
				}
				if (answer_average_rating > 0) {
					ImageView star1 = (ImageView) answer_row
							.findViewById(R.id.star1);
					star1.setVisibility(View.VISIBLE);
				}

				int a_u_Age = ((DearApp) getActivity().getApplication()).data.db
						.getAgeFromBirthday(answerCursor
								.getInt(answerCursor
										.getColumnIndex("birthday")));
				Log.d("ralvilor",
						"age of person = "
								+ ((DearApp) getActivity().getApplication()).data.db
										.getAgeFromBirthday(answerCursor
												.getInt(answerCursor
														.getColumnIndex("birthday"))));

				TextView answer_username_view = (TextView) answer_row
						.findViewById(R.id.userName);

				String auText = "user: " + answerDisplayGender + a_u_Age + "/"
						+ answer_username;
				answer_username_view.setText(auText);

				// Only unrated answers on the taken tab get a visible rate button; otherwise it
				// stays as the layout defines it.
				if (adviceTab.equalsIgnoreCase("taken")) {
					if (answer_average_rating == 0) {
						answer_rate_it_button.setVisibility(View.VISIBLE);
						answer_rate_it_button
								.setOnTouchListener(new View.OnTouchListener() {

									@Override
									public boolean onTouch(View v,
											MotionEvent event) {
										boolean handled = true;
										Activity parent = getActivity();
										// Returning true on ACTION_DOWN keeps the gesture so
										// ACTION_UP is delivered, and the rating screen opens on
										// release; other actions return false.
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											break;
										case MotionEvent.ACTION_UP:
											Intent i = new Intent(parent,
													RateIt.class);
											Bundle b = new Bundle();
											// The rating screen always receives "given" as the
											// tab, whatever tab is shown here.
											b.putString("myAdvice", "given");
											b.putInt("cat", category);

											DataAnswer temp = (DataAnswer) v
													.getTag();

											b.putInt("a_id",
													temp.getId());
											b.putInt("u_id",
													temp.getUser_id());
											b.putInt("q_id",
													temp.getQuestion_id());
											i.putExtras(b);
											startActivity(i);
											getActivity()
													.overridePendingTransition(
															0, 0);
											break;
										default:
											handled = false;
										}
										return handled;
									}
								});
					}
				}
				int answer_date_created_stamp = answerCursor
						.getInt(answerCursor.getColumnIndex("date_created"));

				String answer_recordTime = app.data.db
						.convertTimestampToString(answer_date_created_stamp);
				TextView answer_ts = (TextView) answer_row
						.findViewById(R.id.timestamp);
				answer_ts.setText(answer_recordTime);

				q_p.addView(answer_row);
				// Re-read before moveToNext, because after advancing the cursor would point at the
				// next answer and the comments would be fetched for the wrong one.
				a_id = answerCursor.getInt(answerCursor.getColumnIndex("_id"));

				answerCursor.moveToNext();
				Cursor commentCursor = ((DearApp) getActivity()
						.getApplication()).data.db
						.getAllCommentsCursor(a_id);

				commentCursor.moveToFirst();

				// With no comments the tag is set again with the same four values it already
				// holds.
				if (commentCursor.getCount() == 0) {
					answer_rate_it_button
							.setTag(new DataAnswer(a_id, answer_text, q_id,
									answer_user_id));
				}

				boolean showTheseComments;
				int my_id = ((DearApp) getActivity().getApplication()).getId();
				// have I taken or given advice?
				if ("given".equals(adviceTab)) {
					// show comments for my answer but not for others
					Log.d("ralvilor", "adviceGiven");
					if (answer_user_id == my_id) {
						Log.d("ralvilor", " show these comments -  answer_user_id="
								+ answer_user_id + " myID=" + my_id);
						showTheseComments = true;
					} else {
						Log.d("ralvilor", " dont show these comments - answer_user_id="
								+ answer_user_id + " myID=" + my_id);
						showTheseComments = false;
					}
				} else {
					Log.d("ralvilor", "adviceTaken");
					// On the taken tab every answer's comments are shown.
					showTheseComments = true;
				}

				if (showTheseComments) {
					// for each comment
					for (int j = 0; j < commentCursor.getCount(); j++) {

						String com_user = commentCursor
								.getString(commentCursor
										.getColumnIndex("username"));
						// The user id is read as text and parsed, so a non-numeric value throws
						// NumberFormatException and stops the view from being built.
						int com_user_id = Integer.parseInt(commentCursor.getString(commentCursor
								.getColumnIndex("user_id")));
						String com_text = commentCursor.getString(commentCursor
								.getColumnIndex("comment"));
						String com_gender = commentCursor
								.getString(commentCursor
										.getColumnIndex("gender"));

						String commentDisplayGender;
						if (com_gender.equals("0")) {
							commentDisplayGender = "m";
						} else {
							commentDisplayGender = "f";
						}
						RelativeLayout ans_rl = (RelativeLayout) inflater
								.inflate(
										R.layout.my_advice_question_fragment_piece,
										q_p, false);
						TextView com_text_view = (TextView) ans_rl
								.findViewById(R.id.elementText);
						com_text_view.setText(com_text);
						
						int c_u_Age = ((DearApp) getActivity()
								.getApplication()).data.db
								.getAgeFromBirthday(commentCursor
										.getInt(commentCursor
												.getColumnIndex("birthday")));
						String com_ug = "user: " + commentDisplayGender
								+ c_u_Age + "/" + com_user;
						TextView com_user_view = (TextView) ans_rl
								.findViewById(R.id.userName);
						com_user_view.setText(com_ug);
						// Only the first comment of a thread gets the comment icon, marking where
						// the thread starts; later rows keep the layout's default icon.
						if (j == 0) {
							ImageView com_icon = (ImageView) ans_rl
									.findViewById(R.id.elementIcon);
							com_icon.setImageResource(R.drawable.c_pink_symbol);
						} 
						
						Log.d("ralvilor","com_user_id: "+com_user_id);
						boolean showRespondButton = false; 
						// only the last comment can be answered, and only if someone else wrote it
						if (com_user_id != ((DearApp) getActivity()
								.getApplication()).getId() && j + 1 == commentCursor.getCount()) {
							showRespondButton = true;
						}
						
						if (showRespondButton) {
							Button lastCommentButton = (Button) ans_rl.findViewById(R.id.respondButton);
								lastCommentButton.setVisibility(View.VISIBLE);
							// The tag carries the answer's ids so the Comment screen opens on the
							// right answer thread.
							lastCommentButton.setTag(new DataAnswer(a_id, answer_text, q_id, answer_user_id));

							lastCommentButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Activity parent = getActivity();
											Intent i = new Intent(parent,
													Comment.class);
											Bundle b = new Bundle();
											DataAnswer temp = (DataAnswer) v
													.getTag();

											// Unlike the rating screen, the Comment screen
											// receives the current tab, so it can return to the
											// same view.
											b.putString("myAdvice", adviceTab);
											b.putInt("cat", category);
											b.putInt("a_id",
													temp.getId());
											b.putInt("u_id",
													temp.getUser_id());
											b.putInt("q_id",
													temp.getQuestion_id());
											i.putExtras(b);
											startActivity(i);
											getActivity()
													.overridePendingTransition(
															0, 0);
										}

									});
						}

						int com_date_created_stamp = commentCursor
								.getInt(commentCursor
										.getColumnIndex("date_created"));

						String com_recordTime = app.data.db
								.convertTimestampToString(com_date_created_stamp);
						TextView com_ts = (TextView) ans_rl
								.findViewById(R.id.timestamp);
						com_ts.setText(com_recordTime);

						// Comment rows are added right after their answer row, so each thread sits
						// under its answer.
						q_p.addView(ans_rl);
						commentCursor.moveToNext();
					}
				}
				// Closed for every answer, including those whose comments were not shown.
				commentCursor.close();
			}
			// Every row is already added to the wrapper, so only the inflated root is returned and
			// the cursors are no longer needed.
			answerCursor.close();

			return rl;
		}
	}
}
