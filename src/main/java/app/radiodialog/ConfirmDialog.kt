/*
 * Shows a confirmation AlertDialog from its constructor, with the message and button labels given
 * as string resource ids.
 */
package app.radiodialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A message with a positive and, unless negative is 0, a negative button; it shows itself. */
class ConfirmDialog(
    activity: Activity, messageId: Int, positive: Int, negative: Int,
    cancelCallback: () -> Unit = {}, callback: () -> Unit
) {
    init {
        val builder = AlertDialog.Builder(activity)
            .setMessage(messageId)
            .setPositiveButton(positive) { _, _ -> callback() }
        // With 0 there is no negative button, and a back press or outside tap then closes the
        // dialog with no callback at all.
        if (negative != 0) builder.setNegativeButton(negative) { _, _ -> cancelCallback() }
        builder.show()
    }
}
