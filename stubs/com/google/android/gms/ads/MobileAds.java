/*
 * Stand-in for the ads SDK's entry point, which is not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Starts the SDK for that app id; there is nothing to start here. */
    public static void initialize(Context context, String appId) {
    }
}
