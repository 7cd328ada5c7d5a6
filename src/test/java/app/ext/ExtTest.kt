/*
 * Exercises the app's extension helpers under Robolectric: colour and flag arithmetic, duration
 * text, theme style lookup, cursor reads, text watching and trimming, list rotation, integer
 * parsing and writer output. It also covers tinting of image views, drawables and remote views,
 * and the dialog keyboard helper.
 */
package app.ext

import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.project.cpalarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.BufferedWriter
import java.io.IOException
import java.io.StringWriter

@RunWith(RobolectricTestRunner::class)
class ExtTest {
    /**
     * JUnit makes a new test instance per method, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun colorHelpers() {
        // The result is fully opaque whatever the input alpha.
        assertEquals(0xFFDFDFDF.toInt(), ColorKt.darken(Color.WHITE))
        // Lightness 0.5 -> 0.42; the alpha is dropped.
        assertEquals(0xFFD60000.toInt(), ColorKt.darken(0x80FF0000.toInt()))
        // The mask bits are not XORed: if any mask bit is set, all of them are cleared, and
        // otherwise all are set. Here 0100 shares a bit with 0110 and gives 0, while 1000 shares
        // none and gives 1110.
        assertEquals(0, ColorKt.toggleFlags(0b0100, 0b0110))
        assertEquals(0b1110, ColorKt.toggleFlags(0b1000, 0b0110))
        // 1011 with the 0110 bits removed is 1001.
        assertEquals(0b1001, ColorKt.clearFlags(0b1011, 0b0110))
        // 3725 seconds is 1 h 2 min 5 s. Below an hour only minutes and seconds appear, so 59
        // gives 00:59.
        assertEquals("01:02:05", ColorKt.formatDuration(3725))
        assertEquals("00:59", ColorKt.formatDuration(59))
    }

    @Test
    fun themeColors() {
        assertEquals(R.style.theme_004d40, ActivityColorsKt.getColorResId(activity, 0xFF004D40.toInt()))
        // A colour with no matching style falls back to the theme_f57c00 style.
        assertEquals(R.style.theme_f57c00, ActivityColorsKt.getColorResId(activity, 0x12345678))
        // The looked-up style's colorPrimary equals the colour it was found by. The TypedArray is
        // recycled after reading.
        val attrs = activity.obtainStyledAttributes(R.style.theme_004d40, intArrayOf(R.attr.colorPrimary))
        assertEquals(0xFF004D40.toInt(), attrs.getColor(0, 0))
        attrs.recycle()
        val styles = activity.getBaseConfig().styleArray
        assertEquals(styles[2], ActivityColorsKt.getToolbarColor(activity, 3))
        // The mask's lowest bit swaps in the configured theme colour (index 1 by default).
        assertEquals(styles[0], ActivityColorsKt.getToolbarColorWithDefault(activity, 3, 1, null))
        assertEquals(styles[2], ActivityColorsKt.getToolbarColorWithDefault(activity, 3, 2, null))
    }

    @Test
    fun cursorTextAndListHelpers() {
        // MatrixCursor starts before its first row, so moveToFirst is needed before any read.
        val cursor = MatrixCursor(arrayOf("a", "b")).apply { addRow(arrayOf<Any?>(5, null)); moveToFirst() }
        assertEquals(5, CursorKt.getInt(cursor, "a"))
        // An SQL NULL reads as null here rather than 0.
        assertNull(CursorKt.getIntOrNull(cursor, "b"))

        val edit = EditText(activity)
        val seen = ArrayList<String>()
        // The callback gets the raw text, while getTrimmedText also strips the em space U+2003,
        // which Java's String.trim would keep.
        EditTextKt.onTextChanged(edit) { seen.add(it); Unit }
        edit.setText(" hi\u2003")
        assertEquals("hi", EditTextKt.getTrimmedText(edit))
        assertEquals(listOf(" hi\u2003"), seen)

        val list = arrayListOf("a", "b", "c")
        // The last element moves to the front. An empty list throws instead of doing nothing.
        ListKt.lastToFirst(list)
        assertEquals(listOf("c", "a", "b"), list)
        assertThrows(IndexOutOfBoundsException::class.java) { ListKt.lastToFirst(ArrayList<String>()) }
        // Surrounding spaces are not trimmed before parsing.
        assertThrows(NumberFormatException::class.java) { StringParseKt.toInt(" 5") }

        val out = StringWriter()
        // use closes the writer, which flushes the line and the platform separator into out.
        // Writing to a closed writer then fails with IOException.
        BufferedWriter(out).use { WriterKt.writeLine(it, "x") }
        assertEquals("x" + System.lineSeparator(), out.toString())
        val closed = BufferedWriter(StringWriter()).apply { close() }
        assertThrows(IOException::class.java) { WriterKt.writeLine(closed, "x") }
    }

    @Test
    fun viewHelpers() {
        val image = ImageView(activity)
        ImageViewKt.setTint(image, Color.RED)
        // Tinting uses SRC_IN, so the tint replaces the image's colours while keeping its alpha.
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), image.colorFilter)
        ImageViewKt.setBackgroundWithStroke(image, Color.BLUE, Color.BLACK)
        assertEquals(Color.BLUE, (image.background as GradientDrawable).color!!.defaultColor)
        val drawable = GradientDrawable()
        DrawableKt.tint(drawable, Color.GREEN)
        assertEquals(PorterDuffColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN), drawable.colorFilter)

        val views = RemoteViews(activity.packageName, android.R.layout.activity_list_item)
        RemoteViewsKt.setTint(views, android.R.id.icon, 0x80FF0000.toInt())
        RemoteViewsKt.setText(views, android.R.id.text1, "x")
        RemoteViewsKt.setVisible(views, android.R.id.text1, false)
        // Applying the RemoteViews inflates real views, so the queued tint, text and visibility
        // calls can be checked. The tint's 0x80 alpha becomes the image alpha, and setVisible
        // false means GONE, not INVISIBLE.
        val applied = views.apply(activity, FrameLayout(activity))
        assertEquals(0x80, applied.findViewById<ImageView>(android.R.id.icon).imageAlpha)
        val text = applied.findViewById<TextView>(android.R.id.text1)
        assertEquals("x", text.text.toString())
        assertEquals(View.GONE, text.visibility)

        val edit = EditText(activity).apply { setText("abc") }
        val dialog = AlertDialog.Builder(activity).setView(edit).show()
        DialogWindowKt.showKeyboardOnFocus(dialog, edit)
        // Idling the main looper runs the focus work the helper posted. The cursor then sits after
        // the three characters, and the soft input mode is 5, SOFT_INPUT_STATE_ALWAYS_VISIBLE.
        shadowOf(activity.mainLooper).idle()
        assertEquals(3, edit.selectionStart)
        assertEquals(5, dialog.window!!.attributes.softInputMode)
    }
}
