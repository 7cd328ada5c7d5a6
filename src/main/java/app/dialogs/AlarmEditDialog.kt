/*
 * Builds and shows an alarm editor as soon as it is constructed. The time picker, seven weekday
 * boxes, label, vibrate box and sound line are filled from the alarm, and OK copies them back into
 * that same Alarm object. Saving inserts or updates the alarm through AlarmUtils' database,
 * reschedules it when it is enabled, and then calls onAlarmChanged. Picking a sound is handled
 * apart from OK: it writes the ringtone into the alarm at once and reports the list index through
 * onSoundSelected, so it sticks even if the dialog is then cancelled.
 */
package app.dialogs

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import app.ext.getAlarmSound
import app.ext.getAlarmSounds
import app.helpers.AlarmUtils
import app.sound.AlarmSound
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.Alarm
import com.project.supportlibrary.activities.SimpleActivity
import java.text.DateFormatSymbols

/** Edits an alarm's time, days, label, sound and vibration and saves it to the store; it shows itself. */
class AlarmEditDialog(
    private val activity: SimpleActivity, private val alarm: Alarm,
    private val onAlarmChanged: () -> Unit, private val onSoundSelected: (Int) -> Unit
) {
    private val view = activity.layoutInflater.inflate(R.layout.dialog_alarm_edit, null)
    private val timePicker = view.findViewById<TimePicker>(R.id.alarm_dialog_time)
    private val soundView = view.findViewById<TextView>(R.id.alarm_dialog_sound)
    // Bit 0 is Monday; shortWeekdays is indexed SUNDAY 1 .. SATURDAY 7.
    private val dayBoxes = (0..6).map { day ->
        CheckBox(activity).apply {
            // Worked mapping: box 0 (Monday) reads index 2, box 5 reads index 7 (Saturday), and
            // box 6 reads (7 % 7) + 1 = 1 (Sunday).
            text = DateFormatSymbols.getInstance().shortWeekdays[(day + 1) % 7 + 1]
            // Checked when bit day of alarm.days is set; days 17 (binary 10001) checks Monday and
            // Friday.
            isChecked = alarm.days shr day and 1 == 1
        }
    }
    /**
     * The order is fixed: index 0 is the default alarm sound, index 1 is the silent entry, and the
     * device's alarm sounds follow. The soundIndex and onSoundSelected values refer to this order.
     */
    private val sounds = arrayListOf(activity.getAlarmSound(1), AlarmSound(activity.getString(R.string.silent), "silent")) + activity.getAlarmSounds()

    init {
        timePicker.setIs24HourView(AlarmUtils.getConfig(activity).use24Hour)
        // alarm.hour holds minutes since midnight, so 450 shows as 7 hours and 30 minutes.
        timePicker.currentHour = alarm.hour / 60
        timePicker.currentMinute = alarm.hour % 60
        // Boxes go into the days container in Monday-first order, matching their bit numbers.
        dayBoxes.forEach { view.findViewById<LinearLayout>(R.id.alarm_dialog_days).addView(it) }
        view.findViewById<EditText>(R.id.alarm_dialog_label).setText(alarm.label)
        view.findViewById<CheckBox>(R.id.alarm_dialog_vibrate).isChecked = alarm.vibrate
        // A ringtone uri found in no entry shows the first entry's title; the alarm's stored
        // ringtone is not changed by this.
        soundView.text = (sounds.firstOrNull { it.uri == alarm.ringtone } ?: sounds[0]).title
        soundView.setOnClickListener { pickSound() }
        // Cancel only closes the dialog, so nothing but an already picked sound reaches the alarm.
        AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(R.string.ok) { _, _ -> save() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun save() {
        // Converts back to minutes since midnight, so 7:30 becomes 450.
        alarm.hour = timePicker.currentHour * 60 + timePicker.currentMinute
        // Checked box i adds bit i: Monday and Friday give 1 + 16 = 17, and no box checked gives
        // 0, which getNextTime treats as any day.
        alarm.days = dayBoxes.withIndex().sumOf { if (it.value.isChecked) 1 shl it.index else 0 }
        alarm.label = view.findViewById<EditText>(R.id.alarm_dialog_label).text.toString()
        alarm.vibrate = view.findViewById<CheckBox>(R.id.alarm_dialog_vibrate).isChecked
        // Id 0 is an alarm not stored yet; the store gives it an id on insert.
        val database = AlarmUtils.getDatabase(activity)
        if (alarm.id == 0) database.insertAlarm(alarm) else database.updateAlarm(alarm)
        // A disabled alarm is only saved here; it is neither scheduled nor cancelled.
        if (alarm.isEnabled) AlarmUtils.scheduleAlarm(activity, alarm, false)
        onAlarmChanged()
    }

    /** A chosen sound is stored at once for a stored alarm. */
    private fun pickSound() {
        AlertDialog.Builder(activity).setItems(sounds.map { it.title }.toTypedArray()) { _, which ->
            alarm.ringtone = sounds[which].uri
            // The index is the position in this list, so 1 is always the silent entry.
            alarm.soundIndex = which
            soundView.text = sounds[which].title
            // An alarm with id 0 keeps the new sound only in memory until OK inserts it.
            if (alarm.id != 0) AlarmUtils.getDatabase(activity).updateAlarm(alarm)
            onSoundSelected(which)
        }.show()
    }
}
