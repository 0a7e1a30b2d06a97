/*
 * Drives a music player screen: it looks up the activity's views, keeps them in step with the
 * current song and turns button presses and drags into playback requests. updateSongInfo fills in
 * the title, artist and duration and loads album art into a card and a blurred background. Random
 * and repeat modes live in the int preferences "RANDOM" and "REPEAT", and initSongRand redraws
 * their icons from those values. Speed changes and seeks go out as string arrays through
 * InterfaceUtils.sendEvent2. Notification control starts MediaPlayerService with action strings. A
 * drag on rlClick seeks when it is horizontal and changes the music volume when it is vertical.
 */
package com.pelvevex.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevex.ads.NativePlayerAds;
import com.pelvevex.libs.utils.FileUtils;
import com.pelvevex.libs.utils.IntentUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.TouchEffectUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.main.R;
import com.pelvevex.model.MediaModel;
import com.pelvevex.noti.MediaPlayerService;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.ViewUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The one instance is the click listener for the random, repeat, cast, fast and slow buttons and
 * the touch listener for rlClick. The public previous, play, next and back images only get a touch
 * effect here, so their clicks must be wired elsewhere.
 */
public class MusicView implements View.OnClickListener, View.OnTouchListener {

    private final AppCompatActivity mActivity;
    private final FrameLayout cvMain;
    private final ImageView imgRandom;
    private final ImageView imgRepeat;
    public TextView tvTime;
    private final TextView tvTotalTime;
    public SeekBar sbMain;
    private final TextView tvSongName;
    private final TextView tvArtist;
    public ImageView imgPre;
    public ImageView imgPlay;
    public ImageView imgNext;
    public ImageView imgBack;
    private final ImageView imgCast;
    private final ImageView imgBackground;
    private final FrameLayout flStatusFar;
    private final CardView cvUI;
    private final ImageView imgUI;
    /**
     * Reset to a new empty list every time random mode is toggled; this class never adds to it.
     */
    public ArrayList<Integer> mPastSongs;
    private final TextView tvSlow;
    private final ImageView imgSlow;
    private final ImageView imgFast;
    private final TextView tvFast;
    private final FrameLayout rlClick;
    /**
     * initialX and initialY anchor the current drag. They are set on ACTION_DOWN and moved forward
     * after each seek or volume step, so every step measures only the distance since the previous
     * one.
     */
    private float initialX = 0;
    private float initialY = 0;
    /**
     * True once a drag has locked onto the horizontal (seek) axis; false for the vertical (volume)
     * axis.
     */
    private boolean mIsSeek;
    /**
     * Whether the current drag has already chosen its axis; cleared on every ACTION_DOWN.
     */
    private boolean mIsLockTouch;
    /**
     * Stays false for the first 100 ms after a touch goes down, so early ACTION_MOVE events are
     * ignored.
     */
    private boolean mIsAllowMoveTouch;
    private final AudioManager am;
    private MediaModel mItem;
    /**
     * Current playback rate. initSpeed resets it to 1.0 for each song, and changeSpeed steps it.
     */
    private float speed;

    private View adIcon;
    private View adVideo;

    /**
     * The activity's content view must already hold all these ids; otherwise the lookups return
     * null and the listener calls below throw.
     */
    public MusicView(AppCompatActivity activity) {

        mActivity = activity;
        // Get view
        cvMain = activity.findViewById(R.id.cvMain);
        imgRandom = activity.findViewById(R.id.imgRandom);
        imgRepeat = activity.findViewById(R.id.imgRepeat);
        tvTime = activity.findViewById(R.id.tvTime);
        tvTotalTime = activity.findViewById(R.id.tvTotalTime);
        sbMain = activity.findViewById(R.id.sbMain);
        tvSongName = activity.findViewById(R.id.tvSongName);
        tvArtist = activity.findViewById(R.id.tvArtist);
        imgPre = activity.findViewById(R.id.imgPre);
        imgPlay = activity.findViewById(R.id.imgPlay);
        imgNext = activity.findViewById(R.id.imgNext);
        imgBack = activity.findViewById(R.id.imgBack);
        imgCast = activity.findViewById(R.id.imgCast);
        imgBackground = activity.findViewById(R.id.imgBackground);
        flStatusFar = activity.findViewById(R.id.flStatusFar);
        cvUI = activity.findViewById(R.id.cvUI);
        imgUI = activity.findViewById(R.id.imgUI);
        tvSlow = activity.findViewById(R.id.tvSlow);
        imgSlow = activity.findViewById(R.id.imgSlow);
        imgFast = activity.findViewById(R.id.imgFast);
        tvFast = activity.findViewById(R.id.tvFast);
        rlClick = activity.findViewById(R.id.rlClick);

        // handle event.
        rlClick.setOnTouchListener(this);
        imgSlow.setOnClickListener(this);
        imgFast.setOnClickListener(this);

        // Marking the title selected lets a marquee-ellipsized TextView scroll text that is too
        // long.
        tvSongName.setSelected(true);

        imgRandom.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        imgCast.setOnClickListener(this);

        TouchEffectUtils.attach(imgSlow);
        TouchEffectUtils.attach(imgFast);
        TouchEffectUtils.attach(imgRandom);
        TouchEffectUtils.attach(imgRepeat);
        TouchEffectUtils.attach(imgPre);
        TouchEffectUtils.attach(imgPlay);
        TouchEffectUtils.attach(imgNext);
        TouchEffectUtils.attach(imgBack);
        TouchEffectUtils.attach(imgCast);
        mPastSongs = new ArrayList<>();
        // Draws the random and repeat icons from the saved preferences so the screen opens in the
        // stored mode.
        initSongRand();
        initStatusBar();

        am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * A translucent status bar lets content draw under it. flStatusFar is then sized to the status
     * bar height as a spacer, so the views below are not covered.
     */
    private void initStatusBar() {
        // status bar
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Make for menu ui = status bar height
        int statusBarHeight = Utils.getStatusBarHeight(mActivity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        flStatusFar.setLayoutParams(layoutParams);
    }


    public void showBanner() {
        NativePlayerAds.getView(cvMain);
    }

    @Override
    public void onClick(View v) {
        // Random flips between 0 and 1; any other stored value is left as it is. The past-songs
        // history is dropped on each press.
        if (v == imgRandom) {
            mPastSongs = new ArrayList<>();
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0)
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 1);
            else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1)
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 0);
            initSongRand();
        } else if (v == imgRepeat) {
            // Repeat cycles 0 → 1 → 2 → 0; a value outside 0..2 is not changed.
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 0)
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 1);
            else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 1)
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 2);
            else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 2)
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 0);
            // The stored value just changed, so the icons are redrawn to match.
            initSongRand();
        } else if (v == imgCast) {
            IntentUtils.enablingWiFiDisplay(mActivity);
        } else if (v == imgFast) {
            changeSpeed(true);
        } else if (v == imgSlow) {
            changeSpeed(false);
        }
    }

    /* random and repeat*/
    private void initSongRand() {
        if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0) {
            imgRandom.setImageResource(R.drawable.ic_random_press);
        } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1) {
            imgRandom.setImageResource(R.drawable.ic_random);
        }
        switch (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT")) {
            case 0:
                imgRepeat.setImageResource(R.drawable.ic_repeat_all);
                break;
            case 1:
                imgRepeat.setImageResource(R.drawable.ic_repeat_1);
                break;
            case 2:
                imgRepeat.setImageResource(R.drawable.ic_repeat);
                break;
        }
    }

    /**
     * mMedia must already be prepared, because its duration is used both for the total-time label
     * and for the seek bar maximum. Seek bar progress is therefore in milliseconds.
     */
    public void updateSongInfo(MediaModel item, MediaPlayer mMedia) {
        mItem = item;
        // Init speed
        initSpeed();
        tvTotalTime.setText(Utils.convertMillisecondToHours(mMedia.getDuration()));
        tvTime.setText("00:00");
        try {
            // Missing metadata falls back to "unknown" for the artist and to the model's title for
            // the name. The catch block uses the same fallbacks when the file cannot be read at
            // all.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(item.mDir);
            String name = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            mmr.release();
            if (artist == null) {
                artist = "unknown";
            }
            if (name == null) {
                name = item.mTitle;
            }
            // Display artist
            tvArtist.setText(artist);
            // Display song name
            tvSongName.setText(name);
        } catch (Exception ex) {
            ex.printStackTrace();
            tvArtist.setText("unknown");
            tvSongName.setText(item.mTitle);
        }
        sbMain.setMax(mMedia.getDuration());
        sbMain.setProgress(0);
        // The placeholder is shown and the background hidden before the async load starts.
        // onLoadFailed does nothing, so a song without art keeps the placeholder and shows no art
        // from the previous song.
        imgUI.setImageResource(R.drawable.ic_music_black);
        imgBackground.setVisibility(View.GONE);
        Glide.with(mActivity.getApplicationContext()).asBitmap()
                .load(ViewUtils.getAlbumImage(mActivity.getApplicationContext(), item.mDir))
                .into(new SimpleTarget<Bitmap>(512, 512) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap>
                            transition) {
                        imgUI.setImageBitmap(resource);
                        // The loaded art is blurred with radius 5 for the full-screen background,
                        // while the card shows the sharp version.
                        Bitmap bitmap = Utils.blurRenderScript(mActivity.getApplicationContext(), resource, 5);
                        imgBackground.setVisibility(View.VISIBLE);
                        imgBackground.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Uses the path saved under "NOTI_SAVE_SONG" and does nothing if that file is missing. The art
     * loads asynchronously with a 3000 ms timeout. Either outcome stores a bitmap in
     * Global.mMusicAva before startNoti runs, so the notification reads art that is already set.
     */
    public void showNotification(boolean play) {
        File file = new File(Utils.getStringPref(mActivity.getApplicationContext(), "NOTI_SAVE_SONG"));
        if (file.exists()) {
            Glide.with(mActivity.getApplicationContext())
                    .asBitmap()
                    .load(ViewUtils.getAlbumImage(mActivity.getApplicationContext(),
                            Utils.getStringPref(mActivity.getApplicationContext(), "NOTI_SAVE_SONG")))
                    .apply(new RequestOptions().centerCrop().error(R.drawable.ic_music_black)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).timeout(3000).priority(Priority.HIGH))
                    .into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // errorDrawable is the ic_music_black set through error() above, so
                            // the placeholder icon becomes the notification art. The file is
                            // checked again because it may have been removed while the load was
                            // running.
                            Global.mMusicAva = FileUtils.drawableToBitmap(errorDrawable);
                            if (file.exists()) {
                                startNoti(play);
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            Global.mMusicAva = resource;
                            startNoti(play);
                        }
                    });
        }
    }

    /**
     * Before Android 13 no runtime notification permission exists, so the service starts directly.
     * On newer versions it starts only if Global.isGrantedPermissions (request code 456) returns
     * true; otherwise the call does nothing.
     */
    public void startNoti(boolean isPlaying) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || Global.isGrantedPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
            Intent serviceIntent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
            if (isPlaying) {
                serviceIntent.setAction("ACTION_PLAY_FROM_ACTIVITY");
            } else {
                serviceIntent.setAction("ACTION_PAUSE_FROM_ACTIVITY");
            }
            ContextCompat.startForegroundService(mActivity.getApplicationContext(), serviceIntent);
        }
    }

    /**
     * Sends the stop action through the same foreground-service start. Any exception from starting
     * the service is caught and printed instead of being thrown to the caller.
     */
    public void stopNotification() {
        if (mActivity != null) {
            try {
                Intent serviceIntent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
                serviceIntent.setAction("ACTION_STOP_FROM_ACTIVITY");
                ContextCompat.startForegroundService(mActivity.getApplicationContext(), serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call turns the art card by 0.25 degrees and wraps past 360, so the card spins only as
     * often as this is called. Example: 359.9 + 0.25 = 360.15, which becomes 0.15.
     */
    public void rotateImage() {
        float rotation = cvUI.getRotation();
        rotation += 0.25f;
        if (rotation > 360) {
            rotation -= 360;
        }
        cvUI.setRotation(rotation);
    }

    private void initSpeed() {
        speed = 1.0f;
        tvFast.setText("");
        tvSlow.setText("");
    }

    /**
     * Fast steps by 0.5: 1 → 1.5 → … → 3.5 → 4.0, and the next press resets to 1. Slow steps by
     * 0.25 down to 0.25, then by 0.05: 1 → 0.75 → 0.5 → 0.25 → 0.2 → 0.15 → about 0.1, after which
     * it resets to 1. Pressing the opposite button while the rate is off 1x also resets it to 1. A
     * label shows only while the rate is not 1x.
     */
    private void changeSpeed(boolean isFast) {
        tvFast.setText("");
        tvSlow.setText("");
        if (isFast) {
            if (speed < 1 || speed > 3.5) {
                speed = 1;
            } else {
                speed += 0.5f;
                tvFast.setText(speed + "x");
            }
        } else {
            if (speed > 1 || speed <= 0.12f) {
                speed = 1;
            } else {
                if(speed <= 0.25f) {
                    speed -= 0.05f;
                }else{
                    speed -= 0.25f;
                }
                tvSlow.setText(speed + "x");
            }
        }

        // Sent on every press, including the ones that reset the rate to 1.
        InterfaceUtils.sendEvent2(new String[]{"CHANGE_SPEED", String.valueOf(speed)});
    }


    /**
     * Returning true consumes the event, which is what keeps the later MOVE and UP events of the
     * gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == rlClick) {
            changeSingleTouch(event);
        }
        return true;
    }

    private void changeSingleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                mIsLockTouch = false;
                mIsAllowMoveTouch = false;
                // Opens the move gate 100 ms after the touch goes down; the Handler runs on the
                // looper of the thread that receives touches.
                new Handler().postDelayed(() -> mIsAllowMoveTouch = true, 100);
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the gesture; the next ACTION_DOWN chooses a new axis.
                mIsSeek = false;
                mIsAllowMoveTouch = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (!mIsAllowMoveTouch) {
                    return;
                }
                float currentX = event.getX();
                float currentY = event.getY();

                float deltaX = initialX - currentX;
                float deltaY = initialY - currentY;

                if (!mIsLockTouch) {
                    // The vertical check comes first, so a diagonal drag that passes 50 px on both
                    // axes in one event is treated as volume.
                    if (Math.abs(deltaY) > 50) {
                        mIsLockTouch = true;
                        mIsSeek = false;
                    } else if (Math.abs(deltaX) > 50) {
                        mIsLockTouch = true;
                        mIsSeek = true;
                    }
                } else {
                    if (mIsSeek) {
                        // deltaX is anchor minus current, so a drag to the right is negative.
                        // Example: moving 12 px right gives -12, which becomes distance -840, and
                        // doTouch adds 840 ms to the progress.
                        if (deltaX < -10) {
                            doTouch(1, deltaX * 70);
                            initialX = event.getX();
                        } else if (deltaX > 10) {
                            doTouch(2, deltaX * 70);
                            initialX = event.getX();
                        }
                    } else {
                        // moving down lowers volume
                        if (deltaY < -40) {
                            // The distance is passed along, but the volume branch ignores it and
                            // always moves exactly one step.
                            doTouch(5, deltaY);
                            initialY = event.getY();
                        }
                        // moving up raises volume
                        else if (deltaY > 40) {
                            doTouch(6, deltaY);
                            initialY = event.getY();
                        }
                    }
                }
                break;
        }
    }

    /*
     * @param mode = 1, 2: seek by distance
     * @param mode = 5: lower volume
     * @param mode = 6: raise volume
     * */
    private void doTouch(int mode, float distance) {
        if (mode == 1 || mode == 2) {
            // The new position is the current progress minus the distance. SeekBar.setProgress
            // clamps what is shown to 0..max, while the event carries this computed sum as it is.
            int progress = -(int) distance + sbMain.getProgress();
            sbMain.setProgress(progress);
            InterfaceUtils.sendEvent2(new String[]{"SEEK_TO", String.valueOf(progress)});
        } else if (mode == 5 || mode == 6) {
            try {
                // The step is one index of the music stream. FLAG_SHOW_UI makes the system volume
                // panel show the change.
                int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (mode == 6) {
                    current++;
                } else {
                    current--;
                }
                try {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, current, AudioManager.FLAG_SHOW_UI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


}
