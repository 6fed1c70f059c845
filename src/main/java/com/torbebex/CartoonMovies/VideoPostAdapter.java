/*
 * Binds a list of YoutubeDataModel to RecyclerView rows inflated from video_post_row. Each bind
 * writes the title, starts a Picasso load of the thumbnail URL, and sets a click listener that
 * passes that row's item to the OnItemClickListener given at construction. The adapter keeps the
 * caller's own list rather than a copy, so getItemCount follows whatever the owner puts in it.
 */
package com.torbebex.CartoonMovies;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.torbebex.CartoonMovies.interfaces.OnItemClickListener;
import com.torbebex.CartoonMovies.models.YoutubeDataModel;

import java.util.ArrayList;

/**
 * One row per video: its thumbnail and its title. Tapping a row hands that row's item to the
 * listener.
 */
public class VideoPostAdapter extends RecyclerView.Adapter<VideoPostAdapter.YoutubePostHolder> {

    private final Context mContext;
    private final ArrayList<YoutubeDataModel> dataSet;
    private final OnItemClickListener listener;

    public VideoPostAdapter(Context mContext, ArrayList<YoutubeDataModel> dataSet, OnItemClickListener listener) {
        this.mContext = mContext;
        this.dataSet = dataSet;
        this.listener = listener;
    }

    @Override
    public YoutubePostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_post_row, parent, false);
        return new YoutubePostHolder(view);
    }

    @Override
    public void onBindViewHolder(YoutubePostHolder holder, int position) {
        final YoutubeDataModel item = dataSet.get(position);
        holder.textViewTitle.setText(item.getTitle());
        // Picasso loads off the main thread and cancels any earlier request into the same
        // ImageView. That way a recycled row does not end up showing another video's thumbnail.
        Picasso.with(mContext).load(item.getThumbnail()).into(holder.imageThumb);
        // The listener is set on every bind, not once in the holder, so a recycled row reports the
        // item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Finds the row's two views once per inflated row, so binding needs no lookups.
     */
    public static class YoutubePostHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        ImageView imageThumb;

        public YoutubePostHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.title);
            this.imageThumb = itemView.findViewById(R.id.thumbnail);
        }
    }
}
