// Stand-in for the ad SDK's ad-view settings holder (not available here), as BannerAdView uses it.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class AdViewSettings {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdListener getAdListener() {
        return adListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setAdUnitId(String unitId) {
        adUnitId = unitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }
}
