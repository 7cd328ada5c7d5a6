/*
 * Shows a full-screen alarm or timer reminder that plays a looping sound, vibrates and waits for
 * the user to snooze or dismiss it. onCreate loads the alarm by id on an IO thread, then fills the
 * labels, arms a timeout that closes the screen, reschedules the alarm, builds the controls and
 * starts sound and vibration; onNewIntent repeats most of this for a newly delivered alarm and
 * restarts the sound. While config.isTimerRunning is set, snooze and dismiss stay hidden behind a
 * drag puzzle: the user must drag a button toward one randomly chosen direction remainingCount
 * times, tracked through specialArray, canDecrement and remainingLiveData. The sound helpers and
 * the volume ramp share mediaPlayer and volume, and every close path goes through stopSound.
 */
package com.project.cpalarmclock.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.Alarm
import com.project.cpalarmclock.utils.AlarmSetup
import com.project.cpalarmclock.utils.TimeUtils
import com.project.cpalarmclock.utils.config
import com.project.cpalarmclock.utils.database
import com.project.cpalarmclock.utils.formatTime
import com.project.cpalarmclock.utils.reschedule
import com.project.cpalarmclock.utils.startTimer
import com.project.supportlibrary.activities.SimpleActivity
import logging.AppLogger
import app.ext.DrawableKt
import app.ext.applyWindowInsets
import app.ext.ColorKt
import app.ext.fadeOut
import app.ext.createCircleDrawable
import app.ext.getDefaultAlarmUri
import app.ext.logError
import app.ext.notificationManager
import app.ext.postLayout
import app.ext.resetView
import app.ext.showDurationPicker
import app.ext.themeColor
import app.ext.setTint
import app.helpers.isNotifyEnabled
import kotlinx.android.synthetic.main.activity_reminder.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import kotlin.math.max
import kotlin.math.min
import kotlin.random.Random

class ReminderActivity : SimpleActivity() {

    /**
     * Milliseconds between two volume ramp steps.
     */
    private val volumeRampDelay = 3000L
    /**
     * Each Handler() with no Looper argument binds to the thread that builds the activity, the
     * main thread; onDestroy clears all three.
     */
    private val volumeHandler = Handler()
    private val timeoutHandler = Handler()
    private val snoozeHandler = Handler()
    /**
     * Stays null for a reminder started without alarm_id, or until the database read in onCreate
     * finishes, so code that runs earlier sees null.
     */
    private var alarm: Alarm? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Receives remainingCount after each counted drag; the observer in onCreate picks the next
     * direction and shows snooze and dismiss at 0.
     */
    private val remainingLiveData = MutableLiveData<Int>()
    /**
     * Set by the first tap on snooze or dismiss, so a second tap does not start the action again.
     */
    private var dismissing = false
    private var vibrator: Vibrator? = null
    /**
     * True when the intent carried an alarm_id other than -1; it chooses the label, the timeout,
     * the control style and the starting volume.
     */
    private var isAlarmReminder = false
    /**
     * Starts at 0.1 for the ramp; it is set to 2f when no ramp applies, above the ramp's cap of 1.
     */
    private var volume: Float = 0.1f
    /**
     * Number of counted drags still needed, read from config.remainingCount in onCreate.
     */
    private var remainingCount = 0
    /**
     * Lets each touch gesture count at most once; ACTION_UP and ACTION_CANCEL set it back to true.
     */
    private var canDecrement = true
    private var lastRandomIndex: Int = 0
    /**
     * One flag per direction, in the order right, left, down, up as the touch listener tests them;
     * a counted drag clears all four until the observer sets the next one.
     */
    private var specialArray = arrayListOf(false, false, false, false)

    /**
     * Runs on the main thread; timeoutRunnable cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * Finger offset inside the button at ACTION_DOWN, subtracted from raw positions so the tracked
     * point is the button's corner rather than the finger.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    private var draggableX = 0f
    private var draggableY = 0f
    /**
     * Releases the player and cancels vibration before finishing, then suppresses the close
     * animation; on Lollipop and later the task is removed as well.
     */
    private fun dismissActivity() {
        stopSound()
        stopVibration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask() else finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Posted for the configured timeout; cancelling the scope stops any pending coroutine work
     * before the screen closes.
     */
    var timeoutRunnable = Runnable {
        scope.cancel()
        dismissActivity()
    }
        private set


    /**
     * Raises the volume by 0.1 every 3 s, capped at 1. Starting from 0.1 it reaches full volume
     * after 9 steps, about 27 s. It reposts itself until onDestroy, or a new alarm's sound, clears
     * volumeHandler.
     */
    private fun scheduleVolumeRamp() {
        volumeHandler.postDelayed({
            volume = min(volume + 0.1f, 1f)
            mediaPlayer?.setVolume(volume, volume)
            scheduleVolumeRamp()
        }, volumeRampDelay)
    }

    /**
     * Needs a non-null alarm, which both callers check. A colorType of 1 means config.textColor;
     * any other value is used as the color itself. A fontType of 1 means the default typeface.
     */
    private fun applyAlarmStyle() {
        if (alarm?.colorType == 1) {
            val default_color = config.textColor
            activity_alarm_time.setTextColor(default_color)
        } else {
            val col = alarm!!.colorType
            activity_alarm_time.setTextColor(col)
        }

        var font_id:Int = 0
        if (alarm?.fontType == 1) {
            activity_alarm_time.typeface = Typeface.DEFAULT
        } else {
            // Accepts fontType 2 to 20: for example 5 maps to fontArray[3], 20 to fontArray[18],
            // and 0 or 21 fall back to fontArray[1].
            if((alarm!!.fontType - 2) >=0 &&  (alarm!!.fontType - 2) < 19 ) {
                font_id = config.fontArray[alarm!!.fontType - 2]
            } else {
                font_id = config.fontArray[1]
            }
            val typeface = ResourcesCompat.getFont(this, font_id)
            activity_alarm_time.typeface = typeface
        }
    }


    /**
     * Called only for users who are not premium; it starts the ads SDK and loads one banner into
     * adView.
     */
    private fun loadAd() {
        MobileAds.initialize(this) {}
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

    }

    /**
     * Builds one of two layouts: in timer-running mode a pulsing four-arrow hint with the drag
     * puzzle, otherwise directly visible snooze and dismiss buttons.
     */
    @SuppressLint("NewApi")
    private fun setupStopControls() {
        reminder_stop.resetView()
        if(config.isTimerRunning){
            timer_message.visibility = View.VISIBLE
            reminder_snooze.visibility = View.INVISIBLE
            reminder_dismiss.visibility = View.INVISIBLE
            // Two copies of the same icon, one tinted with the accent color and one darker, are
            // alternated every 1000 ms with 1000 ms cross-fades, so the arrows pulse.
            val drawable1:Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_four_direction)
            drawable1?.let { DrawableKt.tint(it, config.accentColor) }
            val drawable2:Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_four_direction)
            drawable2?.let { DrawableKt.tint(it, ColorKt.darken(config.accentColor)) }


            val frameAnimation = AnimationDrawable()
            frameAnimation.isOneShot = false

            // 添加动画帧
            frameAnimation.addFrame(drawable1!!, 1000)
            frameAnimation.addFrame(drawable2!!, 1000)

            frameAnimation.setEnterFadeDuration(1000)
            frameAnimation.setExitFadeDuration(1000)

            // 设置动画到ImageView
            four_directions.setImageDrawable(frameAnimation)
            four_directions.animate().alpha(1f)
            // 开始动画
            frameAnimation.start()

        } else {
            // Outside timer-running mode no puzzle is shown: the drag button and the arrows are
            // hidden.
            timer_message.visibility = View.INVISIBLE
            reminder_snooze.visibility = View.VISIBLE
            reminder_dismiss.visibility = View.VISIBLE
            reminder_draggable.visibility = View.INVISIBLE
            four_directions.visibility = View.INVISIBLE
            reminder_snooze.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fading_list))
            reminder_snooze.animate().alpha(1f)
            reminder_snooze.setTint(this.themeColor())
            reminder_dismiss.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fading_list))
            reminder_dismiss.animate().alpha(1f)
            reminder_dismiss.setTint(this.themeColor())
        }
        reminder_draggable.setTint(config.textColor)
        // Notifications are cancelled on every tap while they are enabled, even after dismissing
        // is already set.
        reminder_snooze.setOnClickListener {
            if (!dismissing) {
                reminder_snooze.fadeOut()
                dismissing = true
                showSnoozeDialog()
            }
            if (isNotifyEnabled()) notificationManager.cancelAll()
        }
        reminder_dismiss.setOnClickListener {
            if (!dismissing) {
                reminder_dismiss.fadeOut()
                dismissing = true
                dismissActivity()
            }
            if (isNotifyEnabled()) notificationManager.cancelAll()
        }
        // The lambdas below capture these bounds. They stay 0 until layout, so a drag before then
        // clamps to 0 and the strict tests such as 0 > minDragY fail, and nothing counts.
        var maxspX = 0f
        var minspX = 0f
        var maxspY = 0f
        var minspY = 0f
        var maxDragX = 0f
        var minDragX = 0f
        var maxDragY = 0f
        var minDragY = 0f
        var dragLeft = 0f
        // Screen height in pixels, used to cap the lower bounds below.
        val maxHeight = resources.displayMetrics.heightPixels

        // Bounds of the draggable button, known only after layout
        reminder_draggable.postLayout {
            // The trigger window is 70 px on each side of the laid-out left and bottom edges, so
            // with left 400 the X value is clamped to 330..470 and reaching 470 counts as a drag
            // to the right.
            maxspX = reminder_draggable.left + 70f
            minspX = reminder_draggable.left - 70f
            maxspY = reminder_draggable.bottom + 70f
            if(maxspY > maxHeight) {
                maxspY = maxHeight - 20f
            }
            minspY = reminder_draggable.bottom - 70f
        }
        // A narrower 50 px window serves as the tolerance across the drag: a horizontal drag
        // counts only while Y stays strictly inside bottom ± 50, and a vertical drag only while X
        // stays inside left ± 50.
        reminder_dismiss.postLayout {
            minDragX = reminder_draggable.left - 50f
            maxDragX = reminder_draggable.left + 50f
            maxDragY = reminder_draggable.bottom + 50f
            if(maxDragY > maxHeight) {
                maxDragY = maxHeight - 40f
            }
            minDragY = reminder_draggable.bottom - 50f
            dragLeft = reminder_draggable.left.toFloat()
        }

        // The listener does not move the view; it only tracks the finger against the bounds and
        // always consumes the event.
        reminder_draggable.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Clamps to the trigger window: with the window 330..470, a raw value of 520
                    // gives 470 and one of 300 gives 330.
                    draggableX = min(maxspX, max(minspX, event.rawX - touchStartX))
                    draggableY = min(maxspY, max(minspY, event.rawY - touchStartY))
                    AppLogger.log("Devon", "x_direction $draggableX y_direction $draggableY maxy $maxspY screenY $maxHeight miny $minspY maxX $maxDragX minX $minDragX")
                    // Right edge reached while Y is within tolerance; it counts only if flag 0 is
                    // the active direction.
                    if (draggableX >= maxspX && (draggableY > minDragY) && (draggableY < maxDragY)) {
                        // Inside the lock the flag, canDecrement and a positive count are checked
                        // together, so one gesture lowers the count once and the cleared flags
                        // block further counts until the observer picks the next direction.
                        synchronized(specialArray) {
                            if (specialArray[0] && canDecrement && remainingCount > 0) {
                                remainingCount--
                                remainingLiveData.postValue(remainingCount)
                                canDecrement = false
                                Collections.fill(specialArray, false)
                            }
                        }
                    }
                    // Left edge, counted only when flag 1 is active.
                    if (draggableX <= minspX && (draggableY > minDragY) && (draggableY < maxDragY)) {
                        synchronized(specialArray) {
                            if (specialArray[1] && canDecrement && remainingCount > 0) {
                                remainingCount--
                                remainingLiveData.postValue(remainingCount)
                                canDecrement = false
                                Collections.fill(specialArray, false)
                            }
                        }
                    }
                    // Lower edge (Y grows downward), counted only when flag 2 is active.
                    if (draggableY >= maxspY && (draggableX > minDragX) && (draggableX < maxDragX)) {
                        synchronized(specialArray) {
                            if (specialArray[2] && canDecrement && remainingCount > 0) {
                                remainingCount--
                                remainingLiveData.postValue(remainingCount)
                                canDecrement = false
                                Collections.fill(specialArray, false)
                            }
                        }
                    }
                    // Upper edge, counted only when flag 3 is active.
                    if (draggableY <= minspY && (draggableX > minDragX) && (draggableX < maxDragX)) {
                        synchronized(specialArray) {
                            if (specialArray[3] && canDecrement && remainingCount > 0) {
                                remainingCount--
                                remainingLiveData.postValue(remainingCount)
                                canDecrement = false
                                Collections.fill(specialArray, false)
                            }
                        }
                    }
                }
                // Ends the gesture: the next press may count again.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    touchStartX = 0f
                    touchStartY = 0f
                    canDecrement = true
                }
            }
            true
        }

    }

    /**
     * Alarms get the snooze, dismiss and drag controls; timer reminders get the single stop
     * button.
     */
    private fun startStopControls() {
        if (isAlarmReminder) {
            setupStopControls()
        } else {
            showSingleDismiss()
        }
    }

    /**
     * Volume is 2f unless this is an alarm with the ramp enabled, in which case it keeps the
     * starting value of 0.1. The ringtone "silent" skips playback, yet the ramp is still scheduled
     * and only updates the volume field.
     */
    private fun startAlarmSound() {
        if (!isAlarmReminder || !config.isRampEnabled) volume = 2f
        val uri = Uri.parse(alarm?.ringtone ?: config.defaultRingtone)
        try {

            if (alarm?.ringtone == "silent") {
                //Do nothing
            } else {
                // prepare() is synchronous, so a bad URI or data source throws here and is handled
                // by the fallback below.
                MediaPlayer().also { mediaPlayer = it }.apply {

                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                    )
                    setDataSource(this@ReminderActivity, uri)
                    setVolume(volume, volume)
                    isLooping = true
                    prepare()
                    start()
                }
            }

        } catch (e: Exception) {
            // The player that failed is released before the fallback replaces it.
            stopSound()
            // Falls back to the system default alarm sound; a failure here is swallowed, leaving
            // the screen up without sound, and the first error is logged in either case.
            try {
                // 1 is the alarm sound type
                val default_uri =  getDefaultAlarmUri(1).toString()
                mediaPlayer = MediaPlayer().apply {

                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                    )
                    setDataSource(this@ReminderActivity, Uri.parse(default_uri))
                    setVolume(volume, volume)
                    isLooping = true
                    prepare()
                    start()
                }
            } catch (e: Exception) {
            }
            logError(e)
        }


        // The ramp runs after the fallback too, raising whichever player is current.
        if (config.isRampEnabled) scheduleVolumeRamp()
    }

    private fun stopSoundAndPlay() {
        // The previous alarm's player and volume ramp end; a new ramp starts again from 0.1.
        volumeHandler.removeCallbacksAndMessages(null)
        // Recomputed because onNewIntent may have just changed isAlarmReminder.
        volume = if (!isAlarmReminder || !config.isRampEnabled) 2f else 0.1f
        stopSound()
        val uri = Uri.parse(alarm?.ringtone ?: config.defaultRingtone)
        try {

            if (alarm?.ringtone == "silent") {
                //Do nothing
            } else {
                MediaPlayer().also { mediaPlayer = it }.apply {

                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                    )
                    setDataSource(this@ReminderActivity, uri)
                    setVolume(volume, volume)
                    isLooping = true
                    prepare()
                    start()
                }
            }

        } catch (e: Exception) {
            // The player that failed is released before the fallback replaces it.
            stopSound()
            try {
                // 1 is the alarm sound type
                val default_uri =  getDefaultAlarmUri(1).toString()
                mediaPlayer = MediaPlayer().apply {

                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                    )
                    setDataSource(this@ReminderActivity, Uri.parse(default_uri))
                    setVolume(volume, volume)
                    isLooping = true
                    prepare()
                    start()
                }
            } catch (e: Exception) {
            }
            logError(e)
        }

        if (config.isRampEnabled) scheduleVolumeRamp()
    }

    /**
     * Does nothing while alarm is null, as for a timer reminder started fresh.
     */
    private fun silenceAlarm() {
        alarm?.let { reschedule(it, false) }
    }

    /**
     * Turns reminder_stop into a filled circle in the theme color that closes the screen on tap.
     */
    private fun showSingleDismiss() {
        reminder_stop.background = resources.createCircleDrawable(R.drawable.circle_background_filled, themeColor())
        arrayOf(reminder_snooze, four_directions, reminder_draggable, reminder_dismiss).forEach { it.resetView() }
        reminder_stop.setOnClickListener { dismissActivity() }
    }

    /**
     * Intents with fromMain set are ignored. For others, the alarm already shown is rescheduled
     * before the new one is loaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val alarmId = intent?.getIntExtra("alarm_id", -1) ?: -1
        // check if it's started from main activity
        val isStartedFromMain = intent?.getBooleanExtra("fromMain", false) ?: false
        scope.launch {
            if (isStartedFromMain) return@launch
            isAlarmReminder = alarmId != -1
            if (alarm != null)  reschedule(alarm!!, false)
            withContext(Dispatchers.IO) {

                if (alarmId != -1) {
                    val obj = database.getAlarm(alarmId)
                    if (obj != null) {
                        alarm = obj

                    }
                }
            }
            if (isAlarmReminder && alarm == null) return@launch
            activity_alarm_label.text = if (isAlarmReminder) if (alarm!!.label.isEmpty()) getString(R.string.alarm) else alarm!!.label else getString(R.string.timer)
            activity_alarm_time.text = if (isAlarmReminder) formatTime(TimeUtils.currentSeconds(), false, false) else getString(R.string.time_expired)
            if (alarm != null) applyAlarmStyle()
            val timeoutSeconds = if (isAlarmReminder) config.alarmTimeout else config.timerTimeout
            // Restarts the timeout, so the new reminder gets its full time.
            timeoutHandler.removeCallbacks(timeoutRunnable)
            timeoutHandler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L)
            silenceAlarm()
            // Only sound and vibration restart here; the controls built in onCreate are kept.
            stopSoundAndPlay()
            /*it's start the vibration*/
            startVibration()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        AlarmSetup.setup(this)
        applyWindowInsets(activity_alarm_constraint)
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        val seed = 100
        val random = Random(TimeUtils.currentMillis())
        // The first direction comes from nextInt(0, 100) % 3, so it is 0, 1 or 2; up (3) is never
        // the starting direction.
        lastRandomIndex = random.nextInt(0, seed) % 3
        // The remaining text is only set in timer-running mode, the only mode that shows it.
        remainingCount = config.remainingCount
        if(config.isTimerRunning){
            val remaining_time = resources.getString(R.string.remaining).format(remainingCount)
            timer_message.text = remaining_time
        }
        specialArray[lastRandomIndex] = true
        val alarmId = intent.getIntExtra("alarm_id", -1)
        isAlarmReminder = alarmId != -1
        scope.launch {
            withContext(Dispatchers.IO) {

                if (alarmId != -1) {
                    val obj = database.getAlarm(alarmId)
                    if (obj != null) {
                        alarm = obj

                    }
                }
            }
            // An unknown alarm id stops the rest of setup here.
            if (isAlarmReminder && alarm == null) return@launch
            activity_alarm_label.text = if (isAlarmReminder) if (alarm!!.label.isEmpty()) getString(R.string.alarm) else alarm!!.label else getString(R.string.timer)
            activity_alarm_time.text = if (isAlarmReminder) formatTime(TimeUtils.currentSeconds(), false, false) else getString(R.string.time_expired)
            if (alarm != null) applyAlarmStyle()
            val timeoutSeconds = if (isAlarmReminder) config.alarmTimeout else config.timerTimeout
            // Seconds to milliseconds: a timeout of 60 posts the runnable after 60000 ms.
            timeoutHandler.postDelayed(timeoutRunnable, timeoutSeconds * 1000L)
            silenceAlarm()
            startStopControls()
            startAlarmSound()
            /*it's start the vibration*/
            startVibration()

            // Only Error is caught here, not Exception.
            try {
                if (config.isPremium) hideAdView() else loadAd()
            }
            catch (e: Error)
            {
            }
        }
        // postValue delivers on the main thread, so this runs after the touch event that counted.
        // At 0 the snooze and dismiss buttons appear, and later drags no longer count because the
        // count must be above 0.
        remainingLiveData.observe(this) { remaining ->
            synchronized(specialArray) {
            if (remaining == 0) {
                reminder_snooze.visibility = View.VISIBLE
                reminder_dismiss.visibility = View.VISIBLE
                reminder_draggable.visibility = View.INVISIBLE
                four_directions.visibility = View.INVISIBLE
                reminder_snooze.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fading_list))
                reminder_snooze.animate().alpha(1f)
                reminder_snooze.setTint(this.themeColor())
                reminder_dismiss.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fading_list))
                reminder_dismiss.animate().alpha(1f)
                reminder_dismiss.setTint(this.themeColor())

            }
            val seed = 100
            val random = Random(TimeUtils.currentMillis())
            // A draw equal to the last direction is moved up by one, so two directions in a row
            // always differ: for example a last value of 2 and a draw of 2 gives 3, the only way
            // up is chosen.
            var index = random.nextInt(0, seed) % 3
            if (lastRandomIndex == index && index == 3) index = index - 1
            if (lastRandomIndex == index && index != 3) index = index +1

            lastRandomIndex = index
            AppLogger.log("Devon", "random number = $index")
                specialArray.fill( false )
                specialArray[index] = true
            }
            val time = resources.getString(R.string.remaining).format(remaining)
            timer_message.text = time
        }
    }

    /**
     * The vibrator is fetched once. Any running pattern is cancelled and then a waveform of 0 ms
     * delay, 2000 ms on and 1000 ms off repeats from index 0, a 3 s cycle. Nothing happens while
     * alarm is null.
     */
    private fun startVibration() {
        if (vibrator == null) vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        alarm?.let {
            if (it.vibrate) {
                vibrator?.cancel()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        val pattern =longArrayOf(0,2000,1000)
                        vibrator?.vibrate(VibrationEffect.createWaveform(pattern,0))
                    }
                else {
                    val pattern =longArrayOf(0,2000,1000)
                    vibrator?.vibrate(pattern,0)
                }

            } else {
                vibrator?.cancel()
            }
        }
    }

    /**
     * Removing pending callbacks keeps the ramp and the timeout from running after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        volumeHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        snoozeHandler.removeCallbacksAndMessages(null)
        stopSound()
    }

    /**
     * Back presses are ignored, so the reminder can only be closed through its controls or the
     * timeout.
     */
    override fun onBackPressed() {}

    /**
     * Needs a non-null alarm; snooze is only wired up in alarm mode. Sound stops at once, but
     * vibration continues until finishActivity. A picked duration is saved back in whole minutes,
     * so 150 s is stored as 2, while the timer gets the full 150 s.
     */
    private fun showSnoozeDialog() {
        stopSound()
        if (config.isQuickSnooze) {
            startTimer(alarm!!, config.snoozeMinutes * 60)
            finishActivity()
        } else {
            showDurationPicker(config.snoozeMinutes * 60, true, cancelCallback = { dismissActivity() }) { seconds ->
                config.snoozeMinutes = seconds / 60
                startTimer(alarm!!, seconds)
                finishActivity()
            }
        }
    }

    /**
     * Closes the screen the same way dismissActivity does.
     */
    private fun finishActivity() {
        stopSound()
        stopVibration()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask() else finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Stops only a player that is playing, then resets and releases it; clearing the field makes
     * repeated calls do nothing.
     */
    private fun stopSound() {
        mediaPlayer?.let {
            if (it.isPlaying) it.stop()
            it.reset()
            it.release()
            mediaPlayer = null
        }
    }

    /**
     * Cancels only when the alarm vibrates, the only case in which startVibration started a
     * pattern.
     */
    private fun stopVibration() {
        alarm?.let {
            if (it.vibrate) vibrator?.cancel()
        }
    }

    /**
     * GONE rather than INVISIBLE, so the ad view gives up its layout space.
     */
    private fun hideAdView() { adView.visibility = View.GONE }

    override fun onStop() {
        super.onStop()
    }
}
