/*
 * Releases the player through PlayerService.externalRelease for every broadcast this receiver
 * gets, whatever its action.
 */
package com.zentabex.musicasamba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentabex.musicasamba.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }
}
