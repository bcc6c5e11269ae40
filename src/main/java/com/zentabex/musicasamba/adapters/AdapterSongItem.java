/*
 * Binds a list of Song objects to RecyclerView rows. Each row is inflated from item_song through
 * the activity's layout inflater and filled with the song's name and artist.
 */
package com.zentabex.musicasamba.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentabex.musicasamba.ActivityMain;
import com.zentabex.musicasamba.Pojo.Song;
import com.zentabex.musicasamba.R;

import java.util.ArrayList;

/**
 * One row per song: its name and its artist.
 */
public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.ViewHolder> {
    private ArrayList<Song> mSongs;
    private ActivityMain mActivity;

    public AdapterSongItem() {
        // Starts with no rows. getItemCount returns 0, so the RecyclerView never asks for a view
        // holder, which would need mActivity.
        this(new ArrayList<Song>(), null);
    }

    public AdapterSongItem(ArrayList<Song> songs, ActivityMain activity) {
        // Keeps the caller's list itself, so rows reflect later changes to it once the adapter is
        // notified.
        mSongs = songs;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params, while leaving it
        // to the RecyclerView to add the row.
        return new ViewHolder(mActivity.getLayoutInflater().inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Song song = mSongs.get(position);
        holder.mSong.setText(song.getSong());
        holder.mArtist.setText(song.getArtist());
    }

    @Override
    public int getItemCount() {
        return mSongs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSong, mArtist;

        ViewHolder(View itemView) {
            super(itemView);
            mSong = itemView.findViewById(R.id.tv_song);
            mArtist = itemView.findViewById(R.id.tv_artist);
        }
    }
}
