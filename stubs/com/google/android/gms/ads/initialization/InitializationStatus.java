/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves at version 20 or later: no ad server is reachable, so every load fails; only the members
 * this app calls.
 */
package com.google.android.gms.ads.initialization;

/** The status MobileAds.initialize hands its listener; the app reads nothing from it. */
public interface InitializationStatus {
}
