package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener: the events that the app overrides.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
