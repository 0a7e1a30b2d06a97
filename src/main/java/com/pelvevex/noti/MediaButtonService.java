/*
 * Turns media-button broadcasts into player commands, sent through InterfaceUtils as a
 * "NOTI_EVENT" pair. Presses of the hook or play/pause keys are counted in static state, and a
 * main-looper timer fires 500 ms after the last press to choose play, next or previous from the
 * count. Next, previous and stop keys are sent at once. Unless a non-stop key press returns early,
 * the broadcast is then aborted.
 */
package com.pelvevex.noti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.pelvevex.libs.utils.InterfaceUtils;

public class MediaButtonService extends BroadcastReceiver {
    /**
     * Static, so the count and pending timer carry over between separate onReceive calls.
     */
    static int clickCount = 0;
    static final Handler handler = new Handler(Looper.getMainLooper());
    static Runnable runnable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null)
            return;
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY
                    || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                clickCount += 1;
                // Cancels the pending decision so the 500 ms window restarts at each press; for
                // example, two presses 300 ms apart leave one timer that sees a count of 2 and
                // sends next.
                handler.removeCallbacks(runnable);
                // One press plays, two skip to next, three or more skip to previous
                runnable = () -> {
                    if (clickCount == 1) {
                        sendEvent(MediaPlayerService.ACTION_PLAY);
                    } else if (clickCount == 2) {
                        sendEvent(MediaPlayerService.ACTION_NEXT);
                    } else if (clickCount >= 3) {
                        sendEvent(MediaPlayerService.ACTION_PREVIOUS);
                    }
                    // Reset after sending so the next burst of presses counts from one again.
                    clickCount = 0;
                };
                if (clickCount >= 1) {
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 500);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
                sendEvent(MediaPlayerService.ACTION_NEXT);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                sendEvent(MediaPlayerService.ACTION_PREVIOUS);
            }
        } else if (action == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_STOP) {
                return;
            }
            sendEvent(MediaPlayerService.ACTION_STOP);
        }
        // Failures from abortBroadcast are caught so the receiver does not crash.
        try {
            abortBroadcast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEvent(String event) {
        // With no listener registered, the event is dropped.
        if (InterfaceUtils.mListener2 != null) {
            InterfaceUtils.sendEvent2(new String[]{"NOTI_EVENT", event});
        }
    }
}
