/*
 * A foreground service that repeatedly broadcasts the wake-up action with the current alarm id
 * while it is started. onCreate puts the service in the foreground, and onStartCommand records the
 * alarm id and starts the self-reposting ticker once. The ticker, onStartCommand and onUnbind all
 * run through the one main-looper handler. Removing that handler's callbacks in onUnbind or
 * onDestroy is what ends the loop.
 */
package com.project.cpalarmclock.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.project.cpalarmclock.R
import logging.AppLogger

class MyAlarmService : Service() {


    private var binder: AlarmBinder?
    private var handler: Handler?
    private var alarmId = -1
    /**
     * True while a ticker loop is queued on the handler; it keeps repeated start commands from
     * stacking loops.
     */
    private var started = false

    /**
     * Declares no members, so a bound client gets no methods from it; binding matters here because
     * onUnbind stops the ticker.
     */
    inner class AlarmBinder : Binder()


    /**
     * Runs at construction, before onCreate, so handler and binder are never null when the
     * lifecycle methods use them.
     */
    init {
        handler = Handler(Looper.getMainLooper())
        binder = AlarmBinder()
    }


    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // Notification channels exist only from API 26 (O), so older versions skip creating one.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            return ""
        }else {
            // Creating a channel whose id already exists only updates its name and description, so
            // changing the importance here does not affect an already installed channel.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE).apply {
                lightColor = Color.BLACK
                lockscreenVisibility = android.app.Notification.VISIBILITY_PRIVATE
            }
            val service = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            service.createNotificationChannel(channel)
            return channelId
        }
    }

    private fun showForegroundNotification() {
        val CHANNEL_ID = "alarm_service"
        val channelName = "alarm Background Service"
        val channelId = createNotificationChannel(CHANNEL_ID, channelName)
        val notification: Notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_alarm_vector)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()

        // Id 102 keeps this notification apart from the stopwatch's 101 and the timers' 103.
        startForeground(102, notification)

    }




    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }


    /**
     * onCreate runs before the first onStartCommand, so the service is already in the foreground
     * when the ticker starts.
     */
    override fun onCreate() {
        showForegroundNotification()
        super.onCreate()
    }

    override fun onDestroy() {
        // The ticker re-posts itself, so clearing every callback is the only thing that stops the
        // loop.
        handler?.removeCallbacksAndMessages(null)
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            stopForeground(true)
            stopSelf()
        }else {
            stopForeground(true)
            stopSelf()
        }
        super.onDestroy()
    }


    // Broadcasts the wake-up action for the current alarm every 500 ms
    private val ticker:Runnable = object : Runnable {
        override fun run() {
            val intent1 = Intent().apply {
                putExtra("alarmid",alarmId)
                action = "com.project.cpalarmclock.wakeup"
            }
            sendBroadcast(intent1)
            // The 500 ms delay counts from the end of each run, so the interval drifts slightly
            // with run time.
            handler?.postDelayed(this, 500L)
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers a null intent, so the id falls back to -1, as it does when the
        // extra is absent.
        alarmId = intent?.getIntExtra("alarmid",-1) ?: -1
        AppLogger.log("Jordan","alarmservice start")

        // Only a start command while no ticker runs posts it. Later starts just replace alarmId,
        // which the next tick picks up, so no second 500 ms loop is added.
        if(!started){
            handler?.post(ticker)
            started = true
        }

        return START_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        handler?.removeCallbacksAndMessages(null)
        // The ticker is gone, so the next start command posts it again.
        started = false
        return super.onUnbind(intent)
    }



}
