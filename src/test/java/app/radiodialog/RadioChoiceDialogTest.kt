/*
 * Checks RadioChoiceDialog with a Default item of value 1 plus one item per font id of value index
 * + 2, the same numbering Config uses for font types. It checks the button count, which item
 * starts checked, the value handed back on OK, that OK with nothing checked only closes, and that
 * the ad view follows the premium flag.
 */
package app.radiodialog

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import app.helpers.AlarmUtils
import app.models.RadioItem
import com.project.cpalarmclock.R
import com.project.supportlibrary.activities.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RadioChoiceDialogTest {
    private fun open(activity: Activity, selected: Int = 1, onSelect: (Any) -> Unit): AlertDialog {
        val fonts = AlarmUtils.getConfig(activity).fontIds.toList()
        val items = ArrayList<RadioItem>()
        items.add(RadioItem(1, "Default", 1))
        fonts.forEachIndexed { i, _ -> items.add(RadioItem(i + 2, "Font", i + 2)) }
        // The dialog shows itself when built, so the test takes the latest dialog from
        // ShadowDialog.
        RadioChoiceDialog(activity, items, selectedInt = selected, onSelect = onSelect)
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun listsDefaultAndOneButtonPerFontAndHandsBackTheChosenValue() {
        val activity = Robolectric.buildActivity(SimpleActivity::class.java).setup().get()
        var chosen: Any? = null
        val dialog = open(activity) { chosen = it }
        val group = dialog.findViewById<RadioGroup>(R.id.radio_group)!!
        assertEquals(AlarmUtils.getConfig(activity).fontIds.count() + 1, group.childCount)
        // A selected value of 1 checks the Default item, which is the first button.
        assertEquals(true, (group.getChildAt(0) as android.widget.RadioButton).isChecked)
        // Buttons are identified by their position in the item list, so id 3 is the fourth item,
        // whose value is 4.
        group.check(3)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the click handling that the button click posted.
        ShadowLooper.idleMainLooper()
        assertEquals(4, chosen)
        // The premium flag defaults to false, so the ad view is shown.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ad_view)!!.visibility)
    }

    @Test
    fun okWithNothingCheckedOnlyCloses() {
        val activity = Robolectric.buildActivity(SimpleActivity::class.java).setup().get()
        var chosen: Any? = null
        // -1 matches no item, so no button starts checked.
        val dialog = open(activity, selected = -1) { chosen = it }
        assertEquals(-1, dialog.findViewById<RadioGroup>(R.id.radio_group)!!.checkedRadioButtonId)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(chosen)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun adViewHiddenWhenAdFree() {
        val activity = Robolectric.buildActivity(SimpleActivity::class.java).setup().get()
        // Storing premium also makes the shared ad-free check true, so the dialog hides its ad
        // view.
        AlarmUtils.getConfig(activity).isPremium = true
        val dialog = open(activity) {}
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.ad_view)!!.visibility)
    }
}
