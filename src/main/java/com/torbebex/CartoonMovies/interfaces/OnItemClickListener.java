/*
 * Callback passed to VideoPostAdapter that receives one YoutubeDataModel item.
 */
package com.torbebex.CartoonMovies.interfaces;

import com.torbebex.CartoonMovies.models.YoutubeDataModel;

public interface OnItemClickListener {
    public void onItemClick(YoutubeDataModel item);
}
