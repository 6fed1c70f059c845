/*
 * Reads the YoutubeDataModel that arrives as a Serializable Intent extra. The extra's key is
 * YoutubeDataModel.class.toString(), which is "class
 * com.torbebex.CartoonMovies.models.YoutubeDataModel". The activity then shows the item's title
 * and loads its YouTube embed page in the WebView.
 */
package com.torbebex.CartoonMovies;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torbebex.CartoonMovies.models.YoutubeDataModel;

/**
 * Shows the title of the video handed in by a playlist fragment and plays it in a WebView.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        // The playlist fragments put the item under this same key.
        YoutubeDataModel item = (YoutubeDataModel) getIntent().getSerializableExtra(YoutubeDataModel.class.toString());

        TextView title = findViewById(R.id.title);
        // The activity must be started with that extra; without it, item is null and this line
        // throws.
        title.setText(item.getTitle());

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.youtube.com/embed/" + item.getVideo_id());
    }
}
