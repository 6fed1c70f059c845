/*
 * Lists the videos of one playlist, loaded from the YouTube Data API playlistItems endpoint.
 * onCreateView prepares a non-dismissable dialog, shows an empty list, builds CHANNLE_GET_URL and
 * starts RequestYoutubeAPI. The task reads the response body on a worker thread. On the main
 * thread it turns the body into YoutubeDataModel entries via parseVideoListFromResponse and
 * rebuilds the adapter through initList. Because onPreExecute shows mProgressDialog and
 * doInBackground reads CHANNLE_GET_URL, both must be set before execute. A row tap sends its model
 * to DetailsActivity.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincahnFragment extends Fragment {
    private RecyclerView mList_videos = null;
    private VideoPostAdapter adapter = null;
    /**
     * Empty until the download succeeds. It is then swapped for the parsed list, never appended
     * to.
     */
    private ArrayList<YoutubeDataModel> mListData = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    /**
     * The running download, held so onDestroyView can cancel it. onCreateView assigns it, and that
     * always runs earlier in the lifecycle.
     */
    private AsyncTask<Void, String, String> mRequest;
    String PLAYLIST_ID;
    String GOOGLE_YOUTUBE_API_KEY;
    /**
     * Set on the main thread and read on the worker thread in doInBackground.
     */
    String CHANNLE_GET_URL;


    Toolbar toolbar;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    List<ThumbnailDataModel> blogModelList;


    private InterstitialAd mInterstitialAd;

    private AdView adView;
    private String currentVersion;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_animation, container, false);


        // The user cannot dismiss this dialog. It stays up until onPostExecute dismisses it, which
        // happens whether or not the request succeeded, or until onDestroyView does.
        this.mProgressDialog = new ProgressDialog(getActivity());
        this.mProgressDialog.setIndeterminate(true);
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.setMessage("Loading...");


        this.mList_videos = rootView.findViewById(R.id.mList_videos);

        // The first call shows an empty list, so the RecyclerView has an adapter before any data
        // arrives.
        initList(mListData);

        this.PLAYLIST_ID = "PLHdZCrNLlGKZGTPxhfjTD8NAbDpQKUJjy";
        this.GOOGLE_YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";
        // The base is the "youtube.api.url" system property if present, else the v3 endpoint.
        // Default example:
        // ".../youtube/v3/playlistItems?part=snippet&playlistId=<PLAYLIST_ID>&maxResults=50&key=<key>".
        // No page token is sent, so at most the first 50 items come back. Values are concatenated
        // without URL encoding.
        this.CHANNLE_GET_URL = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&playlistId=" + PLAYLIST_ID + "&maxResults=50&key=" + GOOGLE_YOUTUBE_API_KEY;
        // onPreExecute runs on this thread inside execute, before doInBackground. The dialog and
        // URL above therefore have to be ready first.
        mRequest = new RequestYoutubeAPI().execute();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A request still running must not reach this view or its dialog once they are gone.
        mRequest.cancel(true);
        mProgressDialog.dismiss();
        super.onDestroyView();
    }




    /**
     * Each call makes a fresh layout manager and adapter over the given list. The parameter
     * shadows the field, so the list passed in is the one shown.
     */
    private void initList(ArrayList<YoutubeDataModel> mListData) {

        mList_videos.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new VideoPostAdapter(getActivity(), mListData, new OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeDataModel item) {
                // getActivity() is looked up at tap time, while the fragment is attached.
                Intent mInten = new Intent(getActivity(), DetailsActivity.class);
                // The extra key is the class's toString(), e.g. "class
                // com.torbebex.CartoonMovies.models.YoutubeDataModel". DetailsActivity must read
                // the item under the same key.
                mInten.putExtra(YoutubeDataModel.class.toString(), item);
                startActivity(mInten);
            }
        });

        mList_videos.setAdapter(adapter);
    }


    ///Get Data
    private class RequestYoutubeAPI extends AsyncTask<Void, String, String> {
        protected void onPreExecute() {
            mProgressDialog.show();
            super.onPreExecute();
        }

        /**
         * Gives back the full body as text, or null if any exception occurs. Examples are a
         * malformed URL, an I/O failure, or an HTTP error status, where getInputStream throws.
         */
        protected String doInBackground(Void... params) {
            String responseString = null;
            try {
                URL url = new URL(CHANNLE_GET_URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line breaks, so "\n" is put back after each line. A last line
                // without one gains it, which JSON parsing ignores.
                for (String line; (line = reader.readLine()) != null; ) {
                    stringBuilder.append(line).append("\n");
                }
                inputStream.close();
                responseString = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        /**
         * Called on the main thread only if the task was not cancelled. After cancel(true),
         * AsyncTask runs onCancelled instead.
         */
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // null means the download failed. The old list stays on screen and only the dialog is
            // dismissed.
            if (json != null) {
                try {
                    JSONObject response = new JSONObject(json);
                    // The whole response is written to the log at error level, tagged "response".
                    Log.e("response", response.toString());
                    // No valid entries gives an empty list, and the screen simply stays empty.
                    mListData = parseVideoListFromResponse(response);
                    initList(mListData);
                } catch (JSONException error) {
                    error.printStackTrace();
                }
            }
            mProgressDialog.dismiss();
        }
    }


    /**
     * Returns a new list and never null. A missing or non-array "items" gives an empty list. Only
     * entries with "kind" equal to "youtube#playlistItem" are turned into models.
     */
    public ArrayList<YoutubeDataModel> parseVideoListFromResponse(JSONObject response) {
        ArrayList<YoutubeDataModel> _listData = new ArrayList<>();


        if (response.has("items")) {
            try {
                JSONArray arrayItems = response.getJSONArray("items");
                for (int i = 0; i < arrayItems.length(); i++) {
                    try {
                        JSONObject _data = arrayItems.getJSONObject(i);


                        if (_data.has("kind") && _data.getString("kind").equals("youtube#playlistItem")) {

                            YoutubeDataModel  videoModel = new YoutubeDataModel();

                            // snippet, title, description, publishedAt and thumbnails.high.url are all
                            // required. If one is missing, the JSONException skips this entry.
                            JSONObject snippet = _data.getJSONObject("snippet");

                            // Without "resourceId" the id stays "" and the entry is kept. With
                            // "resourceId" but no "videoId", getString throws and the entry is
                            // dropped.
                            String videoId = "";
                            String title = "";
                            String description = "";
                            String publishedAt = "";
                            String thumbnail_url = "";

                            if (snippet.has("resourceId")) {
                                JSONObject resource_id = snippet.getJSONObject("resourceId");
                                videoId = resource_id.getString("videoId");
                            }
                            title = snippet.getString("title");
                            description = snippet.getString("description");
                            publishedAt = snippet.getString("publishedAt");
                            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
                            JSONObject high = thumbnails.getJSONObject("high");
                            thumbnail_url = high.getString("url");



                            // Only the title, thumbnail URL and video id are set on the model.
                            videoModel.setTitle(title);
                            videoModel.setThumbnail(thumbnail_url);
                            videoModel.setVideo_id(videoId);
                            // Reached only after every field above was read, so a failing entry
                            // never adds a partly filled model.
                            _listData.add(videoModel);
                        }
                    } catch (JSONException e) {
                        // An entry that lacks a field is skipped; later entries are still read.
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // Reached when "items" is present but not an array. The list is then returned
                // empty.
                e.printStackTrace();
            }
        }

        return _listData;
    }


}
