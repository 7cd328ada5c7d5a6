package app.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TintableDrawableTest {
    @Test
    fun tintsAndDrawsNothing() {
        val drawable = TintableDrawable()
        DrawableCompat.setTint(drawable, Color.RED)
        drawable.alpha = 10
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 4, 4)
        drawable.draw(Canvas(bitmap))
        assertEquals(0, bitmap.getPixel(1, 1))
        assertEquals(0, drawable.opacity)
    }
}
