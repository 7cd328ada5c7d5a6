/*
 * Shows the alarm list as RecyclerView rows, each with the time, repeat days, label and an on/off
 * switch, and supports multi-select with a contextual delete action through BaseCabAdapter. Rows
 * are keyed by alarm id: stable ids, selection keys and position lookups all map between list
 * positions and ids. A switch tap passes days, warning and overlay-permission checks before the
 * new state reaches AlarmToggleListener. Deleting drops the selected alarms from the in-memory
 * list, the database and the scheduler, and updateAlarms swaps in a new list and ends action mode.
 */
package app.alarms

import com.project.supportlibrary.activities.SimpleActivity
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import base.BaseCabAdapter
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.models.Alarm
import com.project.supportlibrary.views.MyRecyclerView
import com.project.supportlibrary.views.MySwitchCompat
import com.project.supportlibrary.views.MyTextView
import app.radiodialog.ConfirmDialog
import extensions.applyTheme
import extensions.getDaysText
import extensions.isVisibleView
import app.ext.beVisibleIf
import extensions.showToast
import app.font.FontLoader
import app.helpers.AlarmUtils
import interfaces.AlarmToggleListener

/**
 * The alarms list is held by reference, so updateAlarms replaces it and the caller's list is not
 * copied.
 */
class AlarmAdapter(
    activity: SimpleActivity,
    val mainActivity: MainActivity, private var alarms: ArrayList<Alarm>,
    val toggleAlarmInterface: AlarmToggleListener, recyclerView: MyRecyclerView,
    itemClick: (Any) -> Unit
) : BaseCabAdapter(activity, recyclerView, null, itemClick) {

    init {
        applyTheme(activity)
        // RecyclerView only allows this before observers are registered, which is why it runs in
        // init; item ids come from alarm ids, so those ids must be unique.
        setHasStableIds(true)
    }

    private fun deleteSelected() {
        val alarmsToRemove = ArrayList<Alarm>()
        // Positions are taken while the list still holds the selected alarms, before removeAll
        // changes the indices that restoreSelection gets back.
        val positions = snapshotSelection()

        getSelectedAlarms().forEach {
            alarmsToRemove.add(it)
        }

        // Only alarms still in the list are removed, cancelled and deleted from the store; selected
        // ids with no matching alarm are ignored.
        alarms.removeAll(alarmsToRemove)
        restoreSelection(positions)
        // The same list goes to the database delete and then to the per-alarm cancel, so stored
        // and scheduled alarms drop together.
        AlarmUtils.getDatabase(activity).deleteAlarms(alarmsToRemove)
        alarmsToRemove.forEach { AlarmUtils.cancelAlarm(activity, it) }
    }

    /**
     * Walks the adapter list rather than selectedIds, so the result follows list order.
     */
    private fun getSelectedAlarms(): ArrayList<Alarm> {
        val alarms = ArrayList<Alarm>()
        for (alarm in this.alarms) {
            if (selectedIds.contains(alarm.id)) {
                alarms.add(alarm)
            }
        }
        return alarms
    }

    private fun populateView(view: View, alarm: Alarm) {
        val isSelected = selectedIds.contains(alarm.id)
        view.findViewById<FrameLayout>(R.id.root_view).isSelected = isSelected

        // formatTime is given a minute count; an hour of 7 passes 420.
        val minutes = alarm.hour * 60

        view.findViewById<MyTextView>(R.id.alarm_time).text = AlarmUtils.formatTime(activity, minutes, false, true)

        // A color value of 1 means "use the theme's text color"
        if (alarm.colorType == 1) {
            view.findViewById<MyTextView>(R.id.alarm_time).setTextColor(textColor)
        } else {
            view.findViewById<MyTextView>(R.id.alarm_time).setTextColor(alarm.colorType)
        }

        // A font value of 1 means the default typeface; other values index the font array, offset by 2
        if (alarm.fontType == 1) {
            view.findViewById<MyTextView>(R.id.alarm_time).typeface = Typeface.DEFAULT
        } else {
            // fontType 5 gives index 3; fontType 0 gives -2 and fontType 25 gives 23, and both
            // fall back to index 1, so only indices 0 to 18 reach fontArray.
            var fontNum = alarm.fontType - 2
            if(fontNum < 0 || fontNum > 18) fontNum = 1
            view.findViewById<MyTextView>(R.id.alarm_time).typeface = FontLoader.getFont(activity, AlarmUtils.getConfig(activity).fontArray[fontNum])
        }

        view.findViewById<MyTextView>(R.id.alarm_status).text = activity.getDaysText(alarm.days)
        view.findViewById<MyTextView>(R.id.alarm_status).setTextColor(textColor)

        view.findViewById<MyTextView>(R.id.new_alarm_label).text = alarm.label
        view.findViewById<MyTextView>(R.id.new_alarm_label).setTextColor(textColor)
        val hasLabel = alarm.label.isNotEmpty()
        view.findViewById<MyTextView>(R.id.new_alarm_label).beVisibleIf(hasLabel)

        view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked = alarm.isEnabled
        view.findViewById<MySwitchCompat>(R.id.alarm_switch).setColors(textColor, accentColor, backgroundColor)

        // CompoundButton flips isChecked before calling a click listener, so every branch below
        // reads the state the user just chose.
        view.findViewById<MySwitchCompat>(R.id.alarm_switch).setOnClickListener {
            if (alarm.days > 0) {
                if (AlarmUtils.getConfig(activity).acceptedWarning) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10+ the alarm needs the overlay permission before it can be enabled
                        if (!Settings.canDrawOverlays(activity)) {
                            ConfirmDialog(activity,
                                messageId = R.string.alarm_check_string,
                                positive = R.string.accept,
                                negative = R.string.deny,
                                callback = {
                                    mainActivity.requestOverlayPermission()
                                },
                                cancelCallback = {
                                    showToast(activity, R.string.alarm_check_fail)
                                })
                            // The switch is forced off as soon as the dialog is created, whichever
                            // button is pressed later; granting the overlay permission does not
                            // enable the alarm here.
                            view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked = false
                        } else {
                            toggleAlarmInterface.setAlarmEnabled(
                                alarm.id, view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked
                            )
                        }
                    } else {
                        toggleAlarmInterface.setAlarmEnabled(
                            alarm.id, view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked
                        )
                    }
                } else {
                    // Before the first acceptance, enabling waits for this dialog; its callback
                    // stores the acceptance and only then passes the switch state.
                    ConfirmDialog(activity, messageId = R.string.alarm_warning, positive = R.string.ok, negative = 0) {
                        AlarmUtils.getConfig(activity).acceptedWarning = true
                        // The switch is read when the callback runs, not when the dialog opened.
                        toggleAlarmInterface.setAlarmEnabled(
                            alarm.id, view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked
                        )
                    }
                }
            } else {
                // An alarm with no repeat days can't be switched on; the switch is put back off.
                showToast(activity, R.string.no_days_selected)
                view.findViewById<MySwitchCompat>(R.id.alarm_switch).isChecked = false
            }
        }

        // Align the switch with the label when it is shown, otherwise with the days text
        (view.findViewById<MySwitchCompat>(R.id.alarm_switch).layoutParams as RelativeLayout.LayoutParams).apply {
            // This reads the label's visibility, so it must run after beVisibleIf above. The rule
            // is re-added on every bind because views are recycled, and addRule replaces the
            // earlier ALIGN_BOTTOM target.
            val idToMoveSwitchTo = (if (view.findViewById<MyTextView>(R.id.new_alarm_label).isVisibleView()) {
                view.findViewById<MyTextView>(R.id.new_alarm_label)
            } else {
                view.findViewById<MyTextView>(R.id.alarm_status)
            }).id
            addRule(RelativeLayout.ALIGN_BOTTOM, idToMoveSwitchTo)
        }

    }

    override fun onActionItemClicked(id: Int) {
        // Without a selection no menu action runs; cab_delete is the only id handled.
        if (selectedIds.isEmpty()) {
            return
        }

        when (id) {
            R.id.cab_delete -> deleteSelected()
        }
    }

    override fun getPositionForId(id: Int): Int {
        // Returns -1 when no alarm has this id.
        return alarms.indexOfFirst { it.id == id }
    }

    override fun getItemSelectionKey(position: Int): Int? {
        // A position outside the list yields null instead of throwing.
        return alarms.getOrNull(position)?.id
    }

    override fun getCount(): Int {
        return alarms.size
    }

    fun updateAlarms(newItems: ArrayList<Alarm>) {
        // Every row is rebound and the selection is dropped with action mode, since old selected
        // ids may be absent from the new list.
        alarms = newItems
        notifyDataSetChanged()
        finishActionMode()
    }

    /**
     * Theme colors are read again and all rows rebound so switches and text pick them up.
     */
    fun updateStyle(style: Int) {
        applyTheme(activity)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = alarms.size

    /**
     * The position must be in range; an out-of-range position throws here instead of returning a
     * key.
     */
    override fun getItemId(position: Int): Long = alarms[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutId = R.layout.item_alarm_new
        return createViewHolder(layoutId, parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The bind lambda captures this alarm, so the row shows the alarm found at this position
        // when it is bound.
        val alarm: Alarm = alarms[position]
        holder.bindView(alarm, true, true) { itemView, layoutPosition ->
            populateView(itemView, alarm)
        }

        // Runs after populateView is handed to bindView, leaving the base adapter to finish the
        // holder's shared setup.
        bindViewHolder(holder)
    }

    override fun getCabMenu(): Int {
        return R.menu.cab_alarms
    }

    /**
     * Every row can join a selection.
     */
    override fun isItemSelectable(position: Int): Boolean {
        return true
    }

    override fun onCabCreated() {
    }

    override fun onCabDestroyed() {
    }

    override fun onPrepareCabMenu(menu: Menu) {}

}
