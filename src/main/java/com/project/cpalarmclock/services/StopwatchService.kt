/*
 * A foreground stopwatch service that counts 10 ms ticks on the main thread and broadcasts total
 * and lap times. A start command with isExecute true restarts the ticker, optionally taking the
 * current uptime as the schedule base. With isExecute false the loop already queued switches on
 * its next run to polling every 300 ms. While paused it rebroadcasts the stored totals, but only
 * after a clearlaptick broadcast has set running. StopwatchReceiver takes those totals from other
 * components. onUnbind zeroes the counters, and onDestroy also broadcasts a reset, clears the
 * repository laps and unregisters the receiver.
 */
package com.project.cpalarmclock.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.Lap
import data.LapRepository
import data.RepositoryProvider
import logging.AppLogger

class StopwatchService : Service() {

    private var binder: StopwatchBinder?
    private val tickMillis = 10L
    /**
     * Uptime base for scheduling: tick n is posted at startTime + n*10, for example 5000 + 3*10 =
     * 5030, so late runs don't accumulate drift.
     */
    private var startTime = 0L
    private var receiver: BroadcastReceiver? = null
    /**
     * Ticks counted since the last onUnbind or onDestroy; pausing does not reset it, so the total
     * keeps growing across resumes.
     */
    private var elapsedTicks = 0
    /**
     * Ticks since startTime, used only for scheduling; a pause command zeroes it so the schedule
     * can restart from a new base.
     */
    private var currentTicks = 0
    /**
     * Set only by a clearlaptick broadcast and cleared in onDestroy; it gates the pause
     * broadcasts.
     */
    private var running = false
    private var executing = false
    private var handler: Handler?
    private var repository: LapRepository? = null
    private var lapTicks = 0
    /**
     * lapBase and pausedTotal are millisecond values received by the receiver and rebroadcast
     * unchanged while paused.
     */
    private var lapBase = 0L
    private var pausedTotal = 0L

    init {
        handler = Handler(Looper.getMainLooper())
        binder = StopwatchBinder()
    }

    /**
     * Called only on API 26 (O) or newer, where NotificationChannel exists.
     */
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE).apply {
            lightColor = Color.BLACK
            lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        }
        val service = getSystemService(Context.NOTIFICATION_SERVICE)
        (service as NotificationManager).createNotificationChannel(channel)
        return channelId
    }

    private fun showForegroundNotification() {
        val CHANNEL_ID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "My Background Service"
            createNotificationChannel("my_service", channelName)
        } else {
            ""
        }
        val contentText = getString(R.string.stopwatch_tab)
        val notification: android.app.Notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setOngoing(true).setContentTitle(contentText).setSmallIcon(R.drawable.ic_stopwatch_vector)
            .setPriority(NotificationCompat.PRIORITY_MIN).setCategory(NotificationCompat.CATEGORY_SERVICE).build()
        startForeground(101, notification)
    }

    override fun onBind(intent: Intent?): IBinder? = binder

    override fun onCreate() {
        // Fetched only once, because onCreate runs a single time per service instance.
        if (repository == null)
            repository = RepositoryProvider.getRepository(application)
        showForegroundNotification()
        super.onCreate()
    }

    override fun onDestroy() {
        // Cleared before removing callbacks, so a ticker run already in progress takes the pause
        // branch.
        executing = false
        handler?.removeCallbacksAndMessages(null)
        AppLogger.log("Jordan", "service stop")
        var intent = Intent().apply {
            action = "com.project.cpalarmclock.stopwatch.reset"
        }
        // Tells listeners the stopwatch is gone so they can clear what they show.
        sendBroadcast(intent)
        currentTicks = 0
        elapsedTicks = 0
        lapTicks = 0
        running = false
        if (repository?.getLaps() != null) {
            // Clears the laps list while holding that list's monitor, so other code that locks on
            // the same list never sees a partial clear.
            synchronized(repository?.getLaps()!!) {
                repository?.getLaps()?.clear()
            }
        }
        // The receiver stays null if no start command ever ran, and unregistering an unregistered
        // receiver would throw.
        if (receiver != null) {
            unregisterReceiver(receiver)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
            stopSelf()
        } else {
            stopForeground(true)
            stopSelf()
        }
        super.onDestroy()
    }

    inner class StopwatchBinder : Binder() {
        /**
         * Lets a bound client call the service instance directly.
         */
        fun getService(): StopwatchService {
            return this@StopwatchService
        }
    }


    // Resets the lap counter and stores the totals sent by the UI
    inner class StopwatchReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // clearlaptick also sets running, which turns on the pause broadcasts; clearlap stores
            // the values without touching running. A missing extra reads as 0.
            if (action == "com.project.cpalarmclock.stopwatch.clearlaptick") {
                lapTicks = 0
                pausedTotal = intent!!.getLongExtra("total", 0)
                lapBase = intent.getLongExtra("lap", 0)
                running = true
            } else if (action == "com.project.cpalarmclock.stopwatch.clearlap") {
                lapTicks = 0
                pausedTotal = intent!!.getLongExtra("total", 0)
                lapBase = intent.getLongExtra("lap", 0)
            }
        }
    }



    private val laps = ArrayList<Lap>()

    private val ticker: Runnable = object : Runnable {
        override fun run() {
            if (executing) {
                // Broadcasts on every 10th tick, that is every 100 ms. Ticks 0, 10 and 20 send
                // totals of 0, 100 and 200 ms, read before the increment.
                if (elapsedTicks % 10 == 0) {
                    val r = Intent().apply {
                        putExtra("total", elapsedTicks * tickMillis)
                        putExtra("lap", lapTicks * tickMillis)
                        putExtra("isrunning", true)
                        action = "com.project.cpalarmclock.stopwatch.running"
                    }
                    sendBroadcast(r)
                }
                AppLogger.log("Jordan", "stopwatch running")
                elapsedTicks++
                currentTicks++
                lapTicks++
                handler?.postAtTime(this, startTime + currentTicks * tickMillis)
            } else {
                if (running) {
                    val r = Intent().apply {
                        putExtra("total", pausedTotal)
                        putExtra("lap", lapBase)
                        putExtra("isrunning", false)
                        action = "com.project.cpalarmclock.stopwatch.pause"
                    }
                    sendBroadcast(r)
                }
                // Keeps the loop alive while paused, so a later isExecute start can replace it
                // without a second loop running.
                handler?.postDelayed(this@StopwatchService.ticker, 300)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart passes a null intent, which reads as not executing.
        val isExecute = intent?.getBooleanExtra("isExecute", false) ?: false
        val setUptimeAtStart = intent?.getBooleanExtra("setUptimeAtStart", false) ?: false
        executing = isExecute
        if (executing) {
            try {
                // Removing the queued callbacks before posting leaves exactly one ticker loop.
                handler?.removeCallbacksAndMessages(null)
                handler?.post(this@StopwatchService.ticker)
                // onStartCommand also runs on the main thread, so the posted tick runs only after
                // this method returns and sees the new startTime.
                if (setUptimeAtStart) {
                    startTime = SystemClock.uptimeMillis()
                }
            } catch (e: Exception) {

            }
        } else {
            currentTicks = 0
        }
        // Registered on the first start command only; later commands reuse it until onDestroy
        // unregisters it.
        if (receiver == null) {
            receiver = StopwatchReceiver()
            val filter = IntentFilter().apply {
                addAction("com.project.cpalarmclock.stopwatch.clearlaptick")
                addAction("com.project.cpalarmclock.stopwatch.clearlap")
            }
            registerReceiver(receiver, filter)
        }
        return START_STICKY
    }

    /**
     * Stops the ticker and zeroes the counters but leaves the receiver registered and running
     * unchanged.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        handler?.removeCallbacksAndMessages(null)
        executing = false
        currentTicks = 0
        elapsedTicks = 0
        lapTicks = 0
        laps.clear()
        return super.onUnbind(intent)
    }

}
