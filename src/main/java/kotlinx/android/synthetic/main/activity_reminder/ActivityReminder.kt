/*
 * Gives an Activity typed shortcuts to the reminder screen's views by id. Each property calls
 * findViewById on every read, so nothing is cached and each read reflects the current view
 * hierarchy. The properties only find their views once a layout containing these ids is set as the
 * content view.
 */
package kotlinx.android.synthetic.main.activity_reminder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdView
import com.project.cpalarmclock.R

/**
 * The declared type of each property must match the view class in the layout, since the result is
 * cast to it.
 */
val Activity.activity_alarm_constraint: ConstraintLayout get() = findViewById(R.id.activity_alarm_constraint)
val Activity.activity_alarm_time: TextView get() = findViewById(R.id.activity_alarm_time)
val Activity.activity_alarm_label: TextView get() = findViewById(R.id.activity_alarm_label)
val Activity.timer_message: TextView get() = findViewById(R.id.timer_message)
val Activity.reminder_stop: View get() = findViewById(R.id.reminder_stop)
val Activity.reminder_snooze: ImageView get() = findViewById(R.id.reminder_snooze)
val Activity.reminder_dismiss: ImageView get() = findViewById(R.id.reminder_dismiss)
val Activity.reminder_draggable: ImageView get() = findViewById(R.id.reminder_draggable)
val Activity.four_directions: ImageView get() = findViewById(R.id.four_directions)
val Activity.adView: AdView get() = findViewById(R.id.adView)
