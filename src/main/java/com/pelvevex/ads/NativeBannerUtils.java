/*
 * Static form of the native ad refresh, with a fixed 60 second interval and one ad shared by every
 * caller. refreshAds redraws the cached ad in the given view, then starts a request once the
 * interval has passed since the last one. Because the timestamp is static, a request made for one
 * view holds back requests for all views until the interval ends. The loaded ad is drawn only into
 * the view whose refresh started the request. A click or a failure clears the timestamp.
 */
package com.pelvevex.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelvevex.utils.ViewUtils;

public class NativeBannerUtils {
    /**
     * Start time of the last request; 0 lets the first call load.
     */
    private static long mMSecond = 0;
    private static NativeAd mUnifiedNativeAd;

    public static void refreshAds(View view) {
        ViewUtils.showNativeAdmob(mUnifiedNativeAd, view, false);
        // With the last request at 200000, a call at 250000 only redraws, while a call at 260001
        // loads.
        if (mMSecond + 60000 < System.currentTimeMillis()) {
            mMSecond = System.currentTimeMillis();

            AdLoader.Builder builder = new AdLoader.Builder(view.getContext(), "YOUR_NATIVE_BANNER_AD_UNIT_ID");
            builder.forNativeAd(unifiedNativeAd -> {
                // The old ad is destroyed before it is replaced, so exactly one ad is held.
                releaseAdmob();
                mUnifiedNativeAd = unifiedNativeAd;
                ViewUtils.showNativeAdmob(mUnifiedNativeAd, view, false);
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    mMSecond = 0;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Resets the timer and redraws the cached ad with the flag set to true, unlike
                    // the success path, which uses false.
                    mMSecond = 0;
                    ViewUtils.showNativeAdmob(mUnifiedNativeAd, view, true);
                    super.onAdFailedToLoad(loadAdError);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build());

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    private static void releaseAdmob() {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
            mUnifiedNativeAd = null;
        }
    }
}
