package com.zentabex.musicasamba.Pojo;

import java.util.ArrayList;

/**
 * A list of songs as the API sends it: {"results": [song, ...]}.
 */
public class DataSongs {
    private ArrayList<Song> results;

    public ArrayList<Song> getResults() {
        return results;
    }
}
