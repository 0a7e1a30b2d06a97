/*
 * Builds and drives the controls of a full-screen video player inside the given activity. The
 * constructor inflates the layout, sets the window flags, finds the views and wires click
 * handling. initOrientation must run for each item with a prepared MediaPlayer: it picks the
 * orientation from a saved per-file preference or from the shape of the first frame, fills in the
 * title and seek bar, and sizes the surface through changeVideoSize. The controls hide themselves
 * through one Runnable posted on a Handler, and visibleLayout reschedules it. Random, repeat and
 * aspect modes live in shared int preferences, speed changes leave as an event, and notification
 * work goes to MediaPlayerService through intents.
 */
package com.pelvevex.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click listener for the nine buttons registered in the constructor. Back, previous,
 * play, next and the seek bar are public and get no listener here.
 */
public class VideoMainView implements View.OnClickListener {
    //Variables
    public ScaleGestureDetector gestureScale;
    /**
     * changeVideoSize does nothing while this is null, so the surface holder must be assigned from
     * outside before any sizing takes effect.
     */
    public SurfaceHolder holder;
    public SurfaceView mVideoView;
    public ImageView imgPre, imgPlay, imgNext, imgScrop;
    public SeekBar sbMain;
    /**
     * Zoom in percent of the native video size, where 100 means natural size. changeVideoSize
     * resets it to 100 and changeVideoScale clamps it to 20..1000.
     */
    private float scaleFactor;
    public TextView tvTime, tvStatus;
    /**
     * When true, visibleLayout shows only the unlock button and hides it again after 2 seconds
     * instead of 10.
     */
    public boolean mIsLock;
    public RelativeLayout rlClick;
    /**
     * Replaced with an empty list whenever random mode is toggled; nothing else in this class
     * reads it.
     */
    public ArrayList<Integer> mPastSongs;
    /**
     * Width given to cvMain in landscape. Orientation changes set it to half the longer screen
     * side for landscape and half the shorter side for portrait.
     */
    public int halfScreenWidth;
    /**
     * Set to true by changeVideoScale and never cleared here.
     */
    public boolean isScaling;
    /**
     * Direction of the last seek step, so that showWard can restart its acceleration when the
     * direction flips.
     */
    private boolean mIsBackWard;
    public final ImageView imgBack;
    /**
     * Native video size read from the player in initOrientation; a zero value disables both sizing
     * and pinch scaling.
     */
    private int mVideoWidth, mVideoHeight;
    // Global
    private View adIcon, adVideo;
    private MediaModel mItem;
    /**
     * Playback rate, where 1.0 is normal; changeSpeed moves it in steps of 0.5 upward and 0.25 or
     * 0.05 downward.
     */
    private float speed;
    //Value
    private int timeCount, mScreenOrientation;
    //Resource
    private final String[] CROP_SCREENS = {"FIT TO SCREEN", "STRETCH", "CROP", "100%"};
    public int[] CROP_SCREENS_ID = {R.drawable.ic_scale_screen, R.drawable.ic_stretch, R.drawable.ic_crop, R.drawable.ic_100};
    //UI
    private final AppCompatActivity mActivity;
    private final LinearLayout llTopBar, rlController;
    private final TextView tvTittle;
    private final TextView tvTotalTime;
    private final ImageView imgFullScreen, imgRandom, imgRepeat;
    private final ImageView imgLock, imgLock2;
    private final ImageView imgCast;
    private final FrameLayout cvMain;
    private final TextView tvSlow;
    private final ImageView imgSlow, imgFast;
    private final TextView tvFast;
    private final LinearLayout llBotton;
    //Runnable
    private final Handler handler;
    private final Runnable hideControls;

    public VideoMainView(AppCompatActivity activity) {
        mActivity = activity;
        // The layout must be set before the findViewById calls below, otherwise they would return
        // null.
        mActivity.setContentView(R.layout.activity_video);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 28 and later the short-edges cutout mode lets the video extend into a display
        // notch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mActivity.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // Zero animation resources turn off the activity transition animation.
        mActivity.overridePendingTransition(0, 0);

        mVideoView = mActivity.findViewById(R.id.videoView);
        llTopBar = mActivity.findViewById(R.id.llTopBar);
        rlController = mActivity.findViewById(R.id.rlController);
        rlClick = mActivity.findViewById(R.id.rlClick);
        tvTittle = mActivity.findViewById(R.id.tvTittle);
        tvTime = mActivity.findViewById(R.id.tvTime);
        sbMain = mActivity.findViewById(R.id.sbMain);
        tvTotalTime = mActivity.findViewById(R.id.tvTotalTime);
        tvStatus = mActivity.findViewById(R.id.tvStatus);
        imgBack = mActivity.findViewById(R.id.imgBack);
        imgFullScreen = mActivity.findViewById(R.id.imgFullScreen);
        imgRandom = mActivity.findViewById(R.id.imgRandom);
        imgRepeat = mActivity.findViewById(R.id.imgRepeat);
        imgLock = mActivity.findViewById(R.id.imgLock);
        imgLock2 = mActivity.findViewById(R.id.imgLock2);
        imgPre = mActivity.findViewById(R.id.imgPre);
        imgPlay = mActivity.findViewById(R.id.imgPlay);
        imgNext = mActivity.findViewById(R.id.imgNext);
        imgScrop = mActivity.findViewById(R.id.imgScrop);
        imgCast = mActivity.findViewById(R.id.imgCast);
        cvMain = mActivity.findViewById(R.id.cvMain);
        tvSlow = mActivity.findViewById(R.id.tvSlow);
        imgSlow = mActivity.findViewById(R.id.imgSlow);
        imgFast = mActivity.findViewById(R.id.imgFast);
        tvFast = mActivity.findViewById(R.id.tvFast);
        llBotton = mActivity.findViewById(R.id.llBotton);
        TouchEffectUtils.attach(imgBack);
        TouchEffectUtils.attach(imgFullScreen);
        TouchEffectUtils.attach(imgLock);
        TouchEffectUtils.attach(imgPre);
        TouchEffectUtils.attach(imgPlay);
        TouchEffectUtils.attach(imgNext);
        TouchEffectUtils.attach(imgScrop);
        TouchEffectUtils.attach(imgLock2);
        TouchEffectUtils.attach(imgRandom);
        TouchEffectUtils.attach(imgRepeat);
        TouchEffectUtils.attach(imgCast);
        TouchEffectUtils.attach(imgSlow);
        TouchEffectUtils.attach(imgFast);

        imgCast.setOnClickListener(this);
        imgLock.setOnClickListener(this);
        imgLock2.setOnClickListener(this);
        imgRandom.setOnClickListener(this);
        imgRepeat.setOnClickListener(this);
        imgFullScreen.setOnClickListener(this);
        imgScrop.setOnClickListener(this);
        imgSlow.setOnClickListener(this);
        imgFast.setOnClickListener(this);

        // Initial value from the current width; initOrientation and the full-screen toggle
        // recompute it from the orientation they choose.
        halfScreenWidth = Utils.getScreenWidth() / 2;

        // The no-argument Handler binds to the looper of the constructing thread, so hideControls
        // runs there; that thread must be the UI thread because the Runnable touches views.
        handler = new Handler();
        hideControls = () -> {
            timeCount = 0;
            imgLock2.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            boolean hide = true;
            // A true Boolean tag on imgPlay keeps both bars up, while a missing or false tag lets
            // them hide. The lock button and status text always hide, and the seek-step counter
            // always resets.
            if (imgPlay.getTag() != null) {
                hide = !((boolean) imgPlay.getTag());
            }
            if (hide) {
                llBotton.setVisibility(View.GONE);
                llTopBar.setVisibility(View.GONE);
            }
        };

        mIsLock = false;
        // Sets the random and repeat icons from the saved preferences before any click can change
        // them.
        initSongRand();
        mPastSongs = new ArrayList<>();

        scaleFactor = 100;
    }

    /**
     * Prepares the view for a new item. Speed goes back to 1x, the orientation is restored or
     * guessed, the seek bar is filled, and the surface is sized. The player must already be
     * prepared, because its duration and video size are read here.
     */
    public void initOrientation(MediaModel item, MediaPlayer player) {
        initSpeed();
        mItem = item;
        // The saved orientation is stored with an offset of 100, so 0 means nothing saved
        int value = Utils.getIntPreferences(mActivity.getApplicationContext(), mItem.mDir + "CHANGE_SCREEN");
        // Only the full-screen toggle saves this value, as requestedOrientation + 100. For example
        // portrait (1) is stored as 101, becomes 1 here, and halves the shorter screen side;
        // sensor landscape (6) is stored as 106 and halves the longer side.
        if (value != 0) {
            value = value - 100;
            if (value == 1) {
                halfScreenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
            } else {
                halfScreenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
            }
            mActivity.setRequestedOrientation(value);
            mScreenOrientation = value;
        } else {
            // With nothing saved, the first frame decides: taller than wide means portrait, and
            // square or wider means sensor landscape. A null frame or any exception, such as an
            // unreadable path, leaves the orientation and mScreenOrientation unchanged.
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(item.mDir);
                Bitmap bitmap = retriever.getFrameAtTime();
                retriever.release();
                if (bitmap != null) {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        halfScreenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        halfScreenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvTittle.setText(mItem.mTitle);
        // The seek bar range is the duration in milliseconds, so its progress maps directly onto
        // player positions.
        sbMain.setMax(player.getDuration());
        sbMain.setProgress(0);
        tvTotalTime.setText(Utils.convertMillisecondToHours(player.getDuration()));

        // If these are 0, because there is no video track or the size is not known yet,
        // changeVideoSize returns without resizing.
        mVideoWidth = player.getVideoWidth();
        mVideoHeight = player.getVideoHeight();
        changeVideoSize();
    }

    private void showAds() {
        NativePlayerAds.getView(cvMain);
    }

    /**
     * Shows the controls and restarts the auto-hide timer: 10 seconds when unlocked, 2 seconds for
     * the unlock button when locked. Removing pending callbacks first keeps only one hide queued,
     * so each call extends the visible time.
     */
    public void visibleLayout() {
        long delay = 10000;
        if (mIsLock) {
            delay = 2000;
            imgLock2.setVisibility(View.VISIBLE);
            llTopBar.setVisibility(View.GONE);
            llBotton.setVisibility(View.GONE);
        } else {
            imgLock2.setVisibility(View.GONE);
            llTopBar.setVisibility(View.VISIBLE);
            llBotton.setVisibility(View.VISIBLE);
            showAds();
        }
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, delay);
    }

    @Override
    public void onClick(View v) {
        // Locking hides both bars at once and leaves only imgLock2 to unlock; unlocking shows the
        // bars again.
        if (v.equals(imgLock)) {
            mIsLock = true;
            visibleLayout();
        } else if (v.equals(imgLock2)) {
            mIsLock = false;
            visibleLayout();
        } else if (v == imgRandom) {
            mPastSongs = new ArrayList<>();
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 0) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 1);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "RANDOM") == 1) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "RANDOM", 0);
            }
            initSongRand();
        } else if (v == imgRepeat) {
            // Cycles REPEAT 0 → 1 → 2 → 0. Each test re-reads the preference, but once a branch
            // matches no later test runs, so 0 goes to 1 and not on to 2.
            if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 0) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 1);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 1) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 2);
            } else if (Utils.getIntPreferences(mActivity.getApplicationContext(), "REPEAT") == 2) {
                Utils.setIntPreferences(mActivity.getApplicationContext(), "REPEAT", 0);
            }
            initSongRand();
        } else if (v == imgFullScreen) {
            try {
                // Any requested orientation other than portrait, including unspecified, counts as
                // landscape here, so the toggle then switches to portrait.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    halfScreenWidth = Math.max(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

                } else {
                    halfScreenWidth = Math.min(Utils.getScreenWidth(), Utils.getScreenHeight()) / 2;
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                if (mItem != null) {
                    // Saved with the +100 offset under this file's path, so initOrientation
                    // restores it the next time this file opens. Saving and resizing only happen
                    // once an item is loaded.
                    Utils.setIntPreferences(mActivity.getApplicationContext(), mItem.mDir + "CHANGE_SCREEN", mActivity.getRequestedOrientation() + 100);
                    changeVideoSize();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(imgScrop)) {
            // changeLayout writes the mode name here; hideControls hides it again when the timer
            // fires.
            tvStatus.setVisibility(View.VISIBLE);
            changeLayout();
        } else if (v.equals(imgCast)) {
            IntentUtils.enablingWiFiDisplay(mActivity);
        } else if (v == imgFast) {
            changeSpeed(true);
        } else if (v == imgSlow) {
            changeSpeed(false);
        }
    }

    /**
     * Sets the icons from RANDOM (0 or 1) and REPEAT (0, 1 or 2); any other stored value leaves
     * that icon unchanged.
     */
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
     * Loads the cover image whose path is stored under NOTI_SAVE_SONG as a 512×512 bitmap into
     * Global.mMusicAva, then starts the notification. Load success and load failure both start it,
     * the failure case using the error drawable. If the file is missing, no notification starts.
     * The existence check is repeated because the callbacks arrive asynchronously.
     */
    public void showNotification(final boolean isPlay) {
        final File file = new File(Utils.
                getStringPref(mActivity.getApplicationContext(), "NOTI_SAVE_SONG"));
        if (file.exists()) {
            Glide.with(mActivity.getApplicationContext()).asBitmap()
                    .load(Utils.getStringPref(mActivity.getApplicationContext(), "NOTI_SAVE_SONG"))
                    .apply(new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_edit_2)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .timeout(3000)
                            .priority(Priority.HIGH)).into(new SimpleTarget<Bitmap>(512, 512) {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource,
                                            @Nullable final Transition<? super Bitmap> transition) {
                    Global.mMusicAva = resource;
                    if (file.exists()) startNoti(isPlay);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    Global.mMusicAva = FileUtils.drawableToBitmap(errorDrawable);
                    if (file.exists()) startNoti(isPlay);
                }
            });
        }
    }

    /**
     * On Android 13 and later, returns without starting the service unless POST_NOTIFICATIONS is
     * granted. The result of asking with request code 456 is handled outside this class.
     */
    public void startNoti(boolean isPlay) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Global.isGrantedPermissions(mActivity, Manifest.permission.POST_NOTIFICATIONS, 456)) {
                return;
            }
        }
        final Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
        if (isPlay) {
            intent.setAction("ACTION_PLAY_FROM_ACTIVITY");
        } else {
            intent.setAction("ACTION_PAUSE_FROM_ACTIVITY");
        }
        // ContextCompat calls startForegroundService on API 26 and later and startService below
        // that.
        ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
    }

    /**
     * Sends the stop action through the same service start call; any exception from starting the
     * service is printed and ignored.
     */
    public void stopNotification() {
        if (mActivity != null) {
            try {
                final Intent intent = new Intent(mActivity.getApplicationContext(), MediaPlayerService.class);
                intent.setAction("ACTION_STOP_FROM_ACTIVITY");
                ContextCompat.startForegroundService(mActivity.getApplicationContext(), intent);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fits the surface to the decor view for the current aspect mode, then lays out the controls
     * for the orientation. Example: decor 1080×2340 in portrait with 1920×1080 video gives videoAR
     * 1.78 and screenAR 0.46. Fit mode gives 1080×607, and crop mode gives (2340/1080)·1920 = 4160
     * × 2340.
     */
    private void changeVideoSize() {
        boolean isPortrait = mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (holder == null || mVideoHeight * mVideoWidth <= 1) {
            return;
        }
        int surfaceWidth = mActivity.getWindow().getDecorView().getWidth();
        int surfaceHeight = mActivity.getWindow().getDecorView().getHeight();
        int screenAspectType = Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView");
        // The decor may not have rotated yet to the requested orientation. For example, 2340×1080
        // while portrait is requested is treated as 1080×2340.
        if ((surfaceWidth > surfaceHeight && isPortrait) || (surfaceWidth < surfaceHeight && !isPortrait)) {
            int swap = surfaceWidth;
            surfaceWidth = surfaceHeight;
            surfaceHeight = swap;
        }
        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) surfaceWidth / (float) surfaceHeight;

        int finalW;
        int finalH;
        if (screenAR < videoAR) {
            finalH = (int) ((float) surfaceWidth / videoAR);
            finalW = surfaceWidth;
        } else {
            finalW = (int) ((float) surfaceHeight * videoAR);
            finalH = surfaceHeight;
        }

        // The surface buffer keeps the native video size, and the layout params below decide the
        // on-screen size.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        // Mode 0 fits with letterboxing, 1 stretches to fill, 2 fills and crops the overflow, and
        // 3 uses native pixels. A value outside 0..3 leaves the layout params unchanged.
        switch (screenAspectType) {
            case 0:
                lp.width = finalW;
                lp.height = finalH;
                break;
            case 1:
                lp.width = surfaceWidth;
                lp.height = surfaceHeight;
                break;
            case 2:
                if ((screenAR > (float) mVideoWidth / (float) mVideoHeight)) {
                    lp.width = surfaceWidth;
                    lp.height = (int) (((float) surfaceWidth / mVideoWidth) * mVideoHeight);
                } else {
                    lp.width = (int) (((float) surfaceHeight / mVideoHeight) * mVideoWidth);
                    lp.height = surfaceHeight;
                }
                break;
            case 3:
                lp.width = mVideoWidth;
                lp.height = mVideoHeight;
                break;
        }
        mVideoView.setLayoutParams(lp);
        mVideoView.invalidate();

        // The zoom resets because the layout was just recomputed from scratch.
        scaleFactor = 100;
        lp = cvMain.getLayoutParams();
        // In portrait, the ad container and controller span the full width and the bottom bar
        // stacks vertically. In landscape, the container takes halfScreenWidth and the controller
        // shares the row with weight 1.
        if (isPortrait) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rlController.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llBotton.setOrientation(LinearLayout.VERTICAL);
        } else {
            lp.width = halfScreenWidth;
            rlController.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            llBotton.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Moves to the next aspect mode and wraps 3 → 0; for example, from CROP (2) it goes to "100%"
     * (3). It then shows the name and resizes.
     */
    private void changeLayout() {
        int value = Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView") + 1;
        if (value > 3) value = 0;
        tvStatus.setText(CROP_SCREENS[value]);
        Utils.setIntPreferences(mActivity.getApplicationContext(), "VideoView", value);
        imgScrop.setImageResource(CROP_SCREENS_ID[Utils.getIntPreferences(mActivity.getApplicationContext(), "VideoView")]);
        visibleLayout();
        changeVideoSize();
    }

    /**
     * Returns true only when it hid visible controls, so the caller can treat a tap as handled; if
     * the controls are already hidden, it returns false. Any pending hideControls stays queued.
     */
    public boolean isHideVideoController() {
        if (llBotton.getVisibility() == View.VISIBLE) {
            llTopBar.setVisibility(View.GONE);
            llBotton.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
            timeCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Returns a signed seek step whose size grows by 5 for each consecutive tap in the same
     * direction. From a fresh start, forward gives 15, 20, 25. Switching to backward resets the
     * count: -10, -15, -20. After the controls hide, the next forward tap gives 15.
     */
    public int showWard(boolean isBackWard) {
        timeCount++;
        tvStatus.setVisibility(View.GONE);
        int value;
        if (isBackWard) {
            if (!mIsBackWard) {
                timeCount = 0;
            }
            mIsBackWard = true;
            value = -(10 + timeCount * 5);
        } else {
            if (mIsBackWard) {
                timeCount = 0;
            }
            mIsBackWard = false;
            value = 10 + timeCount * 5;
        }
        return value;
    }

    /**
     * Multiplies the zoom by the gesture factor, clamps it to 20–1000 percent and truncates it to
     * two decimals. For example, 100 × 1.05 = 105 turns 1920×1080 video into 2016×1134. Sizes are
     * relative to the native video size, not to the layout changeVideoSize chose.
     */
    public void changeVideoScale(float value) {
        if (mVideoHeight == 0 || mVideoWidth == 0) return;
        isScaling = true;
        scaleFactor = value * scaleFactor;
        if (scaleFactor < 20) scaleFactor = 20;
        if (scaleFactor > 1000) scaleFactor = 1000;
        scaleFactor = ((int) (scaleFactor * 100)) / 100.0f;
        tvStatus.setText((int) scaleFactor + "%");
        visibleLayout();
        // Update video size
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        lp.height = (int) (mVideoHeight * scaleFactor / 100f);
        lp.width = (int) (mVideoWidth * scaleFactor / 100f);
        mVideoView.setLayoutParams(lp);
    }

    /**
     * Resets to 1x and clears the labels for each new item without sending a speed event.
     */
    private void initSpeed() {
        tvStatus.setText("");
        speed = 1.0f;
        tvFast.setText("");
        tvSlow.setText("");
    }

    /**
     * Faster steps 1 → 1.5 → … → 3.5 → 4.0, then the next tap returns to 1. Slower steps 1 → 0.75
     * → 0.5 → 0.25, then by 0.05 to about 0.2, 0.15 and 0.1, then back to 1. Pressing the other
     * button while off 1x returns to 1x with an empty label.
     */
    private void changeSpeed(boolean isFast) {
        tvFast.setText("");
        tvSlow.setText("");
        if (isFast) {
            if (speed < 1) {
                speed = 1;
            } else if (speed > 3.5f) {
                speed = 1;
            } else {
                speed = speed + 0.5f;
                tvFast.setText(speed + "x");
            }
        } else {
            if (speed > 1) {
                speed = 1;
            } else if (speed <= 0.12f) {
                speed = 1;
            } else {
                if (speed <= 0.25f) {
                    speed = speed - 0.05f;
                } else {
                    speed = speed - 0.25f;
                }
                tvSlow.setText(speed + "x");
            }
        }
        // The new speed is sent as a string even when it was reset to 1, so the receiver always
        // gets the current rate.
        InterfaceUtils.sendEvent2(new String[]{"CHANGE_SPEED", String.valueOf(speed)});
    }
}
