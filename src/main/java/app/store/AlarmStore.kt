/*
 * Holds whatever alarm list it is handed, by reference, in place of the list it held before.
 */
package app.store

import com.project.cpalarmclock.models.Alarm

/** The alarms last loaded from the store. */
object AlarmStore {
    private var alarms = ArrayList<Alarm>()

    fun setAlarms(alarms: ArrayList<Alarm>) {
        this.alarms = alarms
    }
}
