/*
 * Robolectric tests of sign-up, sign-in, accepting or declining the terms, and password recovery.
 * They drive real activities by setting text and clicking views. They lean on ServerTest for the
 * app, the test server and helpers that tap, follow started activities and wait on background
 * work. Each test then checks the result on screen, in the local database or on the server.
 */
package com.ralvilor.dearappviceandroidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {

    /**
     * Sets text through TextView, so the same helper fills EditTexts and also plain labels such as
     * the login error text.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpRegistersTheUserAndLeadsOnToGiveAdvice() throws Exception {
        LoginStart start = Robolectric.buildActivity(LoginStart.class).setup().get();
        tap(start.findViewById(R.id.getStarted));
        LoginGender gender = next(start, LoginGender.class);
        tap(gender.findViewById(R.id.femaleButton));
        LoginAge age = next(gender, LoginAge.class);
        age.findViewById(R.id.selectBDate).performClick();
        // Idling the main looper runs the work the click posted, so the date picker dialog exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from 0, so month 4 is May; the label shows it 1-based as
        // 5/20/1990.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5/20/1990", text(age, R.id.displayBDate));
        tap(age.findViewById(R.id.selectAge));
        LoginUsername form = next(age, LoginUsername.class);
        type(form, R.id.username, "carolina");
        type(form, R.id.email, "carolina@example.com");
        type(form, R.id.password, "password1");
        type(form, R.id.repassword, "password1");
        form.findViewById(R.id.submitButton).performClick();
        LoginAgree agree = next(form, LoginAgree.class);
        agree.findViewById(R.id.agreeButton).performClick();

        // Once the user agrees, the account must be logged in and known to the local database by
        // email and by username.
        assertTrue(app.isLoggedIn());
        assertEquals(0, app.data.db.checkEmailExists("carolina@example.com"));
        assertEquals("carolina", app.data.db.getUserById(app.getId()).getUsername());
        Cursor users = app.data.db.getAllUsersCursor();
        assertTrue(users.moveToFirst());
        assertEquals("carolina", users.getString(users.getColumnIndex("username")));
        // The server returns the birthday in seconds, so it is multiplied by the long 1000L: about
        // 643,000,000 s times an int 1000 would pass 2,147,483,647 and overflow.
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(1000L * app.data.db.loginUserOnServer("carolina@example.com", "password1").getBirthday());
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MAY, born.get(Calendar.MONTH));
        assertEquals(1990, born.get(Calendar.YEAR));
        // Splash follows agreement and, for a signed-in user, moves on to GiveAdvice.
        Splash splash = next(agree, Splash.class);
        assertEquals(GiveAdvice.class.getName(), nextName(splash));
    }

    @Test
    public void signUpNamesEachFault() throws Exception {
        // Each screen is built alone, without the earlier sign-up steps, so its validation is
        // checked in isolation.
        LoginAge age = Robolectric.buildActivity(LoginAge.class).setup().get();
        tap(age.findViewById(R.id.selectAge));
        assertEquals("You must select you birth date", text(age, R.id.ageErrorText));
        assertNull(nextName(age));

        LoginUsername form = Robolectric.buildActivity(LoginUsername.class).setup().get();
        // A 5-character name, no email and a mismatched 7-character password raise all four
        // messages, in this order and each with its trailing newline.
        type(form, R.id.username, "short");
        type(form, R.id.password, "1234567");
        type(form, R.id.repassword, "7654321");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Username must be 6 characters long \nEmail must be valid \n"
                + "Password must be 8 characters long \nPasswords do not match \n", text(form, R.id.errorMessage));

        // The account created first uses this name and the email built from it, so both are
        // reported unavailable and the form stays put.
        signUp("takenname", 0, 40);
        type(form, R.id.username, "takenname");
        type(form, R.id.email, "takenname@example.com");
        type(form, R.id.password, "password1");
        type(form, R.id.repassword, "password1");
        form.findViewById(R.id.submitButton).performClick();
        assertEquals("Username is not available \nEmail is not available \n", text(form, R.id.errorMessage));
        assertNull(nextName(form));
    }

    @Test
    public void declineForgetsTheFormAndTheLinksOpenTheTerms() {
        // A username set beforehand lets the test show that declining clears the pending user.
        app.data.thisUser.setUsername("carolina");
        LoginAgree agree = Robolectric.buildActivity(LoginAgree.class).setup().get();
        agree.findViewById(R.id.terms).performClick();
        assertEquals(Terms.class.getName(), nextName(agree));
        agree.findViewById(R.id.privacyPolicy).performClick();
        assertEquals(Privacy.class.getName(), nextName(agree));
        agree.findViewById(R.id.declineButton).performClick();
        assertEquals("", app.data.thisUser.getUsername());
        assertEquals(LoginStart.class.getName(), nextName(agree));
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void signInLeadsOnThroughSplashToGiveAdvice() throws Exception {
        JSONObject dan = signUp("danield", 0, 33);
        LoginLogin login = Robolectric.buildActivity(LoginLogin.class).setup().get();
        type(login, R.id.loginEmail, "danield@example.com");
        type(login, R.id.loginPassword, "password1");
        // Login runs off the main thread, so the tap is repeated through sendInBackground until
        // isLoggedIn turns true.
        sendInBackground(() -> tap(login.findViewById(R.id.loginButton)), app::isLoggedIn);
        assertEquals(dan.getInt("id"), app.getId());
        Splash splash = next(login, Splash.class);
        assertEquals(GiveAdvice.class.getName(), nextName(splash));

        // Category 2 is dating; the question sent here must then appear on this user's taken list
        // for that category.
        GetAdviceQuestion ask = Robolectric.buildActivity(GetAdviceQuestion.class, new Intent().putExtra("cat", 2))
                .setup().get();
        type(ask, R.id.questionText, "Who pays on a first date?");
        ask.findViewById(R.id.sendQuestionButton).performClick();
        waitFor(() -> ask.findViewById(R.id.getAdviceDoneButton) != null);
        // With loads held, the list can show only what the app already stored when the question
        // was sent.
        holdLoads();
        MyAdviceQuestionList mine = Robolectric.buildActivity(MyAdviceQuestionList.class,
                new Intent().putExtra("myAdvice", "taken").putExtra("cat", 2)).setup().get();
        assertEquals(java.util.Arrays.asList("Who pays on a first date?"),
                AdviceTest.pageQuestions(mine, R.id.myQuestionContentWrapper));
    }

    @Test
    public void signInRefusesWrongOrShortCredentials() throws Exception {
        signUp("danield", 0, 33);
        LoginLogin login = Robolectric.buildActivity(LoginLogin.class).setup().get();
        type(login, R.id.loginEmail, "danield@example.com");
        // A wrong password is refused by the server, and the message appears only after the
        // background request, hence the wait.
        type(login, R.id.loginPassword, "password2");
        tap(login.findViewById(R.id.loginButton));
        waitFor(() -> !text(login, R.id.loginErrorText).isEmpty());
        assertEquals("Username/Password Are Incorrect", text(login, R.id.loginErrorText));
        // With an empty password and the label cleared, the same message is back right after the
        // tap, with no wait needed.
        type(login, R.id.loginPassword, "");
        type(login, R.id.loginErrorText, "");
        tap(login.findViewById(R.id.loginButton));
        assertEquals("Username/Password Are Incorrect", text(login, R.id.loginErrorText));
        assertFalse(app.isLoggedIn());
        assertNull(nextName(login));
        login.findViewById(R.id.goToRegister).performClick();
        assertEquals(LoginStart.class.getName(), nextName(login));
    }

    @Test
    public void forgotPasswordSendsTheEmailToTheServer() throws Exception {
        signUp("erinerin", 1, 28);
        LoginLogin login = Robolectric.buildActivity(LoginLogin.class).setup().get();
        // The forgot link opens a dialog on this screen rather than a new activity; its positive
        // button sends the typed email.
        tap(login.findViewById(R.id.forgotPassword));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.emailRecovery)).setText("erinerin@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count is polled because the reset runs in the background; exactly one request must
        // reach the server.
        waitFor(() -> server.resetRequestCount("erinerin@example.com") > 0);
        assertEquals(1, server.resetRequestCount("erinerin@example.com"));
        assertEquals("Your password has been reset. Please check your email for further instructions.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordScreenAsksForTheEmail() {
        // Unlike the dialog, this screen reports success in its own text view and empties the
        // field, and the test checks only the screen.
        LoginForgotPassword forgot = Robolectric.buildActivity(LoginForgotPassword.class).setup().get();
        forgot.findViewById(R.id.recoverSubmitButton).performClick();
        assertEquals("Please enter your email to recover your password", text(forgot, R.id.textOutput));
        type(forgot, R.id.recoverEmail, "erinerin@example.com");
        forgot.findViewById(R.id.recoverSubmitButton).performClick();
        assertEquals("A password recovery email has been sent to you.", text(forgot, R.id.textOutput));
        assertEquals("", text(forgot, R.id.recoverEmail));
    }
}
