/*
 * Stand-in for the ads SDK's interstitial ad, which is not rebuilt: it never has an ad loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Runnable onClosed;

    /**
     * @param onClosed Runs when a shown ad is closed.
     */
    public InterstitialAd(Context context, String adUnitId, String testDeviceId, Runnable onClosed) {
        this.onClosed = onClosed;
    }

    /** @return Whether an ad is loaded: never here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad; with none to show, it closes at once. */
    public void show() {
        onClosed.run();
    }
}
