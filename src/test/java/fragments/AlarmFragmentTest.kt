package fragments

import android.app.AlarmManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.alarms.AlarmAdapter
import app.helpers.AlarmUtils
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.activities.ReminderActivity
import com.project.cpalarmclock.services.MyAlarmService
import com.project.cpalarmclock.utils.TimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AlarmFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = AlarmUtils.getDatabase(app)
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    @Before
    fun setUp() {
        ShadowSettings.setCanDrawOverlays(true)
        AlarmUtils.getConfig(app).setUse24Hour(true)
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 1)).setup()
        sync()
    }

    @After
    fun tearDown() { controller.pause().stop().destroy() }

    /** Runs the clock tab's queued loads, then the main looper. */
    private fun sync() = repeat(2) {
        shadowOf(Looper.getMainLooper()).idle()
        val latch = CountDownLatch(1)
        activity.executor.execute { latch.countDown() }
        latch.await()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tab(i: Int): View {
        activity.findViewById<ViewGroup>(R.id.main_tabs).getChildAt(i).performClick()
        sync()
        return activity.supportFragmentManager.findFragmentByTag("f$i")!!.requireView()
    }

    private fun list(tab: Int) = tab(tab).findViewById<RecyclerView>(if (tab == 0) R.id.alarms_list else R.id.alarm_list)
    private fun row(tab: Int, i: Int) = list(tab).findViewHolderForAdapterPosition(i)!!.itemView
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun editInDialog(hour: Int, minute: Int, days: List<Int>, label: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<TimePicker>(R.id.alarm_dialog_time)!!.apply { currentHour = hour; currentMinute = minute }
        val boxes = dialog.findViewById<LinearLayout>(R.id.alarm_dialog_days)!!
        for (i in 0..6) (boxes.getChildAt(i) as CheckBox).isChecked = i in days
        dialog.findViewById<EditText>(R.id.alarm_dialog_label)!!.setText(label)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        sync()
    }

    private fun add(hour: Int, minute: Int, days: List<Int>, label: String = "") {
        tab(1).findViewById<View>(R.id.add_alarm).performClick()
        editInDialog(hour, minute, days, label)
    }

    private fun switch(i: Int) = row(1, i).findViewById<View>(R.id.alarm_switch).performClick().also { sync() }

    @Test
    fun addedAlarmShowsInBothListsAndEditingChangesTheRow() {
        add(7, 30, listOf(0, 2), "Work")
        var row = row(1, 0)
        assertEquals("07:30", text(row, R.id.alarm_time))
        assertEquals("Mon, Wed", text(row, R.id.alarm_status))
        assertEquals("Work", text(row, R.id.new_alarm_label))
        row.performClick()
        editInDialog(8, 15, listOf(6), "")
        row = row(1, 0)
        assertEquals("08:15", text(row, R.id.alarm_time))
        assertEquals("Sun", text(row, R.id.alarm_status))
        assertEquals(View.GONE, row.findViewById<View>(R.id.new_alarm_label).visibility)
        assertEquals(8 * 60 + 15, db.alarms.single().hour)
        row = row(0, 0)
        assertEquals("08:15", text(row, R.id.alarm_time))
        assertEquals("Sun", text(row, R.id.alarm_status))
    }

    @Test
    fun switchStoresStateAndSchedulesOrCancels() {
        add(6, 0, listOf(0, 1, 2, 3, 4, 5, 6))
        val id = db.alarms.single().id
        switch(0)
        // The first switch only shows the warning; its OK button enables the alarm.
        assertFalse(db.getAlarm(id).isEnabled)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        sync()
        assertTrue(db.getAlarm(id).isEnabled)
        val scheduled = alarmManager.scheduledAlarms.single()
        val next = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 6); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        if (!next.after(Calendar.getInstance())) next.add(Calendar.DAY_OF_MONTH, 1)
        assertEquals(next.timeInMillis, scheduled.triggerAtTime)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for"))

        // The alarm fires: the manifest's receiver starts the service and the ring screen for its id.
        scheduled.operation!!.send()
        sync()
        val service = shadowOf(app).nextStartedService
        assertEquals(MyAlarmService::class.java.name, service.component!!.className)
        assertEquals(id, service.getIntExtra("alarmid", -1))
        val ring = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, ring.component!!.className)
        assertEquals(id, ring.getIntExtra("alarm_id", -1))

        switch(0)
        assertFalse(db.getAlarm(id).isEnabled)
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun alarmWithoutDaysStaysOff() {
        add(6, 0, emptyList())
        switch(0)
        assertEquals(app.getString(R.string.no_days_selected), ShadowToast.getTextOfLatestToast())
        assertFalse((row(1, 0).findViewById<View>(R.id.alarm_switch) as CompoundButton).isChecked)
        assertFalse(db.alarms.single().isEnabled)
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun actionModeDeleteRemovesFromListAndStoreAndCancelsTheAlarm() {
        Robolectric.setupContentProvider(SoundsProvider::class.java, MediaStore.AUTHORITY)
        add(6, 0, listOf(0), "A")
        // The edit dialog has read the device's alarm sounds and closed what it read.
        assertTrue(SoundsProvider.cursors.isNotEmpty() && SoundsProvider.cursors.all { it.isClosed })
        add(7, 0, listOf(0), "B")
        AlarmUtils.getConfig(app).setAcceptedWarning(true)
        switch(0)
        assertEquals(1, alarmManager.scheduledAlarms.size)
        row(1, 0).performLongClick()
        (list(1).adapter as AlarmAdapter).onActionItemClicked(R.id.cab_delete)
        sync()
        assertEquals(1, list(1).adapter!!.itemCount)
        assertEquals("B", text(row(1, 0), R.id.new_alarm_label))
        assertEquals(listOf("B"), db.alarms.map { it.label })
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    /** The media store, answering each query with an empty cursor that it keeps. */
    class SoundsProvider : ContentProvider() {
        companion object { val cursors = mutableListOf<Cursor>() }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(projection ?: arrayOf("_id")).also { cursors += it }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun clockTabTimeFollowsTheWallClockNotTheTickCount() {
        val time = tab(0).findViewById<TextView>(R.id.clock_time)
        // Ten seconds of ticks run here in much less real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val now = TimeUtils.currentSeconds()
        val shown = listOf(now - 1, now).map { AlarmUtils.formatTime(app, it, true, true).toString() }
        assertTrue(time.text.toString(), time.text.toString() in shown)
    }

    @Test
    fun clockTabNamesTheNextEnabledAlarm() {
        val clock = tab(0)
        assertEquals(View.GONE, clock.findViewById<View>(R.id.clock_alarm).visibility)
        val now = Calendar.getInstance()
        fun inHours(h: Int) = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, h) }
        val later = inHours(2)
        val soon = inHours(1)
        val dayAfterNext = (soon.get(Calendar.DAY_OF_WEEK) + 5 + 2) % 7
        // In an hour but only on the day after next; in two hours every day; in three hours but off.
        add(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), listOf(dayAfterNext), "soon")
        add(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), (0..6).toList(), "later")
        add(inHours(3).get(Calendar.HOUR_OF_DAY), inHours(3).get(Calendar.MINUTE), (0..6).toList(), "off")
        AlarmUtils.getConfig(app).setAcceptedWarning(true)
        switch(db.alarms.indexOfFirst { it.label == "soon" })
        switch(db.alarms.indexOfFirst { it.label == "later" })
        val clockAlarm = tab(0).findViewById<TextView>(R.id.clock_alarm)
        val expected = SimpleDateFormat("EEE HH:mm", Locale.getDefault()).format(later.time)
        assertEquals(expected, clockAlarm.text.toString())
        assertEquals(View.VISIBLE, clockAlarm.visibility)
    }
}
