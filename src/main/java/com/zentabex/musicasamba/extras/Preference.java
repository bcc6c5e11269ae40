/*
 * Wraps one private SharedPreferences file for string and boolean settings. Every instance opens
 * the same named file, so the new instance that Config.getPreference builds on each call still
 * sees all saved values.
 */
package com.zentabex.musicasamba.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences; a missing string reads as "".
 */
public class Preference {
    private final SharedPreferences mPreferences;

    public Preference(Context context) {
        mPreferences = context.getSharedPreferences("musicasamba", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a getString right after it
        // already sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
