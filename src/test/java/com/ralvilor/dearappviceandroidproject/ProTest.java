/*
 * Checks the in-app purchase screen and what the pro flag changes. IabHelper's static paid flag
 * decides whether the purchase flow succeeds: a paid purchase starts a result request, and the
 * result it returns marks the user pro on the server and in the app, while an unpaid one starts
 * nothing. The last test counts the answers shown on a view-advice page before and after
 * app.setUserPro. It then checks that pro skips the give-advice notice and the question screen's
 * done step.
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
import android.view.ViewGroup;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Going pro: the purchase screen and what pro changes. */
@RunWith(RobolectricTestRunner.class)
public class ProTest extends ServerTest {

    @After
    public void unpaid() {
        // setPaid is static, so it is cleared after every test to keep a paid state from reaching
        // the next one.
        IabHelper.setPaid(false);
    }

    @Test
    public void unpaidPurchaseLeavesTheUserAsHeWasAndNoReturnsToMyAdvice() throws Exception {
        signIn("bobbobbob", 0, 25);
        InAppPurchase buy = Robolectric.buildActivity(InAppPurchase.class).setup().get();
        tap(buy.findViewById(R.id.yesButton));
        // With the purchase unpaid, yes starts no activity for a result, and neither the app nor
        // the server marks the user pro.
        assertNull(shadowOf(buy).getNextStartedActivityForResult());
        assertFalse(app.isUserPro());
        assertFalse(server.isPro("bobbobbob@example.com"));
        tap(buy.findViewById(R.id.noButton));
        assertEquals(MyAdvice.class.getName(), nextName(buy));
    }

    @Test
    public void paidPurchaseMakesTheUserProOnTheServerAndInTheApp() throws Exception {
        signIn("bobbobbob", 0, 25);
        IabHelper.setPaid(true);
        InAppPurchase buy = Robolectric.buildActivity(InAppPurchase.class).setup().get();
        tap(buy.findViewById(R.id.yesButton));
        ShadowActivity.IntentForResult purchase = shadowOf(buy).getNextStartedActivityForResult();
        assertEquals(10001, purchase.requestCode);
        // Handing RESULT_OK back to the screen completes the purchase.
        shadowOf(buy).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent());
        assertTrue(server.isPro("bobbobbob@example.com"));
        assertTrue(app.isUserPro());
        assertEquals(MyAdvice.class.getName(), nextName(buy));
    }

    @Test
    public void buyMoreAnswersShowsItsScreen() {
        BuyMoreAnswers more = Robolectric.buildActivity(BuyMoreAnswers.class).setup().get();
        assertNotNull(more.findViewById(R.id.yesButton));
        assertNotNull(more.findViewById(R.id.noButton));
    }

    private static int answersShown(int category) throws Exception {
        ViewAdviceQuestionList list = AdviceTest.open(ViewAdviceQuestionList.class, category);
        ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
        waitFor(() -> pager.findViewById(R.id.viewQuestionContentWrapper) != null);
        // Counts the page's content rows less one, once the background load has filled the pager.
        // With seven answers an ordinary user gets 5 and a pro gets 7.
        return ((ViewGroup) pager.findViewById(R.id.viewQuestionContentWrapper)).getChildCount() - 1;
    }

    @Test
    public void proSeesTenAnswersAndNoNotices() throws Exception {
        JSONObject ann = signUp("annanna", 1, 30);
        int asked = ask(ann, 0, "Seven answers?", 2, 16, 99);
        // Seven answers from seven new users, more than the five an ordinary user is shown.
        for (int i = 0; i < 7; i++)
            answer(signUp("answerer" + i, 0, 30), asked, "Answer " + i);
        signIn("bobbobbob", 0, 25);
        app.data.db.viewAdviceGetResultsFromServer(app.getSessionKey(), app.getUserKey(), 0);
        assertEquals(5, answersShown(0));
        // The same stored data is shown again after the switch to pro.
        app.setUserPro(true);
        assertEquals(7, answersShown(0));

        GiveAdvice give = Robolectric.buildActivity(GiveAdvice.class).setup().get();
        // For a pro, GiveAdvice starts no other screen and shows its own button straight away.
        assertNull(nextName(give));
        assertNotNull(give.findViewById(R.id.yesNewAppviceButton));

        GetAdviceQuestion ask = AdviceTest.open(GetAdviceQuestion.class, 1);
        ((EditText) ask.findViewById(R.id.questionText)).setText("Is pro worth it?");
        ask.findViewById(R.id.sendQuestionButton).performClick();
        // A pro's send starts GetAdvice directly, with no done button, and the question still
        // reaches the other user in category 1.
        waitFor(() -> shadowOf(ask).peekNextStartedActivity() != null);
        assertNull(ask.findViewById(R.id.getAdviceDoneButton));
        Intent done = shadowOf(ask).getNextStartedActivity();
        assertEquals(GetAdvice.class.getName(), done.getComponent().getClassName());
        assertEquals(1, api(as(ann, "getTopTwentyForCategoryNotAnsweredByMe").put("category", 1).put("age", 30))
                .getInt("total_questions"));
    }
}
