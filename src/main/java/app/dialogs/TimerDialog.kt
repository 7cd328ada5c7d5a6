/*
 * Shows an editor for a NewTimerEntity as soon as it is constructed. Three number pickers split
 * its duration in seconds into hours, minutes and seconds, and small lists pick a sound, a colour
 * from the configured style array and a font number. Those picks are held in the dialog's own
 * sound, color and font fields. They are copied into the timer only when OK runs save, which
 * inserts or updates through the TimerRepository and then calls callback. onDismiss runs whenever
 * the dialog closes, whether after OK, Cancel or a tap outside.
 */
package app.dialogs

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ext.getAlarmSound
import app.ext.getAlarmSounds
import app.helpers.AlarmUtils
import app.model.NewTimerEntity
import app.models.RadioItem
import app.radiodialog.RadioChoiceDialog
import app.sound.AlarmSound
import app.timer.TimerRepository
import com.project.cpalarmclock.R
import com.project.supportlibrary.activities.SimpleActivity

class TimerDialog(
    private val activity: SimpleActivity, private val timer: NewTimerEntity, private val repository: TimerRepository,
    private val callback: () -> Unit, private val onDismiss: () -> Unit
) {
    private val view = activity.layoutInflater.inflate(R.layout.dialog_timer, null)
    /**
     * Worked split: 3725 seconds gives 1 hour (3725 / 3600), 2 minutes (3725 / 60 % 60) and 5
     * seconds (3725 % 60). With hours capped at 23, the pickers reach at most 23:59:59.
     */
    private val hours = picker(R.id.timer_dialog_hours, 23, timer.seconds / 3600)
    private val minutes = picker(R.id.timer_dialog_minutes, 59, timer.seconds / 60 % 60)
    private val seconds = picker(R.id.timer_dialog_seconds, 59, timer.seconds % 60)
    private val soundView = view.findViewById<TextView>(R.id.timer_dialog_sound)
    private val colorView = view.findViewById<TextView>(R.id.timer_dialog_color)
    /**
     * The picked sound, colour and font stay in these fields rather than in the timer, so Cancel
     * leaves the timer untouched.
     */
    private var sound = AlarmSound(timer.soundTitle, timer.soundUri)
    private var color = timer.color
    private var font = timer.font

    init {
        view.findViewById<EditText>(R.id.timer_dialog_title).setText(timer.timerTitle)
        view.findViewById<CheckBox>(R.id.timer_dialog_vibrate).isChecked = timer.vibrate
        soundView.text = sound.title
        colorView.setTextColor(color)
        soundView.setOnClickListener { pickSound() }
        colorView.setOnClickListener { pickColor() }
        view.findViewById<TextView>(R.id.timer_dialog_font).setOnClickListener { pickFont() }
        AlertDialog.Builder(activity)
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ -> save() }
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener { onDismiss() }
            .show()
    }

    /**
     * maxValue is set before value so the value is applied within the intended range; minValue is
     * left at its default.
     */
    private fun picker(id: Int, max: Int, value: Int) = view.findViewById<NumberPicker>(id).apply {
        maxValue = max
        this.value = value
    }

    private fun save() {
        timer.timerTitle = view.findViewById<EditText>(R.id.timer_dialog_title).text.toString()
        // Reverses the split: 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725.
        timer.seconds = hours.value * 3600 + minutes.value * 60 + seconds.value
        timer.soundTitle = sound.title
        timer.soundUri = sound.uri
        timer.vibrate = view.findViewById<CheckBox>(R.id.timer_dialog_vibrate).isChecked
        timer.color = color
        timer.font = font
        // Id 0 is a timer not stored yet; Room gives it an id on insert.
        if (timer.id == 0) repository.insertTimer(timer) else repository.updateTimer(timer)
        callback()
    }

    private fun pickSound() {
        // Unlike the alarm editor, this list has no silent entry: it holds the default alarm sound
        // followed by the device's alarm sounds.
        val sounds = listOf(activity.getAlarmSound(1)) + activity.getAlarmSounds()
        AlertDialog.Builder(activity).setItems(sounds.map { it.title }.toTypedArray()) { _, which ->
            sound = sounds[which]
            soundView.text = sound.title
        }.show()
    }

    private fun pickColor() {
        val colors = AlarmUtils.getConfig(activity).styleArray
        val items = colors.map { c ->
            SpannableString("\u25A0 #%06X".format(c and 0xFFFFFF)).apply { setSpan(ForegroundColorSpan(c), 0, length, 0) }
        }
        AlertDialog.Builder(activity).setItems(items.toTypedArray()) { _, which ->
            color = colors[which]
            colorView.setTextColor(color)
        }.show()
    }

    // Font 1 is the default typeface, font n >= 2 the entry n - 2 of the font array.
    private fun pickFont() {
        val count = AlarmUtils.getConfig(activity).fontArray.size
        // Choices run from 1 to count + 1, each using its number as both title and value; three
        // fonts give the choices 1 to 4.
        val items = ArrayList((1..count + 1).map { RadioItem(it, it.toString(), it) })
        // The current font is passed as the selection, and the pick comes back as Any, so it is
        // cast to Int and kept in font until save.
        RadioChoiceDialog(activity, items, font) { font = it as Int }
    }
}
