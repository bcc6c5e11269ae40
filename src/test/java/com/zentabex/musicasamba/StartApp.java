package com.zentabex.musicasamba;

import com.zentabex.musicasamba.fragments.FragmentTopSongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android does, MainApplication and then the launcher
 * ActivityMain, and prints what the top-songs screen shows: its toast, if any, and its rows.
 * Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        FragmentTopSongList fragment = TopSongsTest.open();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println(ShadowToast.getTextOfLatestToast());
        }
        for (String row : TopSongsTest.rows(fragment)) {
            System.out.println(row);
        }
    }
}
