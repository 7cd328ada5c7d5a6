package com.project.cpalarmclock.services

import android.app.Service
import android.content.Intent
import android.os.Looper
import app.helpers.AlarmUtils
import com.project.cpalarmclock.activities.ReminderActivity
import com.project.cpalarmclock.models.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyAlarmServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun ticks() = shadowOf(app).broadcastIntents.filter { it.action == "com.project.cpalarmclock.wakeup" }
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun runsInForegroundAndTicksEveryHalfSecondUntilDestroyed() {
        val service = Robolectric.buildService(MyAlarmService::class.java, Intent().putExtra("alarmid", 7)).create().startCommand(0, 1)
        assertEquals(102, shadowOf(service.get()).lastForegroundNotificationId)
        idle()
        assertEquals(listOf(7), ticks().map { it.getIntExtra("alarmid", -1) })
        service.startCommand(0, 2)
        idle(1000)
        assertEquals(3, ticks().size)
        service.destroy()
        idle(1000)
        assertEquals(3, ticks().size)
    }

    @Test
    fun unbindingStopsTheTicksUntilTheNextStart() {
        fun check(service: ServiceController<out Service>, action: String) {
            fun count() = shadowOf(app).broadcastIntents.count { it.action == action }
            service.create().startCommand(0, 1).bind().unbind()
            idle(1000)
            val stopped = count()
            service.startCommand(0, 2)
            idle(1000)
            assertEquals(stopped + 3, count())
            service.destroy()
        }
        check(Robolectric.buildService(MyAlarmService::class.java), "com.project.cpalarmclock.wakeup")
        check(Robolectric.buildService(MyTimerService::class.java), "com.project.cpalarmclock.timeraction")
    }

    @Test
    fun ticksBringTheRingScreenBackAndItsEndStopsTheService() {
        val id = AlarmUtils.getDatabase(app).insertAlarm(Alarm(hour = 360, days = 127, isEnabled = true, ringtone = "silent"))
        val ring = Robolectric.buildActivity(ReminderActivity::class.java, Intent(app, ReminderActivity::class.java).putExtra("alarm_id", id)).setup()
        ring.pause().stop()
        Robolectric.buildService(MyAlarmService::class.java, Intent().putExtra("alarmid", id)).create().startCommand(0, 1)
        idle()
        val back = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, back.component!!.className)
        assertEquals(id, back.getIntExtra("alarm_id", -1))
        assertTrue(back.getBooleanExtra("fromMain", false))
        ring.get().finish()
        ring.destroy()
        assertEquals(MyAlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
