// Stand-in for the ad SDK's network-extras marker interface (not available here).
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
