/*
 * Looks up a font resource through ResourcesCompat; the result may be null.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

object FontLoader {
    @JvmStatic
    fun getFont(context: Context, fontId: Int): Typeface? = ResourcesCompat.getFont(context, fontId)
}
