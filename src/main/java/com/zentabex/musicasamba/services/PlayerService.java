package com.zentabex.musicasamba.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.zentabex.musicasamba.Pojo.Song;
import com.zentabex.musicasamba.extras.Config;
import com.zentabex.musicasamba.extras.NotificationHandler;

import java.io.IOException;

/**
 * Plays Config's current song (Config.getCurrentData() at Config.getCurrentPosition()) from its
 * stream URL, and keeps the player notification up to date. Each start plays the current song.
 */
@SuppressWarnings("deprecation")
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    public static PlayerService mPlayerService;
    /**
     * Set when the user pauses; playing clears it.
     */
    public static boolean pausedByUser;

    private MediaPlayer mMediaPlayer;
    /**
     * The song the MediaPlayer holds, so that playing it again resumes it instead of loading it.
     */
    private Song mLoadedSong;
    private boolean mPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Loads and starts the current song, or resumes it when it is the one already loaded.
     */
    public static void playSong() {
        pausedByUser = false;
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());
        if (song != mPlayerService.mLoadedSong) {
            mPlayerService.load(song);
        } else if (mPlayerService.mPrepared) {
            mPlayerService.mMediaPlayer.start();
            NotificationHandler.setPlay();
        }
    }

    private void load(Song song) {
        mLoadedSong = song;
        mPrepared = false;
        NotificationHandler.create();
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(song.getMp3());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (!pausedByUser) {
            mp.start();
            NotificationHandler.setPlay();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        next();
    }

    public static void pause() {
        if (mPlayerService.mMediaPlayer.isPlaying()) {
            mPlayerService.mMediaPlayer.pause();
        }
        NotificationHandler.setPause();
    }

    /**
     * Plays the song after the current one; after the last comes the first.
     */
    public static void next() {
        Config.setCurrentPosition((Config.getCurrentPosition() + 1) % Config.getCurrentData().size());
        playSong();
    }

    /**
     * Plays the song before the current one; before the first comes the last.
     */
    public static void previous() {
        int size = Config.getCurrentData().size();
        Config.setCurrentPosition((Config.getCurrentPosition() - 1 + size) % size);
        playSong();
    }

    /**
     * Releases the player, removes the notification and stops the service, if it is running.
     */
    public static void externalRelease() {
        if (mPlayerService == null) {
            return;
        }
        NotificationHandler.delete();
        mPlayerService.mMediaPlayer.release();
        mPlayerService.stopSelf();
        mPlayerService = null;
    }

    @Override
    public void onDestroy() {
        externalRelease();
        super.onDestroy();
    }
}
