package com.project.cpalarmclock.helpers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.helpers.AlarmUtils
import app.model.NewTimerEntity
import app.timer.TimerRepository
import app.util.toMillis
import com.project.cpalarmclock.activities.ReminderActivity
import com.project.cpalarmclock.models.TimerState
import com.project.cpalarmclock.services.MyTimerService
import com.project.cpalarmclock.services.TimerService
import events.StopTimerServiceEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Runs the timers: handles the *WithID commands, counts down, stores state and tick, rings at zero. */
object TimerEngine {
    /** Countdowns of the running timers, by timer id. */
    val countdowns = HashMap<Int, Countdown>()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var context: Context
    private lateinit var repository: TimerRepository

    // MyTimerService's ticks: once no timer runs, the service is no longer needed.
    private val tickReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            if (!TimerState.hasActiveTimers()) ctx.stopService(Intent(ctx, MyTimerService::class.java))
        }
    }

    fun register(ctx: Context) {
        context = ctx.applicationContext
        repository = TimerRepository(context as Application)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
            context.registerReceiver(tickReceiver, IntentFilter("com.project.cpalarmclock.timeraction"))
        }
    }

    class Countdown(val timer: NewTimerEntity, val end: Long) : Runnable {
        override fun run() {
            // A timer deleted from the list's action mode is gone from the store: its countdown ends.
            if (repository.getTimer(timer.id) == null) return run { stop(timer) }
            val left = end - SystemClock.elapsedRealtime()
            if (left <= 0) return finish(timer)
            timer.tick = left
            EventBus.getDefault().post(TimerState.RunningWithID(left, timer))
            // The next tick falls on the next whole second left.
            handler.postDelayed(this, (left - 1) % 1000 + 1)
        }
    }

    /** Stops the countdown of the timer; returns the milliseconds it had left, or null if it ran none. */
    private fun stop(timer: NewTimerEntity): Long? {
        val countdown = countdowns.remove(timer.id) ?: return null
        handler.removeCallbacks(countdown)
        if (countdowns.isEmpty()) EventBus.getDefault().post(StopTimerServiceEvent())
        return maxOf(0, countdown.end - SystemClock.elapsedRealtime())
    }

    private fun store(timer: NewTimerEntity, state: Int, tick: Long) {
        timer.state = state
        timer.tick = tick
        repository.updateTimer(timer)
    }

    private fun post(state: TimerState) {
        val config = AlarmUtils.getConfig(context)
        config.timerState = state
        config.checkTimerState()
        EventBus.getDefault().post(state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.StartWithID) {
        val timer = event.timer
        stop(timer)
        store(timer, 1, event.time)
        val countdown = Countdown(timer, SystemClock.elapsedRealtime() + event.time)
        countdowns[timer.id] = countdown
        ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
        ContextCompat.startForegroundService(context, Intent(context, MyTimerService::class.java).putExtra("timerid", timer.id))
        post(TimerState.Running(timer.seconds.toMillis(), event.time))
        countdown.run()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.PauseWithID) {
        store(event.timer, 2, stop(event.timer) ?: event.timer.tick)
        post(TimerState.Paused)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.IdleWithID) {
        stop(event.timer)
        store(event.timer, 0, 0)
        post(TimerState.Idle)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerState.DeleteWithID) {
        stop(event.timer)
        repository.deleteTimer(event.timer)
    }

    private fun finish(timer: NewTimerEntity) {
        stop(timer)
        store(timer, 0, 0)
        post(TimerState.Finished)
        context.startActivity(Intent(context, ReminderActivity::class.java).putExtra("alarm_id", -1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
