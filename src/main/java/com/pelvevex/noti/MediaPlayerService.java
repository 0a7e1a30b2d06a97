/*
 * Keeps a media session and a media-style notification for a player that runs elsewhere, and plays
 * no media itself. Notification button taps, activity commands and headset or media keys all
 * arrive here. Plain actions are forwarded as {"NOTI_EVENT", action} through
 * InterfaceUtils.sendEvent2, while the _FROM_ACTIVITY actions only update the session and the
 * notification. onStartCommand creates the session before handleIntent dispatches an action, and
 * buildNotification fills the notification from the MediaModel named by the "NOTI_SAVE_SONG"
 * preference. If no listener is registered, no model loads or building fails, stopservice briefly
 * posts the bare notification from buildStop, removes it and stops the service.
 */
package com.pelvevex.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.MusicActivity;
import com.pelvevex.main.R;
import com.pelvevex.main.VideoActivity;
import com.pelvevex.model.MediaModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.LocalDataUtils;

import java.util.List;
import java.util.Objects;

public class MediaPlayerService extends MediaBrowserServiceCompat {
    /**
     * Intent actions this service accepts. The lower-case ones are also the event strings that
     * sendEvent forwards, so receivers compare against these exact values.
     */
    public static final String ACTION_PREVIOUS = "action_previous";
    public static final String ACTION_PLAY = "action_play";
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_STOP_FROM_ACTIVITY = "ACTION_STOP_FROM_ACTIVITY";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_PAUSE_FROM_ACTIVITY = "ACTION_PAUSE_FROM_ACTIVITY";
    public static final String ACTION_STOP = "ACTION_STOP";
    public static final String ACTION_PLAY_FROM_ACTIVITY = "ACTION_PLAY_FROM_ACTIVITY";
    /**
     * buildNotification and buildStop post on this same channel and create it on Android O and
     * later, so either one can run first.
     */
    private static final String CHANNEL_ID = "9x_note_player";
    private static final CharSequence channelName = "Media playback";
    private static final String channelDescription = "Media playback controls";
    /**
     * The player notification and the stop notification share this id, so startForeground in
     * stopservice replaces whatever player notification is showing.
     */
    private final int NOTI_ID = 6654;
    private MediaSessionCompat mMediaSession;
    private PlaybackStateCompat.Builder mStateBuilder;
    private Handler handler;
    /**
     * Counts headset-key releases that fall inside one 500 ms window. handlePhoneSet increments it
     * and clickRunnable resets it to zero after acting.
     */
    private int clickCount = 0;
    // One press plays, two skip to next, three or more skip to previous
    private final Runnable clickRunnable = () -> {
        if (clickCount == 1) {
            sendEvent(ACTION_PLAY);
        } else if (clickCount == 2) {
            sendEvent(ACTION_NEXT);
        } else if (clickCount >= 3) {
            sendEvent(ACTION_PREVIOUS);
        }
        // The reset runs after every burst, including one whose count matched no branch, so each
        // new press starts counting from one.
        clickCount = 0;
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // A Handler created without arguments uses the looper of the thread that calls onCreate,
        // so clickRunnable runs on that thread.
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        // The session may not exist here, because an ACTION_STOP_FROM_ACTIVITY start never creates
        // one.
        if (mMediaSession != null) {
            mMediaSession.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Returning null makes MediaBrowserServiceCompat refuse every browser client. Controllers
     * reach the session only through the token set in initMediaSession.
     */
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {

    }

    private void handleIntent(Intent intent) {
        // All actions except ACTION_STOP_FROM_ACTIVITY run initMediaSession first. A
        // stop-from-activity that arrives before any session exists is therefore ignored.
        if (intent == null || intent.getAction() == null || mMediaSession == null) {
            return;
        }

        switch (intent.getAction()) {
            case ACTION_STOP:
                // The event is forwarded first. If no listener is registered, sendEvent has
                // already stopped the service by the time the transport control is called.
                sendEvent(intent.getAction());
                // Stopping through the controller reaches the session callback's onStop, which
                // also calls stopservice.
                mMediaSession.getController().getTransportControls().stop();
                break;
            case ACTION_NEXT:
                sendEvent(intent.getAction());
                mMediaSession.getController().getTransportControls().skipToNext();
                break;
            case ACTION_PREVIOUS:
                sendEvent(intent.getAction());
                mMediaSession.getController().getTransportControls().skipToPrevious();
                break;
            case ACTION_PLAY:
                sendEvent(intent.getAction());
                mMediaSession.getController().getTransportControls().play();
                break;
            case ACTION_PAUSE:
                sendEvent(intent.getAction());
                mMediaSession.getController().getTransportControls().pause();
                break;
            case ACTION_PLAY_FROM_ACTIVITY:
                mMediaSession.getController().getTransportControls().play();
                // The button that replaces play is a pause button, but its title is "Play".
                // buildNotification reads that title to publish STATE_PLAYING.
                buildNotification(generateAction(android.R.drawable.ic_media_pause, "Play", ACTION_PAUSE));
                break;
            case ACTION_PAUSE_FROM_ACTIVITY:
                mMediaSession.getController().getTransportControls().pause();
                // This button is titled "Pause", so buildNotification leaves the session state at
                // STATE_PAUSED.
                buildNotification(generateAction(android.R.drawable.ic_media_play, "Pause", ACTION_PLAY));
                break;
            case ACTION_STOP_FROM_ACTIVITY:
                mMediaSession.getController().getTransportControls().stop();
                break;
        }
    }

    /**
     * A registered mListener2 means a player is listening. Without one there is nothing to
     * control, so the service stops instead.
     */
    private void sendEvent(String event) {
        if (InterfaceUtils.mListener2 != null)
            InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", event});
        else {
            stopservice(buildStop().build());
        }
    }

    /**
     * Wraps a start of this same service as a notification button. Every button uses request code
     * 1, and they stay separate PendingIntents because their Intent actions differ.
     */
    private NotificationCompat.Action generateAction(int icon, String title, String intentAction) {
        Intent intent = new Intent(getApplicationContext(), MediaPlayerService.class);
        intent.setAction(intentAction);

        // Android S and later require an explicit mutability flag. Earlier versions get
        // FLAG_ONE_SHOT instead.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_ONE_SHOT;

        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, flags);

        return new NotificationCompat.Action.Builder(icon, title, pendingIntent).build();
    }


    private void buildNotification(NotificationCompat.Action action) {
        try {
            // A null model means there is nothing to show, so the else branch stops the service.
            final MediaModel mediaModel = LocalDataUtils.getItemFromFile(Utils.getStringPref(getApplicationContext(), "NOTI_SAVE_SONG"), 3);
            if (mediaModel != null) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
                Intent mIntent;
                // Only the artist tag is read from the file. A missing tag is shown as "unknown",
                // both in the notification and in the session metadata.
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                metadataRetriever.setDataSource(mediaModel.mDir);
                String artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                metadataRetriever.release();
                if (artist == null) {
                    artist = "unknown";
                }
                Bitmap mLargeIcon;
                final String mime = Utils.getMimeType(mediaModel.mDir);
                // Every file gets the same shared Global.mMusicAva image as its large icon,
                // whatever its type.
                mLargeIcon = Global.mMusicAva;

                // A video MIME type reopens VideoActivity, and anything else opens MusicActivity.
                // The file path travels as EXTRA_STREAM.
                if (mime.startsWith("video")) {
                    mIntent = new Intent(this, VideoActivity.class);
                } else {
                    mIntent = new Intent(this, MusicActivity.class);
                }
                notificationBuilder.setSmallIcon(R.drawable.ic_edit_2);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.putExtra(Intent.EXTRA_STREAM, mediaModel.mDir);

                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setLargeIcon(mLargeIcon)
                        .setContentTitle(mediaModel.mTitle)
                        .setContentText(artist)
                        .setOngoing(false)
                        .setAutoCancel(true);

                // Compact-view indices refer to actions in the order they are added: 0 Previous, 1
                // the play/pause button passed in, 2 Next and 3 Stop. The compact view therefore
                // shows play/pause, Next and Stop, but not Previous.
                notificationBuilder.setStyle(
                        new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(1, 2, 3).setShowCancelButton(false));
                notificationBuilder.addAction(generateAction(android.R.drawable.ic_media_previous, "Previous", ACTION_PREVIOUS));
                notificationBuilder.addAction(action);
                notificationBuilder.addAction(generateAction(android.R.drawable.ic_media_next, "Next", ACTION_NEXT));
                // The stop button uses the action string itself as its visible title.
                notificationBuilder.addAction(generateAction(android.R.drawable.ic_menu_close_clear_cancel, ACTION_STOP, ACTION_STOP));
                notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, mIntent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // Channels exist only on Android O and later, where the N check always yields
                // IMPORTANCE_LOW. The fallback 0 is never passed to a channel.
                int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(CHANNEL_ID, channelName, importance);
                    notificationChannel.setDescription(channelDescription);
                    notificationChannel.setShowBadge(false);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                // The state comes from the button title. "Play" (from ACTION_PLAY_FROM_ACTIVITY)
                // gives STATE_PLAYING, and any other title, such as "Pause", gives STATE_PAUSED.
                int state = PlaybackStateCompat.STATE_PAUSED;
                if (Objects.requireNonNull(action.getTitle()).toString().equals("Play")) {
                    state = PlaybackStateCompat.STATE_PLAYING;
                }
                // Posts the notification first and then pushes the state and metadata.
                // updateMediaSessionMetaData uses mMediaSession directly, which relies on
                // handleIntent having already checked that it is non-null.
                startForeground(NOTI_ID, notificationBuilder.build());
                updateMediaSessionMetaData(artist, mediaModel, state, mLargeIcon);
            } else {
                stopservice(buildStop().build());
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception, or running out of memory while reading the file or building the
            // notification, stops the service.
            stopservice(buildStop().build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without an action skips both session setup and dispatch, and
        // falls through to the default return.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            if (action != null && !action.equals(ACTION_STOP_FROM_ACTIVITY)) {
                // The session is created before handleIntent, because handleIntent returns early
                // while mMediaSession is null.
                initMediaSession();
            }
            handleIntent(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initMediaSession() {
        // An existing active session is reused. A null or inactive one is replaced by a fresh
        // session with a new callback and state builder.
        if (mMediaSession == null || !mMediaSession.isActive()) {
            // Media-button intents are routed to this service itself.
            ComponentName mediaButtonReceiverComponentName = new ComponentName(getPackageName(), MediaPlayerService.class.getName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            Intent mediaButtonIntent = new Intent();
            PendingIntent mediaPendingIntent = PendingIntent.getActivity(this, 0, mediaButtonIntent, flags);
            mMediaSession = new MediaSessionCompat(getApplicationContext(), "com.pelvevex.stickernote", mediaButtonReceiverComponentName, mediaPendingIntent);
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // No state is set yet. updateMediaSessionMetaData rebuilds this builder with an actual
            // playing or paused state.
            mStateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_PAUSE
                            | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackStateCompat.ACTION_STOP);
            mMediaSession.setPlaybackState(mStateBuilder.build());
            mMediaSession.setActive(true);
            // onPlay, onPause and onSkipToNext only call super, so the transport calls in
            // handleIntent do nothing more for them. onStop and onMediaButtonEvent are the only
            // overrides with their own behaviour.
            mMediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();
                }

                @Override
                public void onPause() {
                    super.onPause();
                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();
                }

                @Override
                public void onStop() {
                    super.onStop();
                    stopservice(buildStop().build());
                }

                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                    if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                        KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        // Only key releases are counted, so holding a key down still counts as one
                        // press.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                                // Play, pause and headset-hook keys feed the press counter rather
                                // than acting at once. This lets one headset button choose play,
                                // next or previous.
                                handlePhoneSet();
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                                sendEvent(ACTION_NEXT);
                            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                                sendEvent(ACTION_PREVIOUS);
                            }
                        }
                    }
                    return super.onMediaButtonEvent(mediaButtonEvent);
                }
            });
            try {
                // MediaBrowserServiceCompat accepts a session token only once. A recreated session
                // therefore keeps the first token, and a failure here is logged rather than
                // propagated.
                if (getSessionToken() == null) {
                    setSessionToken(mMediaSession.getSessionToken());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each press restarts a 500 ms timer. For example, presses at 0 ms and 300 ms give a count of
     * 2 and the runnable fires at 800 ms with ACTION_NEXT. A third press at 600 ms would push it
     * to 1100 ms with ACTION_PREVIOUS.
     */
    private void handlePhoneSet() {
        clickCount++;
        handler.removeCallbacks(clickRunnable);
        handler.postDelayed(clickRunnable, 500);
    }

    /**
     * Builds a new playback state on every call, with position 0 and speed 0, so only the playing
     * or paused flag carries meaning. The state is applied before the metadata.
     */
    private void updateMediaSessionMetaData(String artist, MediaModel model, int state, Bitmap mLargeIcon) {
        final MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, model.mTitle);
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, model.mTitle);
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mLargeIcon);
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackStateCompat.ACTION_STOP)
                .setState(state, 0L, 0f);
        mMediaSession.setPlaybackState(mStateBuilder.build());
        mMediaSession.setActive(true);
        try {
            // A bitmap too large to copy drops the metadata, but the playback state set just above
            // is kept.
            mMediaSession.setMetadata(metadataBuilder.build());
        } catch (OutOfMemoryError ignored) {
        }
    }

    /**
     * On Android O and later, the given notification is posted in the foreground and then removed
     * by stopForeground(true) before stopSelf. Earlier versions only call stopSelf.
     */
    private void stopservice(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTI_ID, notification);
            stopForeground(true);
            stopSelf();
        } else {
            stopSelf();
        }
        // Cancels any pending headset-press burst so no event fires after the stop.
        handler.removeCallbacks(clickRunnable);
    }

    /**
     * Builds a minimal notification with no content or actions. It creates the channel itself,
     * because stopservice can run from sendEvent before buildNotification has ever created it.
     */
    private NotificationCompat.Builder buildStop() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(false)
                .setAutoCancel(true);

        notificationBuilder.setStyle(
                new androidx.media.app.NotificationCompat.MediaStyle().setShowCancelButton(false));


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(CHANNEL_ID, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationBuilder;
    }
}
