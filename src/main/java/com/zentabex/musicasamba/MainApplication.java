/*
 * Keeps the application context in a static field set in onCreate, for code that has no Context,
 * such as Config.getPreference. It also keeps a flag that ActivityMain sets in onResume and clears
 * in onPause. getAppContext returns null until onCreate has run.
 */
package com.zentabex.musicasamba;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the static helpers, and whether ActivityMain is on screen.
 */
public class MainApplication extends Application {
    private static Context mContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
