/*
 * Stand-in for the ads SDK's banner view, which is not rebuilt: an empty view that holds the
 * banner's place in a layout. No ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks for a banner for that test device; there is none to load here. */
    public void loadAd(String testDeviceId) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
