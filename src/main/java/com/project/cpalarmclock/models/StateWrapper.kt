package com.project.cpalarmclock.models

data class StateWrapper(val state: TimerState)
