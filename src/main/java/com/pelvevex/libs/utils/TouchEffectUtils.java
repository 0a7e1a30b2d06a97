package com.pelvevex.libs.utils;

import android.view.MotionEvent;
import android.view.View;

public class TouchEffectUtils {

    // Dims the view while it is pressed; the touch still reaches its click listener.
    public static void attach(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.5f);
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        });
    }
}
