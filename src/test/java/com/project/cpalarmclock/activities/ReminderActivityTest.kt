/*
 * Tests ReminderActivity, the screen shown when an alarm or a finished timer rings. Each test
 * stores an Alarm, starts the activity with its id and drives the paused main looper by exact
 * amounts. ShadowMediaPlayer records every player created and knows only the test sound and the
 * default ringtone as one-minute media, so playback, fallback and volume can be read back. ring
 * waits for the asynchronous alarm load and notes the uptime of that moment, and idleUntil
 * measures timeouts and volume steps from it. Snooze is checked through the alarm scheduled on
 * AlarmManager, and the wakeup broadcast, drag countdown and timer mode through views and started
 * activities.
 */
package com.project.cpalarmclock.activities

import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.Alarm
import com.project.cpalarmclock.receivers.WakeupReceiver
import com.project.cpalarmclock.utils.TimeUtils
import com.project.cpalarmclock.utils.config
import com.project.cpalarmclock.utils.database
import com.project.cpalarmclock.utils.formatTime
import kotlinx.android.synthetic.main.activity_reminder.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedLooper
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReminderActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val looper = Shadow.extract<ShadowPausedLooper>(Looper.getMainLooper())
    private val players = mutableListOf<MediaPlayer>()
    private val sound = "content://media/internal/audio/media/7"

    @Before
    fun setUp() {
        // Every MediaPlayer the activity creates is added to players, so tests can find the one
        // that actually played.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        for (uri in listOf(sound, ctx.config.defaultRingtone))
            // Only these two sources get media info, each 60000 ms long; any other uri has none,
            // which the unplayable-sound test depends on.
            ShadowMediaPlayer.addMediaInfo(source(uri), ShadowMediaPlayer.MediaInfo(60000, 0))
    }

    private fun source(uri: String) = DataSource.toDataSource(ctx, Uri.parse(uri))

    /**
     * Holds the uptime just before the looper last ran while the label was still empty, so
     * timeouts are counted from here.
     */
    private var loadedAt = 0L
    private lateinit var controller: ActivityController<ReminderActivity>

    private fun ring(id: Int): ReminderActivity {
        val intent = Intent(ctx, ReminderActivity::class.java).putExtra("alarm_id", id)
        controller = Robolectric.buildActivity(ReminderActivity::class.java, intent).create().start().postCreate(null).resume()
        val activity = controller.get()
        // The alarm is loaded on Dispatchers.IO and shown back on the main looper.
        // Idling may run animation frames that move the clock on, so the load time is taken before.
        repeat(50) {
            if (activity.activity_alarm_label.text.isEmpty()) {
                loadedAt = SystemClock.uptimeMillis()
                looper.idle()
                if (activity.activity_alarm_label.text.isEmpty()) looper.poll(100)
            }
        }
        // Made visible only once the alarm is shown.
        controller.visible()
        return activity
    }

    /**
     * Idles for the time left until the given point after the load. For example, with loadedAt
     * 1000, a call for 19_999 made at uptime 1500 idles 19499 ms, ending one millisecond before a
     * 20 s timeout.
     */
    private fun idleUntil(millisAfterLoad: Long) = looper.idleFor(Duration.ofMillis(loadedAt + millisAfterLoad - SystemClock.uptimeMillis()))

    private fun store(alarm: Alarm) = ctx.database.insertAlarm(alarm)

    /** The ring screen's controls that show, and the label and time lying wholly inside the screen. */
    private fun shownControls(activity: ReminderActivity): List<View> {
        // Runs pending layout so that positions and visibility are current.
        looper.idle()
        for (text in listOf(activity.activity_alarm_label, activity.activity_alarm_time)) {
            val at = IntArray(2).also { text.getLocationInWindow(it) }
            // Fails, reporting the view's top y, if the label or the time is unmeasured or reaches
            // below the bottom of the window.
            assertTrue("${at[1]}", text.height > 0 && at[1] + text.height <= activity.window.decorView.height)
        }
        return with(activity) { listOf(reminder_stop, reminder_snooze, reminder_dismiss, reminder_draggable, four_directions) }
            .filter { it.visibility == View.VISIBLE }
    }

    private fun vibrator(activity: ReminderActivity) = shadowOf(activity.getSystemService(Vibrator::class.java))

    /** The snooze ring: minutes after now, for this alarm. */
    private fun assertSnooze(id: Int, minutes: Int) {
        // Only the next scheduled alarm is looked at, so it must be the snooze that was just set.
        val next = shadowOf(ctx.getSystemService(AlarmManager::class.java)!!).peekNextScheduledAlarm()!!
        val delay = next.triggerAtTime - TimeUtils.currentMillis()
        // Accepts a delay up to 30 s short of the full minutes; for example, 5 minutes allows
        // 270000 to 300000 ms.
        assertTrue("$delay", delay in minutes * 60000L - 30000..minutes * 60000L)
        // The PendingIntent's saved intent must carry this alarm's id, so that the snooze rings
        // the same alarm.
        assertEquals(id, shadowOf(next.operation!!).savedIntent.getIntExtra("alarm_id", 0))
    }

    @Test
    fun storedAlarmShowsPlaysVibratesAndTimesOut() {
        // A timeout of 20 means the screen finishes 20_000 ms after the load, as the two idleUntil
        // calls below check.
        ctx.config.alarmTimeout = 20
        val color = 0xFF00C853.toInt()
        val activity = ring(store(Alarm(label = "Wake up", vibrate = true, ringtone = sound, colorType = color, fontType = 5)))

        assertEquals("Wake up", activity.activity_alarm_label.text.toString())
        assertEquals(ctx.formatTime(TimeUtils.currentSeconds(), false, false).toString(), activity.activity_alarm_time.text.toString())
        assertEquals(color, activity.activity_alarm_time.currentTextColor)
        assertSame(ResourcesCompat.getFont(ctx, ctx.config.fontArray[3]), activity.activity_alarm_time.typeface)
        // single() also checks that exactly one player was created.
        assertEquals(source(sound), shadowOf(players.single()).dataSource)
        assertTrue(players.single().isPlaying)
        assertTrue(vibrator(activity).isVibrating)
        // A Vibrator pattern lists wait, on and off times: start at once, vibrate two seconds,
        // pause one second.
        assertArrayEquals(longArrayOf(0, 2000, 1000), vibrator(activity).pattern)
        assertEquals(View.VISIBLE, activity.adView.visibility)
        // With no timer running, only snooze and dismiss show, while stop, the drag handle and the
        // four-direction view stay hidden.
        assertEquals(listOf(activity.reminder_snooze, activity.reminder_dismiss), shownControls(activity))
        // Each has its own image, as the tint gives both the same colour.
        assertFalse((activity.reminder_snooze.drawable as BitmapDrawable).bitmap.sameAs((activity.reminder_dismiss.drawable as BitmapDrawable).bitmap))

        // One millisecond before the timeout the screen is still up; at the timeout it finishes
        // and the vibration stops.
        idleUntil(19_999)
        assertFalse(activity.isFinishing)
        idleUntil(20_000)
        assertTrue(activity.isFinishing)
        assertFalse(vibrator(activity).isVibrating)
    }

    @Test
    fun unplayableSoundFallsBackToTheDefaultWhoseVolumeRamps() {
        ctx.config.isRampEnabled = true
        // This uri has no registered media info, so the last player created is the fallback to the
        // default ringtone.
        ring(store(Alarm(ringtone = "content://media/internal/audio/media/404")))

        val player = shadowOf(players.last())
        assertEquals(source(ctx.config.defaultRingtone), player.dataSource)
        // With ramping on, the volume starts at 0.1 and has reached 0.2 by 3.5 s after the load.
        assertEquals(0.1f, player.leftVolume, 0.001f)
        idleUntil(3_500)
        assertEquals(0.2f, player.leftVolume, 0.001f)
    }

    @Test
    fun silentUnlabelledAlarmForPremiumStaysQuietAndDismisses() {
        // With premium set the ad view is gone. The "silent" ringtone creates no player, and this
        // alarm does not set vibrate.
        ctx.config.isPremium = true
        val activity = ring(store(Alarm(ringtone = "silent")))

        // An empty label falls back to the generic alarm string.
        assertEquals(ctx.getString(R.string.alarm), activity.activity_alarm_label.text.toString())
        assertTrue(players.isEmpty())
        assertFalse(vibrator(activity).isVibrating)
        assertEquals(View.GONE, activity.adView.visibility)
        activity.reminder_dismiss.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wakeupTickBringsBackAPausedScreenButNotADismissedOne() {
        val id = store(Alarm(ringtone = sound))
        val activity = ring(id)
        // Cleared so that the check below sees only what the broadcast starts, and not any
        // activity started while ringing.
        shadowOf(ctx).clearNextStartedActivities()
        val tick = Intent(WakeupReceiver.ACTION).setPackage(ctx.packageName).putExtra("alarmid", id)
        // The broadcast is sent while the screen is paused, and it must start the ring screen
        // again with the same alarm id.
        controller.pause()
        ctx.sendBroadcast(tick)
        looper.idle()
        assertEquals(id, shadowOf(ctx).nextStartedActivity.getIntExtra("alarm_id", -1))

        controller.resume()
        // After dismissing, the same broadcast no longer brings the screen back.
        activity.reminder_dismiss.performClick()
        controller.pause()
        ctx.sendBroadcast(tick)
        looper.idle()
        assertNull(shadowOf(ctx).nextStartedActivity)
    }

    @Test
    fun snoozeRingsAgainAfterSnoozeMinutesOrThePickedDuration() {
        // With quick snooze left unchanged, one press snoozes for the configured 5 minutes without
        // a dialog.
        ctx.config.snoozeMinutes = 5
        val id = store(Alarm(label = "Nap", ringtone = sound))
        val quick = ring(id)
        quick.reminder_snooze.performClick()
        assertTrue(quick.isFinishing)
        assertSnooze(id, 5)

        // Turning quick snooze off makes the press open a minutes picker instead.
        ctx.config.isQuickSnooze = false
        val picked = ring(id)
        picked.reminder_snooze.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's NumberPicker is found by walking its view tree. Picking 7 both sets the
        // snooze and becomes the stored snoozeMinutes.
        findPicker(dialog.window!!.decorView)!!.value = 7
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(picked.isFinishing)
        assertEquals(7, ctx.config.snoozeMinutes)
        assertSnooze(id, 7)
    }

    /**
     * Depth-first search that returns the first NumberPicker under the view, or null if there is
     * none.
     */
    private fun findPicker(view: View): NumberPicker? = view as? NumberPicker
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPicker(group.getChildAt(it)) } }

    @Test
    fun runningTimerMakesDragsCountDownBeforeSnoozeAndDismissShow() {
        // A running timer makes the screen demand three drags, counted down in timer_message,
        // before snooze and dismiss become visible.
        ctx.config.isTimerRunning = true
        val activity = ring(store(Alarm(ringtone = sound)))
        val remaining = ctx.getString(R.string.remaining)
        assertEquals(remaining.format(3), activity.timer_message.text.toString())
        assertEquals(View.INVISIBLE, activity.reminder_snooze.visibility)
        assertEquals(View.INVISIBLE, activity.reminder_dismiss.visibility)

        // Lets the handle lay out so that its left and bottom are real coordinates.
        looper.idleFor(Duration.ofMillis(100))
        val handle = activity.reminder_draggable
        val x = handle.left.toFloat()
        val y = handle.bottom.toFloat()
        // Each pass is one completed drag, and the count goes 2, 1, 0. At 0 the handle hides and
        // the buttons show.
        for (left in 2 downTo 0) {
            // One gesture that reaches all four bounds; only the active direction counts.
            val moves = listOf(x + 80 to y, x - 80 to y, x to y + 80, x to y - 80)
            touch(handle, MotionEvent.ACTION_DOWN, 0f, 0f)
            moves.forEach { (mx, my) -> touch(handle, MotionEvent.ACTION_MOVE, mx, my) }
            touch(handle, MotionEvent.ACTION_UP, x, y)
            looper.idle()
            assertEquals(remaining.format(left), activity.timer_message.text.toString())
        }
        assertEquals(View.VISIBLE, activity.reminder_snooze.visibility)
        assertEquals(View.VISIBLE, activity.reminder_dismiss.visibility)
        assertEquals(View.INVISIBLE, activity.reminder_draggable.visibility)
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Each event is stamped with the current uptime as both its down time and its event time,
        // with no meta state.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun finishedTimerShowsTimeExpiredSoundsAndTimesOut() {
        ctx.config.timerTimeout = 10
        // Id -1 starts the timer variant. No alarm is loaded, so ring's wait ends as soon as the
        // timer label is shown.
        val activity = ring(-1)

        assertEquals(ctx.getString(R.string.timer), activity.activity_alarm_label.text.toString())
        assertEquals(ctx.getString(R.string.time_expired), activity.activity_alarm_time.text.toString())
        assertEquals(source(ctx.config.defaultRingtone), shadowOf(players.single()).dataSource)
        assertTrue(players.single().isPlaying)
        // For a finished timer, only the stop button shows.
        assertEquals(listOf(activity.reminder_stop), shownControls(activity))
        // A timerTimeout of 10 means the screen finishes 10_000 ms after the load.
        idleUntil(9_999)
        assertFalse(activity.isFinishing)
        idleUntil(10_000)
        assertTrue(activity.isFinishing)
    }
}
