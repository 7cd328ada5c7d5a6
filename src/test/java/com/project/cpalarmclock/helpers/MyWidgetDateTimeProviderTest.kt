package com.project.cpalarmclock.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.helpers.AlarmUtils
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.SplashActivity
import com.project.cpalarmclock.models.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MyWidgetDateTimeProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val res = app.resources

    private fun View.text(id: Int) = findViewById<TextView>(id)

    private fun assertCollapsed(row: TextView) {
        assertEquals(0f, row.textSize)
        assertEquals(0, row.currentTextColor)
    }

    @Test
    fun updateDrawsClockDateAndOpensAppAndSchedulesNext() {
        val id = widgets.createWidget(MyWidgetDateTimeProvider::class.java, R.layout.widget_date_time_original)
        val view = widgets.getViewFor(id)
        // Text shadow is on by default: the shadow layout has no back icon.
        assertNull(view.findViewById<View>(R.id.widget_next_alarm_image_back))
        val time = (view.findViewById<ImageView>(R.id.widget_time).drawable as BitmapDrawable).bitmap
        assertEquals((200 * res.displayMetrics.density).toInt(), time.width)
        assertEquals(AlarmUtils.formatDate(app, Calendar.getInstance()), view.text(R.id.widget_date).text.toString())
        assertEquals(res.getDimension(R.dimen.widget_date), view.text(R.id.widget_date).textSize, 0.01f)
        // No enabled alarm: empty next-alarm row collapsed and its icon gone.
        assertEquals("", view.text(R.id.widget_next_alarm).text.toString())
        assertCollapsed(view.text(R.id.widget_next_alarm))
        assertEquals(View.GONE, view.findViewById<View>(R.id.widget_next_alarm_image).visibility)

        view.findViewById<View>(R.id.widget_date_time_holder).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        assertEquals(0, opened.getIntExtra("open_tab", -1))
        // Target SDK 33 needs an explicit mutability flag.
        val click = PendingIntent.getActivity(app, 9998, opened, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE)
        assertNotNull(click)
        assertTrue(shadowOf(click).isImmutable)

        val next = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, shadowOf(next.operation).savedIntent.action)
    }

    @Test
    fun settingsPickLayoutFontAndRows() {
        val config = AlarmUtils.getConfig(app)
        config.setUseTextShadow(false)
        config.setShowDate(false)
        config.setWidgetFont(3)
        AlarmUtils.getDatabase(app).insertAlarm(Alarm(hour = 7 * 60 + 5, isEnabled = true))
        val id = widgets.createWidget(MyWidgetDateTimeProvider::class.java, R.layout.widget_date_time_with_shadow)
        var view = widgets.getViewFor(id)
        assertNotNull(view.findViewById<ImageView>(R.id.widget_next_alarm_image_back).drawable)
        assertCollapsed(view.text(R.id.widget_date))
        val alarmRow = view.text(R.id.widget_next_alarm)
        assertEquals(AlarmUtils.getNextAlarmText(app), alarmRow.text.toString())
        assertEquals(res.getDimension(R.dimen.widget_alarm), alarmRow.textSize, 0.01f)
        assertEquals(config.widgetAlarmColor, alarmRow.currentTextColor)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_next_alarm_image).visibility)

        // With the row turned off it collapses even though there is a next alarm.
        config.setShowNextAlarm(false)
        widgets.getAppWidgetProviderFor(id).onUpdate(app, AppWidgetManager.getInstance(app), intArrayOf(id))
        view = widgets.getViewFor(id)
        assertCollapsed(view.text(R.id.widget_next_alarm))
    }
}
