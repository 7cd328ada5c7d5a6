package com.project.cpalarmclock.utils

import java.util.Calendar

object TimeUtils {
    /** Seconds since midnight, local time. */
    @JvmStatic
    fun currentSeconds(): Int {
        val calendar = Calendar.getInstance()
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND)
    }

    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()

    /** "07:05[:09]" in 24-hour form, else "7:05[:09] a.m."; 12-hour text always holds a dot. */
    @JvmStatic
    fun formatTime(showSeconds: Boolean, use24: Boolean, hours: Int, minutes: Int, seconds: Int): String {
        val secondsText = if (showSeconds) String.format(":%02d", seconds) else ""
        if (use24) return String.format("%02d:%02d%s", hours, minutes, secondsText)
        val hours12 = if (hours % 12 == 0) 12 else hours % 12
        return String.format("%d:%02d%s %s", hours12, minutes, secondsText, if (hours < 12) "a.m." else "p.m.")
    }
}
