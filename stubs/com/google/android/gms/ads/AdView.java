// Stand-in for the ad SDK's banner view (not available here): an empty view that loads no ad and so takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * It extends FrameLayout, whereas the SDK's AdView extends ViewGroup through BaseAdView.
 */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
