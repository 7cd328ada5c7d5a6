/*
 * Shows the user's timers in a recycler list, keeps that list in step with the repository's
 * LiveData, and turns the adapter's reset, play and delete presses into TimerState events posted
 * on EventBus. The fragment registers with EventBus in onCreate and unregisters in onDestroy, so
 * its subscribers are live for the fragment's whole lifetime, not only while a view exists.
 * timerRepository is built in onCreateView and first observed in onViewCreated, so that order must
 * hold. A per-timer state number (0, 1 or 2) drives both editing and the play button's start,
 * pause and resume cycle.
 */
package app.timer.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.alarms.TimerAdapter
import app.dialogs.TimerDialog
import app.ext.applyWindowInsets
import app.ext.createCircleDrawable
import app.ext.getAlarmSound
import app.ext.getTextColor
import app.ext.setTint
import app.ext.showToast
import app.model.NewTimerEntity
import app.radiodialog.ConfirmDialog
import app.sound.AlarmSound
import app.timer.TimerRepository
import app.helpers.AlarmUtils
import logging.AppLogger
import app.util.toMillis
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.supportlibrary.activities.SimpleActivity
import com.project.cpalarmclock.models.TimerState
import com.project.supportlibrary.views.MyRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MultipleTimerFragment : Fragment(), TimerAdapter.ButtonListener {
    /**
     * Copy of the latest list from the repository; only its size is read here, to number new
     * timers.
     */
    private var timers = ArrayList<NewTimerEntity>()
    private var timerCount = 0
    /**
     * Duration, in seconds, given to a timer created with the add button, so 300 gives a
     * five-minute default.
     */
    private val defaultDurationSeconds = 300
    lateinit var rootView: ViewGroup
    private var activeDialog: TimerDialog? = null
    lateinit var timerRepository: TimerRepository


    /**
     * No-op function object handed to TimerDialog as one of its callbacks.
     */
    @Suppress("EmptyMethod")
    private object EmptyAction : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Theme colour seen at the last check; onResume compares the current config value against it.
     */
    private var lastThemeColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val application = requireActivity().application
        // Must be assigned before onViewCreated runs, because the observer there reads
        // timerRepository.timers.
        timerRepository = TimerRepository(application)

        saveThemeColor()

        rootView =
            inflater.inflate(R.layout.fragment_timer_multiple, container, false) as ViewGroup

        AlarmUtils.getConfig(requireActivity()).prepareTimers()

        requireActivity().applyWindowInsets(
            rootView.findViewById<ConstraintLayout>(R.id.timer_fragment)
        )
        val mAddButton = rootView.findViewById<ImageView>(R.id.addView)
        mAddButton.setBackground(
            rootView.resources.createCircleDrawable(
                R.drawable.circle_background_filled, rootView.context!!.getTextColor()
            )
        )
        // Picks a contrasting tint for the add icon: a white text colour gives a black icon, and
        // any other colour gives a white one.
        val txColor = if (rootView.context!!.getTextColor() == Color.WHITE) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        rootView.findViewById<ImageView>(R.id.addView).setTint(txColor)
        rootView.findViewById<ImageView>(R.id.addView)
            .setOnClickListener {
                // Numbers the default title from the current count, so with two timers already
                // stored the new one gets 3; the count comes from the LiveData observer.
                val tit =
                    String.format(rootView.resources.getString(R.string.default_title), timerCount + 1)
                val sound = requireActivity().getAlarmSound(1)
                // Opens the edit dialog pre-filled with the default duration, the fetched sound's
                // title and uri, and the configured theme colour; the dialog receives the
                // repository.
                showTimerDialog(
                    NewTimerEntity(
                        tit,
                        defaultDurationSeconds,
                        0,
                        0,
                        sound.title,
                        sound.uri,
                        false,
                        AlarmUtils.getConfig(requireActivity()).themeColor, 1
                    )
                )
            }
        // The adapter starts with an empty list; rows appear once the LiveData observer calls
        // updateTimers.
        val newTimers = ArrayList<NewTimerEntity>()
        // The adapter is attached only if the list has none, so a recreated view keeps any adapter
        // it already has.
        if (rootView.findViewById<MyRecyclerView>(R.id.timer_list).adapter == null) {

            rootView.findViewById<MyRecyclerView>(R.id.timer_list).adapter =
                TimerAdapter(
                    activity as SimpleActivity,
                    newTimers,
                    timerRepository,
                    rootView.findViewById(R.id.timer_list),
                    this
                ) {
                    // Only idle timers can be edited
                    if ((it as NewTimerEntity).state == 0) {
                        showTimerDialog(it)
                    }
                }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each emission is copied twice, once for the adapter and once for the fragment, so the
        // two never hold the same list object.
        timerRepository.timers?.observe(viewLifecycleOwner, { timerList ->
            val new_timerList = ArrayList(timerList)
            timers = ArrayList(timerList)
            timerCount = timers.count()
            (rootView.findViewById<MyRecyclerView>(R.id.timer_list).adapter as TimerAdapter).updateTimers(
                new_timerList
            )
        })
        updateTimerState(AlarmUtils.getConfig(requireActivity()).timerState)
    }

    override fun onResume() {
        super.onResume()
        // Runs the config's alarm and timer state checks each time the fragment returns to the
        // foreground.
        AlarmUtils.getConfig(requireActivity()).checkAlarmState()
        AlarmUtils.getConfig(requireActivity()).checkTimerState()
        refreshThemeIfChanged()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Marks the timer idle (0) before posting it, so the IdleWithID event carries the idle state,
     * then refreshes the scheduled alarms.
     */
    override fun onReset(state: NewTimerEntity) {
        state.state = 0
        EventBus.getDefault().post(TimerState.IdleWithID(state))
        AlarmUtils.refreshAlarms(requireActivity())
    }

    override fun onPlay(state: NewTimerEntity) {
        // On Android Q and later, starting needs overlay permission; without it the press only
        // opens a confirm dialog whose accept path requests the permission and whose deny path
        // shows a toast, and the timer's state is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(activity)) {
            ConfirmDialog(activity as SimpleActivity,
                messageId = R.string.alarm_check_string,
                positive = R.string.accept,
                negative = R.string.deny,
                callback = { (activity as MainActivity).requestOverlayPermission() },
                cancelCallback = {
                    (activity as SimpleActivity).showToast(R.string.alarm_check_fail)
                })
        } else {
            val state_num = state.state
            AppLogger.log("TimerDebug", "state is " + state.state)
            // Cycles the state: 0 starts with the full duration converted to milliseconds and
            // moves to 1; 1 posts a pause and moves to 2; 2 posts a start with state.tick instead
            // of the full duration and returns to 1. Any other value does nothing.
            when (state_num) {
                0 -> {
                    state.state = 1
                    EventBus.getDefault().post(
                        TimerState.StartWithID(
                            state.seconds.toMillis(),
                            state
                        )
                    )
                }
                1 -> {
                    state.state = 2
                    AppLogger.log("TimerDebug", "change state is " + state.state)
                    EventBus.getDefault().post(
                        TimerState.PauseWithID(
                            state
                        )
                    )
                }
                2 -> {
                    state.state = 1
                    EventBus.getDefault().post(TimerState.StartWithID(state.tick, state))
                }
            }
        }

    }

    /**
     * Only posts the event; no local list or adapter change happens here.
     */
    override fun onDelete(state: NewTimerEntity) {
        EventBus.getDefault().post(TimerState.DeleteWithID(state))
    }


    /**
     * The trailing lambda clears activeDialog when the dialog invokes it.
     */
    private fun showTimerDialog(timer: NewTimerEntity) {
        TimerDialog(
            activity as SimpleActivity,
            timer,
            timerRepository, EmptyAction
        ) {
            activeDialog = null
        }
    }


    private fun saveThemeColor() {
        val ctx = context!!
        lastThemeColor = AlarmUtils.getConfig(ctx).themeColor
    }

    /**
     * When the theme colour changed since the last check, rebuilds the add button's circle
     * background from the current text colour. The saved colour is then always updated, so the
     * next resume compares against this one.
     */
    private fun refreshThemeIfChanged() {
        val ctx = context!!
        val currentThemeColor = AlarmUtils.getConfig(ctx).themeColor
        if (lastThemeColor != currentThemeColor) {
            val mAddButton = requireView().findViewById<ImageView>(R.id.addView)

            mAddButton.setBackground(
                resources.createCircleDrawable(
                    R.drawable.circle_background_filled, context!!.getTextColor()
                )
            )
        }
        saveThemeColor()
    }

    /**
     * Stores the chosen sound's title and uri in the config as the timer sound.
     */
    fun updateAlarmSound(alarmSound: AlarmSound) {
        AlarmUtils.getConfig(requireActivity()).timerSoundTitle = alarmSound.title
        AlarmUtils.getConfig(requireActivity()).timerSoundUri = alarmSound.uri
    }

    private fun updateTimerState(state: TimerState) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Idle) {
        updateTimerState(state)
    }

    /**
     * Pushes the running time to the adapter row matched by the timer's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.RunningWithID) {
        val timerId = state.timer.id
        (rootView.findViewById<MyRecyclerView>(R.id.timer_list).adapter as TimerAdapter).updateTimerTime(
            state.time,
            timerId
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Running) {
        updateTimerState(state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Paused) {
        updateTimerState(state)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.Finished) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: TimerState.UpdateViewWithID) {
    }

}
