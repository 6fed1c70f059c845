/*
 * Lists the videos of a single hard-coded YouTube playlist and opens DetailsActivity with the
 * video that is tapped. onCreateView prepares a blocking loading dialog and an empty RecyclerView,
 * builds the playlistItems URL, then starts RequestYoutubeAPI. The task downloads the response on
 * a worker thread, and onPostExecute turns it into YoutubeDataModel objects with
 * parseVideoListFromResponse and hands them to initList. The dialog, the request handle and
 * mListData are shared between the lifecycle methods and the task, and onDestroyView cancels the
 * task so a late result cannot touch a view that is gone.
 */
package com.torbebex.CartoonMovies.playlistFragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbebex.CartoonMovies.DetailsActivity;
import com.torbebex.CartoonMovies.R;
import com.torbebex.CartoonMovies.VideoPostAdapter;
import com.torbebex.CartoonMovies.interfaces.OnItemClickListener;
import com.torbebex.CartoonMovies.models.ThumbnailDataModel;
import com.torbebex.CartoonMovies.models.YoutubeDataModel;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AngryBirdFragment extends Fragment {
    private ProgressDialog mProgressDialog;
    /**
     * Lets onDestroyView cancel the fetch; onCreateView sets it before it returns the view, so it
     * holds a task whenever onDestroyView runs.
     */
    private AsyncTask<Void, String, String> mRequest;
    private RecyclerView mList_videos = null;
    private VideoPostAdapter adapter = null;
    /**
     * Begins empty for the first initList; onPostExecute swaps in a new list instead of adding to
     * this one, so the first adapter never sees the videos.
     */
    private ArrayList<YoutubeDataModel> mListData = new ArrayList<>();


    String GOOGLE_YOUTUBE_API_KEY;
    String PLAYLIST_ID;
    /**
     * Written in onCreateView on the main thread and read by doInBackground on the worker thread.
     */
    String CHANNLE_GET_URL;
    private RecyclerView mRecyclerView;
    List<ThumbnailDataModel> blogModelList;
    Toolbar toolbar;
    private LinearLayoutManager linearLayoutManager;
    private InterstitialAd mInterstitialAd;
    private AdView adView;
    private String currentVersion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_animation, container, false);


        // The user can't cancel the dialog, so it closes only in onPostExecute or onDestroyView.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Loading...");

        // The first initList call uses this view, so it has to be found first.
        mList_videos = root.findViewById(R.id.mList_videos);

        // Gives the RecyclerView a layout manager and an adapter over the empty list; the videos
        // only show after onPostExecute calls initList a second time.
        initList(mListData);



        PLAYLIST_ID = "PLk_wTgjWiyKGvWLeE1cemvexjO_HtQY8D";
        GOOGLE_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";


        // The youtube.api.url system property can replace the base, otherwise the public YouTube
        // Data API v3 endpoint is used. part=snippet gives each item the title, thumbnails and
        // resourceId the parser reads, and since just one request is sent without a page token, no
        // more than 50 items are listed.
        CHANNLE_GET_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&playlistId=" + PLAYLIST_ID + "&maxResults=50" +
                "&key=" + GOOGLE_YOUTUBE_API_KEY;

        // Must follow the CHANNLE_GET_URL assignment, since doInBackground reads it; execute()
        // calls onPreExecute right away on this thread, which shows the dialog.
        mRequest = new RequestYoutubeAPI().execute();

        return root;
    }

    @Override
    public void onDestroyView() {
        // A request still running must not reach this view or its dialog once they are gone.
        mRequest.cancel(true);
        // A cancelled AsyncTask gets onCancelled rather than onPostExecute, so the dialog would
        // otherwise stay open after cancellation.
        mProgressDialog.dismiss();
        super.onDestroyView();
    }


    /**
     * Every call creates a fresh layout manager and VideoPostAdapter rather than updating the old
     * adapter; it runs first with the empty list and again with the parsed list.
     */
    private void initList(final ArrayList<YoutubeDataModel> models) {
        mList_videos.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoPostAdapter(getActivity(), models, new OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeDataModel item) {
                Intent intent = new Intent(getActivity(), DetailsActivity.class);
                // The key is the class's toString(), "class
                // com.torbebex.CartoonMovies.models.YoutubeDataModel"; whatever reads the extra
                // needs the same key.
                intent.putExtra(YoutubeDataModel.class.toString(), item);
                startActivity(intent);


            }


        });
        mList_videos.setAdapter(adapter);
    }


    /**
     * Keeps only items whose kind is youtube#playlistItem. Returns an empty list when "items" is
     * absent. An entry that lacks a field is skipped.
     */
    public ArrayList<YoutubeDataModel> parseVideoListFromResponse(JSONObject response) {
        YoutubeDataModel youtube_Data;
        ArrayList<YoutubeDataModel> mVideoList = new ArrayList<>();

        if (response.has("items")) {
            try {
                // When "items" is not an array, the outer catch stops parsing and the still-empty
                // list is returned.
                JSONArray jsonVideoArray = response.getJSONArray("items");
                for (int index = 0; index < jsonVideoArray.length(); ++index) {
                    try {
                        JSONObject youtubeObject = jsonVideoArray.getJSONObject(index);
                        // Entries without a kind, or with another kind, are skipped without any
                        // exception.
                        if (youtubeObject.has("kind") && youtubeObject.getString("kind").equals("youtube#playlistItem")) {
                            youtube_Data = new YoutubeDataModel();
                            JSONObject snippetObj = youtubeObject.getJSONObject("snippet");
                            // Stays empty if the snippet has no resourceId; a resourceId lacking
                            // videoId throws and drops the entry.
                            String videoId = "";

                            if (snippetObj.has("resourceId")) {
                                videoId = snippetObj.getJSONObject("resourceId").getString("videoId");

                            }

                            String mTitle = snippetObj.getString("title");
                            // not used, but a missing field still skips the entry
                            snippetObj.getString("description");
                            snippetObj.getString("publishedAt");
                            JSONObject thumbnailObj = snippetObj.getJSONObject("thumbnails");
                            // Requires a "high" thumbnail. If it is missing, this item is dropped.
                            String mThumbnailUrl = thumbnailObj.getJSONObject("high").getString("url");


                            youtube_Data.setTitle(mTitle);
                            youtube_Data.setThumbnail(mThumbnailUrl);
                            youtube_Data.setVideo_id(videoId);
                            // Order follows the response: for three items where the second has no
                            // thumbnails.high, the result holds the first and third.
                            mVideoList.add(youtube_Data);
                        }
                    } catch (JSONException e) {
                        // An entry that lacks a field is skipped; later entries are still read.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mVideoList;
    }


    //Request Youtube API using AsyncTask
    private class RequestYoutubeAPI extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            // Called on the main thread before doInBackground starts, so the dialog covers the
            // whole download.
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String responseString = "";
            try {
                URL url = new URL(CHANNLE_GET_URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws on HTTP error statuses such as 403 or 404, so a refused
                // request ends in the same catch as a network error.
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                StringBuilder result = new StringBuilder();
                String line;
                // Collects the full body line by line; the newlines added back are just whitespace
                // for the JSON parser.
                while ((line = reader.readLine()) != null) {
                    result.append(line).append("\n");
                }
                in.close();
                responseString = result.toString();
            } catch (Exception mException) {
                mException.printStackTrace();
                // Returning null, not an empty string, marks a failed fetch for onPostExecute.
                return null;
            }
            return responseString;
        }


        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // After a failed fetch the list shows what it showed before, and only the dialog is
            // closed.
            if (response != null) {
                try {
                    // A body that is not a JSON object throws here, so mListData and the list stay
                    // as they were.
                    JSONObject mJson = new JSONObject(response);
                    // Logs the complete parsed response at error level after each successful
                    // fetch.
                    Log.e("response", mJson.toString());
                    mListData = parseVideoListFromResponse(mJson);
                    initList(mListData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Runs after success, a failed fetch or a parse error alike, so each of those paths
            // closes the dialog.
            mProgressDialog.dismiss();

        }

    }
}
