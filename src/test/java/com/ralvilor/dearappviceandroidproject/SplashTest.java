/*
 * Drives the Splash activity under Robolectric against the server that ServerTest provides and
 * checks where Splash goes next. With the server stopped it goes to LoginStart, and for a
 * signed-in user it goes to GiveAdvice. When the server's current version is raised to 1.10, it
 * shows an update offer that opens a store page.
 */
package com.ralvilor.dearappviceandroidproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends ServerTest {

    @Test
    public void freshInstallWithTheServerDownOpensLoginStart() {
        // The server is stopped before setup, so Splash can't reach it, and the test still expects
        // LoginStart.
        server.stop();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(LoginStart.class.getName(), nextName(splash));
    }

    @Test
    public void signedInUserGoesToGiveAdviceWhileTheLoadFillsTheDatabase() throws Exception {
        JSONObject ann = signUp("annanna", 1, 30);
        int asked = ask(ann, 2, "Where should we go on a first date?", 2, 16, 99);
        signIn("bobbobbob", 0, 25);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(GiveAdvice.class.getName(), nextName(splash));
        // Ann asks the question so that it can appear for bobbobbob. The database check is waited
        // for because the load may still be running after GiveAdvice has opened.
        waitFor(() -> app.data.db.checkIfQuestionExists(asked));
    }

    @Test
    public void anOlderAppIsOfferedTheUpdateInsteadOfGoingOn() {
        server.setCurrentVersion("1.10");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        tap(splash.findViewById(R.id.updateNow));
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralvilor.dearappviceandroidproject",
                store.getDataString());
        // A null second intent shows that the tap started only the store view and that Splash did
        // not also move on to another screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
