/*
 * Keeps one native ad per instance, redraws it whenever a view is refreshed, and fetches a
 * replacement at most once per refresh interval. refreshAds first redraws the cached ad through
 * ViewUtils.showNativeAdmob, then starts an AdLoader request if the interval has passed; a newly
 * loaded ad destroys and replaces the old one. A click or a load failure clears the timestamp so
 * that the next refresh requests again. The static helpers build a container from
 * R.layout.ad_unified1 and route every refresh through one lazily created shared instance.
 */
package com.pelvevex.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelvevex.main.R;
import com.pelvevex.utils.ViewUtils;

public class AdsUtils {
    /**
     * Start time in milliseconds of the last request; 0 lets the first refresh always load.
     */
    private long mMSecond = 0;

    private final long mRefreshTime;
    private final String mAdmobId;
    private NativeAd mUnifiedNativeAd;

    public AdsUtils(String admob, long refresh) {
        this.mAdmobId = admob;
        this.mRefreshTime = refresh;
    }

    public void refreshAds(View view) {
        ViewUtils.showNativeAdmob(mUnifiedNativeAd, view, false);
        // With a 30000 ms interval and the last request at 100000, a call at 120000 only redraws,
        // while a call at 130001 loads.
        if (mMSecond + mRefreshTime < System.currentTimeMillis()) {
            // Stamped before the request is sent, so refreshes made while it is still loading
            // start no second request.
            mMSecond = System.currentTimeMillis();

            AdLoader.Builder builder = new AdLoader.Builder(view.getContext(), mAdmobId);
            builder.forNativeAd(nativeAd -> {
                // The previous ad is destroyed before the new one is stored, so only one ad is
                // held at a time.
                releaseAdmob();
                mUnifiedNativeAd = nativeAd;
                ViewUtils.showNativeAdmob(nativeAd, view, false);
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Clearing the timestamp makes the next refresh after a click fetch a new ad
                    // right away.
                    mMSecond = 0;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing the timestamp lets the next refresh retry at once; the cached ad,
                    // if any, is redrawn with the flag set to true.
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

    private void releaseAdmob() {
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
            mUnifiedNativeAd = null;
        }
    }

    /**
     * Shared instance that refreshAd creates on its first call.
     */
    private static AdsUtils sAdsUtils;

    public static FrameLayout getView(Activity activity) {
        FrameLayout adsContainer = new FrameLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.ad_unified1, adsContainer, true);
        return adsContainer;
    }

    public static void refreshAd(FrameLayout adsContainer) {
        if (sAdsUtils == null) {
            sAdsUtils = new AdsUtils("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 30000);
        }
        sAdsUtils.refreshAds(adsContainer);
    }
}
