/*
 * Drives the timer tab of MainActivity end to end under Robolectric. Rows of the RecyclerView are
 * clicked, and the paused main looper is advanced by exact amounts. The checks cover the shown
 * time, the stored NewTimerDatabase rows, the services started and stopped, and the ring screen
 * that opens. Advancing the looper's clock is what moves a running timer on, so tick(2000) turns
 * 05:00 into 04:58. sync alternates draining the database executor with idling the looper, because
 * writes and posted LiveData results can queue each other. tearDown empties TimerEngine.countdowns
 * and unregisters it from EventBus, because that single object outlives each activity.
 */
package app.timer.ui

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.TimerState
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.activities.ReminderActivity
import com.project.cpalarmclock.database.NewTimerDatabase
import com.project.cpalarmclock.helpers.TimerEngine
import com.project.cpalarmclock.services.MyTimerService
import com.project.cpalarmclock.services.TimerService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MultipleTimerFragmentTest {
    private lateinit var controller: ActivityController<MainActivity>
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val list get() = controller.get().findViewById<RecyclerView>(R.id.timer_list)

    @Before
    fun setUp() {
        // Cleared so that the activity opens a new database, holding only the default "Timer 1"
        // that the first assertions expect.
        NewTimerDatabase.setInstance(null)
        // Room's LiveData queries run inline; their results are posted to the main looper.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            // Results are posted rather than run inline, so rows change only when sync or tick
            // idles the main looper.
            override fun postToMainThread(runnable: Runnable) { Handler(Looper.getMainLooper()).post(runnable) }
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        ShadowSettings.setCanDrawOverlays(true)
        controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("open_tab", 3)).setup()
        sync()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        TimerEngine.countdowns.clear()
        EventBus.getDefault().unregister(TimerEngine)
        ArchTaskExecutor.getInstance().setDelegate(null)
    }

    /**
     * Repeated so that work queued by one round is also finished before anything is asserted, for
     * example a posted result that triggers another database write.
     */
    private fun sync() = repeat(3) {
        NewTimerDatabase.getExecutor().submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tick(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        sync()
    }

    private fun stored(id: Int) = NewTimerDatabase.getInstance().timerDao().getTimerById(id)
    /**
     * Only rows that are laid out have a view holder, so the !! fails the test when the position
     * is not bound.
     */
    private fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
    private fun time(i: Int) = row(i).findViewById<TextView>(R.id.timer_time).text.toString()
    private fun click(i: Int, id: Int) {
        row(i).findViewById<View>(id).performClick()
        sync()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun addTimer() {
        controller.get().findViewById<View>(R.id.addView).performClick()
        // Accepting the add dialog unchanged creates the next default timer, which is expected to
        // be stored with id 2 as "Timer 2".
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        sync()
    }

    @Test
    fun timersAreAddedRunPausedResumedResetAndDeleted() {
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Timer 1", row(0).findViewById<TextView>(R.id.timer_label).text.toString())
        assertEquals("05:00", time(0))
        addTimer()
        assertEquals("Timer 2", stored(2).timerTitle)
        assertEquals(2, list.adapter!!.itemCount)

        click(0, R.id.play_button)
        tick(2000)
        assertEquals("04:58", time(0))
        assertEquals(1, stored(1).state)
        click(0, R.id.play_button)
        assertEquals(2, stored(1).state)
        // The stored tick is in milliseconds. It is the remainder of 300000 after a little over
        // the 2000 ms ticked, so it must fall between 297001 and 298000.
        assertTrue(stored(1).tick in 297001L..298000L)
        tick(5000)
        // While paused, five seconds pass and the display still reads 04:58.
        assertEquals("04:58", time(0))
        click(0, R.id.play_button)
        tick(1000)
        // Resuming continues from the paused remainder, so one more second gives 04:57 instead of
        // skipping the paused five seconds.
        assertEquals("04:57", time(0))
        click(0, R.id.play_button)
        click(0, R.id.reset_button)
        assertEquals(0, stored(1).state)
        assertEquals("05:00", time(0))

        click(1, R.id.delete_button)
        assertNull(stored(2))
        assertEquals(1, list.adapter!!.itemCount)
        // Started before the long-click delete, so the final check shows that deleting a running
        // timer also stops its countdown.
        click(0, R.id.play_button)
        row(0).performLongClick()
        sync()
        // The contextual action bar lives in the window's decor view and not in the fragment's
        // layout, so its delete item is looked up there.
        controller.get().window.decorView.findViewById<View>(R.id.cab_delete).performClick()
        sync()
        assertNull(stored(1))
        assertEquals(0, list.adapter!!.itemCount)
        // The deleted timer no longer counts down.
        tick(1000)
        assertFalse(TimerState.hasActiveTimers())
    }

    @Test
    fun servicesRunUntilTheLastTimerStops() {
        addTimer()
        click(0, R.id.play_button)
        click(1, R.id.play_button)
        // The system would now create the two services the engine started.
        val timerService = Robolectric.buildService(TimerService::class.java).create().startCommand(0, 1)
        val tickService = Robolectric.buildService(MyTimerService::class.java).create().startCommand(0, 1)
        // Both services must have called startForeground once started.
        assertNotNull(shadowOf(timerService.get()).lastForegroundNotification)
        assertNotNull(shadowOf(tickService.get()).lastForegroundNotification)
        // The first service started is TimerService, carrying timerid 1 for the first timer that
        // was played.
        assertEquals(TimerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(1, shadowOf(app).nextStartedService.getIntExtra("timerid", -1))
        tick(1000)
        click(0, R.id.play_button)
        tick(1000)
        // One timer is still running, so neither service has stopped yet.
        assertFalse(shadowOf(timerService.get()).isStoppedBySelf)
        assertNull(shadowOf(app).nextStoppedService)
        click(1, R.id.play_button)
        // Stopping the last running timer makes TimerService stop itself at once. MyTimerService
        // is stopped through the context only after a further 500 ms of looper time.
        assertTrue(shadowOf(timerService.get()).isStoppedBySelf)
        tick(500)
        assertEquals(MyTimerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        timerService.destroy()
        tickService.destroy()
    }

    @Test
    fun anEditedShortTimerRingsAtZero() {
        // Clicking a row opens its edit dialog, and 0 minutes plus 2 seconds makes the timer 2
        // seconds long.
        row(0).performClick()
        dialog().findViewById<NumberPicker>(R.id.timer_dialog_minutes)!!.value = 0
        dialog().findViewById<NumberPicker>(R.id.timer_dialog_seconds)!!.value = 2
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        sync()
        assertEquals(2, stored(1).seconds)
        click(0, R.id.play_button)
        tick(1000)
        // After one of the two seconds nothing has rung yet.
        assertNull(shadowOf(app).nextStartedActivity)
        tick(1000)
        val ring = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, ring.component!!.className)
        // The ring screen is started with alarm_id -1, which makes ReminderActivity show its timer
        // variant instead of loading a stored alarm.
        assertEquals(-1, ring.getIntExtra("alarm_id", 0))
        // Once it has rung the timer is reset: its state is back to 0 and the display shows its
        // full 00:02 again.
        assertEquals(0, stored(1).state)
        assertEquals("00:02", time(0))
    }
}
