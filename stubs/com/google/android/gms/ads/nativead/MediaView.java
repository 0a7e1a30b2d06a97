/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves at version 20 or later: no ad server is reachable, so every load fails; only the members
 * this app calls.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

/** The ad media view used in layouts; a plain FrameLayout that shows nothing. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
    }

    /**
     * Ignored in this stub, while the real view applies the scale type to its image.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
