package com.zentabex.musicasamba.extras;

import com.zentabex.musicasamba.MainApplication;

import java.util.ArrayList;

/**
 * State shared by the screens, the player and the notification.
 */
public class Config {
    /**
     * Intent extra: open the player for the current song.
     */
    public static final String SHOWBIGPLAYER = "SHOWBIGPLAYER";
    public static String CURRENT_FRAGMENT = "";
    /**
     * When true, cached lists are fetched again instead of read from the preferences.
     */
    public static boolean GetExpireList = false;
    public static int imageToLoad;

    private static ArrayList<?> currentData = new ArrayList<>();
    private static int currentPosition;

    public static Preference getPreference() {
        return new Preference(MainApplication.getAppContext());
    }

    /**
     * The list being played.
     */
    public static ArrayList<?> getCurrentData() {
        return currentData;
    }

    public static void setCurrentData(ArrayList<?> data) {
        currentData = data;
    }

    /**
     * The index in getCurrentData() of the song being played.
     */
    public static int getCurrentPosition() {
        return currentPosition;
    }

    public static void setCurrentPosition(int position) {
        currentPosition = position;
    }
}
