// Stand-in for the ad SDK's ad-view settings holder (not available here), written from BannerAdView.
package com.google.android.gms.internal.ads;

import adsdk.AdListener;
import adsdk.AdSize;

public final class by {
    private AdListener adListener;
    private String adUnitId;
    private AdSize adSize;

    public AdListener d() {
        return adListener;
    }

    public String m() {
        return adUnitId;
    }

    public void s(AdListener listener) {
        adListener = listener;
    }

    public void v(String unitId) {
        adUnitId = unitId;
    }

    public AdSize e() {
        return adSize;
    }

    public void t(AdSize size) {
        adSize = size;
    }
}
