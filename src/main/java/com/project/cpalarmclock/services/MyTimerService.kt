/*
 * A foreground service that repeatedly broadcasts the timer action with the current timer id while
 * it is started, logging each tick. onCreate shows the foreground notification first, and
 * onStartCommand stores the id and posts the ticker at most once. The ticker keeps re-posting
 * itself on the main-looper handler. Clearing that handler in onUnbind or onDestroy ends the loop.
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

class MyTimerService : Service() {


    private var binder: TimerBinder?
    private var handler: Handler?
    private var timerId = -1
    /**
     * Set while a ticker loop is queued, so repeated start commands don't stack a second loop.
     */
    private var started = false

    /**
     * Declares no members; onBind returns it only so clients can bind, and unbinding stops the
     * broadcasts.
     */
    inner class TimerBinder : Binder()


    /**
     * Built at construction, so handler and binder already exist when onCreate and onStartCommand
     * run.
     */
    init {
        handler = Handler(Looper.getMainLooper())
        binder = TimerBinder()
    }


    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // Channels exist only from API 26 (O); older versions create none.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            return ""
        }else {
            // Re-creating an existing channel id updates only its name and description, so the
            // importance set here applies only when the channel is first created.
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
        val CHANNEL_ID = "timer_service"
        val channelName = "timer Background Service"
        val channelId = createNotificationChannel(CHANNEL_ID, channelName)
        val notification: Notification = NotificationCompat.Builder(this, channelId)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_timer)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .build()

        // Id 103 is the same id TimerService passes to startForeground.
        startForeground(103, notification)

    }




    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }


    /**
     * Runs once before the first onStartCommand, so the service is foreground before any tick is
     * sent.
     */
    override fun onCreate() {
        showForegroundNotification()
        super.onCreate()
    }

    override fun onDestroy() {
        // Since the ticker re-posts itself, removing all callbacks is what stops it.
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


    // Broadcasts the timer action for the current timer every 500 ms
    private val ticker: Runnable = object : Runnable {

        override fun run() {
            val intent1 = Intent().apply {
                putExtra("timerid",timerId)
                action = "com.project.cpalarmclock.timeraction"
            }
            sendBroadcast(intent1)
            AppLogger.log("Jordan","timerservice running")
            // The delay is measured from the end of each run, so ticks arrive roughly, not
            // exactly, every 500 ms.
            handler?.postDelayed(this,500)
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart passes a null intent, which gives -1 just like a missing extra.
        timerId = intent?.getIntExtra("timerid",-1) ?: -1
        AppLogger.log("Jordan","timerservice start")

        // Only a start command while no ticker runs posts it. Later starts just replace timerId,
        // which the next tick reads, so no extra 500 ms loop is stacked.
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
