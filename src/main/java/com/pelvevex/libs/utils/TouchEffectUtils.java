package com.pelvevex.libs.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffectUtils {

    private static final float PRESSED_ALPHA = 0.5f;

    public static void attach(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mRestoreAlpha = 1f;
            private boolean isPressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!isPressed) {
                            mRestoreAlpha = v.getAlpha();
                            isPressed = true;
                        }
                        v.setAlpha(mRestoreAlpha * PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isPressed) {
                            v.setAlpha(mRestoreAlpha);
                            isPressed = false;
                        }
                        break;
                }
                return false;
            }
        });
    }
}
