/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves at version 20 or later: no ad server is reachable, so every load fails with this error.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
