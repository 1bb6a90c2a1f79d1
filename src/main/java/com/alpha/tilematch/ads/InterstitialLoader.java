package com.alpha.tilematch.ads;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialLoader {

    /**
     * Prepara el anuncio intersticial.
     * @param onClosed Se ejecuta cuando se cierra el anuncio mostrado.
     */
    public static InterstitialAd load(Activity activity, int adUnitStringId, int testDeviceStringId, Runnable onClosed) {
        return new InterstitialAd(activity, activity.getString(adUnitStringId), activity.getString(testDeviceStringId), onClosed);
    }
}
