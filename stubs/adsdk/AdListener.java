// Stand-in for the ad SDK's listener (not available here); used as a type only.
package adsdk;

public abstract class AdListener {
}
