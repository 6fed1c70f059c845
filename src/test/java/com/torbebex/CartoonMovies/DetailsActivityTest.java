/*
 * Tests the path from the list to the details screen against the local PlaylistItemsServer. It
 * taps the third row and checks that the started Intent targets DetailsActivity. A DetailsActivity
 * built from that same Intent must show the row's title and load the matching embed URL. Each test
 * gets its own server, and the youtube.api.url property is cleared afterwards.
 */
package com.torbebex.CartoonMovies;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import youtube.PlaylistItemsServer;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private PlaylistItemsServer server;

    @Before
    public void startStandIn() throws Exception {
        server = Screen.startStandIn();
    }

    @After
    public void stopStandIn() {
        Screen.stopStandIn(server);
    }

    @Test
    public void tappedRowOpensThatVideo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoaded();
        RecyclerView list = activity.findViewById(R.id.mList_videos);
        // Index 2 is the third laid-out child. The playlist must have at least three rows on
        // screen, or getChildAt returns null.
        list.getChildAt(2).performClick();

        // Robolectric records started activities instead of launching them, so the details
        // activity is built by hand from the captured Intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();

        assertEquals(Screen.dataFileTitles("PLZs0gQed9tMQUFbV_t5GqueRUcrmsrfbJ").get(2),
                ((TextView) details.findViewById(R.id.title)).getText().toString());
        WebView webView = details.findViewById(R.id.webView);
        // The expected id is the one the playlist data gives for the third row, joined to the
        // embed prefix that DetailsActivity uses.
        assertEquals("https://www.youtube.com/embed/sPdr0000003", shadowOf(webView).getLastLoadedUrl());
    }
}
