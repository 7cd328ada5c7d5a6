// Stand-in for the ad SDK's listener (not available here); used as a type only.
package com.google.android.gms.ads;

/**
 * It has no callbacks, unlike the SDK's, which offers onAdLoaded.
 */
public abstract class AdListener {
}
