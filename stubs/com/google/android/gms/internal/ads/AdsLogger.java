// Stand-in for the ad SDK's logger (not available here).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class AdsLogger {
    public static void e(String message, Throwable thrown) {
        Log.e("Ads", message, thrown);
    }
}
