/*
 * A foreground service for timers that only shows a notification and reacts to a
 * StopTimerServiceEvent. It subscribes to the default EventBus from onCreate until onDestroy. Each
 * start command re-posts its foreground notification. The event either drops the foreground state,
 * when TimerState reports active timers, or stops the service. onBind returns null, so the service
 * cannot be bound.
 */
package com.project.cpalarmclock.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.project.cpalarmclock.R
import events.StopTimerServiceEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.project.cpalarmclock.models.TimerState

class TimerService : Service() {

    /**
     * The default EventBus is one process-wide instance, so any component posting
     * StopTimerServiceEvent to it reaches this service.
     */
    private val eventBus: EventBus

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Registration happens after super.onCreate; EventBus throws on register if the class has
        // no @Subscribe method, so onMessageEvent must stay.
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering keeps the bus from holding and calling a destroyed service.
        eventBus.unregister(this)
    }

    init {
        eventBus = EventBus.getDefault()
    }

    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // IMPORTANCE_DEFAULT, unlike the NONE that the other services use for their channels.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT).apply {
            lightColor = Color.BLACK
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        val service = getSystemService(Context.NOTIFICATION_SERVICE)
        (service as NotificationManager).createNotificationChannel(channel)
        return channelId
    }

    private fun showForegroundNotification() {
        val CHANNEL_ID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "timer Background Service"
            createNotificationChannel("timer_service", channelName)
        } else {
            ""
        }
        val contentText = getString(R.string.timer)
        val notification: android.app.Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setOngoing(true)
            .setContentTitle(contentText)
            .setSmallIcon(R.drawable.ic_timer)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()
        // Calling startForeground again with the same id replaces the shown notification rather
        // than adding one.
        startForeground(103, notification)
    }

    // Drops the foreground state while timers remain active, otherwise stops the service
    private fun stopServiceSafely() {
        if (TimerState.hasActiveTimers()) stopForeground(true) else stopSelf()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StopTimerServiceEvent) {
        stopServiceSafely()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, so each start re-enters the foreground even after the event
        // dropped it.
        showForegroundNotification()
        return START_STICKY
    }
}
