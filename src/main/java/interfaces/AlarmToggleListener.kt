/*
 * Declares a callback that switches one alarm, picked by its id, on or off.
 */
package interfaces

interface AlarmToggleListener {
    fun setAlarmEnabled(alarmId: Int, enabled: Boolean)
}
