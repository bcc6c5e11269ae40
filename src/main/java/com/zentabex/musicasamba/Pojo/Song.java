package com.zentabex.musicasamba.Pojo;

/**
 * A song as the API sends it; mp3 is the stream URL.
 */
public class Song {
    private String id;
    private String song;
    private String album;
    private String artist;
    private String image;
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
