/*
 * Checks that TintableDrawable takes tints itself. DrawableCompat.wrap returns the same instance
 * instead of a wrapper, and the drawable reports an unknown pixel format as its opacity.
 */
package app.drawable

import android.graphics.Color
import android.graphics.PixelFormat
import androidx.core.graphics.drawable.DrawableCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TintableDrawableTest {
    @Test
    fun isTintedInPlaceWithoutAWrapper() {
        val drawable = TintableDrawable()
        val wrapped = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrapped, Color.RED)
        assertSame(drawable, wrapped)
        assertEquals(PixelFormat.UNKNOWN, drawable.opacity)
    }
}
