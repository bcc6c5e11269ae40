/*
 * Handles the media notification's button actions by calling PlayerService. It then tells the
 * visible UI to refresh through the two action strings defined here. NEXT and PREVIOUS turn off
 * the notification buttons before changing track, then send the playback-refresh broadcast. PAUSE
 * and CLOSE pause and record that the user paused. CLOSE also removes the notification. PLAY
 * resumes. PLAY, PAUSE and CLOSE send the play/pause refresh. Actions not listed are ignored.
 */
package com.zentabex.musicasamba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentabex.musicasamba.MainApplication;
import com.zentabex.musicasamba.extras.NotificationHandler;
import com.zentabex.musicasamba.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.zentabex.musicasamba.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.zentabex.musicasamba.action.UPDATE_REPRO";
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.zentabex.musicasamba.notification.NEXT":
                // The buttons are turned off before the track change starts, so repeated taps
                // cannot queue up more skips.
                NotificationHandler.disableButtons();
                PlayerService.next();
                // The refresh broadcast is sent only while the app's activity is visible;
                // otherwise nothing is told to redraw.
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            case "com.zentabex.musicasamba.notification.PAUSE":
                PlayerService.pause();
                // The flag is set after pausing, so PlayerService can tell a user pause from other
                // pauses.
                PlayerService.pausedByUser = true;
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case "com.zentabex.musicasamba.notification.PLAY":
                PlayerService.playSong();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case "com.zentabex.musicasamba.notification.CLOSE":
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                NotificationHandler.delete();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                }
                break;
            case "com.zentabex.musicasamba.notification.PREVIOUS":
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if (MainApplication.isActivityVisible()) {
                    context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                }
                break;
            default:
                break;
        }
    }
}
