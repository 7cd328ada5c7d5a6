/*
 * Formats a millisecond count as a stopwatch readout, showing hours and minutes only when they are
 * nonzero. For example, 3723456 gives 1:02:03.45, or 1:02:03.456 with showMillis, and 5070 gives
 * 5.07.
 */
package helpers

object LapTimeFormatter {
    // [h:]m:ss or s, then .mmm (showMillis) or .cc
    @JvmStatic
    fun format(time: Long, showMillis: Boolean): String {
        val seconds = time / 1000
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        val whole = when {
            h > 0 -> String.format("%d:%02d:%02d", h, m, s)
            m > 0 -> String.format("%d:%02d", m, s)
            else -> s.toString()
        }
        // The fraction is truncated, not rounded, so 999 ms shows as .99 without millis.
        return if (showMillis) String.format("%s.%03d", whole, time % 1000)
        else String.format("%s.%02d", whole, time % 1000 / 10)
    }
}
