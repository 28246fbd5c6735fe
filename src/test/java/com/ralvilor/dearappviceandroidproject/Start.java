/*
 * Runs Splash once against an AdviceServer on the endpoint's port and prints which activity Splash
 * started, or that it stayed.
 */
package com.ralvilor.dearappviceandroidproject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import advicestub.AdviceServer;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would here: the stand-in server on the free loopback port that
 * dearappvice.endpoint names, then Splash, and prints the screen the app opened. Not a test: run
 * it with mvn -q -B test -Dtest=Start -DredirectTestOutput=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server must listen on the endpoint's own port because DataBaseHandler sends its
        // requests to that URL. A URL with no explicit port gives -1, which InetSocketAddress
        // rejects.
        AdviceServer server = AdviceServer.start(new URL(DataBaseHandler.DATABASE_END_POINT).getPort());
        try {
            System.out.println("Advice server stand-in at " + DataBaseHandler.DATABASE_END_POINT);
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // No started intent is read as Splash staying on its update offer. Otherwise the short
            // class name, which begins with a dot for classes in the app's package, is printed
            // without the dot.
            System.out.println("The app opened " + (next == null ? "Splash with the update offer"
                    : next.getComponent().getShortClassName().substring(1)));
        } finally {
            // Stopping in finally frees the port even when setup throws.
            server.stop();
        }
    }
}
