/*
 * Runs the app once against the local PlaylistItemsServer. Once the first load finishes, it prints
 * the action bar title after "== ", then one line per row title. It asserts nothing.
 */
package com.torbebex.CartoonMovies;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.PlaylistItemsServer;

/**
 * The start command (README): the YouTube Data API stand-in, then MainActivity pointed at it;
 * prints what the screen shows once the list has loaded. Not part of the default test run
 * (`mvn test -Dtest=Start` runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        PlaylistItemsServer server = Screen.startStandIn();
        try {
            AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Screen.awaitLoaded();
            System.out.println("== " + activity.getSupportActionBar().getTitle());
            for (String title : Screen.rowTitles(activity)) {
                System.out.println(title);
            }
        } finally {
            // In finally, so the server stops and the property is cleared even if building the
            // activity or loading throws.
            Screen.stopStandIn(server);
        }
    }
}
