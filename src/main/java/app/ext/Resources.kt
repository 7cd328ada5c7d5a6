/*
 * Builds tinted copies of drawable resources, either as a Drawable with a given alpha or drawn
 * into a bitmap at the drawable's own size.
 */
package app.ext

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

@JvmOverloads
fun Resources.getColoredDrawable(drawableId: Int, color: Int, alpha: Int = 255): Drawable {
    // mutate gives this drawable its own state, so the tint and alpha do not change other users of
    // the same resource; a missing resource throws at !!.
    val drawable = ResourcesCompat.getDrawable(this, drawableId, null)!!.mutate()
    DrawableKt.tint(drawable, color)
    drawable.alpha = alpha
    return drawable
}

fun Resources.getColoredBitmap(drawableId: Int, color: Int): Bitmap {
    val drawable = getColoredDrawable(drawableId, color)
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    // Bounds are set to the full bitmap so the drawable fills it exactly when drawn onto the
    // canvas.
    drawable.setBounds(0, 0, bitmap.width, bitmap.height)
    drawable.draw(Canvas(bitmap))
    return bitmap
}

fun Resources.createCircleDrawable(drawableId: Int, color: Int): Drawable = getColoredDrawable(drawableId, color)
