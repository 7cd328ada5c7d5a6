/*
 * Extensions on Context and Activity that the screens share. They cover config and colour lookups
 * through AlarmUtils' Config, the default and device alarm sounds offered by both editor dialogs,
 * toasts, error logging and two dialog helpers. Sounds are AlarmSound pairs of a title and a uri
 * string, and the dialogs compare those strings with stored ringtone uris.
 */
package app.ext

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.NumberPicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.helpers.AlarmUtils
import app.sound.AlarmSound
import com.project.cpalarmclock.R
import settings.Config

fun Context.getBaseConfig(): Config = AlarmUtils.getConfig(this)

fun getConfig(context: Context): Config = AlarmUtils.getConfig(context)

fun getAccentColor(context: Context): Int = AlarmUtils.getConfig(context).accentColor

fun Context.getTextColor(): Int = getBaseConfig().textColor

/** The colour of the configured theme index. */
fun Activity.themeColor(): Int = ActivityColorsKt.getToolbarColor(this, getBaseConfig().themeColor)

/** Nothing to prepare: Config reads its settings when they are asked for. */
fun Context.init() {
}

/** Type 1 is the alarm sound, anything else the notification sound. */
fun Context.getDefaultAlarmUri(type: Int): Uri =
    RingtoneManager.getDefaultUri(if (type == 1) RingtoneManager.TYPE_ALARM else RingtoneManager.TYPE_NOTIFICATION)

/**
 * The title is a string resource rather than the sound's own name; the uri is the system default
 * for the type, as a string.
 */
fun Context.getAlarmSound(type: Int): AlarmSound = AlarmSound(getString(R.string.default_sound), getDefaultAlarmUri(type).toString())

/** The device's alarm sounds. */
fun Context.getAlarmSounds(): List<AlarmSound> {
    val sounds = ArrayList<AlarmSound>()
    // Limiting the manager to TYPE_ALARM keeps ringtones and notification sounds out of the list.
    val manager = RingtoneManager(this).apply { setType(RingtoneManager.TYPE_ALARM) }
    // A null cursor gives an empty list, and use closes the cursor even if reading throws.
    manager.cursor?.use { cursor ->
        while (cursor.moveToNext()) {
            // The uri is taken at the cursor's current position, so it comes from the same row as
            // the title.
            sounds.add(AlarmSound(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(cursor.position).toString()))
        }
    }
    return sounds
}

/**
 * Gives null when the package has no launcher entry.
 */
fun Context.getLaunchIntent(): Intent? = packageManager.getLaunchIntentForPackage(packageName)

@JvmOverloads
fun Context.showToast(msg: String, length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, msg, length).show()
}

/**
 * Resolves the string resource and shows it with the short duration.
 */
fun Context.showToast(id: Int) = showToast(getString(id))

fun Context.logError(e: Exception) {
    // Logs under the package name as tag, with the exception's stack trace.
    Log.e(packageName, e.toString(), e)
}

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/** Sets the view and shows the dialog, moved down by offset pixels. */
fun setupDialog(activity: Activity, view: View, dialog: AlertDialog, offset: Int) {
    dialog.setView(view)
    dialog.show()
    // Applied after show, once the dialog has a window; a null window leaves the position as it
    // was.
    dialog.window?.attributes = dialog.window?.attributes?.apply { y = offset }
}

/** A picker of minutes (and seconds unless hideSeconds); hands back the picked seconds. */
fun Activity.showDurationPicker(seconds: Int, hideSeconds: Boolean, cancelCallback: () -> Unit, callback: (seconds: Int) -> Unit) {
    val picker = NumberPicker(this).apply {
        // Minutes mode spans 1 to 1440 minutes, and seconds mode spans 0 to 86400 seconds.
        minValue = if (hideSeconds) 1 else 0
        maxValue = if (hideSeconds) 24 * 60 else 24 * 60 * 60
        // In minutes mode, 900 seconds shows as 15 and OK returns 15 * 60 = 900. An input of 90
        // seconds shows as 1 and returns 60, so leftover seconds are lost.
        value = if (hideSeconds) seconds / 60 else seconds
    }
    AlertDialog.Builder(this)
        .setView(picker)
        .setPositiveButton(R.string.ok) { _, _ -> callback(if (hideSeconds) picker.value * 60 else picker.value) }
        .setNegativeButton(R.string.cancel) { _, _ -> cancelCallback() }
        .setOnCancelListener { cancelCallback() }
        .show()
}
