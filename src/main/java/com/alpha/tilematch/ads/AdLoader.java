package com.alpha.tilematch.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

public class AdLoader {

    /**
     * Pide un anuncio para el banner del layout.
     * @return El banner, o null si el layout no tiene uno.
     */
    public static AdView loadBanner(Activity activity, int bannerViewId, int testDeviceStringId) {
        AdView banner = activity.findViewById(bannerViewId);
        if (banner != null)
            banner.loadAd(activity.getString(testDeviceStringId));
        return banner;
    }
}
