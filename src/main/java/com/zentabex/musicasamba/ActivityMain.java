/*
 * Hosts the top-songs fragment and a small player bar, and passes play requests to PlayerService
 * through the list and position shared in Config. A fragment calls setSmallPlayer to store the
 * list and index, start the service and show the bar. After that, the bar's button and
 * NotificationButtonsReceiver's broadcasts toggle or refresh it, and both read the static
 * PlayerService.pausedByUser flag. The refresh receiver is registered only between onResume and
 * onPause, which also set and clear MainApplication's visibility flag. The toolbar helpers let
 * fragments set the title, back icon, color and favorite item.
 */
package com.zentabex.musicasamba;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zentabex.musicasamba.Pojo.Song;
import com.zentabex.musicasamba.extras.Config;
import com.zentabex.musicasamba.fragments.FragmentTopSongList;
import com.zentabex.musicasamba.receiver.NotificationButtonsReceiver;
import com.zentabex.musicasamba.services.PlayerService;

import java.util.ArrayList;

/**
 * The launcher: a toolbar the fragments set up, the top-songs screen, and a player bar for the
 * song that PlayerService plays.
 */
public class ActivityMain extends FragmentActivity {
    private Toolbar mToolbar;
    private View mSmallPlayer;
    private TextView mPlayerSong, mPlayerArtist;
    private Button mPlayerPlayPause;

    /**
     * Refreshes the player bar on NotificationButtonsReceiver's broadcasts.
     */
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSmallPlayer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.menu_main);
        mSmallPlayer = findViewById(R.id.ll_small_player);
        mPlayerSong = findViewById(R.id.tv_player_song);
        mPlayerArtist = findViewById(R.id.tv_player_artist);
        mPlayerPlayPause = findViewById(R.id.btn_player_play_pause);
        mPlayerPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the shared flag, not on the MediaPlayer's state. A user pause sets
                // the flag, so the next press starts the service again, and its onStartCommand
                // resumes the song already loaded.
                if (PlayerService.pausedByUser) {
                    PlayerService.pausedByUser = false;
                    startService(new Intent(ActivityMain.this, PlayerService.class));
                } else {
                    PlayerService.pause();
                    // The flag is set before refreshSmallPlayer below reads it, so the button then
                    // reads Play.
                    PlayerService.pausedByUser = true;
                }
                refreshSmallPlayer();
            }
        });

        // Runs only on first creation. After a recreation the fragment manager restores the
        // fragment itself, and replacing it would throw that one away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, FragmentTopSongList.newInstance())
                    .commit();
        }
        showBigPlayer(getIntent());
    }

    /**
     * The notification's tap brings this activity back with Config.SHOWBIGPLAYER.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        showBigPlayer(intent);
    }

    private void showBigPlayer(Intent intent) {
        // Acts only when the extra is true. A plain launch leaves the bar hidden, since Config may
        // not hold a song yet.
        if (intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            refreshSmallPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication.activityResumed();
        IntentFilter filter = new IntentFilter(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        filter.addAction(NotificationButtonsReceiver.BROADCAST_ACTION_REFRESH_REPRO);
        // Paired with unregisterReceiver in onPause, so the bar updates only while the activity is
        // resumed. Unregistering a receiver that was never registered throws, so the two calls
        // must stay paired.
        registerReceiver(mRefreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mRefreshReceiver);
        MainApplication.activityPaused();
        super.onPause();
    }

    public void setNavIconBack() {
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    public void setTitleToolbar(String title) {
        mToolbar.setTitle(title);
    }

    public void showAnimatedToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().translationY(0);
    }

    public void showFavoriteItem(boolean show) {
        // Relies on onCreate having inflated menu_main; without that, findItem would find no item.
        mToolbar.getMenu().findItem(R.id.action_favorite).setVisible(show);
    }

    /**
     * Plays songs from position on, and shows the player bar.
     */
    public void setSmallPlayer(ArrayList<Song> songs, int position) {
        // Config must hold the list and index before the service starts, because
        // PlayerService.playSong reads both.
        Config.setCurrentData(songs);
        Config.setCurrentPosition(position);
        // Cleared here too because startService returns before the service runs, and
        // refreshSmallPlayer below reads the flag at once to show Pause.
        PlayerService.pausedByUser = false;
        startService(new Intent(this, PlayerService.class));
        refreshSmallPlayer();
    }

    private void refreshSmallPlayer() {
        // Expects Config to hold a song at the current position, as setSmallPlayer leaves it.
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());
        mPlayerSong.setText(song.getSong());
        mPlayerArtist.setText(song.getArtist());
        // The label names what a press will do: Play while the user has paused, otherwise Pause.
        mPlayerPlayPause.setText(PlayerService.pausedByUser ? R.string.play : R.string.pause);
        mSmallPlayer.setVisibility(View.VISIBLE);
    }

    public void FireBaseSendScreen() {
        // Reports Config.CURRENT_FRAGMENT as the screen name, so the caller must set it before
        // calling.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, Config.CURRENT_FRAGMENT, null);
    }
}
