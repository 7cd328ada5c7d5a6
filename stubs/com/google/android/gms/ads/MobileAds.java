// Stand-in for the ad SDK's entry point (not available here); it initialises nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    /**
     * It never calls the listener, unlike the SDK, which reports completion.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
