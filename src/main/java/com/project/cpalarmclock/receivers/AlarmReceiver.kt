package com.project.cpalarmclock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.project.cpalarmclock.activities.ReminderActivity
import com.project.cpalarmclock.services.MyAlarmService

/** Fired by AlarmManager: starts the alarm service and opens the ring screen for the alarm. */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val alarmId = intent.getIntExtra("alarm_id", -1)
        ContextCompat.startForegroundService(context, Intent(context, MyAlarmService::class.java).putExtra("alarmid", alarmId))
        context.startActivity(Intent(context, ReminderActivity::class.java).putExtra("alarm_id", alarmId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
