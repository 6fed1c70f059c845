/*
 * Pairs an int image value with a title string; the constructor sets both, and each has its own
 * getter and setter.
 */
package com.torbebex.CartoonMovies.models;

public class ThumbnailDataModel {

    int image;
    String Title;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public ThumbnailDataModel(int image, String title) {
        this.image = image;
        Title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

}
