/*
 * Hosts at most one ad child view, centring it during layout and sizing to it, or to the
 * configured AdSize when no visible child exists. Listener, ad unit id and ad size are not kept
 * here but forwarded to the delegate settings object, so getAdSize returns whatever setAdSize last
 * stored there, and onMeasure depends on that value.
 */
package app.ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.internal.ads.AdViewSettings;
import com.google.android.gms.internal.ads.AdsLogger;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

public final class BannerAdView extends ViewGroup {
  /**
   * Created along with the view; every getter and setter below forwards to it.
   */
  @NotOnlyInitialized private AdViewSettings delegate = new AdViewSettings();

  // Centres the single child inside this view.
  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    View childAt = getChildAt(0);
    
    // A gone or absent child is left where it is and takes no space.
    if (childAt != null && childAt.getVisibility() != View.GONE) {
      int measuredWidth = childAt.getMeasuredWidth();
      int measuredHeight = childAt.getMeasuredHeight();
      // Coordinates are relative to this view, so the span is right minus left. Integer division
      // puts an odd pixel on the right: a width of 321 with a child of 300 gives left 10 and right
      // edge 310.
      int childLeft = ((right - left) - measuredWidth) / 2;
      int childTop = ((bottom - top) - measuredHeight) / 2;
      childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
    }
  }

  // Without a visible child the configured ad size decides the measured size.
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width;
    int height;
    View childAt = getChildAt(0);
    
    if (childAt == null || childAt.getVisibility() == View.GONE) {
      AdSize adSize;
      
      try {
        adSize = getAdSize();
      } catch (NullPointerException e) {
        AdsLogger.e("Unable to retrieve ad size.", e);
        adSize = null;
      }
      
      if (adSize != null) {
        Context context = getContext();
        width = adSize.getWidthInPixels(context);
        height = adSize.getHeightInPixels(context);
      } else {
        height = 0;
        width = 0;
      }
    } else {
      // Lets the child measure against this view's specs, minus padding and within its layout
      // params, then adopts its measured size.
      measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
      width = childAt.getMeasuredWidth();
      height = childAt.getMeasuredHeight();
    }
    
    // resolveSize keeps the wanted size under UNSPECIFIED, caps it under AT_MOST and takes the
    // spec size under EXACTLY, so a 320 pixel ad under AT_MOST 300 measures 300.
    setMeasuredDimension(View.resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
        View.resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
  }

  @RecentlyNonNull public AdListener getAdListener() {
    return delegate.getAdListener();
  }

  @RecentlyNonNull public String getAdUnitId() {
    return delegate.getAdUnitId();
  }

  public void setAdListener(@RecentlyNonNull AdListener listener) {
    delegate.setAdListener(listener);
  }

  public void setAdUnitId(@RecentlyNonNull String adUnitId) {
    delegate.setAdUnitId(adUnitId);
  }

  @RecentlyNullable public AdSize getAdSize() {
    return delegate.getAdSize();
  }

  public void setAdSize(@RecentlyNonNull AdSize adSize) {
    delegate.setAdSize(adSize);
  }

  protected BannerAdView(Context context) {
    super(context);
  }
}
