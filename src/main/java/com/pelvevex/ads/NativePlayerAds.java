/*
 * Loads native ads for a player view. getView always redraws the cached ad first and then asks
 * loadAdmobAds for a new one. loadAdmobAds sends a request only when 60 seconds have passed since
 * the previous one, and records the time after loadAd is called. The ad and the timestamp are
 * static, so every caller shares them. Unlike the banner helpers, this one places AdChoices top
 * left and passes true to showNativeAdmob on every path.
 */
package com.pelvevex.ads;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.pelvevex.utils.ViewUtils;

public class NativePlayerAds {
    private static NativeAd mAdmobNativeAd;
    private static long mMSecond = 0;
    /**
     * 60000 ms between requests.
     */
    private static final long refreshTime = 60 * 1000;

    public static void getView(View mView) {
        ViewUtils.showNativeAdmob(mAdmobNativeAd, mView, true);
        loadAdmobAds(mView);
    }

    private static void loadAdmobAds(View mView) {
        // With the last request at 300000, a call at 350000 only redraws, while a call at 360001
        // loads.
        if (mMSecond + refreshTime < System.currentTimeMillis()) {
            AdLoader.Builder builder = new AdLoader.Builder(mView.getContext(), "YOUR_NATIVE_PLAYER_AD_UNIT_ID");
            builder.forNativeAd(nativeAd -> {
                // Destroys the old ad before the new one is stored.
                releaseAdmob();
                mAdmobNativeAd = nativeAd;
                ViewUtils.showNativeAdmob(nativeAd, mView, true);
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Redraws only when nothing is cached; an existing ad stays as getView last
                    // drew it.
                    if (mAdmobNativeAd == null) {
                        ViewUtils.showNativeAdmob(mAdmobNativeAd, mView, true);
                    }
                    // Clearing the timestamp lets the next getView call retry at once.
                    mMSecond = 0;
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdClicked() {
                    mMSecond = 0;
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build());

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
            mMSecond = System.currentTimeMillis();
        }
    }

    /**
     * The field is set to null whether or not an ad was held.
     */
    private static void releaseAdmob() {
        if (mAdmobNativeAd != null) {
            mAdmobNativeAd.destroy();
        }
        mAdmobNativeAd = null;
    }
}
