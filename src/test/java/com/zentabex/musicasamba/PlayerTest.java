/*
 * Robolectric tests of playback, driven from the top-songs screen. setUp seeds the cached song
 * list, presses play on the first song, and creates and starts the PlayerService that the activity
 * asked for. The tests then press notification buttons, tap the notification or broadcast a
 * shutdown, and check three things together: the MediaPlayer, the posted notification's text and
 * buttons, and the activity's player bar. The helpers read these as short strings, so each check
 * is one comparison.
 */
package com.zentabex.musicasamba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zentabex.musicasamba.extras.Config;
import com.zentabex.musicasamba.extras.NotificationHandler;
import com.zentabex.musicasamba.fragments.FragmentTopSongList;
import com.zentabex.musicasamba.receiver.NotificationButtonsReceiver;
import com.zentabex.musicasamba.services.PlayerService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private Application app;
    private ActivityMain activity;

    @Before
    public void setUp() throws Exception {
        // Registers media for both song URLs: 60000 ms long, ready after 0 ms for the first and
        // 500 ms for the second. That delay lets the tests see the second song's loading state.
        app = RuntimeEnvironment.getApplication();
        // The host's part: Android's MediaPlayer can play these streams.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/1.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/2.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 500));
        // Static state of an earlier test's application.
        NotificationHandler.mNotificationManager = null;
        // A cached list means open makes no request, so no server answers are needed for the
        // playback tests.
        Config.getPreference().putString("LIST_OTHERS_1", TopSongsTest.TOP);
        FragmentTopSongList fragment = TopSongsTest.open();
        activity = (ActivityMain) fragment.getActivity();
        // Plays the first song, which calls setSmallPlayer and asks for the service.
        fragment.getView().findViewById(R.id.ib_top_song_play).performClick();
        // The host's part: Android creates the service that the activity started.
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the test creates the service and runs
        // onStartCommand, which loads and prepares the first song.
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        // Runs the main-looper work, including onPrepared, so the first song is playing when each
        // test begins.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHandler.NOTIFICATION_ID);
    }

    /** What the posted notification shows: song, album, artist, and which button is shown. */
    private String shown() {
        // Inflates the notification's expanded RemoteViews so that its views can be read.
        View view = notification().bigContentView.apply(app, new FrameLayout(app));
        String text = "";
        for (int id : new int[] {R.id.not_song, R.id.not_album, R.id.not_artist}) {
            TextView line = (TextView) view.findViewById(id);
            // A hidden line adds nothing, which is why the second song's expected strings have no
            // album part.
            text += line.getVisibility() == View.VISIBLE ? line.getText() + "|" : "";
        }
        return text + (view.findViewById(R.id.not_pause).getVisibility() == View.VISIBLE ? "pause" : "")
                + (view.findViewById(R.id.not_play).getVisibility() == View.VISIBLE ? "play" : "")
                + (view.findViewById(R.id.not_loading_song).getVisibility() == View.VISIBLE ? "loading" : "");
    }

    /** The bytes that posting the notification hands to the system. */
    private int size() {
        // Measures the notification as it would be sent across processes, so a test can see
        // whether repeated updates make it grow.
        Parcel parcel = Parcel.obtain();
        notification().writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    private String bar() {
        return ((TextView) activity.findViewById(R.id.tv_player_song)).getText() + "|"
                + ((TextView) activity.findViewById(R.id.tv_player_artist)).getText() + "|"
                + ((Button) activity.findViewById(R.id.btn_player_play_pause)).getText();
    }

    private MediaPlayer player() {
        // Reads the private MediaPlayer of the running service through reflection.
        return ReflectionHelpers.getField(PlayerService.mPlayerService, "mMediaPlayer");
    }

    private void press(String button) {
        // Sends an explicit broadcast to NotificationButtonsReceiver; the action is the fixed
        // prefix plus the button name, such as PAUSE.
        app.sendBroadcast(new Intent(app, NotificationButtonsReceiver.class)
                .setAction("com.zentabex.musicasamba.notification." + button));
        idle();
    }

    @Test
    public void playButtonPlaysFirstSong() {
        assertTrue(player().isPlaying());
        assertEquals(DataSource.toDataSource("http://127.0.0.1/1.mp3"), shadowOf(player()).getDataSource());
        // The first song's album is set, so all three lines show, followed by the pause button.
        assertEquals("First song|An album|First artist|pause", shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_small_player).getVisibility());
        assertEquals("First song|First artist|Pause", bar());
    }

    @Test
    public void notificationButtonsDrivePlayer() {
        // Size of the notification for the first song, compared again after it is shown a second
        // time.
        int firstSize = size();
        press("PAUSE");
        assertFalse(player().isPlaying());
        assertEquals("First song|An album|First artist|play", shown());
        assertEquals("First song|First artist|Play", bar());

        press("PLAY");
        assertTrue(player().isPlaying());
        assertEquals("First song|An album|First artist|pause", shown());
        assertEquals("First song|First artist|Pause", bar());

        // Before the first song comes the last, which loads before it plays.
        press("PREVIOUS");
        assertEquals("Second song|Second artist|loading", shown());
        // One second covers the 500 ms preparation, after which onPrepared starts playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player().isPlaying());
        assertEquals("Second song|Second artist|pause", shown());
        assertEquals("Second song|Second artist|Pause", bar());

        // After the last song comes the first.
        press("NEXT");
        // From position 1, next gives (1 + 1) % 2 = 0, which wraps back to the first URL.
        assertEquals(DataSource.toDataSource("http://127.0.0.1/1.mp3"), shadowOf(player()).getDataSource());
        assertEquals("First song|An album|First artist|pause", shown());
        assertEquals("First song|First artist|Pause", bar());
        // Showing the first song again takes no more room than it did the first time.
        assertEquals(firstSize, size());

        // The collapsed layout's previous button goes back too.
        notification().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.not_prev).performClick();
        // Runs the broadcast sent by the collapsed layout's previous button.
        idle();
        assertEquals("Second song|Second artist|loading", shown());

        // Closing stops playback and removes the notification, while the bar stays on the second
        // song and reads Play.
        press("CLOSE");
        assertFalse(player().isPlaying());
        assertNull(notification());
        assertEquals("Second song|Second artist|Play", bar());
    }

    @Test
    public void notificationTapShowsPlayer() {
        // The intent saved inside the notification's PendingIntent is what a tap would deliver.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        // Launches a new activity with that intent, so onCreate's showBigPlayer path shows the
        // bar.
        ActivityMain opened = Robolectric.buildActivity(ActivityMain.class, tap).setup().get();
        assertEquals(View.VISIBLE, opened.findViewById(R.id.ll_small_player).getVisibility());
        assertEquals("First song", ((TextView) opened.findViewById(R.id.tv_player_song)).getText());
    }

    @Test
    public void shutdownReleasesPlayer() {
        MediaPlayer player = player();
        PlayerService service = PlayerService.mPlayerService;
        // Sends the system shutdown broadcast, after which the player is expected to be released
        // and the service stopped.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        idle();
        // END is the MediaPlayer state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(notification());
        assertNull(PlayerService.mPlayerService);
    }
}
