/*
 * Builds and updates the ongoing media-player notification that keeps PlayerService in the
 * foreground, using only static state shared across calls. Lazy getters cache one builder, one
 * built Notification, one NotificationManagerCompat and one small and one big RemoteViews, and
 * passing true to a getter forces a fresh instance. create() builds the notification from the
 * current song, attaches fresh views and starts the foreground service. setPlay, setPause and
 * disableButtons then toggle button visibility, rebuild and re-post it, and delete() tears it
 * down. A boolean in Config's preference store records whether the notification is live; setPause
 * and disableButtons do nothing while it is false.
 */
package com.zentabex.musicasamba.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;
import com.zentabex.musicasamba.ActivityMain;
import com.zentabex.musicasamba.MainApplication;
import com.zentabex.musicasamba.Pojo.Song;
import com.zentabex.musicasamba.R;
import com.zentabex.musicasamba.receiver.NotificationButtonsReceiver;
import com.zentabex.musicasamba.services.PlayerService;

@SuppressWarnings("deprecation")
public class NotificationHandler {
    private static String CHANNEL_ID = "com.zentabex.musicasamba.01";
    private static int PRIORITY_HIGH = 1;
    private static boolean create;

    public static NotificationCompat.Builder mNotificationBuilder;
    public static Notification mNotification;
    public static NotificationManagerCompat mNotificationManager;
    private static RemoteViews mSmallRemoteViews, mBigRemoteViews;
    private static NotificationTarget notificationTarget;
    /**
     * Evaluates to "NOTIFICATION.MUSICASAMBA.CREATE", the preference key behind setCreate and
     * getCreate.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION." + "musicasamba".toUpperCase() + ".CREATE";

    /**
     * One fixed id is used for startForeground, notify, cancel and the Glide targets, so every
     * update replaces the same notification in the shade.
     */
    public static final Integer NOTIFICATION_ID = 1;


    /**
     * The live flag is written to Config's preference store rather than kept only in memory;
     * setPlay and create set it, and delete clears it.
     */
    private static void setCreate(boolean create) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, create);
    }

    /**
     * Reads false when the key has never been written, so setPause and disableButtons are no-ops
     * until create or setPlay has run.
     */
    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE,false);
    }

    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * Passing true also forces a new builder, so the rebuilt notification re-reads the current
     * song's title, artist and small views instead of reusing the old snapshot.
     */
    private static Notification getNotification(boolean newNotification) {
        if (mNotification == null || newNotification) {
            mNotification = getNotificationBuilder(newNotification).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    /**
     * A fresh builder also re-registers the channel on Android O and later, because
     * createNotificationBuilder does that each time it runs.
     */
    private static NotificationCompat.Builder getNotificationBuilder(boolean newBuilder) {
        if (mNotificationBuilder == null || newBuilder) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Created once from the application context and reused by disableButtons and delete.
     */
    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The field is assigned before initSmallRemoteViews runs, so the no-argument getter called
     * inside it returns this new instance instead of recursing back here.
     */
    private static RemoteViews getSmallRemoteViews(boolean newRemoteViews) {
        if (mSmallRemoteViews == null || newRemoteViews) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    /**
     * Same assign-then-init order as the small views; the big layout is only filled in on Jelly
     * Bean and later.
     */
    private static RemoteViews getBigRemoteViews(boolean newRemoteViews) {
        if (mBigRemoteViews == null || newRemoteViews) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * Every button gets a broadcast PendingIntent aimed at NotificationButtonsReceiver. They all
     * share request code 0 but have different actions, so Android keeps them as separate intents
     * rather than merging them.
     */
    private static void initSmallRemoteViews() {

        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.CLOSE"), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PLAY"), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PAUSE"), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.NEXT"), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PREVIOUS"), 0));

        // Starts in the loading state, with neither play nor pause showing, until setPlay or
        // setPause picks one.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);

        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews() {
        // Guarded because expanded notification views (bigContentView) only exist from Jelly Bean
        // on; on older versions the big views stay an empty inflated layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.CLOSE"), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PLAY"), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PAUSE"), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.NEXT"), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0,
                    new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction("com.zentabex.musicasamba.notification.PREVIOUS"), 0));

            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

            setupUIPlayer(getBigRemoteViews());
        }
    }

    /* PLAYER */
    private static void setupUIPlayer(RemoteViews remoteViews) {
        // Reads the song at Config's current position and casts it to Song; create, setPlay and
        // the other callers rely on that list and index being valid when views are rebuilt.
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());
        remoteViews.setTextViewText(R.id.not_song, song.getSong());

        // A null or empty album hides the line and clears its text, so no blank row takes up
        // space.
        if (song.getAlbum() == null || song.getAlbum().length() == 0) {
            remoteViews.setViewVisibility(R.id.not_album, View.GONE);
            remoteViews.setTextViewText(R.id.not_album, "");
        } else {
            remoteViews.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteViews.setTextViewText(R.id.not_album, song.getAlbum());
        }


        remoteViews.setTextViewText(R.id.not_artist, song.getArtist());

        // A song with an empty id gets the bundled default artwork; any other song loads from its
        // image path.
        if (!song.getId().equals("")) {
            putImageRemoteView(MainApplication.getAppContext(), remoteViews, song.getImage());
        } else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), remoteViews);
        }
    }

    private static void putDefaultImageRemoteView(final Context context, final RemoteViews remoteViews) {
        try {
            // The target is tied to whatever notification getNotification() currently caches. In
            // create() that is the one just rebuilt, because the notification is built before the
            // views. When Glide delivers the bitmap, the target sets it on not_image and re-posts
            // under NOTIFICATION_ID.
            notificationTarget = new NotificationTarget(
                    context,
                    remoteViews,
                    R.id.not_image,
                    getNotification(),
                    NOTIFICATION_ID);
            // Loads the default drawable itself, with the same drawable as placeholder and error,
            // so the image slot always ends up filled.
            Glide
                    .with(context.getApplicationContext())
                    .load(R.drawable.ic_img_default)
                    .asBitmap()
                    .placeholder(R.drawable.ic_img_default)
                    .error(R.drawable.ic_img_default)
                    .into(notificationTarget);

        } catch (Exception e) {
            // Failures are only printed, leaving the notification without artwork rather than
            // interrupting playback updates.
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(final Context context, final RemoteViews remoteViews, final String path) {
        try {

            notificationTarget = new NotificationTarget(
                    context,
                    remoteViews,
                    R.id.not_image,
                    getNotification(),
                    NOTIFICATION_ID);
            // A missing or unreadable path falls back to ic_img_default through the error
            // drawable, so a bad image path still shows artwork.
            Glide
                    .with(context.getApplicationContext())
                    .load(path)
                    .asBitmap()
                    .placeholder(R.drawable.ic_img_default)
                    .error(R.drawable.ic_img_default)
                    .into(notificationTarget);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds from the current song each time, so a rebuilt builder picks up the latest title and
     * artist.
     */
    private static NotificationCompat.Builder createNotificationBuilder() {
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());

        Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        // SINGLE_TOP with CLEAR_TOP reuses an existing ActivityMain on top of the stack instead of
        // stacking a new one, and the SHOWBIGPLAYER extra asks it to open the big player.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps a single PendingIntent but refreshes its extras on every
        // rebuild.
        PendingIntent pendingContentIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels are required from Android O on; creating one that already exists with the same
        // id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "musicasamba_chanel_name", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("musicasamba_chanel_description");
            // Clearing the channel sound keeps each re-post silent during playback.
            channel.setSound(null,null);
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Ongoing and not auto-cancelled, so tapping or swiping does not remove it; the ticker,
        // title and text read "Song - Artist", for example "Aquarela - Toquinho".
        return new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(System.currentTimeMillis())
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent(pendingContentIntent);
    }

    /**
     * The entry point. It has no try/catch, so a null PlayerService.mPlayerService or a bad
     * current position throws to the caller, unlike the other public methods.
     */
    public static Notification create() {
        Config.imageToLoad = 2;

        setCreate(true);

        // NO_CLEAR stops clear-all from dismissing it; the flag is set on the freshly built
        // notification, since every rebuild starts without it.
        getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
        // Fresh views replace the cached ones, so a new song's text, image and loading state don't
        // pile up on the actions that the old views held.
        getNotification().contentView = getSmallRemoteViews(true);
        // Big views are only attached where expanded notifications exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getNotification().bigContentView = getBigRemoteViews(true);
        }
        // Posting through startForeground both shows the notification and promotes the service,
        // and the same object is returned to the caller.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }

    /**
     * Does nothing unless the stored flag says a notification is live, so a pause arriving after
     * delete() does not bring it back.
     */
    public static void setPause() {
        try {
            if (getCreate()) {

                // The rebuilt notification comes from a new builder that sets no big view, which
                // is why the big views are reattached below before posting.
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    // Reattaches the cached big views, now showing play, to the new notification
                    // object.
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the live flag itself before checking it, so a play event always (re)posts the
     * notification even if create was never called or delete cleared the flag.
     */
    public static void setPlay() {
        try {
            setCreate(true);
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }
                // Re-calling startForeground with the same id replaces the posted notification and
                // keeps the service in the foreground.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the controls into a loading state: play, pause and previous are hidden, and the loading
     * indicator is shown. The expanded view also swaps next and previous for their disabled
     * variants.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The small layout has no next/previous swap here; only the expanded layout
                    // shows disabled arrows.
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Passing false drops foreground status but leaves the notification up, and notify
                // then posts the loading state through the manager instead of startForeground.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the live flag first, so setPause and disableButtons stay inert even if the steps
     * after it throw.
     */
    public static void delete() {

        try {
            setCreate(false);
            // Passing true removes the notification along with foreground status; the explicit
            // cancel below covers a notification posted through notify after disableButtons.
            PlayerService.mPlayerService.stopForeground(true);
            if (MainApplication.getAppContext() != null) {
                getNotificationManager().cancel(NOTIFICATION_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
