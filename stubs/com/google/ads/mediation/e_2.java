// Stand-in for the ad SDK's network-extras marker interface (not available here).
package com.google.ads.mediation;

public interface e_2 {
}
