/*
 * Plays the audio files found in the folder of the file named by the launching intent, using one
 * MediaPlayer at a time. It reacts to button taps, seek bar touches, playback completion and
 * string-array events from InterfaceUtils. initData builds mSongList and curSong, then
 * updatePlayer releases any old player, has isInitMedia create the next one and starts it through
 * playMusic, which also runs a 100 ms Handler loop that refreshes the time, seek bar and artwork.
 * backAndNext picks the next index from the RANDOM preference and the mPastSongs history kept on
 * MusicView. releaseMusic stores the position per file under a VIDEO_POS key, so isInitMedia can
 * resume from there.
 */
package com.pelvevex.main;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.MediaModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.LocalDataUtils;
import com.pelvevex.utils.OpenFileUtils;
import com.pelvevex.view.MusicView;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class MusicActivity extends AppCompatActivity implements InterfaceUtils.EventListener2, View.OnTouchListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Index into mSongList of the song loaded now; it is reset to 0 whenever a failing song is
     * removed.
     */
    private int curSong;
    private MediaPlayer mediaPlayer;
    /**
     * Last known playback position in milliseconds. backAndNext reads it to decide between
     * restarting and going back.
     */
    private int startTime;
    private Handler myHandler;
    private Runnable UpdateSongTime;
    /**
     * Consecutive load failures. A success resets it, and a third failure in a row closes the
     * screen.
     */
    private int countError;
    private MusicView mView;
    private ArrayList<MediaModel> mSongList;
    /**
     * Set only after initData finishes with a non-empty list, so releaseMusic does nothing when
     * setup never completed.
     */
    private boolean isLoadDataDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        mView = new MusicView(MusicActivity.this);
        mView.sbMain.setOnTouchListener(MusicActivity.this);
        mView.imgPlay.setOnClickListener(MusicActivity.this);
        mView.imgNext.setOnClickListener(MusicActivity.this);
        mView.imgPre.setOnClickListener(MusicActivity.this);
        mView.imgBack.setOnClickListener(MusicActivity.this);
        initData();
    }

    public void updatePlayer(boolean isPlayNow) {
        if (mediaPlayer != null) {
            // The position is read before release, because the released player can no longer
            // report it. The field is not nulled here since isInitMedia overwrites it at once.
            startTime = mediaPlayer.getCurrentPosition();
            mediaPlayer.release();
        }
        // When loading fails, isInitMedia may already have moved on and started another song
        // through backAndNext, so the song info is only updated for a load that succeeded here.
        if (isInitMedia()) {
            Utils.setStringPref(getApplicationContext(), "NOTI_SAVE_SONG", mSongList.get(curSong).mDir);
            mView.updateSongInfo(mSongList.get(curSong), mediaPlayer);
            playMusic(isPlayNow);
        }
    }

    private boolean isInitMedia() {
        try {
            // MediaPlayer.create returns null when the source cannot be prepared, so the next call
            // throws and the catch below handles it.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(mSongList.get(curSong).mDir));
            mediaPlayer.setOnCompletionListener(MusicActivity.this);
            startTime = mediaPlayer.getCurrentPosition();
            // Resumes where releaseMusic last saved this path. onCompletion writes 0, so a
            // finished song starts from the beginning.
            int savedPosition = Utils.getIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir);
            if (savedPosition > 0) {
                mediaPlayer.seekTo(savedPosition);
            }
            countError = 0;
            return true;
        } catch (Exception e) {
            try {
                Toast.makeText(getApplicationContext(), "Can't play " + mSongList.get(curSong).mTitle, Toast.LENGTH_LONG).show();
                // Drops the failing entry and tries the next song. For example, three unplayable
                // files in a row raise countError to 3 and finish the activity instead of looping.
                mSongList.remove(curSong);
                curSong = 0;
                countError++;
                if (mSongList.size() > 0 && countError < 3) {
                    backAndNext(true);
                } else {
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            }
            return false;
        }
    }

    private void backAndNext(boolean isNext) {
        if (mSongList.size() > 0) {
            // With a single song whose file sits directly in the cache AUDIO folder, there is
            // nothing to move to, so playback stops and the screen closes. requireNonNull throws
            // if the path has no parent.
            if (mSongList.size() == 1) {
                File file = new File(mSongList.get(curSong).mDir);
                if (Objects.requireNonNull(file.getParentFile()).getPath().equals(Utils.getCacheFile(getApplicationContext(), "AUDIO").getPath())) {
                    myHandler.removeCallbacks(UpdateSongTime);
                    releaseMusic(true);
                    finish();
                    return;
                }
            }
            int pos = curSong;
            // RANDOM 1 steps through the list in order and wraps at both ends. RANDOM 0 uses the
            // mPastSongs history. Any other value leaves pos at curSong, so the current song is
            // reloaded.
            if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 1) {
                if (isNext) {
                    pos = curSong + 1;
                    if (pos >= mSongList.size()) {
                        pos = 0;
                    }
                } else {
                    // Going back after 30000 ms (30 s) of playback restarts the current song
                    // instead of changing it.
                    if (mediaPlayer != null && startTime >= 30000) {
                        mediaPlayer.seekTo(0);
                        return;
                    }
                    pos = curSong - 1;
                    if (pos < 0) {
                        pos = mSongList.size() - 1;
                    }
                }
            } else if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 0) {
                if (isNext) {
                    // Once the history holds as many entries as there are songs, it starts over.
                    // An empty history is seeded with the current song before the next index is
                    // drawn with it.
                    if (mView.mPastSongs.size() >= mSongList.size()) {
                        mView.mPastSongs = new ArrayList<>();
                    }
                    if (mView.mPastSongs.size() == 0) {
                        mView.mPastSongs.add(curSong);
                    }

                    pos = Utils.getRandomWithExclusion(0, mSongList.size(), mView.mPastSongs);
                    mView.mPastSongs.add(pos);
                } else {
                    if (mediaPlayer != null && startTime >= 30000) {
                        mediaPlayer.seekTo(0);
                        return;
                    }
                    // Back takes the second-to-last history entry and drops the last. With only
                    // one entry, pos stays curSong.
                    if (mView.mPastSongs.size() > 1) {
                        pos = mView.mPastSongs.get(mView.mPastSongs.size() - 2);
                        mView.mPastSongs.remove(mView.mPastSongs.size() - 1);

                    }
                }
            }

            // Guards against a history index that no longer fits, since songs can be removed from
            // mSongList after a load failure.
            if (mSongList.size() > pos) {
                curSong = pos;
                updatePlayer(true);
            }

        }
    }

    private void initData() {
        // The stop event goes out before this activity registers itself as mListener2 on the next
        // line.
        InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", "ACTION_STOP"});
        InterfaceUtils.mListener2 = MusicActivity.this;

        String dir = LocalDataUtils.getPathFromIntent(getIntent(), getApplicationContext());

        mSongList = LocalDataUtils.getListSameFolderFromIntent(dir, true);
        curSong = LocalDataUtils.getCurItem(mSongList, dir);

        if (mSongList.size() > 0) {
            myHandler = new Handler();
            // Reposts itself every 100 ms for as long as mediaPlayer is non-null, refreshing the
            // views only while playing. After releaseMusic nulls the player, the loop ends on its
            // next run.
            UpdateSongTime = new Runnable() {
                public void run() {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            startTime = mediaPlayer.getCurrentPosition();
                            mView.tvTime.setText(Utils.convertMillisecondToHours(startTime));
                            mView.sbMain.setProgress(startTime);
                            mView.rotateImage();
                        }
                        myHandler.postDelayed(this, 100);
                    }
                }
            };


            updatePlayer(true);

            InterstitialUtils.LoadInterstitial(getApplicationContext());

            isLoadDataDone = true;

        } else {
            // With no playable songs found, hands the file to another app by its MIME type and
            // closes.
            OpenFileUtils.openWith(MusicActivity.this, dir, Utils.getMimeType(dir));
            Toast.makeText(getApplicationContext(), "Can't play this song", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        releaseMusic(false);
        // Clears the shared listener only if it still points here, so a newer instance's
        // registration is kept.
        if (InterfaceUtils.mListener2 == this) {
            InterfaceUtils.mListener2 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.showBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        clickSelect(view);
    }

    private void clickSelect(View view) {
        if (view == mView.imgPlay) {
            if (mediaPlayer != null) {
                playMusic(!mediaPlayer.isPlaying());
            }
        } else if (view == mView.imgNext) {
            backAndNext(true);
        } else if (view == mView.imgPre) {
            backAndNext(false);
        } else if (view == mView.imgBack) {
            // Closes the screen, shows an interstitial and releases the player without stopping
            // the notification; releaseMusic may instead show it as paused-in-background when
            // still playing.
            finish();
            InterstitialUtils.ShowInterstitial(this);
            releaseMusic(false);
        }
    }


    @Override
    public void eventCompleted2(Object object) {
        // Element 0 names the event and element 1 carries its argument.
        String[] eventList = (String[]) object;
        switch (eventList[0]) {
            case "CHANGE_SPEED":
                if (mediaPlayer != null) {
                    try {
                        // setPlaybackParams needs API 23 (M). A bad number or a player in the
                        // wrong state is only logged.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(eventList[1])));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "SEEK_TO":
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(Utils.getNumber(eventList[1]));
                }
                break;
            case "NOTI_EVENT":
                if (mediaPlayer != null) {
                    switch (eventList[1]) {
                        case "action_play":
                            playMusic(!mediaPlayer.isPlaying());
                            break;
                        case "action_pause":
                            playMusic(false);
                            break;
                        case "action_previous":
                            backAndNext(false);
                            break;
                        case "action_next":
                            backAndNext(true);
                            break;
                        case "ACTION_STOP":
                            myHandler.removeCallbacks(UpdateSongTime);
                            mView.imgPlay.setImageResource(R.drawable.ic_play);
                            releaseMusic(true);
                            finish();
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no player, any notification action except stop relaunches this activity
                    // from its own intent and closes the current one.
                    if (!eventList[1].equals("ACTION_STOP")) {
                        try {
                            startActivity(getIntent());
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                        }
                        finish();
                    }
                }
                break;
            case "PLAY_SONG":
                // Marks the chosen index as played in the history. If it is already there, swapPos
                // moves it to the end, so Back returns to the song played before it.
                int pos = Integer.parseInt(eventList[1]);
                curSong = pos;
                if (mView.mPastSongs.size() >= mSongList.size()) {
                    mView.mPastSongs = new ArrayList<>();
                }
                if (!mView.mPastSongs.contains(pos)) {
                    mView.mPastSongs.add(pos);
                } else {
                    swapPos(pos);
                }
                updatePlayer(true);
                break;
            default:
                break;
        }
    }


    private void swapPos(int postSwap) {
        // Removes the first matching entry by index and appends the value, keeping each index once
        // while making it the latest.
        for (int i = 0; i < mView.mPastSongs.size(); i++) {
            if (mView.mPastSongs.get(i) == postSwap) {
                mView.mPastSongs.remove(i);
                mView.mPastSongs.add(postSwap);
                break;
            }
        }
    }

    private void playMusic(boolean playNow) {
        // Set even when there is no player, so other code reading Global.isPlaying follows the
        // requested state.
        Global.isPlaying = playNow;
        if (mediaPlayer != null) {
            // Pending updates are removed before posting again, so only one update loop runs at a
            // time.
            myHandler.removeCallbacks(UpdateSongTime);
            if (playNow) {
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                myHandler.postDelayed(UpdateSongTime, 100);
                mView.imgPlay.setImageResource(R.drawable.ic_pause);
            } else {
                mView.imgPlay.setImageResource(R.drawable.ic_play);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
            mView.showNotification(playNow);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mView.sbMain) {
            // Seeks on every touch event to the seek bar's progress. Returning false lets the seek
            // bar still handle the touch itself.
            startTime = mView.sbMain.getProgress();
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(startTime);
            }
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Clears the saved position so this song starts from zero next time.
        Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, 0);
        startTime = 0;
        int loopState = Utils.getIntPreferences(getApplicationContext(), "REPEAT");
        // REPEAT 2 reloads the same song paused, 1 replays it, and 0 advances as Next would. Other
        // values leave playback stopped.
        if (loopState == 2) {
            updatePlayer(false);
        } else if (loopState == 1) {
            updatePlayer(true);
        } else if (loopState == 0) {
            backAndNext(true);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void releaseMusic(boolean isStop) {
        if (isLoadDataDone) {
            //Stopped: remove the notification
            if (isStop) {
                mView.stopNotification();
            } else {
                //In case back home
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                    mView.startNoti(false);
            }

            // Saves the position before release, because a released player cannot report it.
            // Nulling the field ends the update loop and makes later calls skip the player.
            if (mediaPlayer != null) {
                Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, mediaPlayer.getCurrentPosition());
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (myHandler != null) {
                myHandler.removeCallbacks(UpdateSongTime);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Releases before super.onBackPressed, which closes the activity.
        InterstitialUtils.ShowInterstitial(this);
        releaseMusic(false);
        super.onBackPressed();
    }
}
