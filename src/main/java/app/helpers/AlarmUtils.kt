/*
 * Central helpers for alarms: config and database access, formatting in the configured hour
 * format, and scheduling through AlarmManager. getNextTime works out an alarm's next ring from its
 * minutes-since-midnight field and weekday bit mask. setAlarm registers that time with
 * setAlarmClock under a PendingIntent whose request code is the alarm id; a snooze uses the
 * negated id, so both can be pending at once and cancelAlarm removes both.
 * scheduleNextWidgetUpdate sets up a single update broadcast for the next full minute.
 */
package app.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import app.ext.showToast
import com.project.cpalarmclock.R
import com.project.cpalarmclock.database.AlarmDb
import com.project.cpalarmclock.helpers.MyWidgetDateTimeProvider
import com.project.cpalarmclock.models.Alarm
import com.project.cpalarmclock.receivers.AlarmReceiver
import com.project.cpalarmclock.utils.TimeUtils
import settings.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AlarmUtils {
    @JvmStatic
    fun getConfig(context: Context): Config = Config.newInstance(context)

    @JvmStatic
    fun getDatabase(context: Context): AlarmDb = AlarmDb.getInstance(context)

    /** Time of day from seconds since midnight, in the configured hour format. */
    @JvmStatic
    fun formatTime(context: Context, seconds: Int, showSeconds: Boolean, makeAmPmSmaller: Boolean): CharSequence {
        val use24 = getConfig(context).use24Hour
        // The hour wraps at a day, so 90000 seconds gives hour 25 % 24 = 1, minute 0 and second 0.
        val text = TimeUtils.formatTime(showSeconds, use24, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60)
        if (use24 || !makeAmPmSmaller) return text
        // From the first space to the end, the text is drawn at 40 % size; 24-hour text, or
        // makeAmPmSmaller false, is returned unstyled above.
        return SpannableString(text).apply { setSpan(RelativeSizeSpan(0.4f), text.indexOf(' '), text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    @JvmStatic
    fun formatTo12HourFormat(context: Context, showSeconds: Boolean, hours: Int, minutes: Int, seconds: Int): String =
        TimeUtils.formatTime(showSeconds, false, hours, minutes, seconds)

    @JvmStatic
    fun formatDate(context: Context, calendar: Calendar): String =
        SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(calendar.time)

    /** "<day> <time>" of the next enabled alarm, "" when none is enabled. */
    @JvmStatic
    fun getNextAlarmText(context: Context): String {
        // Reads every alarm from the database on each call, works out the next ring of each
        // enabled one, and keeps the earliest by epoch millis.
        val next = getDatabase(context).alarms.filter { it.isEnabled }.map { getNextTime(it) }.minByOrNull { it.timeInMillis } ?: return ""
        return getDayTime(context, next)
    }

    @JvmStatic
    fun scheduleAlarm(context: Context, alarm: Alarm, showToast: Boolean) {
        val time = getNextTime(alarm)
        // Uses the alarm id as the request code, which is the main ring slot. A later call for the
        // same id matches the same PendingIntent, so it replaces the earlier ring instead of
        // adding one.
        setAlarm(context, alarm.id, alarm.id, time.timeInMillis)
        if (showToast) context.showToast(context.getString(R.string.alarm_set_for, getDayTime(context, time)))
    }

    /** Cancels the alarm and its snooze. */
    @JvmStatic
    fun cancelAlarm(context: Context, alarm: Alarm) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling needs an equal PendingIntent, meaning the same request code and target;
        // extras are not compared.
        alarmManager.cancel(getAlarmIntent(context, alarm.id, alarm.id))
        // The negated id is the snooze slot, so alarm 5 cancels request codes 5 and -5.
        alarmManager.cancel(getAlarmIntent(context, -alarm.id, alarm.id))
    }

    /** Schedules every enabled alarm again and cancels the others. */
    @JvmStatic
    fun refreshAlarms(context: Context) {
        // Scheduling replaces an alarm's existing main ring, so repeated calls do not stack rings.
        getDatabase(context).alarms.forEach { if (it.isEnabled) scheduleAlarm(context, it, false) else cancelAlarm(context, it) }
    }

    /** Asks the widget provider to redraw at the start of the next minute. */
    @JvmStatic
    fun scheduleNextWidgetUpdate(context: Context) {
        // Every placed widget id is sent along, so the provider updates all of them.
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, MyWidgetDateTimeProvider::class.java))
        val intent = Intent(context, MyWidgetDateTimeProvider::class.java).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the previous pending update and its ids.
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Rounds down to the current minute, then adds one: at 125000 ms, 125000 / 60000 = 2, so
        // the target is 3 * 60000 = 180000.
        val nextMinute = (System.currentTimeMillis() / 60000 + 1) * 60000
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).setExact(AlarmManager.RTC, nextMinute, pendingIntent)
    }

    /** Rings alarmId at triggerAt; requestCode is the alarm id, or its negative for a snooze. */
    internal fun setAlarm(context: Context, requestCode: Int, alarmId: Int, triggerAt: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm fires exactly at triggerAt, with no show intent attached to the alarm clock
        // info.
        alarmManager.setAlarmClock(AlarmManager.AlarmClockInfo(triggerAt, null), getAlarmIntent(context, requestCode, alarmId))
    }

    private fun getAlarmIntent(context: Context, requestCode: Int, alarmId: Int): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, Intent(context, AlarmReceiver::class.java).putExtra("alarm_id", alarmId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** The next time after now on one of the alarm's days (any day when it has none). */
    private fun getNextTime(alarm: Alarm): Calendar {
        val now = Calendar.getInstance()
        // Starts from today at the alarm's minute with seconds zeroed, so at 7:30:20 an alarm for
        // 7:30 is already past and moves to a later day.
        val time = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, alarm.hour / 60)
            set(Calendar.MINUTE, alarm.hour % 60)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Bit 0 is Monday: Calendar's MONDAY (2) maps to 0, SUNDAY (1) to 6.
        while (!time.after(now) || (alarm.days > 0 && (alarm.days shr (time.get(Calendar.DAY_OF_WEEK) + 5) % 7 and 1) == 0)) {
            // Worked case: an alarm at 450 with days 1 (Monday only), checked on Saturday at 8:00.
            // Saturday 7:30 is past, Sunday gives (1 + 5) % 7 = 6 with a clear bit, and Monday
            // gives (2 + 5) % 7 = 0 with a set bit, so the result is Monday 7:30. With days 0, the
            // first time after now wins.
            time.add(Calendar.DAY_OF_MONTH, 1)
        }
        return time
    }

    private fun getDayTime(context: Context, time: Calendar): String =
        SimpleDateFormat("EEE", Locale.getDefault()).format(time.time) + " " +
            formatTime(context, time.get(Calendar.HOUR_OF_DAY) * 3600 + time.get(Calendar.MINUTE) * 60, false, false)
}
