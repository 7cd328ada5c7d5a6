package com.project.cpalarmclock.services

import android.app.Notification
import android.content.Intent
import com.project.cpalarmclock.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StopwatchServiceTest {
    @Test
    fun startsInForegroundAndKeepsOneReceiverUntilDestroyed() {
        val app = RuntimeEnvironment.getApplication()
        val start = Intent(app, StopwatchService::class.java).putExtra("isExecute", true).putExtra("setUptimeAtStart", true)
        val controller = Robolectric.buildService(StopwatchService::class.java, start).create().startCommand(0, 1)
        controller.withIntent(Intent(app, StopwatchService::class.java)).startCommand(0, 2)
        val service = shadowOf(controller.get())
        assertEquals(101, service.lastForegroundNotificationId)
        assertEquals("my_service", service.lastForegroundNotification.channelId)
        assertEquals(app.getString(R.string.stopwatch_tab), service.lastForegroundNotification.extras.getString(Notification.EXTRA_TITLE))
        fun receivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is StopwatchService.StopwatchReceiver }
        assertEquals(1, receivers())
        controller.destroy()
        assertEquals(0, receivers())
    }
}
