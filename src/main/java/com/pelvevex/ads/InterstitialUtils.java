/*
 * Tracks one interstitial ad through a three-state flag held in static fields shared by all
 * callers. LoadInterstitial starts a load only from NOT_LOAD, and its callback moves the flag to
 * LOADED with the ad stored, or back to NOT_LOAD on failure. ShowInterstitial acts only in LOADED
 * and then returns the flag to NOT_LOAD, so the next LoadInterstitial call fetches a fresh ad.
 */
package com.pelvevex.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialUtils {

    /**
     * Public and holds one of the three constants below; outside code can read or overwrite it.
     */
    public static int adFullState = 0;
    private static final int NOT_LOAD = 0;
    private static final int LOADING = 1;
    private static final int LOADED = 2;
    private static InterstitialAd mAdmob;

    public static void LoadInterstitial(Context mContext) {
        if (adFullState == NOT_LOAD) {
            // Set before the request, so calls made while waiting for the callback are ignored.
            adFullState = LOADING;
            InterstitialAd.load(mContext, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            adFullState = LOADED;
                            mAdmob = interstitialAd;
                            super.onAdLoaded(interstitialAd);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Going back to NOT_LOAD lets the next LoadInterstitial call retry.
                            adFullState = NOT_LOAD;
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
        }
    }

    public static void ShowInterstitial(Activity activity) {
        if (adFullState == LOADED) {
            if (mAdmob != null) {
                mAdmob.show(activity);
            }
            // mAdmob keeps its reference, but LOADED is reached again only after a new ad replaces
            // it.
            adFullState = NOT_LOAD;
        }
    }

    // Set by the old screens to ask for an interstitial on exit
    public static boolean isShow = false;
}
