package com.project.cpalarmclock.utils

import android.content.Context
import app.helpers.AlarmUtils
import com.project.cpalarmclock.database.AlarmDb
import com.project.cpalarmclock.models.Alarm
import settings.Config

val Context.config: Config get() = AlarmUtils.getConfig(this)

val Context.database: AlarmDb get() = AlarmUtils.getDatabase(this)

fun Context.formatTime(seconds: Int, showSeconds: Boolean, makeAmPmSmaller: Boolean): CharSequence =
    AlarmUtils.formatTime(this, seconds, showSeconds, makeAmPmSmaller)

/** Schedules the next ring of an enabled repeating alarm; any other alarm is switched off. */
fun Context.reschedule(alarm: Alarm, showToast: Boolean) {
    if (alarm.isEnabled && alarm.days > 0) {
        AlarmUtils.scheduleAlarm(this, alarm, showToast)
    } else {
        alarm.isEnabled = false
        database.updateAlarmEnabled(alarm.id, false)
        AlarmUtils.cancelAlarm(this, alarm)
    }
}

/** Rings the alarm again after the given seconds. */
fun Context.startTimer(alarm: Alarm, seconds: Int) {
    AlarmUtils.setAlarm(this, -alarm.id, alarm.id, System.currentTimeMillis() + seconds * 1000L)
}
