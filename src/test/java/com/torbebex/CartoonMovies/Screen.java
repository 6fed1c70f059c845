/*
 * Shared helpers for the tests and Start. They start and stop the local PlaylistItemsServer while
 * setting and clearing youtube.api.url, and wait for a playlist load by watching its dialog. They
 * also read row titles from the screen and the matching titles from the data file. Each
 * startStandIn needs a later stopStandIn, and awaitLoaded is only valid after something has shown
 * a dialog.
 */
package com.torbebex.CartoonMovies;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import youtube.PlaylistItemsServer;

/**
 * For the tests and the start command: the YouTube Data API stand-in, what the screen shows, and
 * the stand-in's data to compare.
 */
final class Screen {

    /** Starts the stand-in and points the app's youtube.api.url setting at it. */
    static PlaylistItemsServer startStandIn() throws IOException {
        PlaylistItemsServer server = PlaylistItemsServer.start();
        // Set only once the server is up, since apiUrl contains the port it picked.
        System.setProperty("youtube.api.url", server.apiUrl());
        return server;
    }

    static void stopStandIn(PlaylistItemsServer server) {
        server.stop();
        // Clearing also undoes any URL a test set after startStandIn, so settings do not leak
        // between tests.
        System.clearProperty("youtube.api.url");
    }

    /** Lets the fragment's request finish: runs the main looper until its "Loading..." dialog closes. */
    static void awaitLoaded() throws InterruptedException {
        // The dialog is captured once, so a newer dialog shown later is not watched. With no
        // dialog shown yet this is null and isShowing throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        long deadline = System.currentTimeMillis() + 10_000;
        // Gives up after 10 s without failing; the caller's assertions then report the problem.
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            // Sleeping lets other threads progress, and idle runs whatever they posted, including
            // the dialog's dismissal.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The titles that the playlist's rows show, top to bottom. */
    static List<String> rowTitles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.mList_videos);
        List<String> titles = new ArrayList<>();
        // Counts children, the rows laid out on screen, not adapter items. A playlist longer than
        // the screen therefore yields fewer titles than it has.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** The titles of one playlist in stubs/playlists.tsv, in its order. */
    static List<String> dataFileTitles(String playlistId) throws IOException {
        List<String> titles = new ArrayList<>();
        // The path is relative to the working directory. Column 0 is the playlist id and column 2
        // the title, and every matching row counts, with no cap like the server's maxResults.
        for (String line : Files.readAllLines(Paths.get("stubs/playlists.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (fields[0].equals(playlistId)) {
                titles.add(fields[2]);
            }
        }
        return titles;
    }
}
