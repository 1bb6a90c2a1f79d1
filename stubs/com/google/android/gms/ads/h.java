/*
 * Stand-in for the ads SDK's entry point, called here under its obfuscated name, which is not
 * rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    /** Starts the SDK for that app id; there is nothing to start here. */
    public static void a(Context context, String appId) {
    }
}
