/*
 * Robolectric tests of the launcher's top-songs screen against a MockWebServer. Each test has its
 * own server, and its URL is written into RestClient.BASE_URL before the activity starts. The open
 * helper starts ActivityMain and waits for the loading dialog to close. The rows helper lays out
 * the list and reads each row's text. The tests cover a list fetched from the server and then
 * cached, a cached list read without any request, a server error, and an unreachable server.
 * PlayerTest and StartApp reuse TOP, open and rows.
 */
package com.zentabex.musicasamba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import com.zentabex.musicasamba.extras.Config;
import com.zentabex.musicasamba.fragments.FragmentTopSongList;
import com.zentabex.musicasamba.rest.RestClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopSongsTest {
    /**
     * Two songs in the shape DataSongs reads; the second has an empty album.
     */
    static final String TOP = "{\"results\":["
            + "{\"id\":\"1\",\"song\":\"First song\",\"album\":\"An album\",\"artist\":\"First artist\",\"image\":\"\",\"mp3\":\"http://127.0.0.1/1.mp3\"},"
            + "{\"id\":\"2\",\"song\":\"Second song\",\"album\":\"\",\"artist\":\"Second artist\",\"image\":\"\",\"mp3\":\"http://127.0.0.1/2.mp3\"}]}";

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Must be set before the activity starts, because getApiService reads BASE_URL on each
        // call.
        RestClient.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Starts the app as Android does and waits until the top-songs screen has its list. */
    static FragmentTopSongList open() throws InterruptedException {
        // setup takes the activity through create, start and resume, which adds
        // FragmentTopSongList.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        FragmentTopSongList fragment = (FragmentTopSongList)
                activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Waits at most 200 × 20 ms = 4 s. The response arrives on another thread, and idle runs
        // the main-looper callbacks that fill the list and close the dialog.
        for (int i = 0; i < 200 && fragment.mProgressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return fragment;
    }

    /** The rows the list shows, "song - artist" each. */
    static List<String> rows(FragmentTopSongList fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rv_top_song_list);
        // A RecyclerView creates its rows only during layout, so it is given a 1080 × 1920 size
        // first.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        // Reads only the children laid out; at this size that includes both rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_song)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.tv_artist)).getText());
        }
        return rows;
    }

    @Test
    public void startsOnTopSongsScreen() throws Exception {
        server.enqueue(new MockResponse().setBody(TOP));
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the manifest's application class and launcher activity are the ones this
        // screen runs under.
        assertTrue(app instanceof MainApplication);
        assertEquals(ActivityMain.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        FragmentTopSongList fragment = open();
        Toolbar toolbar = (Toolbar) fragment.getActivity().findViewById(R.id.toolbar);
        assertEquals("Top songs", toolbar.getTitle());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertTrue(toolbar.getNavigationIcon() != null);
        assertFalse(toolbar.getMenu().findItem(R.id.action_favorite).isVisible());
        // The first FirebaseAnalytics log entry is the screen that the fragment reported.
        assertEquals("screen: TOP_SONG_LIST", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void showsTopSongsFromServerAndCachesThem() throws Exception {
        server.enqueue(new MockResponse().setBody(TOP));
        FragmentTopSongList fragment = open();
        // The list comes from /top.json relative to BASE_URL.
        assertEquals("/top.json", server.takeRequest().getPath());
        assertEquals(List.of("First song - First artist", "Second song - Second artist"), rows(fragment));
        // The fetched body is stored under LIST_OTHERS_1, the same key the cached-list test fills.
        assertTrue(Config.getPreference().getString("LIST_OTHERS_1").contains("Second song"));
        assertFalse(fragment.mProgressDialog.isShowing());
    }

    @Test
    public void readsCachedListWithoutRequest() throws Exception {
        Config.getPreference().putString("LIST_OTHERS_1", TOP);
        FragmentTopSongList fragment = open();
        assertEquals(List.of("First song - First artist", "Second song - Second artist"), rows(fragment));
        // With a cached list, the screen never contacts the server.
        assertEquals(0, server.getRequestCount());
        assertFalse(fragment.mProgressDialog.isShowing());
    }

    @Test
    public void serverErrorEndsLoading() throws Exception {
        // A 500 response must still close the loading dialog.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFalse(open().mProgressDialog.isShowing());
    }

    @Test
    public void serverUnreachableShowsErrorAndEmptyList() throws Exception {
        // Shutting down before open makes the request fail to connect, which leads to the error
        // toast and an empty list.
        server.shutdown();
        FragmentTopSongList fragment = open();
        assertEquals("The top songs could not be loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), rows(fragment));
        assertFalse(fragment.mProgressDialog.isShowing());
    }
}
