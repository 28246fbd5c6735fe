/*
 * Gives each test a fresh advice server on the app's endpoint port and the DearApp instance, and
 * stops the server once queued background work has finished. api(), signUp(), as(), ask() and
 * answer() post JSON as other users' apps would, while signIn() logs the app itself in; as() needs
 * signUp's answer because it carries session and userKey. next(), nextName() and tap() step
 * between screens. holdLoads(), letLoadsRun(), sendInBackground() and waitFor() control when
 * AsyncTask work runs, so a test can see a screen both before and after it.
 */
package com.ralvilor.dearappviceandroidproject;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import advicestub.AdviceServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the tests that run the app against a fresh stand-in server on the port that
 * dearappvice.endpoint names, with helpers that act as the app's other users and as a finger.
 */
public abstract class ServerTest {

    protected AdviceServer server;
    protected DearApp app;
    /**
     * Set only by holdLoads, and letLoadsRun runs it, so every letLoadsRun must follow a
     * holdLoads.
     */
    private PausedExecutorService loads;

    @Before
    public void startServer() throws Exception {
        // The port is read from the app's endpoint so the app's own requests reach this server.
        server = AdviceServer.start(new URL(DataBaseHandler.DATABASE_END_POINT).getPort());
        app = (DearApp) RuntimeEnvironment.getApplication();
    }

    /** Lets the loads still running finish against this test's server before it stops. */
    @After
    public void stopServer() throws Exception {
        CountDownLatch loadsDone = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so the latch counts down only
        // after the work queued before it. The server is stopped even if the 10 seconds run out.
        AsyncTask.SERIAL_EXECUTOR.execute(loadsDone::countDown);
        loadsDone.await(10, TimeUnit.SECONDS);
        server.stop();
    }

    /** Posts one request to the server as another user's app would, and returns its answer. */
    protected static JSONObject api(JSONObject request) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(DataBaseHandler.DATABASE_END_POINT).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Adds "version" to the caller's own request object, then sends it as UTF-8.
            out.write(request.put("version", DataBaseHandler.SOFTWARE_VERSION).toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body. An empty body makes the Scanner throw.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Signs up a user of that age and gender with password "password1"; returns the signup answer and "userKey". */
    protected JSONObject signUp(String name, int gender, int age) throws Exception {
        Calendar born = Calendar.getInstance();
        // Going back the given years plus one more day puts the birthday just past, so the age is
        // exactly the given one. The server gets the birthday in seconds.
        born.add(Calendar.YEAR, -age);
        born.add(Calendar.DAY_OF_MONTH, -1);
        String email = name + "@example.com";
        // The key is built through the app's own hash helper from the email and the same password1
        // that signIn logs in with.
        String key = app.data.db.createMd5HashString(email + "-password1-" + email);
        JSONObject user = api(new JSONObject().put("type", "signup").put("displayName", name).put("email", email)
                .put("userKey", key).put("gender", gender).put("birthday", (int) (born.getTimeInMillis() / 1000)));
        // The key is added to the answer because as() reads userKey along with session from it.
        return user.put("userKey", key);
    }

    /** Signs the app in as a new user, the way LoginLogin does. */
    protected DataUserInfo signIn(String name, int gender, int age) throws Exception {
        signUp(name, gender, age);
        // The signUp answer is not used here; the app logs in through its own call, and app.login
        // keeps the user that call returns.
        DataUserInfo me = app.data.db.loginUserOnServer(name + "@example.com", "password1");
        app.login(me);
        return me;
    }

    /** A signed-in request of the user that signUp answered with. */
    protected static JSONObject as(JSONObject user, String type) throws Exception {
        return new JSONObject().put("type", type).put("session", user.getString("session"))
                .put("userKey", user.getString("userKey"));
    }

    protected static int ask(JSONObject user, int category, String body, int gender, int minAge, int maxAge) throws Exception {
        return api(as(user, "saveQuestion").put("category", category).put("body", body)
                .put("genderRequested", gender).put("minAge", minAge).put("maxAge", maxAge)).getInt("question_id");
    }

    protected static int answer(JSONObject user, int questionId, String body) throws Exception {
        return api(as(user, "addAnswer").put("questionID", questionId).put("body", body)).getInt("answer_id");
    }

    /** Starts the screen that the activity started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the next started intent from the shadow and fails unless it targets expected. It
        // builds that screen from the intent so its extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Returns null when nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A finger's tap: down, then up. */
    protected static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share one time and the point (1, 1), so the view gets the touch sequence
        // rather than a direct performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Holds back the loads that screens start in the background from now on, until letLoadsRun. */
    protected void holdLoads() {
        loads = new PausedExecutorService();
        // AsyncTasks started from here on are queued in this executor instead of running.
        ShadowPausedAsyncTask.overrideExecutor(loads);
    }

    /** Runs the loads held back, and lets later ones run at once. */
    protected void letLoadsRun() {
        // The default executor is restored before runAll, so work that the held tasks start runs
        // at once instead of waiting in the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        loads.runAll();
    }

    /** Does a send with the background held, checks that it is not done yet, then waits until it is. */
    protected void sendInBackground(Runnable send, Callable<Boolean> done) throws Exception {
        holdLoads();
        send.run();
        // Fails if done already holds, which shows that the send's effect waits for the background
        // work.
        assertFalse(done.call());
        letLoadsRun();
        waitFor(done);
    }

    /** Lets background work and the main looper run until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 tries with 25 ms sleeps give up after about five seconds. Idling the main looper
        // each time runs results posted back from background work.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
