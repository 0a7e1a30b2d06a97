/*
 * Loads a native ad and displays it inside the mainAds child of a given view, limiting how often
 * new ads are requested. refreshAds first shows whatever ad is cached, then starts a new load once
 * the refresh interval has passed. The load callback releases the old ad, stores the new one and
 * shows it in the same view. mMSecond holds the time of the last request. A failed load or a click
 * resets it to 0, so the next refreshAds call requests again at once.
 */
package com.pelvevex.utils;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelvevex.main.R;

public class AdsUtils {

    private String mAdmobId;
    /**
     * Time in milliseconds of the last load request; 0 means no request yet or a reset, so the
     * next refreshAds call loads.
     */
    private long mMSecond = 0L;
    /**
     * Minimum gap in milliseconds between load requests; between requests, refreshAds only
     * redisplays the cached ad.
     */
    private long mRefreshTime;

    private UnifiedNativeAd mUnifiedNativeAd;

    public AdsUtils(String admobId, long refreshTime) {
        mAdmobId = admobId;
        mRefreshTime = refreshTime;
    }

    /**
     * Acts only when the mainAds child exists and an ad has loaded; otherwise visibility stays
     * unchanged.
     */
    private void showAd(View view) {
        if (view != null) {
            UnifiedNativeAdView adView = view.findViewById(R.id.mainAds);
            if (adView != null && mUnifiedNativeAd != null) {
                view.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                ViewUtils.showNativeAdmob(mUnifiedNativeAd, adView);
            }
        }
    }

    public void refreshAds(final View view) {
        showAd(view);
        // With mRefreshTime 60000 and a last request at 1000, a call at 50000 skips loading, while
        // a call at 62000 loads.
        if (mMSecond + mRefreshTime < System.currentTimeMillis()) {
            mMSecond = System.currentTimeMillis();
            // The SDK is initialized only while no ad is held.
            if (mUnifiedNativeAd == null) {
                MobileAds.initialize(view.getContext(), "YOUR_ADMOB_APP_ID");
            }

            AdLoader.Builder builder = new AdLoader.Builder(view.getContext(), mAdmobId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Frees the previous ad before replacing it, then shows the new one in the
                    // view passed to refreshAds.
                    releaseAdmob();
                    mUnifiedNativeAd = unifiedNativeAd;
                    showAd(view);
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Resetting lets the next refreshAds call retry immediately instead of waiting
                    // out the interval.
                    mMSecond = 0;
                }

                @Override
                public void onAdClicked() {
                    // A click forces a fresh request right away, so a new ad replaces the clicked
                    // one.
                    mMSecond = 0;
                    refreshAds(view);
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build();
            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Pauses and destroys the ad only when it has a video controller; the reference is cleared in
     * every case.
     */
    private void releaseAdmob() {
        if (mUnifiedNativeAd != null && mUnifiedNativeAd.getVideoController() != null) {
            mUnifiedNativeAd.getVideoController().pause();
            mUnifiedNativeAd.destroy();
        }
        mUnifiedNativeAd = null;
    }
}
