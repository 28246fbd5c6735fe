/*
 * Exercises the advice screens end to end against the test server: asking and answering questions,
 * which questions each list shows, the bottom navigation, and the popups for new answers, ratings
 * and comments. Small static helpers read text, header drawable ids, visibility and pager pages,
 * and open a screen with a cat extra; AccountTest reuses pageQuestions. Tests build server data
 * first, sign in, then open activities and wait on their background loads.
 */
package com.ralvilor.dearappviceandroidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Give advice, view advice, the bottom navigation and the new-activity popups. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends ServerTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int header(Activity a, int id) {
        // Robolectric's shadow records the resource a drawable was made from, so headers compare
        // directly to ids such as R.drawable.love_header.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The question of each page that a list's pager holds, in text order. */
    static java.util.List<String> pageQuestions(Activity list, int wrapper) {
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        java.util.List<String> questions = new java.util.ArrayList<String>();
        // Only pages the pager has already created as children are read; in each page's wrapper
        // the question view comes first, and its elementText is taken.
        for (int i = 0; i < pager.getChildCount(); i++)
            questions.add(((TextView) ((ViewGroup) pager.getChildAt(i).findViewById(wrapper)).getChildAt(0)
                    .findViewById(R.id.elementText)).getText().toString());
        // Sorting makes the result independent of page order, so callers compare against an
        // alphabetical list.
        java.util.Collections.sort(questions);
        return questions;
    }

    static <T extends Activity> T open(Class<T> screen, int category) {
        // setup takes the activity through create, start and resume, so onCreate has read cat
        // before the test touches the screen.
        return Robolectric.buildActivity(screen, new Intent().putExtra("cat", category)).setup().get();
    }

    @Test
    public void bottomNavOpensTheFourSectionsFromEveryKindOfScreen() throws Exception {
        signIn("bobbobbob", 0, 25);
        Intent list = new Intent().putExtra("cat", 0).putExtra("myAdvice", "taken");
        // One screen of each kind that hosts the bottom navigation; every one must open the same
        // four sections.
        Activity[] screens = {Robolectric.buildActivity(GiveAdvice.class).setup().get(),
                Robolectric.buildActivity(ViewAdviceQuestionList.class, list).setup().get(),
                Robolectric.buildActivity(MyAdviceQuestionList.class, list).setup().get()};
        for (Activity screen : screens) {
            tap(screen.findViewById(R.id.getAdviceButton));
            assertEquals(GetAdvice.class.getName(), nextName(screen));
            tap(screen.findViewById(R.id.giveAdviceButton));
            assertEquals(GiveAdvice.class.getName(), nextName(screen));
            tap(screen.findViewById(R.id.viewAdviceButton));
            assertEquals(ViewAdvice.class.getName(), nextName(screen));
            tap(screen.findViewById(R.id.myAdviceButton));
            assertEquals(MyAdvice.class.getName(), nextName(screen));
            // navOpen lives on the app and carries over between screens, so the toggle is checked
            // as a flip of whatever the previous screen left.
            boolean open = app.navOpen;
            screen.findViewById(R.id.navToggle).performClick();
            assertEquals(!open, app.navOpen);
        }
    }

    @Test
    public void giveAdviceListsTheOpenQuestionsOfTheCategory() throws Exception {
        JSONObject ann = signUp("annanna", 1, 30);
        int open = ask(ann, 1, "How do I say I love you?", 2, 16, 99);
        int busy = ask(ann, 1, "Is three answers enough?", 2, 16, 99);
        ask(ann, 0, "A question of another category", 2, 16, 99);
        // Three answers take the second love question off the Give Advice list, and the other
        // category is filtered out, leaving one row.
        for (String name : new String[] {"cidcidcid", "dandandan", "eveeveeve"})
            answer(signUp(name, 0, 40), busy, "Yes, three is plenty");
        signIn("bobbobbob", 0, 25);
        app.data.db.viewAdviceGetResultsFromServer(app.getSessionKey(), app.getUserKey(), 1);

        GiveAdvice give = Robolectric.buildActivity(GiveAdvice.class).setup().get();
        tap(give.findViewById(R.id.loveButton));
        GiveAdviceQuestionList screen = next(give, GiveAdviceQuestionList.class);
        assertEquals(R.drawable.love_header, header(screen, R.id.headerGraphic));
        ListView list = (ListView) screen.findViewById(R.id.giveAdviceQuestionListView);
        // The adapter appears only after the background load, so the test polls until exactly one
        // row exists.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertFalse(shows(screen, R.id.loadingGraphic));
        View row = list.getAdapter().getView(0, null, list);
        TextView question = (TextView) row.findViewById(R.id.giveAdviceQuestionText);
        assertEquals("How do I say I love you?", question.getText().toString());
        assertEquals(open, question.getTag());
        // The user line joins age, a gender letter and the username: age 30 with gender 1 gives
        // 30f, while gender 0 gives m elsewhere.
        assertEquals("user: 30f/annanna", ((TextView) row.findViewById(R.id.giveAdviceUserName)).getText().toString());
        // A 12-hour time with AM or PM, then three two-digit fields separated by slashes.
        assertTrue(((TextView) row.findViewById(R.id.timestamp)).getText().toString()
                .matches("\\d{1,2}:\\d\\d [AP]M \\d\\d/\\d\\d/\\d\\d"));

        // Refresh restarts this same screen with the same category rather than reloading in place.
        tap(screen.findViewById(R.id.refresh));
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(GiveAdviceQuestionList.class.getName(), again.getComponent().getClassName());
        assertEquals(1, again.getIntExtra("cat", -1));

        GiveAdviceQuestionList none = open(GiveAdviceQuestionList.class, 3);
        // Category 3 has no questions here, so the test waits for the task to finish and expects
        // the loading art to stay.
        waitFor(() -> !none.asynchTask.getStatus().equals(android.os.AsyncTask.Status.RUNNING)
                && !none.asynchTask.getStatus().equals(android.os.AsyncTask.Status.PENDING));
        assertTrue(shows(none, R.id.loadingGraphic));
    }

    @Test
    public void answeringSendsTheAdviceAndTakesTheQuestionOffTheList() throws Exception {
        JSONObject ann = signUp("annanna", 1, 30);
        int asked = ask(ann, 2, "Who pays on a first date?", 2, 16, 99);
        signIn("bobbobbob", 0, 25);
        GiveAdviceQuestionList screen = open(GiveAdviceQuestionList.class, 2);
        ListView list = (ListView) screen.findViewById(R.id.giveAdviceQuestionListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The server id is passed as the row id, and the question screen must open for that
        // question.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, asked);
        GiveAdviceQuestion question = next(screen, GiveAdviceQuestion.class);
        assertEquals(R.drawable.dating_header, header(question, R.id.giveAdviceHeaderGraphic));
        assertEquals("Who pays on a first date?", text(question, R.id.questionText));

        EditText advice = (EditText) question.findViewById(R.id.adviceText);
        Button send = (Button) question.findViewById(R.id.sendQuestionButton);
        // The label counts characters, so "Me" shows 2; that text is still refused, the send
        // button stays enabled and no done button appears.
        advice.setText("Me");
        assertEquals("2", text(question, R.id.giveAdviceWordCount));
        tap(send);
        assertEquals("Enlighten us with your advice!", text(question, R.id.errorText));
        assertTrue(send.isEnabled());
        assertNull(question.findViewById(R.id.giveAdviceDoneButton));

        advice.setText("Whoever asked");
        // Longer text passes, and sending runs in the background until the done button is added.
        sendInBackground(() -> tap(send), () -> question.findViewById(R.id.giveAdviceDoneButton) != null);
        // The answer is read back as the asker sees it on the server, then matched to the local
        // answers table by id and by date_created.
        JSONArray answers = api(as(ann, "getAdviceGivenAndTaken")).getJSONArray("questions")
                .getJSONObject(0).getJSONArray("answers");
        assertEquals("Whoever asked", answers.getJSONObject(0).getString("body"));
        assertTrue(app.data.db.checkIfAnswerExists(answers.getJSONObject(0).getInt("id")));
        android.database.Cursor mine = app.data.db.getAllAnswersCursor(asked);
        assertTrue(mine.moveToFirst());
        assertEquals(answers.getJSONObject(0).getInt("date_created"), mine.getInt(mine.getColumnIndex("date_created")));
        tap(question.findViewById(R.id.giveAdviceDoneButton));
        assertEquals(GiveAdvice.class.getName(), nextName(question));

        // A question this user has answered does not return: the list gets no adapter and the
        // loading art stays.
        GiveAdviceQuestionList after = open(GiveAdviceQuestionList.class, 2);
        ListView rows = (ListView) after.findViewById(R.id.giveAdviceQuestionListView);
        assertNull(rows.getAdapter());
        assertTrue(shows(after, R.id.loadingGraphic));
    }

    @Test
    public void viewAdvicePagesTheQuestionsWithThreeOrMoreAnswers() throws Exception {
        JSONObject ann = signUp("annanna", 1, 30);
        // One question gets three answers and the other gets one; only the first must become a
        // View Advice page.
        int answered = ask(ann, 3, "Should we move in together?", 2, 16, 99);
        int quiet = ask(ann, 3, "Is one answer enough?", 2, 16, 99);
        String[] names = {"cidcidcid", "dandandan", "eveeveeve"};
        for (String name : names)
            answer(signUp(name, 0, 40), answered, "Advice of " + name);
        answer(signUp("fayfayfay", 1, 22), quiet, "Only me");
        signIn("bobbobbob", 0, 25);

        ViewAdvice view = Robolectric.buildActivity(ViewAdvice.class).setup().get();
        tap(view.findViewById(R.id.relationshipButton));
        ViewAdviceQuestionList screen = next(view, ViewAdviceQuestionList.class);
        assertEquals(R.drawable.relation_header, header(screen, R.id.headerGraphic));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && "1".equals(text(screen, R.id.totalNumberFragments)));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1", text(screen, R.id.currentFragment));
        assertFalse(shows(screen, R.id.loadingGraphic));
        ViewGroup page = (ViewGroup) pager.findViewById(R.id.viewQuestionContentWrapper);
        // A page holds the question followed by its three answers; the test reads each answerer
        // from the user line and does not rely on their order.
        assertEquals(4, page.getChildCount());
        assertEquals("Should we move in together?", ((TextView) page.getChildAt(0).findViewById(R.id.elementText)).getText());
        assertEquals("user:30f/annanna", ((TextView) page.getChildAt(0).findViewById(R.id.userName)).getText());
        java.util.Set<String> advice = new java.util.HashSet<String>();
        for (int i = 1; i < 4; i++) {
            String name = ((TextView) page.getChildAt(i).findViewById(R.id.userName)).getText().toString();
            assertTrue(name.startsWith("user: 40m/"));
            // substring(10) cuts off the 10-character prefix "user: 40m/", leaving the answerer's
            // name.
            assertEquals("Advice of " + name.substring(10), ((TextView) page.getChildAt(i).findViewById(R.id.elementText)).getText());
            advice.add(name);
        }
        assertEquals(3, advice.size());

        Thread.sleep(1100); // a question that reaches the server while the list is open, the newest
        // The new question needs three answers of its own to qualify for a page.
        int newer = ask(signUp("gusgusgus", 0, 50), 3, "Do we share a bank account?", 2, 16, 99);
        for (String name : new String[] {"hanhanhan", "ivyivyivy", "jayjayjay"})
            answer(signUp(name, 0, 40), newer, "Yes");
        // With loads held, the reopened list shows only the stored page; after letLoadsRun the
        // background load adds the newer question, giving two.
        holdLoads();
        ViewAdviceQuestionList again = open(ViewAdviceQuestionList.class, 3);
        assertEquals("1", text(again, R.id.totalNumberFragments));
        letLoadsRun();
        waitFor(() -> "2".equals(text(again, R.id.totalNumberFragments)));
        assertEquals(java.util.Arrays.asList("Do we share a bank account?", "Should we move in together?"),
                pageQuestions(again, R.id.viewQuestionContentWrapper));

        // Category 0 has no qualifying question, so the loading art stays.
        ViewAdviceQuestionList none = open(ViewAdviceQuestionList.class, 0);
        assertTrue(shows(none, R.id.loadingGraphic));
    }

    /** Signs in, then has others answer, rate and comment on the user's advice; the app loads it. */
    private void newActivity(int answers) throws Exception {
        DataUserInfo bob = signIn("bobbobbob", 0, 25);
        // The signed-in user's session and user key, in the JSONObject form that ask and answer
        // take for any account.
        JSONObject me = new JSONObject().put("session", bob.getSession_key()).put("userKey", bob.getUser_key());
        int mine = ask(me, 0, "Is it too soon to say it?", 2, 16, 99);
        // Each answerer is a new account; gender alternates and age rises with i, so i=3 gives
        // gender 1 and age 33.
        for (int i = 0; i < answers; i++)
            answer(signUp("answerer" + i, i % 2, 30 + i), mine, "Answer " + i);
        JSONObject ann = signUp("annanna", 1, 30);
        int hers = ask(ann, 0, "What about me?", 2, 16, 99);
        int advice = answer(me, hers, "My advice");
        // A rating of 4 and a comment on this user's advice supply the new-rating and new-comment
        // popups.
        api(as(ann, "submitRating").put("answerID", advice).put("rating", 4).put("flagged", 0));
        api(as(ann, "submitThread").put("answerID", advice).put("userID", ann.getInt("id")).put("body", "Thanks"));
        // Pulls this user's category 0 My Advice data into the app before any screen opens.
        app.data.db.myAdviceGetResultsFromServer(app.getSessionKey(), app.getUserKey(), 0);
    }

    @Test
    public void newAnswersRatingsAndCommentsRaiseTheirPopupsOnce() throws Exception {
        newActivity(1);
        ViewAdvice view = Robolectric.buildActivity(ViewAdvice.class).setup().get();
        // With a single new answer no other screen starts, and the popups show on this one.
        assertNull(nextName(view));
        View no = view.findViewById(R.id.noNewAppviceButton);
        tap(no);
        // Dismissing the answer popup hides its container while the rating popup remains.
        assertEquals(View.GONE, ((View) no.getParent()).getVisibility());
        assertNotNull(view.findViewById(R.id.yesNewRatingButton));
        // Yes on the comment popup opens the My Advice category screen on the taken list.
        tap(view.findViewById(R.id.yesNewCommentButton));
        Intent category = shadowOf(view).getNextStartedActivity();
        assertEquals(MyAdviceCategory.class.getName(), category.getComponent().getClassName());
        assertEquals("taken", category.getStringExtra("myAdvice"));
        Thread.sleep(1100); // a rating loaded again is not newer than the popup that showed it
        // Reloading the same data must not duplicate the rating, so the table still has one row.
        app.data.db.myAdviceGetResultsFromServer(app.getSessionKey(), app.getUserKey(), 0);
        assertEquals(1, app.data.db.getWritableDatabase().rawQuery("SELECT _id FROM rating", null).getCount());

        // A fresh screen shows none of the three popups, so each appeared only once.
        GiveAdvice give = Robolectric.buildActivity(GiveAdvice.class).setup().get();
        assertNull(give.findViewById(R.id.yesNewAppviceButton));
        assertNull(give.findViewById(R.id.yesNewRatingButton));
        assertNull(give.findViewById(R.id.yesNewCommentButton));
    }

    @Test
    public void fiveNewAnswersSendAUserWhoIsNotProToThePurchase() throws Exception {
        // With four answers on the question, a user who never set pro is sent to InAppPurchase as
        // soon as GiveAdvice opens, and the answer popup still leads to My Advice.
        newActivity(4);
        GiveAdvice give = Robolectric.buildActivity(GiveAdvice.class).setup().get();
        assertEquals(InAppPurchase.class.getName(), nextName(give));
        tap(give.findViewById(R.id.yesNewAppviceButton));
        assertEquals(MyAdviceCategory.class.getName(), nextName(give));
    }
}
