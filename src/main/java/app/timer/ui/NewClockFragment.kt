/*
 * Shows a live clock screen with a digital time readout, a date label, a next-alarm line and a
 * list of alarms with switches. Each resume rereads the time and starts a chain of one-second
 * ticks on the handler, and onPause clears that chain. Refreshing the next-alarm line also reloads
 * the alarms from the database on the activity's executor, then gives them to the list adapter on
 * the UI thread. Flipping an alarm's switch writes the flag to the database, updates the in-memory
 * alarm, schedules or cancels it, and refreshes the next-alarm text, which reloads the list again.
 */
package app.timer.ui

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.project.supportlibrary.activities.SimpleActivity
import app.alarms.AlarmAdapter
import app.dialogs.AlarmEditDialog
import app.ext.beVisibleIf
import app.ext.setTint
import app.ext.showToast
import app.font.FontLoader
import app.helpers.AlarmUtils
import interfaces.AlarmToggleListener
import logging.AppLogger
import app.store.AlarmStore
import com.project.cpalarmclock.utils.TimeUtils
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.models.Alarm
import com.project.supportlibrary.views.MyRecyclerView
import com.project.supportlibrary.views.MyTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.util.Calendar

class NewClockFragment : Fragment(), AlarmToggleListener {

    lateinit var rootView: ViewGroup
    /**
     * Tick period, and also the modulus that lines each tick up with a whole second.
     */
    private val refreshIntervalMs = 1000L

    private var calendar = Calendar.getInstance()
    /**
     * Seconds since midnight, read from TimeUtils.currentSeconds; both the clock text and the
     * midnight check use it.
     */
    private var secondsOfDay = 0
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Handler() with no Looper binds to the thread that constructs the fragment, and the ticks
     * touch views, so that thread must be the main one.
     */
    private val handler = Handler()

    private var alarmDialog: AlarmEditDialog? = null
    private val tag = "NewClockFragment"
    /**
     * Last list read from the database; it is replaced only on the UI thread, and setAlarmEnabled
     * searches it for the alarm that was toggled.
     */
    private var alarms: ArrayList<Alarm> = arrayListOf()

    /**
     * Clock style seen at the last loadConfig; onResume compares the current style with it to
     * decide whether the list needs restyling.
     */
    private var cachedStyle = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Reading the style before the first onResume makes the first comparison equal, so that
        // resume does not reach for an adapter that has not been created yet.
        loadConfig()
        rootView = inflater.inflate(R.layout.fragment_today_clock_new, container, false) as ViewGroup
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        resetClock()
        val clockStyle = AlarmUtils.getConfig(requireContext()).clockStyle
        
        // Only a style change since view creation or the last pause re-tints the bell icon and
        // restyles the list; loadConfig then records the new style.
        if (cachedStyle != clockStyle) {
            rootView.findViewById<ImageView>(R.id.small_alarm).setTint(AlarmUtils.getConfig(requireContext()).accentColor)
            val adapter = rootView.findViewById<MyRecyclerView>(R.id.alarms_list).adapter as AlarmAdapter
            adapter.updateStyle(clockStyle)
        }

        loadConfig()
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending tick, and resetClock in the next onResume starts a
        // new chain.
        handler.removeCallbacksAndMessages(null)
        // Recording the style on pause lets the next onResume detect a style changed while this
        // screen was hidden.
        loadConfig()
    }

    /** Reset clock to the current time every time we return to the screen. */
    private fun resetClock() {
        calendar = Calendar.getInstance()

        secondsOfDay = TimeUtils.currentSeconds()

        updateClockDisplay()
        updateDateDisplay()
        updateNextAlarm()
        hook()
    }

    private fun loadConfig() {
        cachedStyle = AlarmUtils.getConfig(requireContext()).clockStyle
    }

    /** Update the big digital clock readout every second. */
    private fun updateClockDisplay() {
        // For example, secondsOfDay 45296 gives hours 12, minutes 754 % 60 = 34 and seconds 56;
        // the % 24 keeps hours below 24.
        val hours = (secondsOfDay / 3600) % 24
        val minutes = (secondsOfDay / 60) % 60
        val seconds = secondsOfDay % 60
        
        val ctx = requireContext()
        // Formatting follows the use24Hour setting and is reread from the config on every tick.
        rootView.findViewById<MyTextView>(R.id.clock_time).text =
            AlarmUtils.formatTime(ctx, secondsOfDay, AlarmUtils.getConfig(ctx).use24Hour, true)

        rootView.findViewById<MyTextView>(R.id.clock_time)
            .setTextColor(AlarmUtils.getConfig(ctx).textColor)

        // getDimension returns pixels, and dividing by density turns that into the dp value, which
        // setTextSize(float) treats as sp.
        if (!AlarmUtils.getConfig(ctx).isLargeText)
            rootView.findViewById<MyTextView>(R.id.clock_time)
                .setTextSize(
                    resources.getDimension(R.dimen.clock_text_size_smaller) / resources.displayMetrics.density
                )
        else
            rootView.findViewById<MyTextView>(R.id.clock_time).setTextSize(
                resources.getDimension(R.dimen.clock_text_size) / resources.displayMetrics.density
            )
        applyClockFont()
        // At midnight, second 0 of the day, the date label and the next-alarm text are refreshed.
        if (seconds == 0 && hours == 0 && minutes == 0) {
            updateDateDisplay()
            updateNextAlarm()
        }
        // Each tick rereads the clock and is posted for the start of the next second, so late
        // ticks never add up. onPause removes every pending callback to end this chain; otherwise
        // each onResume would start another chain alongside it.
        handler.postDelayed({
            secondsOfDay = TimeUtils.currentSeconds()
            updateClockDisplay()
        }, refreshIntervalMs - TimeUtils.currentMillis() % refreshIntervalMs)
    }

    private fun applyClockFont() {
        val ctx = requireContext()
        val fontType = AlarmUtils.getConfig(ctx).fontType
        // 1 selects the default typeface; entries of fontArray start at option 2
        if (fontType == 1) {
            rootView.findViewById<MyTextView>(R.id.clock_time).typeface = Typeface.DEFAULT
        } else {
            // For example, fontType 3 gives idx 1, the second entry of fontArray.
            val idx = fontType - 2
            val fontResId = AlarmUtils.getConfig(ctx).fontArray[idx]
            val typeface = FontLoader.getFont(ctx, fontResId)
            rootView.findViewById<MyTextView>(R.id.clock_time)
                .setTypeface(typeface)
        }
    }

    /** Update the date label. */
    private fun updateDateDisplay() {
        // A fresh Calendar on every call means the label read at midnight shows the new day.
        calendar = Calendar.getInstance()
        val formattedDate = AlarmUtils.formatDate(requireContext(), calendar)
        rootView.findViewById<MyTextView>(R.id.clock_date).text = formattedDate
        rootView.findViewById<MyTextView>(R.id.clock_date)
            .setTextColor(AlarmUtils.getConfig(requireContext()).dateTextColor)
    }

    private fun hook() {
    }
    fun updateNextAlarm() {
        AppLogger.log("Jordan", "updateAlarm in NewClockFragment")
        // context is null once the fragment is detached, and this public method is also reached
        // from toggleAlarm, so it does nothing in that state.
        if (context != null) {
            val ctx = requireContext()

            if (!AlarmUtils.getConfig(ctx).isLargeText)
                rootView.findViewById<MyTextView>(R.id.clock_alarm)
                    .setTextSize(
                        resources.getDimension(R.dimen.next_alarm_text_size_smaller) / resources.displayMetrics.density
                    )
            else
                rootView.findViewById<MyTextView>(R.id.clock_alarm).setTextSize(
                    resources.getDimension(R.dimen.next_alarm_text_size) / resources.displayMetrics.density
                )
            // Empty text hides both the label and the bell icon; any other text shows both.
            val nextAlarmText = AlarmUtils.getNextAlarmText(rootView.context)
            rootView.findViewById<MyTextView>(R.id.clock_alarm)
                .beVisibleIf(nextAlarmText.isNotEmpty())
            rootView.findViewById<ImageView>(R.id.small_alarm)
                .beVisibleIf(nextAlarmText.isNotEmpty())
            rootView.findViewById<MyTextView>(R.id.clock_alarm).text = nextAlarmText
            
            // Tinting
            rootView.findViewById<MyTextView>(R.id.clock_alarm).setTextColor(AlarmUtils.getConfig(rootView.context).accentColor)
            rootView.findViewById<ImageView>(R.id.small_alarm).setTint(AlarmUtils.getConfig(rootView.context).accentColor)

            // Every next-alarm refresh also reloads the alarm list, so a toggle or an edit redraws
            // the list.
            loadAlarmsInBackground()
        }
    }

    private fun loadAlarmsInBackground() {
        if (activity != null) {
            // The cast to MainActivity gives access to its executor, so the database read runs off
            // the UI thread.
            var ma = activity as MainActivity

            ma.executor.execute {
                try {
                    val alarmDatabase = context?.let { AlarmUtils.getDatabase(it) }
                    val dbAlarms = alarmDatabase?.getAlarms()
                    
                    // A missing database or list throws here inside the try, so the failure is
                    // only logged and the list keeps its earlier contents.
                    val loaded = dbAlarms!!
                    
                    // The store receives the loaded list on the worker thread, before the UI
                    // thread swaps it into the adapter.
                    AlarmStore.setAlarms(loaded)

                    // The list and the adapter are replaced on the UI thread, which alone uses them.
                    activity?.runOnUiThread {
                        alarms = loaded
                        val adapter = rootView
                            .findViewById<MyRecyclerView>(R.id.alarms_list)
                            .adapter

                        // The first load creates the adapter with a click handler that opens the
                        // editor; later loads pass the new list to updateAlarms.
                        if (adapter == null) {
                            rootView
                                .findViewById<MyRecyclerView>(R.id.alarms_list).adapter =
                                AlarmAdapter(
                                    activity as SimpleActivity,
                                    activity as MainActivity,
                                    alarms,
                                    this@NewClockFragment,
                                    rootView.findViewById<MyRecyclerView>(R.id.alarms_list)
                                ) {
                                    showAlarmEditor(it as Alarm)
                                }
                        } else (adapter as AlarmAdapter).updateAlarms(
                            alarms
                        )
                    }
                } catch (e: Exception) {
                    AppLogger.error(tag, e.message ?: e.toString())
                }
            }
        }
    }

    override fun setAlarmEnabled(alarmId: Int, isEnabled: Boolean) {
        // The database is written first, and the in-memory alarm changes only when that write
        // succeeds.
        val success = AlarmUtils.getDatabase(requireContext()).updateAlarmEnabled(alarmId, isEnabled)
        if (success) {
            val idx = alarms.indexOfFirst { it.id == alarmId }
            // An id missing from the loaded list leaves memory and scheduling untouched, even
            // though the database already holds the new flag.
            if (idx == -1) return
            val alarm = alarms[idx]
            alarm.isEnabled = isEnabled
            // Setting isEnabled before this call decides whether toggleAlarm schedules or cancels
            // the alarm.
            toggleAlarm(alarm)
        } else {
            activity!!.showToast(R.string.unknown_error_occurred)
        }
    }

    private fun toggleAlarm(alarm: Alarm) {
        // An enabled alarm is scheduled and a disabled one cancelled; both steps are skipped when
        // detached, but updateNextAlarm is still called.
        if (alarm.isEnabled) {
            context?.let { AlarmUtils.scheduleAlarm(it, alarm, true) }
        } else {
            context?.let { AlarmUtils.cancelAlarm(it, alarm) }
        }
        updateNextAlarm()
    }

    private fun showAlarmEditor(alarm: Alarm) {
        val activity = activity as SimpleActivity
        // Edits reload the list. A sound choice stores the index on this same alarm object, then
        // schedules or cancels the alarm again through toggleAlarm.
        AlarmEditDialog(
            activity = activity,
            alarm = alarm,
            onAlarmChanged = {
                loadAlarmsInBackground()
            },
            onSoundSelected = { soundIndex ->
                alarm.soundIndex = soundIndex
                alarmDialog = null
                loadAlarmsInBackground()
                toggleAlarm(alarm)
            }
        )
    }
}
