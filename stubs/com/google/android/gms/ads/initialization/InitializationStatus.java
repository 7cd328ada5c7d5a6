// Stand-in for the ad SDK's initialisation status (not available here); used as a type only.
package com.google.android.gms.ads.initialization;

/**
 * It declares no methods, unlike the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
