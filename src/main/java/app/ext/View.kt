/*
 * Small View helpers for showing and hiding views, running code after layout, and padding a view
 * by the system bar insets.
 */
package app.ext

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.view.ViewCompat

fun View.post(action: () -> Unit) {
    post(Runnable { action() })
}

fun View.beVisibleIf(show: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (show) View.VISIBLE else View.GONE
}

fun View.fadeOut() {
    // Only alpha goes to 0; visibility is unchanged, so the view still takes space and still
    // receives touches.
    animate().alpha(0f).start()
}

/** Takes the view out of sight, with its animations cleared. */
fun View.resetView() {
    animate().cancel()
    clearAnimation()
    // INVISIBLE keeps the view's layout space, unlike beVisibleIf(false).
    visibility = View.INVISIBLE
}

/** Runs the callback once, after the next layout of the view. */
fun View.postLayout(callback: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself before calling back, so later layouts do not run the
            // callback again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            callback()
        }
    })
}

fun ImageView.setTint(color: Int) = ImageViewKt.setTint(this, color)

/** Pads the view by the system bars' insets. */
fun Activity.applyWindowInsets(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
        v.setPadding(insets.systemWindowInsetLeft, insets.systemWindowInsetTop, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}
