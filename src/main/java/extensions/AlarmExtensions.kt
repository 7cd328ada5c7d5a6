package extensions

import android.app.Activity
import android.content.Context
import android.view.View
import app.ext.showToast
import app.helpers.AlarmUtils
import base.BaseCabAdapter
import java.text.DateFormatSymbols

/** Loads the configured colours into the adapter. */
fun BaseCabAdapter.applyTheme(activity: Activity) {
    val config = AlarmUtils.getConfig(activity)
    textColor = config.textColor
    accentColor = config.accentColor
    backgroundColor = config.backgroundColor
}

/** Short names of the days in the bitmask (bit 0 Monday .. bit 6 Sunday), comma separated. */
fun Context.getDaysText(days: Int): String {
    val names = DateFormatSymbols.getInstance().shortWeekdays
    // shortWeekdays is indexed by Calendar's day numbers: SUNDAY 1 .. SATURDAY 7.
    return (0..6).filter { days shr it and 1 == 1 }.joinToString(", ") { names[(it + 1) % 7 + 1] }
}

fun View.isVisibleView(): Boolean = visibility == View.VISIBLE

fun showToast(context: Context, id: Int) = context.showToast(id)
