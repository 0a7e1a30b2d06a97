/*
 * Plays a video chosen through the launching intent, using the list that LocalDataUtils builds
 * from the intent's path as a playlist, on the surface holder owned by VideoMainView. Playback
 * waits for the surface to exist: surfaceCreated calls initData, which builds the list, the 100 ms
 * progress ticker and the gesture detector, and then updatePlayer creates a MediaPlayer for
 * curSong and attaches it to the holder. Touches on the screen area drive seeking, brightness,
 * volume, zoom and double-tap jumps. The seek bar, the buttons and notification events (received
 * through the static InterfaceUtils.mListener2) pause playback or switch items. Each file's
 * position is stored in preferences on release and restored when that file is opened again.
 */
package com.pelvevex.main;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvevex.ads.InterstitialUtils;
import com.pelvevex.libs.utils.InterfaceUtils;
import com.pelvevex.libs.utils.Utils;
import com.pelvevex.model.MediaModel;
import com.pelvevex.utils.Global;
import com.pelvevex.utils.LocalDataUtils;
import com.pelvevex.view.VideoMainView;

import java.util.ArrayList;

/**
 * Video player.
 */
public class VideoActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
		MediaPlayer.OnCompletionListener, InterfaceUtils.EventListener2, SurfaceHolder.Callback,
		ScaleGestureDetector.OnScaleGestureListener {

	private MediaPlayer mediaPlayer;

	private VideoMainView mView;

	private Handler myHandler;

	/**
	 * mIsTouch stops the ticker from overwriting the seek bar while the user drags. The other
	 * three flags track one screen gesture: the 100 ms arming delay, whether an axis has been
	 * chosen, and whether that axis is horizontal (seek).
	 */
	private boolean mIsTouch, mIsAllowMoveTouch, mIsSeek, mIsLockTouch;

	/**
	 * Last known playback position in milliseconds, refreshed by the ticker; backAndNext reads it
	 * to decide between restarting the current item and going back.
	 */
	private int startTime;

	private AudioManager am;

	private WindowManager.LayoutParams wLayoutParams;

	private ArrayList<MediaModel> mSongList;

	private boolean isLoadDataDone;

	private int curSong;

	/**
	 * Count of consecutive items that failed to open; it is reset to zero on the next successful
	 * open.
	 */
	private int countError;

	private GestureDetector detector;

	/**
	 * Reference point of the current gesture; after each applied step it moves to the finger, so
	 * steps are measured from the last step.
	 */
	private float initialX = 0;

	private float initialY = 0;

	private Runnable UpdateSongTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mView = new VideoMainView(this);
		mView.imgPre.setOnClickListener(this);
		mView.imgPlay.setOnClickListener(this);
		mView.imgNext.setOnClickListener(this);
		mView.sbMain.setOnTouchListener(this);
		mView.rlClick.setOnTouchListener(this);
		mView.imgBack.setOnClickListener(this);

		// initData is not called here. It runs from surfaceCreated, because the player needs the
		// holder before setDisplay can work.
		createNewSurface();
	}

	private void initData() {
		String path = LocalDataUtils.getPathFromIntent(getIntent(),getApplicationContext());
		mSongList = LocalDataUtils.getListSameFolderFromIntent(path, true);
		curSong = LocalDataUtils.getCurItem(mSongList, path);

		if (mSongList.size() > 0) {
			myHandler = new Handler();
			// The ticker reschedules itself every 100 ms for as long as mediaPlayer is non-null,
			// even while paused. It stops only through removeCallbacks or after the player is set
			// to null.
			UpdateSongTime = new Runnable() {
				public void run() {
					if (mediaPlayer != null) {
						try {
							if (mediaPlayer.isPlaying()) {
								if (!mIsTouch) {
									startTime = mediaPlayer.getCurrentPosition();
									mView.tvTime.setText(Utils.convertMillisecondToHours(startTime));
									mView.sbMain.setProgress(startTime);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						myHandler.postDelayed(this, 100);
					}
				}
			};
			updatePlayer(true);
			initService();
			// The saved "VideoView" preference is used directly as an index into CROP_SCREENS_ID.
			mView.imgScrop.setImageResource(mView.CROP_SCREENS_ID[Utils.getIntPreferences(getApplicationContext(), "VideoView")]);

			InterstitialUtils.LoadInterstitial(getApplicationContext());
			isLoadDataDone = true;
		} else {
			Toast.makeText(getApplicationContext(), "can't play this video", Toast.LENGTH_LONG).show();
			finish();
		}

		// The detector is fed from changeSingleTouch, so taps are seen only when the screen is
		// unlocked and one finger is down.
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN && !mView.isHideVideoController()) {
					mView.visibleLayout();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					mView.visibleLayout();
					// If halfScreenWidth is 540, thirdWidth is 360. A double tap with x < 310
					// calls setTimeWard(true), one with x > 770 calls setTimeWard(false), and taps
					// in between only show the controls.
					int thirdWidth = mView.halfScreenWidth * 2 / 3;
					if (e.getX() + 50 < thirdWidth) {
						setTimeWard(true);
					} else if (e.getX() - 50 > 2 * thirdWidth) {
						setTimeWard(false);
					}
				}
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
	}

	/**
	 * @param isPre
	 */
	private void setTimeWard(boolean isPre) {
		// showWard returns a value in seconds that is added to the bar's current progress. The
		// result is then clamped to [0, max] so that seekTo never gets a position outside the
		// media.
		int position = mView.showWard(isPre) * 1000 + mView.sbMain.getProgress(); // milliseconds
		if (position < 0) {
			position = 0;
		} else if (position > mView.sbMain.getMax()) {
			position = mView.sbMain.getMax();
		}
		mView.sbMain.setProgress(position);
		mediaPlayer.seekTo(position);
	}

	private void createNewSurface() {
		mView.holder = mView.mVideoView.getHolder();
		mView.holder.setKeepScreenOn(true);
		// Removing the callback before adding it keeps a second call from registering this
		// activity twice.
		mView.holder.removeCallback(this);
		mView.holder.addCallback(this);
		mView.gestureScale = new ScaleGestureDetector(getApplicationContext(), this);
	}

	/**
	 * Create new MediaPlayer
	 *
	 * @return
	 */
	private boolean isInitMedia() {
		try {
			// If the file can't be opened, MediaPlayer.create returns null, so the next line
			// throws and control goes to the catch block.
			mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(mSongList.get(curSong).mDir));
			mediaPlayer.setOnCompletionListener(this);
			startTime = mediaPlayer.getCurrentPosition();
			countError = 0;
			return true;
		} catch (Exception e) {
			try {
				Toast.makeText(getApplicationContext(), "Can't play " + mSongList.get(curSong).mTitle, Toast.LENGTH_LONG).show();
				// The failed item is dropped and the index is reset to 0. backAndNext then opens
				// another item, which re-enters this method, and the chain stops after three
				// failures in a row or when the list is empty.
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

	/**
	 * Update Player when change song
	 *
	 * @param isPlayAtOnce
	 */
	public void updatePlayer(boolean isPlayAtOnce) {
		if (mediaPlayer != null) {
			// The old player must be released before the new one is created. Only one MediaPlayer
			// exists at a time.
			startTime = mediaPlayer.getCurrentPosition();
			mediaPlayer.release();
		}
		if (isInitMedia()) {
			mView.initOrientation(mSongList.get(curSong), mediaPlayer);

			/** save last song to keep Noti */
			Utils.setStringPref(getApplicationContext(), "NOTI_SAVE_SONG", mSongList.get(curSong).mDir);
			playMusic(isPlayAtOnce);
			// Resumes from the position saved by releaseMedia, or from 0 if none was saved. The
			// seek comes after playMusic, so playback may begin at 0 briefly.
			mediaPlayer.seekTo(Utils.getIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir));
			try {
				mediaPlayer.setDisplay(mView.holder);
			} catch (Exception ignore) {

			}
		}
	}

	/**
	 * Control MediaPlayer
	 *
	 * @param isPlay
	 */
	private void playMusic(boolean isPlay) {
		Global.isPlaying = isPlay;
		if (mediaPlayer != null) {
			// Clearing pending ticks before posting keeps repeated play calls from starting
			// parallel ticker chains.
			myHandler.removeCallbacks(UpdateSongTime);
			if (isPlay) {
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
			mView.showNotification(isPlay);
			mView.imgPlay.setTag(!isPlay);
		}
	}

	private void initService() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		wLayoutParams = getWindow().getAttributes();
		// Brightness is stored as a step from 0 to 30 and applied as step/30, so a stored 15 gives
		// 0.5. A stored 0 is treated as "not set" and leaves the window at its default.
		if (Utils.getIntPreferences(getApplicationContext(), "BRIGHTNESS") > 0) {
			try {
				wLayoutParams.screenBrightness = Utils.getIntPreferences(getApplicationContext(), "BRIGHTNESS") / 30.0f;
				getWindow().setAttributes(wLayoutParams);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.visibleLayout();
		InterfaceUtils.mListener2 = this;
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) releaseMedia(false);
		// The listener is cleared only if it still points here, so a newer instance that
		// registered in onResume is not unhooked.
		if (InterfaceUtils.mListener2 == this) InterfaceUtils.mListener2 = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While locked, Back does nothing but show the controls.
		if (!mView.mIsLock) {
			releaseMedia(false);
			InterstitialUtils.ShowInterstitial(VideoActivity.this);
			super.onBackPressed();
		} else {
			mView.visibleLayout();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mView.imgPre)) {
			backAndNext(false);
		} else if (v.equals(mView.imgPlay)) {
			if (mediaPlayer != null) playMusic(!mediaPlayer.isPlaying());
		} else if (v.equals(mView.imgNext)) {
			backAndNext(true);
		} else if (v.equals(mView.imgBack)) {
			InterstitialUtils.ShowInterstitial(VideoActivity.this);
			releaseMedia(false);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == mView.sbMain) {
			// The if covers the whole inner if/else chain. Without a player, the bar's events are
			// passed through without any seek.
			if (mediaPlayer != null)
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					mIsTouch = true;
					mView.visibleLayout();
					mView.tvStatus.setVisibility(View.VISIBLE);
					String time = Utils.convertMillisecondToHours(mView.sbMain.getProgress());
					mView.tvStatus.setText(time);
					mView.tvTime.setText(time);
					mediaPlayer.seekTo(mView.sbMain.getProgress());
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					mIsTouch = false;
				}
			// Returning the activity's onTouchEvent result, rather than true, leaves the seek bar
			// free to handle the drag itself.
			return super.onTouchEvent(event);
		} else if (v == mView.rlClick) {
			if (mView.mIsLock) {
				mView.visibleLayout();
			} else if (event.getPointerCount() == 2) {
				mView.gestureScale.onTouchEvent(event);
			} else {
				changeSingleTouch(event);
			}
		}
		return true;
	}

	/**
	 * Control Event Touch Screen
	 *
	 * @param event
	 */
	private void changeSingleTouch(MotionEvent event) {
		detector.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialX = event.getX();
				initialY = event.getY();
				mIsLockTouch = false;
				mIsAllowMoveTouch = false;

				// Moves are ignored for 100 ms after the finger goes down, so a tap or the start
				// of a double tap doesn't trigger seeking or level changes.
				new Handler().postDelayed(() -> mIsAllowMoveTouch = true, 100);
				break;
			case MotionEvent.ACTION_UP:
				mIsTouch = false;
				mIsSeek = false;
				mIsAllowMoveTouch = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsAllowMoveTouch) {
					float newX = event.getX();
					float newY = event.getY();
					float deltaX = initialX - newX;
					float deltaY = initialY - newY;
					if (!mIsLockTouch) {
						// The first move beyond 50 px chooses the axis for the rest of the
						// gesture. The vertical check comes first, so it wins when both deltas
						// pass 50.
						if (Math.abs(deltaY) > 50) {
							mIsLockTouch = true;
							mIsSeek = false;
						} else if (Math.abs(deltaX) > 50) {
							mIsLockTouch = true;
							mIsSeek = true;
						}
					} else if (mIsSeek) {
						if (deltaX < -10) {
							// Each seek step is 70 ms per pixel. Moving right 20 px gives deltaX =
							// -20, and doTouch then adds 1400 ms to the bar.
							doTouch(1, deltaX * 70);
							initialX = event.getX();
						} else if (deltaX > 10) {
							doTouch(2, deltaX * 70);
							initialX = event.getX();
						}
					} else {
						// Moving down more than 40 px lowers the level and moving up raises it.
						// The left half of the screen controls brightness and the right half
						// controls volume, one unit per step.
						if (deltaY < -40) {
							if (event.getX() < mView.halfScreenWidth) {
								doTouch(3, deltaY);
							} else {
								doTouch(5, deltaY);
							}
							initialY = event.getY();
						} else if (deltaY > 40) {
							if (event.getX() < mView.halfScreenWidth) {
								doTouch(4, deltaY);
							} else {
								doTouch(6, deltaY);
							}
							initialY = event.getY();
						}
					}
				}
		}
	}

	/**
	 * @param type   1: seek forward. 2: seek back. 3: Brightness down. 4: brightness
	 *               up. 5: Volume down. 6: Volume up.
	 * @param deltaY
	 */
	private void doTouch(int type, float deltaY) {
		if (type == 1 || type == 2) {
			if (mediaPlayer != null) {
				mIsTouch = true;
				// deltaY here carries the horizontal delta times 70. Its sign is negated, so a
				// drag to the right produces a positive offset.
				int seekToProgress = -(int) deltaY + mView.sbMain.getProgress();

				mView.sbMain.setProgress(seekToProgress);
				mediaPlayer.seekTo(seekToProgress);
				String time = Utils.convertMillisecondToHours(seekToProgress);
				mView.tvStatus.setText(time);
				mView.tvTime.setText(time);
			}
		} else if (type == 3 || type == 4) {
			try {
				int brightness = (int) (wLayoutParams.screenBrightness * 30);
				if (brightness < 0) {
					// A negative window brightness means the window follows the system setting.
					// That setting (0–255) is read and scaled to 0–30, so 128 becomes 128*30/255 =
					// 15.
					brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) * 30 / 255;
				}
				brightness = type == 4 ? brightness + 1 : brightness - 1;
				if (brightness > 30) {
					brightness = 30;
				} else if (brightness < 0) {
					brightness = 0;
				}
				try {
					wLayoutParams.screenBrightness = brightness / 30.0f;
					getWindow().setAttributes(wLayoutParams);
				} catch (Exception ignore) {
				}

				Utils.setIntPreferences(getApplicationContext(), "BRIGHTNESS", brightness);
				mView.tvStatus.setText("BRIGHTNESS\n" + brightness);
			} catch (Exception ignore) {
			}
		} else if (type == 5 || type == 6) {
			try {
				int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The volume is changed one step at a time and is not clamped here. The label
				// shows the level read back from AudioManager, not the requested value.
				volume = type == 6 ? volume + 1 : volume - 1;
				try {
					am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_ALLOW_RINGER_MODES);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mView.tvStatus.setText("VOLUME\n" + am.getStreamVolume(AudioManager.STREAM_MUSIC));
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		mView.tvStatus.setVisibility(View.VISIBLE);
		mView.visibleLayout();
	}

	private void swapPos(int newPosition) {
		// Moves an index that is already in the history to the end, so it counts as the most
		// recently played. remove(i) removes by position.
		for (int i = 0; i < mView.mPastSongs.size(); i++) {
			if (mView.mPastSongs.get(i) == newPosition) {
				mView.mPastSongs.remove(i);
				mView.mPastSongs.add(newPosition);
				break;
			}
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, 0);
		startTime = 0;
		int repeat = Utils.getIntPreferences(getApplicationContext(), "REPEAT");
		// REPEAT 2 reloads the same item paused, 1 reloads and plays it, and 0 advances. Reloading
		// starts from 0 because the saved position was just reset above.
		if (repeat == 2) {
			updatePlayer(false);
		} else if (repeat == 1) {
			updatePlayer(true);
		} else if (repeat == 0) {
			backAndNext(true);
		}
	}

	private void backAndNext(boolean isNext) {
		if (mSongList.size() > 0) {
			int pos = curSong;

			// With RANDOM set to 1 the list is stepped through in order and wraps at both ends.
			// With 0, items are drawn at random using the mPastSongs history.
			if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 1) {
				if (isNext) {
					pos++;
					if (pos >= mSongList.size()) {
						pos = 0;
					}
				} else {
					// Going back after 30 seconds of playback restarts the current item instead of
					// changing to another.
					if (mediaPlayer != null && startTime >= 30 * 1000) {
						mediaPlayer.seekTo(0);
						return;
					} else {
						pos--;
						if (pos < 0) {
							pos = mSongList.size() - 1;
						}
					}
				}
			} else if (Utils.getIntPreferences(getApplicationContext(), "RANDOM") == 0) {
				if (isNext) {
					// Once the history covers the whole list, it is cleared and seeded with the
					// current index. The draw then excludes everything already played.
					if (mView.mPastSongs.size() >= mSongList.size()) {
						mView.mPastSongs = new ArrayList<>();
					}
					if (mView.mPastSongs.size() == 0) {
						mView.mPastSongs.add(curSong);
					}
					pos = Utils.getRandomWithExclusion(0, mSongList.size(), mView.mPastSongs);
					mView.mPastSongs.add(pos);
				} else {
					if (mediaPlayer != null && startTime >= 30 * 1000) {
						mediaPlayer.seekTo(0);
						return;
					} else if (mView.mPastSongs.size() > 1) {
						pos = mView.mPastSongs.get(mView.mPastSongs.size() - 2);
						mView.mPastSongs.remove(mView.mPastSongs.size() - 1);
					}
				}
			}
			// Guards against a stale index after items were removed by a failed open.
			if (mSongList.size() > pos) {
				mView.visibleLayout();
				curSong = pos;
				updatePlayer(true);
			}
		}
	}

	@Override
	public void eventCompleted2(Object object) {
		// params[0] names the event and params[1] carries its argument: a list index, a
		// notification action or a speed as text.
		String[] params = (String[]) object;
		switch (params[0]) {
			case "PLAY_SONG":
				int newPos = Integer.parseInt(params[1]);
				curSong = newPos;
				if (mView.mPastSongs.size() >= mSongList.size()) {
					mView.mPastSongs = new ArrayList<>();
				}
				if (!mView.mPastSongs.contains(newPos)) {
					mView.mPastSongs.add(newPos);
				} else {
					swapPos(newPos);
				}
				updatePlayer(true);
				break;
			case "NOTI_EVENT":
				if (mediaPlayer != null) {
					switch (params[1]) {
						case "action_pause":
							playMusic(false);
							break;
						case "action_play":
							playMusic(!mediaPlayer.isPlaying());
							break;
						case "action_next":
							backAndNext(true);
							break;
						case "action_previous":
							backAndNext(false);
							break;
						case "ACTION_STOP":
							myHandler.removeCallbacks(UpdateSongTime);
							mView.imgPlay.setImageResource(R.drawable.ic_play);
							releaseMedia(true);
							finish();
							break;
					}
				} else {
					// When the player is already gone, any notification action except stop
					// relaunches this screen with the same intent to rebuild playback.
					if (!params[1].equals("ACTION_STOP")) {
						try {
							startActivity(getIntent());
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
						}
						finish();
					}
				}
				break;
			case "CHANGE_SPEED":
				if (mediaPlayer != null) {
					try {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Playback speed needs API 23 (M) or later; on older devices the event
							// is ignored.
							mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(Float.parseFloat(params[1])));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The first surface triggers full setup. Later surfaces, such as after returning to the
		// screen, only reattach the existing player to the new holder.
		if (mediaPlayer == null) {
			initData();
		} else {
			try {
				mediaPlayer.setDisplay(mView.holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flags are set again on each focus gain because the system can clear immersive mode
		// while the window is in the background.
		if (hasFocus) mView.mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);

	}

	/**
	 * Release Media Player
	 *
	 * @param isStopNoti
	 */
	private void releaseMedia(boolean isStopNoti) {
		if (myHandler != null) myHandler.removeCallbacks(UpdateSongTime);
		if (isLoadDataDone && mediaPlayer != null) {
			try {
				// A position is saved only past one second, so a file opened and closed at once
				// keeps its earlier resume point.
				if (mediaPlayer.getCurrentPosition() > 1000 && curSong < mSongList.size()) {
					Utils.setIntPreferences(getApplicationContext(), "VIDEO_POS" + mSongList.get(curSong).mDir, mediaPlayer.getCurrentPosition());
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// The completion listener is removed before release so that onCompletion can't run on
			// a player that is being discarded.
			mediaPlayer.setOnCompletionListener(null);
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The else belongs to the inner if. Once data is loaded, a stop request removes the
		// notification, and any other release calls startNoti(false).
		if (isLoadDataDone) if (isStopNoti) mView.stopNotification();
		else mView.startNoti(false);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		mView.changeVideoScale(detector.getScaleFactor());

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		mView.tvStatus.setVisibility(View.VISIBLE);

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		// isScaling is cleared half a second after the pinch ends.
		new Handler().postDelayed(() -> mView.isScaling = false, 500);
	}

}
