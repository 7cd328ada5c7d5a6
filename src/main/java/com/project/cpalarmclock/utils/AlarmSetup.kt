package com.project.cpalarmclock.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.project.cpalarmclock.receivers.WakeupReceiver
import com.project.cpalarmclock.services.MyAlarmService

object AlarmSetup {
    /**
     * Shows the ring screen over the lock screen with the screen on. While it lives, MyAlarmService's
     * wakeup ticks bring it back to the front; when it finishes, the service stops.
     */
    fun setup(activity: ComponentActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val receiver = WakeupReceiver(activity)
        val filter = IntentFilter(WakeupReceiver.ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else activity.registerReceiver(receiver, filter)
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                activity.unregisterReceiver(receiver)
                if (activity.isFinishing) activity.stopService(Intent(activity, MyAlarmService::class.java))
            }
        })
    }
}
