package com.project.cpalarmclock.models

import app.model.NewTimerEntity
import com.project.cpalarmclock.helpers.TimerEngine

sealed class TimerState {
    object Idle : TimerState()
    data class Running(val duration: Long, val tick: Long) : TimerState()
    object Paused : TimerState()
    object Finished : TimerState()
    object UpdateViewWithID : TimerState()
    class IdleWithID(val timer: NewTimerEntity) : TimerState()
    class StartWithID(val time: Long, val timer: NewTimerEntity) : TimerState()
    class PauseWithID(val timer: NewTimerEntity) : TimerState()
    class DeleteWithID(val timer: NewTimerEntity) : TimerState()
    class RunningWithID(val time: Long, val timer: NewTimerEntity) : TimerState()

    companion object {
        fun hasActiveTimers() = TimerEngine.countdowns.isNotEmpty()
    }
}
