package com.project.cpalarmclock.models

/**
 * A stored alarm. hour is the time of day in minutes, days a bitmask (bit 0 Monday .. bit 6 Sunday),
 * colorType 1 the theme text colour, fontType 1 the default typeface.
 */
data class Alarm(
    var id: Int = 0,
    var hour: Int = 0,
    var days: Int = 0,
    var isEnabled: Boolean = false,
    var vibrate: Boolean = false,
    var label: String = "",
    var ringtone: String = "",
    var soundIndex: Int = 0,
    var colorType: Int = 1,
    var fontType: Int = 1
)
