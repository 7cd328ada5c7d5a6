package com.project.cpalarmclock.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.project.cpalarmclock.activities.ReminderActivity

/** Takes MyAlarmService's wakeup ticks for a ring screen: brings it back to the front when it is not and is not finishing. */
class WakeupReceiver(private val activity: ComponentActivity) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val alarmId = intent.getIntExtra("alarmid", -1)
        if (alarmId != -1 && !activity.isFinishing && !activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // fromMain only brings the screen forward and leaves its ring alone.
            activity.startActivity(Intent(activity, ReminderActivity::class.java).putExtra("alarm_id", alarmId).putExtra("fromMain", true)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
    }

    companion object {
        const val ACTION = "com.project.cpalarmclock.wakeup"
    }
}
