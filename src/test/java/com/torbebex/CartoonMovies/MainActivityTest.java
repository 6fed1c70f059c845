/*
 * Tests MainActivity against a local PlaylistItemsServer that is started before each test and
 * stopped after it. The tests cover the startup list and thumbnails, switching playlists from the
 * menu, failed and hanging requests, and the fragments' JSON parsing. Tests that need another
 * server set youtube.api.url before building the activity; the @After method clears it, so the
 * next test starts with the normal URL.
 */
package com.torbebex.CartoonMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbebex.CartoonMovies.models.YoutubeDataModel;
import com.torbebex.CartoonMovies.playlistFragment.AbdulBariFragment;
import com.torbebex.CartoonMovies.playlistFragment.AngryBirdFragment;
import com.torbebex.CartoonMovies.playlistFragment.BAbdulBari;
import com.torbebex.CartoonMovies.playlistFragment.RupkotharGoploFragment;
import com.torbebex.CartoonMovies.playlistFragment.SincahnFragment;
import com.torbebex.CartoonMovies.playlistFragment.SpiderManFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import youtube.PlaylistItemsServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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
    public void startListsTheFirstPlaylistWithThumbnailsAndClosesTheDialog() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoaded();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Screen.dataFileTitles("PLZs0gQed9tMQUFbV_t5GqueRUcrmsrfbJ"), Screen.rowTitles(activity));

        RecyclerView list = activity.findViewById(R.id.mList_videos);
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.thumbnail);
        // Picasso decodes on a background thread and delivers the result on the main looper. Each
        // round therefore sleeps to let that thread work, then runs the looper with its clock
        // moved on 250 ms. 200 rounds cap the wait at about 2 s of sleep.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertNotNull(thumbnail.getDrawable());
    }

    @Test
    public void menuShowsTheChosenPlaylist() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoaded();

        shadowOf(activity).clickMenuItem(R.id.angry_bird);
        // The menu click only schedules the replace. Idling runs it, so the new fragment's dialog
        // is the latest one when awaitLoaded looks.
        shadowOf(Looper.getMainLooper()).idle();
        Screen.awaitLoaded();

        assertEquals(Screen.dataFileTitles("PLk_wTgjWiyKGvWLeE1cemvexjO_HtQY8D"), Screen.rowTitles(activity));
    }

    @Test
    public void failedRequestLeavesTheListEmptyAndClosesTheDialog() throws Exception {
        // the stand-in answers 404 to an API version that it does not serve
        System.setProperty("youtube.api.url", server.apiUrl().replace("/v3/", "/v2/"));
        // The activity is built after the property change, so its first request already goes to
        // the /v2/ path. The test expects the dialog closed and an attached adapter with zero
        // items.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.awaitLoaded();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = activity.findViewById(R.id.mList_videos);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rotatingWhileLoadingClosesEachPlaylistsOldDialog() throws Exception {
        // a server that takes the request and never answers keeps it loading
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Port 0 lets the OS pick a free port. The socket's backlog accepts the connection,
            // but nothing ever reads it, so every playlist's request waits and its dialog stays
            // up.
            System.setProperty("youtube.api.url", "http://127.0.0.1:" + silent.getLocalPort() + "/youtube/v3/");
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            for (int playlist : new int[] {R.id.spider_man, R.id.sincahn, R.id.rupkothar_goplo,
                    R.id.angry_bird, R.id.abdul_bari, R.id.b_abdul_bari}) {
                shadowOf(controller.get()).clickMenuItem(playlist);
                // Runs the replace transaction, so the chosen fragment has shown its own dialog
                // before it is captured.
                shadowOf(Looper.getMainLooper()).idle();
                Dialog loading = ShadowDialog.getLatestDialog();

                // recreate destroys and rebuilds the activity. The restored fragment is expected
                // to leave the old dialog closed and show a new one.
                controller.recreate();

                assertFalse(loading.isShowing());
                assertTrue(ShadowDialog.getLatestDialog().isShowing());
            }
        }
    }

    @Test
    public void parsingKeepsPlaylistItemsAndSkipsOneWithAMissingField() throws Exception {
        // Five items go in: an ordinary one, one whose kind is a channel, one with no resourceId,
        // one with no description, and another ordinary one. Every fragment's parser is expected
        // to keep exactly One, Two and Four.
        JSONObject response = new JSONObject().put("items", new JSONArray()
                .put(item("One", "v1"))
                .put(item("A channel", "c1").put("kind", "youtube#channel"))
                .put(withoutSnippetField("resourceId", item("Two", "v2")))
                .put(withoutSnippetField("description", item("Three", "v3")))
                .put(item("Four", "v4")));

        List<Function<JSONObject, ArrayList<YoutubeDataModel>>> parsers = List.of(
                new SpiderManFragment()::parseVideoListFromResponse,
                new SincahnFragment()::parseVideoListFromResponse,
                new RupkotharGoploFragment()::parseVideoListFromResponse,
                new AngryBirdFragment()::parseVideoListFromResponse,
                new AbdulBariFragment()::parseVideoListFromResponse,
                new BAbdulBari()::parseVideoListFromResponse);
        for (Function<JSONObject, ArrayList<YoutubeDataModel>> parse : parsers) {
            ArrayList<YoutubeDataModel> videos = parse.apply(response);
            assertEquals(3, videos.size());
            assertEquals("One", videos.get(0).getTitle());
            assertEquals("v1", videos.get(0).getVideo_id());
            assertEquals("https://img/v1.jpg", videos.get(0).getThumbnail());
            assertEquals("Two", videos.get(1).getTitle());
            // A missing resourceId still keeps the item, with an empty video id, while a missing
            // description drops it.
            assertEquals("", videos.get(1).getVideo_id());
            assertEquals("Four", videos.get(2).getTitle());

            // A response with no items array gives an empty list rather than an exception.
            assertTrue(parse.apply(new JSONObject()).isEmpty());
        }
    }

    /**
     * Mutates the item and returns the same object, so the call chains inside the array builder.
     */
    private static JSONObject withoutSnippetField(String field, JSONObject item) throws Exception {
        item.getJSONObject("snippet").remove(field);
        return item;
    }

    private static JSONObject item(String title, String videoId) throws Exception {
        return new JSONObject().put("kind", "youtube#playlistItem").put("snippet", new JSONObject()
                .put("title", title)
                .put("description", "about " + title)
                .put("publishedAt", "2020-01-01T00:00:00Z")
                .put("resourceId", new JSONObject().put("videoId", videoId))
                .put("thumbnails", new JSONObject().put("high", new JSONObject().put("url", "https://img/" + videoId + ".jpg"))));
    }
}
