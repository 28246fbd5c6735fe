/*
 * Drives the ask-for-advice screens against the server that ServerTest starts. The category screen
 * opens one question screen per category, the filter screen saves the audience to
 * app.data.filterSettings, and the question screen posts a question that only users inside that
 * audience then receive. Each test signs in first, because the screens and server calls act for
 * the signed-in user. The filter helper builds and sets a filter screen that both the filter test
 * and the sending test use.
 */
package com.ralvilor.dearappviceandroidproject;

import static com.ralvilor.dearappviceandroidproject.AdviceTest.header;
import static com.ralvilor.dearappviceandroidproject.AdviceTest.shows;
import static com.ralvilor.dearappviceandroidproject.AdviceTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a category, filtering the audience and asking a question. */
@RunWith(RobolectricTestRunner.class)
public class GetAdviceTest extends ServerTest {

    @Test
    public void getAdviceOpensEachCategoryAndTheFilter() throws Exception {
        signIn("bobbobbob", 0, 25);
        GetAdvice get = Robolectric.buildActivity(GetAdvice.class).setup().get();
        // The two arrays are paired by index, so the i-th category button must open a question
        // screen whose header is the i-th drawable.
        int[] buttons = {R.id.sexButton, R.id.loveButton, R.id.datingButton, R.id.relationshipButton};
        int[] headers = {R.drawable.sex_header, R.drawable.love_header, R.drawable.dating_header, R.drawable.relation_header};
        for (int i = 0; i < 4; i++) {
            tap(get.findViewById(buttons[i]));
            assertEquals(headers[i], header(next(get, GetAdviceQuestion.class), R.id.headerImage));
        }
        tap(get.findViewById(R.id.filterButton));
        assertEquals(GetAdviceFilter.class.getName(), nextName(get));
    }

    /** Sets the audience on the filter screen: which genders, and the age range through the seek bars. */
    private static GetAdviceFilter filter(boolean male, boolean female, int from, int to) {
        // Both genders start selected, so a click turns one off; the sending test's filter(false,
        // true, ...) gives a female-only audience. The progress is the age minus 16, so from 60
        // sets progress 44. Each age label is clicked before its seek bar is set.
        GetAdviceFilter filter = Robolectric.buildActivity(GetAdviceFilter.class).setup().get();
        if (!male)
            filter.findViewById(R.id.chooseMale).performClick();
        if (!female)
            filter.findViewById(R.id.chooseFemale).performClick();
        filter.findViewById(R.id.ageFrom).performClick();
        ((SeekBar) filter.findViewById(R.id.ageFromSeekBar)).setProgress(from - 16);
        filter.findViewById(R.id.ageTo).performClick();
        ((SeekBar) filter.findViewById(R.id.ageToSeekBar)).setProgress(to - 16);
        return filter;
    }

    @Test
    public void theFilterKeepsOneGenderOnAndSavesTheRangeInOrder() {
        // Both genders are clicked off and the range is given backwards (from 60, to 30). The
        // screen keeps male on, shows only the seek bar opened last and displays the ages as
        // entered, but the saved filter holds min 30 and max 60.
        GetAdviceFilter filter = filter(false, false, 60, 30);
        assertEquals(R.drawable.male_advice_button_selected, header(filter, R.id.chooseMale));
        assertEquals(R.drawable.female_advice_button_unselected, header(filter, R.id.chooseFemale));
        assertTrue(shows(filter, R.id.ageToSeekBar));
        assertFalse(shows(filter, R.id.ageFromSeekBar));
        // The maximum 83 plus the offset 16 gives the top age 99.
        assertEquals(83, ((SeekBar) filter.findViewById(R.id.ageToSeekBar)).getMax());
        assertEquals("60", text(filter, R.id.ageFromTextView));
        assertEquals("30", text(filter, R.id.ageToTextView));
        filter.findViewById(R.id.xOut).performClick();
        assertEquals(GetAdvice.class.getName(), nextName(filter));
        DataFilter saved = app.data.filterSettings;
        assertEquals(1, saved.getMale_advice());
        assertEquals(0, saved.getFemale_advice());
        assertEquals(30, saved.getMin_age());
        assertEquals(60, saved.getMax_age());

        // A new filter screen reads the saved, already ordered settings back. Turning female on
        // and pressing back also saves, and the age range is kept.
        GetAdviceFilter again = Robolectric.buildActivity(GetAdviceFilter.class).setup().get();
        assertEquals("30", text(again, R.id.ageFromTextView));
        assertEquals("60", text(again, R.id.ageToTextView));
        assertEquals(R.drawable.female_advice_button_unselected, header(again, R.id.chooseFemale));
        again.findViewById(R.id.chooseFemale).performClick();
        again.onBackPressed();
        assertEquals(1, app.data.filterSettings.getFemale_advice());
        assertEquals(30, app.data.filterSettings.getMin_age());
    }

    @Test
    public void askingSendsTheQuestionToTheChosenAudience() throws Exception {
        // Three possible receivers: a female of 30 inside the female-only 20 to 35 filter set
        // below, a male of 30 left out by gender, and a female of 40 left out by age.
        JSONObject ann = signUp("annanna", 1, 30), cid = signUp("cidcidcid", 0, 30), fay = signUp("fayfayfay", 1, 40);
        signIn("bobbobbob", 0, 25);
        // xOut saves the filter, as the filter test shows, before the question screen is built and
        // sends with it.
        filter(false, true, 20, 35).findViewById(R.id.xOut).performClick();
        GetAdviceQuestion ask = Robolectric.buildActivity(GetAdviceQuestion.class,
                new android.content.Intent().putExtra("cat", 0)).setup().get();
        EditText question = (EditText) ask.findViewById(R.id.questionText);
        Button send = (Button) ask.findViewById(R.id.sendQuestionButton);
        // "Too short" has nine characters, so the counter shows 9; sending it only shows the error
        // and leaves the button enabled for another try.
        question.setText("Too short");
        assertEquals("9", text(ask, R.id.getAdviceTypingCount));
        send.performClick();
        assertEquals("Ask For Some Appvice!", text(ask, R.id.errorText));
        assertTrue(send.isEnabled());

        question.setText("Is it too soon to say it?");
        // The done button appears only after the background send finishes, and sendInBackground
        // first checks that it is absent while the work is held.
        sendInBackground(send::performClick, () -> ask.findViewById(R.id.getAdviceDoneButton) != null);
        // Only the female of 30 receives the question, and the app's own database also holds it
        // under the id the server gave.
        JSONObject got = api(as(ann, "getTopTwentyForCategoryNotAnsweredByMe").put("category", 0).put("age", 30));
        assertEquals(1, got.getInt("total_questions"));
        JSONObject asked = got.getJSONArray("questions").getJSONObject(0);
        assertEquals("Is it too soon to say it?", asked.getString("body"));
        assertTrue(app.data.db.checkIfQuestionExists(asked.getInt("id")));
        assertEquals(0, api(as(cid, "getTopTwentyForCategoryNotAnsweredByMe").put("category", 0).put("age", 30))
                .getInt("total_questions"));
        assertEquals(0, api(as(fay, "getTopTwentyForCategoryNotAnsweredByMe").put("category", 0).put("age", 40))
                .getInt("total_questions"));
        tap(ask.findViewById(R.id.getAdviceDoneButton));
        assertEquals(GetAdvice.class.getName(), nextName(ask));
    }
}
