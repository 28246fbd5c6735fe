/*
 * Checks the My Advice screens against the server. These are the overview's per-category average
 * ratings and links, the category screens' totals and new counts, the question lists with their
 * answers, stars and comments, and the rating and comment screens that post back. Other users act
 * through ServerTest's api helpers while the app acts as the signed-in user; me() gives that user
 * the same request shape so the helpers can post for it too. Data reaches the app's database
 * through load() or through a list screen's own background load, which list() waits for before
 * rows(), texts(), row() and stars() read the pages.
 */
package com.ralvilor.dearappviceandroidproject;

import static com.ralvilor.dearappviceandroidproject.AdviceTest.shows;
import static com.ralvilor.dearappviceandroidproject.AdviceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My advice: ratings, counts, my questions and answers, rating, commenting, sharing, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MyAdviceTest extends ServerTest {

    /**
     * Gives the app's signed-in user the id, session and userKey fields that signUp's answer
     * carries, so as(), ask(), answer(), rate() and comment() can post for that user.
     */
    private JSONObject me() throws Exception {
        return new JSONObject().put("id", app.getId()).put("session", app.getSessionKey()).put("userKey", app.getUserKey());
    }

    private static void rate(JSONObject user, int answer, int rating) throws Exception {
        // Ratings are always sent with flagged 0 here.
        api(as(user, "submitRating").put("answerID", answer).put("rating", rating).put("flagged", 0));
    }

    private static int comment(JSONObject user, int answer, String body) throws Exception {
        // Returns the server's "_id" of the new comment thread; the user's id goes in userID
        // besides the session.
        return api(as(user, "submitThread").put("answerID", answer).put("userID", user.getInt("id"))
                .put("body", body)).getInt("_id");
    }

    private void load() {
        // Pulls the user's My Advice data straight into the local database, for tests that read
        // screens that do not load it themselves.
        app.data.db.myAdviceGetResultsFromServer(app.getSessionKey(), app.getUserKey(), 0);
    }

    private static <T extends Activity> T start(Class<T> screen, String tab, int category) {
        // Every My Advice screen reads its tab ("taken" or "given") and category from these two
        // extras.
        return Robolectric.buildActivity(screen, new Intent().putExtra("myAdvice", tab).putExtra("cat", category))
                .setup().get();
    }

    /** Opens a My Advice list and waits for its load from the server. */
    private static MyAdviceQuestionList list(String tab, int category) throws Exception {
        MyAdviceQuestionList list = start(MyAdviceQuestionList.class, tab, category);
        // Rows are read only after updateAsyncTask has FINISHED, since the pages are filled from
        // its result.
        waitFor(() -> list.updateAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        return list;
    }

    /** The rows of every page of a list: each question, answer and comment. */
    private static List<View> rows(Activity list) {
        // Walks only the pages the ViewPager holds as children. Each page's content wrapper has
        // one row per question, answer and comment.
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i).findViewById(R.id.myQuestionContentWrapper);
            for (int j = 0; j < page.getChildCount(); j++)
                rows.add(page.getChildAt(j));
        }
        return rows;
    }

    private static HashSet<String> texts(Activity list) {
        // A set, so rows with the same text count once and order is lost; where order matters, the
        // tests use AdviceTest.pageQuestions instead.
        HashSet<String> texts = new HashSet<String>();
        for (View row : rows(list))
            texts.add(((TextView) row.findViewById(R.id.elementText)).getText().toString());
        return texts;
    }

    private static View row(Activity list, String text) {
        // Returns the first row with exactly that text and fails the test if none matches, so
        // texts used with it must be unique in the list.
        for (View row : rows(list))
            if (((TextView) row.findViewById(R.id.elementText)).getText().toString().equals(text))
                return row;
        throw new AssertionError("no row " + text);
    }

    private static int stars(View row) {
        // Counts the visible stars, 0 to 5, which the tests compare with the rating given.
        int n = 0;
        for (int id : new int[] {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5})
            n += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        return n;
    }

    @Test
    public void myAdviceShowsMyRatingsAndLeadsOnAndLogsOut() throws Exception {
        signIn("bobbobbob", 0, 25);
        JSONObject ann = signUp("annanna", 1, 30);
        // The other user asks in love (1) and dating (2) and rates the app user's answers. The
        // love ratings 4 and 5 average 4.5, and dating shows 3.
        rate(ann, answer(me(), ask(ann, 1, "Love one?", 2, 16, 99), "Yes"), 4);
        rate(ann, answer(me(), ask(ann, 1, "Love two?", 2, 16, 99), "No"), 5);
        rate(ann, answer(me(), ask(ann, 2, "Dating?", 2, 16, 99), "Maybe"), 3);
        int[] relationship = {5, 5, 2}; // a rating given twice counts twice
        // The relationship ratings 5, 5 and 2 sum to 12 over three, shown as 4. Sex has no ratings
        // and shows 0.
        for (int i = 0; i < relationship.length; i++)
            rate(ann, answer(me(), ask(ann, 3, "Relationship " + i + "?", 2, 16, 99), "Ok"), relationship[i]);
        load();
        // The load also stores the rating user's profile. The age comes out as 30 because signUp
        // backdates the birthday one extra day.
        assertEquals(30, app.data.db.getUserById(ann.getInt("id")).getAge());
        MyAdvice my = Robolectric.buildActivity(MyAdvice.class).setup().get();
        assertEquals("0", text(my, R.id.sexRating));
        assertEquals("4.5", text(my, R.id.loveRating));
        assertEquals("3", text(my, R.id.datingRating));
        assertEquals("4", text(my, R.id.relationshipRating));

        my.findViewById(R.id.adviceGiven).performClick();
        // adviceGiven and adviceTaken start MyAdviceCategory with the tab in the "myAdvice" extra.
        assertEquals("given", shadowOf(my).getNextStartedActivity().getStringExtra("myAdvice"));
        my.findViewById(R.id.adviceTaken).performClick();
        Intent taken = shadowOf(my).getNextStartedActivity();
        assertEquals(MyAdviceCategory.class.getName(), taken.getComponent().getClassName());
        assertEquals("taken", taken.getStringExtra("myAdvice"));
        tap(my.findViewById(R.id.smsButton));
        Intent sms = shadowOf(my).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Check out this app!"));
        my.findViewById(R.id.terms).performClick();
        assertEquals(Terms.class.getName(), nextName(my));
        my.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(Privacy.class.getName(), nextName(my));

        app.data.turnOnTitleBar = false;
        // Only a screen created after the setting changes is checked for the missing title.
        assertTrue(Robolectric.buildActivity(MyAdvice.class).setup().get().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        my.findViewById(R.id.logOutButton).performClick();
        assertFalse(app.isLoggedIn());
        // Logging out starts Splash, which for a logged-out user goes on to LoginStart.
        assertEquals(LoginStart.class.getName(), nextName(next(my, Splash.class)));
    }

    @Test
    public void categoriesCountMyQuestionsAndAnswersAndOpeningAListResetsItsNewCount() throws Exception {
        signIn("bobbobbob", 0, 25);
        app.data.db.getWritableDatabase();
        Thread.sleep(1100); // what the load brings is newer than the database's first look
        // The user's three questions, two in sex and one in relationship, make the "taken" counts.
        // Answering the other user's relationship question below makes the "given" count.
        ask(me(), 0, "First of mine", 2, 16, 99);
        ask(me(), 0, "Second of mine", 2, 16, 99);
        ask(me(), 3, "Third of mine", 2, 16, 99);
        JSONObject ann = signUp("annanna", 1, 30);
        answer(me(), ask(ann, 3, "Hers", 2, 16, 99), "My answer");
        load();

        MyAdviceCategory taken = start(MyAdviceCategory.class, "taken", 0);
        // Everything is new, so sex shows 2 total and 2 new, relationship shows 1 new and love
        // shows 0.
        assertEquals("2", text(taken, R.id.sexTotalNumberText));
        assertEquals("2", text(taken, R.id.sexNumberNewText));
        assertEquals("1", text(taken, R.id.relationshipNumberNewText));
        assertEquals("0", text(taken, R.id.loveTotalNumberText));
        MyAdviceCategory given = start(MyAdviceCategory.class, "given", 0);
        assertEquals("0", text(given, R.id.sexTotalNumberText));
        assertEquals("1", text(given, R.id.relationshipTotalNumberText));
        assertEquals("1", text(given, R.id.relationshipNumberNewText));

        // Opening the "given" relationship list resets only that tab's new count. It goes from 1
        // to 0 while its total stays 1, and the "taken" relationship count stays at 1 new.
        tap(given.findViewById(R.id.relationshipButton));
        MyAdviceQuestionList opened = next(given, MyAdviceQuestionList.class);
        assertEquals("given", opened.adviceTab);
        assertEquals(3, opened.category);
        given = start(MyAdviceCategory.class, "given", 0);
        assertEquals("1", text(given, R.id.relationshipTotalNumberText));
        assertEquals("0", text(given, R.id.relationshipNumberNewText));
        assertEquals("1", text(start(MyAdviceCategory.class, "taken", 0), R.id.relationshipNumberNewText));

        given.findViewById(R.id.categoryAdviceTaken).performClick();
        assertEquals("taken", shadowOf(given).getNextStartedActivity().getStringExtra("myAdvice"));
    }

    @Test
    public void theListsShowEachQuestionWithItsAnswersStarsAndComments() throws Exception {
        signIn("bobbobbob", 0, 25);
        JSONObject ann = signUp("annanna", 1, 30), cid = signUp("cidcidcid", 0, 30);
        // The user's love question gets answers from two others. The first answer is rated 3 and
        // carries two comments, one from each side.
        int mine = ask(me(), 1, "My question", 2, 16, 99);
        int annSays = answer(ann, mine, "Ann says");
        answer(cid, mine, "Cid says");
        rate(me(), annSays, 3);
        comment(me(), annSays, "Why?");
        comment(ann, annSays, "Because");
        int hers = ask(ann, 1, "Her question", 2, 16, 99);
        // On the other user's question, the app user's answer and a third user's answer each get a
        // comment from the asker.
        comment(ann, answer(me(), hers, "Bob says"), "Thanks Bob");
        comment(ann, answer(cid, hers, "Cid also says"), "Thanks Cid");

        MyAdviceQuestionList taken = list("taken", 1);
        // One question gives one page, so both counters show 1. The page holds the question, both
        // answers and both comments on the rated answer.
        assertEquals("1", text(taken, R.id.totalNumberFragments));
        assertEquals("1", text(taken, R.id.currentFragment));
        assertEquals(new HashSet<String>(Arrays.asList("My question", "Ann says", "Why?", "Because", "Cid says")),
                texts(taken));
        // A rated answer shows its stars and hides rateIt; an unrated one shows no stars and
        // offers rateIt.
        assertEquals(3, stars(row(taken, "Ann says")));
        assertFalse(visible(row(taken, "Ann says"), R.id.rateIt));
        assertEquals(0, stars(row(taken, "Cid says")));
        assertTrue(visible(row(taken, "Cid says"), R.id.rateIt));
        // The given list shows the other answer on the same question but not the comment on it,
        // only the comment on the user's own answer.
        assertEquals(new HashSet<String>(Arrays.asList("Her question", "Bob says", "Thanks Bob", "Cid also says")),
                texts(list("given", 1)));
        Thread.sleep(1100); // a question that reaches the server while the list is open, the newest
        answer(me(), ask(ann, 1, "Her newer question", 2, 16, 99), "Bob says again");
        // The list's background load is held while the screen is set up, then run. The newer
        // question comes first on its page.
        holdLoads();
        MyAdviceQuestionList given = start(MyAdviceQuestionList.class, "given", 1);
        letLoadsRun();
        waitFor(() -> given.updateAsyncTask.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(Arrays.asList("Her newer question", "Her question"),
                AdviceTest.pageQuestions(given, R.id.myQuestionContentWrapper));

        MyAdviceQuestionList none = list("taken", 3);
        // With no questions in category 3, each tab shows its own empty message.
        assertTrue(shows(none, R.id.noEntriesText));
        assertEquals("No advice has been given to you yet. Ask a question to receive advice.",
                text(none, R.id.noEntriesText));
        assertEquals("You haven't answered any questions yet. You need to give advice in this category.",
                text(list("given", 3), R.id.noEntriesText));

        taken.findViewById(R.id.adviceGiven).performClick();
        assertEquals("given", shadowOf(taken).getNextStartedActivity().getStringExtra("myAdvice"));
        // hideFragment hides the shown question and restarts the list, which then has no love
        // entries left.
        taken.findViewById(R.id.hideFragment).performClick();
        assertEquals(MyAdviceQuestionList.class.getName(), nextName(taken));
        assertTrue(shows(list("taken", 1), R.id.noEntriesText));
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ratingAnAnswerSendsTheRatingAndCommentAndShowsTheStars() throws Exception {
        signIn("bobbobbob", 0, 25);
        JSONObject ann = signUp("annanna", 1, 30);
        int annSays = answer(ann, ask(me(), 1, "My question", 2, 16, 99), "Ann says");
        MyAdviceQuestionList list = list("taken", 1);
        // Tapping rateIt on the unrated answer opens RateIt, and xOut leaves it for the category
        // screen.
        tap(row(list, "Ann says").findViewById(R.id.rateIt));
        RateIt rateIt = next(list, RateIt.class);
        rateIt.findViewById(R.id.xOut).performClick();
        assertEquals(MyAdviceCategory.class.getName(), nextName(rateIt));
        int[] buttons = {R.id.rate1, R.id.rate2, R.id.rate3, R.id.rate4, R.id.rate5};
        Intent[] rated = new Intent[6];
        // Each star button starts the next screen with the rating in "rating" and the answer's id
        // in "a_id". RateIt stays open, so all five buttons can be tapped in turn; rated[0] is
        // never filled.
        for (int i = 1; i <= 5; i++) {
            tap(rateIt.findViewById(buttons[i - 1]));
            rated[i] = shadowOf(rateIt).getNextStartedActivity();
            assertEquals(i, rated[i].getIntExtra("rating", 0));
            assertEquals(annSays, rated[i].getIntExtra("a_id", 0));
        }
        // A rating of 1 offers flagging on the comment screen, and a rating of 4 does not.
        RateItComment wtf = Robolectric.buildActivity(RateItComment.class, rated[1]).setup().get();
        assertTrue(shows(wtf, R.id.flagText) && shows(wtf, R.id.flagCommentButton));

        RateItComment good = Robolectric.buildActivity(RateItComment.class, rated[4]).setup().get();
        assertFalse(shows(good, R.id.flagText) || shows(good, R.id.flagCommentButton));
        ((EditText) good.findViewById(R.id.commentText)).setText("Thanks a lot");
        // Sending posts the rating and the comment in the background, and the done button appears
        // only once that has finished.
        sendInBackground(() -> tap(good.findViewById(R.id.sendCommentButton)),
                () -> good.findViewById(R.id.ratingDoneButton) != null);
        // On the server, the answer now has rating 4 and the comment as its first thread. The
        // local database has the same average and stores the comment under the server's id.
        JSONObject answer = api(as(me(), "getAdviceGivenAndTaken")).getJSONArray("questions").getJSONObject(0)
                .getJSONArray("answers").getJSONObject(0);
        assertEquals(4, answer.getInt("rating"));
        JSONObject thread = answer.getJSONArray("threads").getJSONObject(0);
        assertEquals("Thanks a lot", thread.getString("body"));
        assertEquals(4, app.data.db.getAllRatingsAvg(annSays));
        Cursor comments = app.data.db.getAllCommentsCursor(annSays);
        assertTrue(comments.moveToFirst());
        assertEquals(thread.getInt("id"), comments.getInt(comments.getColumnIndex("_id")));
        tap(good.findViewById(R.id.ratingDoneButton));
        // Done returns to the list, where the answer now shows four stars.
        assertEquals(4, stars(row(next(good, MyAdviceQuestionList.class), "Ann says")));
    }

    @Test
    public void respondingToACommentSendsItAndShowsItUnderTheAnswer() throws Exception {
        signIn("bobbobbob", 0, 25);
        JSONObject ann = signUp("annanna", 1, 30);
        int annSays = answer(ann, ask(me(), 1, "My question", 2, 16, 99), "Ann says");
        comment(me(), annSays, "And why?");
        comment(ann, annSays, "Because");
        // comments of one second come in the order they were written
        MyAdviceQuestionList list = list("taken", 1);
        // The user's own comment has no respond button, while the other user's reply has one.
        assertFalse(visible(row(list, "And why?"), R.id.respondButton));
        row(list, "Because").findViewById(R.id.respondButton).performClick();
        Comment reply = next(list, Comment.class);
        ((EditText) reply.findViewById(R.id.commentText)).setText("I see");
        assertEquals("5", text(reply, R.id.rateItCharCount));
        sendInBackground(() -> tap(reply.findViewById(R.id.sendCommentButton)),
                () -> reply.findViewById(R.id.commentDoneButton) != null);
        // In the answering user's data, the reply is the third thread (index 2) on the answer,
        // after the two comments posted above.
        JSONArray threads = api(as(ann, "getAdviceGivenAndTaken")).getJSONArray("answers").getJSONObject(0)
                .getJSONArray("answers").getJSONObject(0).getJSONArray("threads");
        assertEquals("I see", threads.getJSONObject(2).getString("body"));
        Cursor comments = app.data.db.getAllCommentsCursor(annSays);
        boolean stored = false;
        // Scans every locally stored comment of the answer for the server's id of the reply.
        for (comments.moveToFirst(); !comments.isAfterLast(); comments.moveToNext())
            stored |= comments.getInt(comments.getColumnIndex("_id")) == threads.getJSONObject(2).getInt("id");
        assertTrue(stored);
        tap(reply.findViewById(R.id.commentDoneButton));
        assertNotNull(row(next(reply, MyAdviceQuestionList.class), "I see"));
    }
}
