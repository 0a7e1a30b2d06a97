/*
 * Keeps one shared interstitial ad, loads it unless the remove-ads preference is set, and shows it
 * at most once per SHOW_TIME. LoadInterstitial creates the ad on first use with a listener that
 * reloads after each close, and requests an ad when none is loaded. ShowInterstitial needs a
 * loaded ad that is not loading, plus an elapsed interval. All state is static, so every caller
 * shares it.
 */
package com.pelvevex.utils;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelvevex.libs.utils.Utils;

/**
 * 1. Check load interstitial admob.
 * 2. Check loading interstitial admob.
 * 3. Show interstitial admob.
 */
public class InterstitialUtils {
    private static final long SHOW_TIME = 60000;
    private static InterstitialAd admob;
    /**
     * Time of the last show; starting at 0 lets the first loaded ad show at once.
     */
    private static long mCurrentTime = 0;

    public static void LoadInterstitial(final Context context) {
        // When set, nothing is created or loaded; if admob was never created, ShowInterstitial
        // does nothing.
        if (Utils.getBooleanPreferences(context, Key.IS_REMOVE_ADS)) {
            return;
        }
        if (admob == null) {
            admob = new InterstitialAd(context);
            admob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            admob.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    // Reloading on close keeps an ad ready for the next show.
                    LoadInterstitial(context);
                    super.onAdClosed();
                }
            });
        }

        // Skips a new request while an ad is already loaded.
        if (!admob.isLoaded()) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("YOUR_TEST_DEVICE_ID");
            AdRequest adRequest = builder.build();
            admob.loadAd(adRequest);
        }
    }

    public static void ShowInterstitial() {
        if (admob != null && admob.isLoaded() && !admob.isLoading()) {
            // If an ad was shown at 10000 ms, the next show is allowed only after 70000 ms; until
            // then the loaded ad is kept for a later call.
            if (mCurrentTime + SHOW_TIME < System.currentTimeMillis()) {
                mCurrentTime = System.currentTimeMillis();
                admob.show();
            }
        }
    }
}
