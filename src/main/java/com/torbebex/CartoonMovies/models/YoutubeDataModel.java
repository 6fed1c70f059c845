/*
 * Holds one video's title, thumbnail URL and id as plain String fields that stay null until their
 * setters run. VideoPostAdapter reads the title and thumbnail; DetailsActivity reads the title and
 * video id.
 */
package com.torbebex.CartoonMovies.models;

import java.io.Serializable;

/**
 * One video of a playlist: its title, thumbnail URL and video id. Serializable, so that it can be
 * handed to DetailsActivity as an Intent extra.
 */
public class YoutubeDataModel implements Serializable {

    String title;
    String thumbnail;
    String video_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

}
