/*
 * Checks how BannerAdView measures itself and places a child. At xhdpi one dp is two pixels, so a
 * 320 by 50 ad size measures 640 by 100 when unconstrained, or is capped by an AT_MOST bound. A
 * visible child is centred and its size takes over measuring; a gone child hands measuring back to
 * the ad size.
 */
package app.ads

import ads.AdExtras
import com.google.android.gms.ads.AdSize
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class BannerAdViewTest {
    private val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

    @Test
    fun centresChildOrMeasuresFromAdSize() {
        val banner = BannerAdView(RuntimeEnvironment.getApplication())
        banner.measure(unspecified, unspecified)
        // With no ad size and no child, the banner measures zero wide.
        assertEquals(0, banner.measuredWidth)
        banner.adSize = AdSize(320, 50)
        banner.measure(unspecified, unspecified)
        assertEquals(640, banner.measuredWidth)
        assertEquals(100, banner.measuredHeight)
        // The parent's AT_MOST bound caps the size.
        banner.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST), unspecified)
        assertEquals(600, banner.measuredWidth)

        val child = View(banner.context).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }
        banner.addView(child)
        banner.measure(MeasureSpec.makeMeasureSpec(401, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        banner.layout(0, 0, 401, 200)
        // The child is centred with integer halving: (401 - 100) / 2 = 150 and (200 - 50) / 2 =
        // 75.
        assertEquals(listOf(150, 75, 250, 125), listOf(child.left, child.top, child.right, child.bottom))
        banner.measure(unspecified, unspecified)
        assertEquals(100, banner.measuredWidth)
        child.visibility = View.GONE
        banner.measure(unspecified, unspecified)
        // Once the child is gone, the ad size drives measuring again.
        assertEquals(640, banner.measuredWidth)

        // An unknown extra key yields null.
        assertNull(AdExtras().getExtra("any"))
    }
}
