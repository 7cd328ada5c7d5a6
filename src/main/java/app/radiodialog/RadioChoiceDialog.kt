/*
 * Shows a modal list of radio buttons and reports the chosen item's value through onSelect when OK
 * is pressed. There is one default-styled entry, then one entry per configured font. The
 * constructor inflates the layout and builds the buttons, then wraps them in an AlertDialog sized
 * from the screen and either hides or loads a banner ad. Each button's id is its index into items,
 * which is how onPositiveClick maps the checked button back to an item. The ready flag is set only
 * at the end of construction.
 */
package app.radiodialog

import android.app.Activity
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import app.ext.getAccentColor
import app.ext.getConfig
import app.ext.setupDialog
import app.models.RadioItem
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.project.supportlibrary.R
import com.project.supportlibrary.views.MyCompatRadioButton

class RadioChoiceDialog(
    activity: Activity, itemList: ArrayList<RadioItem>, selectedInt: Int = -1, yOffset: Int = 0,
    important: Boolean = false, private val onDismiss: (() -> Unit)? = null, private val onSelect: (Any) -> Unit,
) {

    val activity: Activity
    val items: ArrayList<RadioItem>
    val selectedId: Int
    val offset: Int
    /**
     * Filled once by createRadioButtons; a button's list position, its id and its items index are
     * the same number.
     */
    private var radioButtons = ArrayList<MyCompatRadioButton>()
    private var ready: Boolean
    private var dialogWidth: Int
    private var dialogHeight: Int
    private val dialog: AlertDialog

    init {

        this.activity = activity
        items = itemList
        selectedId = selectedInt
        offset = yOffset
        ready = false

        // The dialog starts at full screen width and height; the height is trimmed by 100 pixels
        // when the window is laid out below.
        dialogWidth = activity.resources.displayMetrics.widthPixels
        dialogHeight = activity.resources.displayMetrics.heightPixels

        val view: View = activity.layoutInflater.inflate(R.layout.dialog_radio_group, null)
        // Must run after activity is assigned, because it inflates the buttons and reads config
        // through it.
        createRadioButtons()

        for (button in radioButtons) {
            view.findViewById<RadioGroup>(R.id.radio_group).addView(button, RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val alertDialog: AlertDialog = AlertDialog.Builder(activity)
            .setPositiveButton(R.string.ok) { dialog, which -> onPositiveClick(view, dialog, which) }
            .setNegativeButton(R.string.cancel, null)
            .create()

        setupDialog(activity, view, alertDialog, offset)
        dialog = alertDialog
        val window = dialog.window

        // dialog.window can be null, so the size is applied only when a window exists.
        if (window != null) {
            window.setLayout(dialogWidth, dialogHeight - 100)
        }

        // Any Error thrown while hiding or loading the ad is caught, so construction still
        // finishes and the dialog works without an ad.
        try {
            if (getConfig(activity).isAdFree()) {
                view.findViewById<AdView>(R.id.ad_view).setVisibility(View.GONE)
            } else {
                MobileAds.initialize(activity) { consentResult -> onConsentLoaded(consentResult) }
                val adRequest: AdRequest = AdRequest.Builder().build()
                view.findViewById<AdView>(R.id.ad_view).loadAd(adRequest)
            }
        } catch (err: Error) {
        }

        // Set last so that confirmSelection acts only once the whole dialog is built.
        ready = true
    }

    private fun onConsentLoaded(consentResult: InitializationStatus) {
    }

    private fun onRadioClick(view: View) {}

    private fun onPositiveClick(view: View, dialog: DialogInterface, which: Int) {
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        // The checked id is an items index, for example the third button gives 2 and so items[2].
        // View.NO_ID is -1, so the first button's id of 0 is not mistaken for no selection.
        val radioButtonId = radioGroup.checkedRadioButtonId
        // No button is checked: OK only closes the dialog.
        if (radioButtonId != View.NO_ID) confirmSelection(radioButtonId)
    }

    // One default radio button, then one per configured font
    private fun createRadioButtons() {
        // items must hold at least one entry per button, that is one plus the number of font ids,
        // or the items[index] lookups throw.
        val button =
            activity.layoutInflater.inflate(R.layout.radio_button, null) as MyCompatRadioButton
        button.text = "0123456789"
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size))
        button.isChecked = items[0].id == selectedId
        button.id = 0
        button.setColors(getConfig(activity).getTextColor(), getAccentColor(activity), getConfig(activity).getBackgroundColor())
        radioButtons.add(button)
        // With two font ids, the buttons get ids 0, 1 and 2 and are matched against items[0],
        // items[1] and items[2].
        var index = 1
        for (integer: Int in getConfig(activity).getFontIds()) {
            val button =
                activity.layoutInflater.inflate(R.layout.radio_button, null) as MyCompatRadioButton
            button.text = "012345678"
            button.typeface = ResourcesCompat.getFont(activity, integer)
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.text_size))
            button.isChecked = items[index].id == selectedId
            button.id = index
            button.setColors(getConfig(activity).getTextColor(), getAccentColor(activity), getConfig(activity).getBackgroundColor())
            button.setOnClickListener() { view -> onRadioClick(view) }
            index++
            radioButtons.add(button)
        }
    }

    /**
     * position comes from a button id and is used directly as an items index. The callback runs
     * before the dialog is dismissed.
     */
    private fun confirmSelection(position: Int) {
        if (ready) {
            onSelect(items[position].value)
            dialog.dismiss()
        }
    }
}
