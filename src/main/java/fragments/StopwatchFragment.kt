/*
 * Runs a stopwatch screen whose counting happens in StopwatchService. The start button sends a
 * start or pause intent to the service, and lap and pause send broadcasts back to it. The
 * fragment's receiver turns the running, pause and reset broadcasts into the total and lap it
 * shows. The shown lap is the service's lap count plus lapOffset, which pause and addLap keep in
 * step. Laps come from LapRepository and are drawn by LapAdapter. The receiver is registered in
 * onCreateView and unregistered in onDestroyView, so updates arrive only while the view exists.
 */
package fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.alarms.LapAdapter
import com.project.cpalarmclock.R
import com.project.cpalarmclock.models.Lap
import com.project.cpalarmclock.services.StopwatchService
import com.project.supportlibrary.activities.SimpleActivity
import com.project.supportlibrary.views.MyRecyclerView
import com.project.supportlibrary.views.MyTextView
import data.LapRepository
import data.RepositoryProvider
import helpers.LapTimeFormatter

class StopwatchFragment : Fragment() {

    /**
     * Set in onCreateView. setRunning and updateTime look their views up in it on every call, so
     * neither may run before the view is created.
     */
    lateinit var rootView: ViewGroup
    private lateinit var repository: LapRepository
    private lateinit var lapAdapter: LapAdapter
    /**
     * Mirrors whether the service is counting. The start button uses it to choose between start
     * and pause, and lap presses are ignored while it is false.
     */
    private var isRunning = false
    /**
     * The last total and lap in milliseconds passed to updateTime. They outlive the view, so
     * onCreateView can show them again when the view is recreated.
     */
    private var total = 0L
    private var lap = 0L
    // The service restarts its lap count on every clearlaptick (pause); the lap shown adds this.
    private var lapOffset = 0L

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each action carries the service's total and lap in milliseconds, and a missing extra
            // reads as 0.
            when (intent?.action) {
                "com.project.cpalarmclock.stopwatch.running" ->
                    updateTime(intent.getLongExtra("total", 0), lapOffset + intent.getLongExtra("lap", 0))
                "com.project.cpalarmclock.stopwatch.pause" -> {
                    // A pause broadcast's lap replaces the offset and is shown as it is, without
                    // adding the old offset.
                    lapOffset = intent.getLongExtra("lap", 0)
                    updateTime(intent.getLongExtra("total", 0), lapOffset)
                }
                "com.project.cpalarmclock.stopwatch.reset" -> {
                    // Reset clears the offset, zeroes both readouts and reloads the lap list from
                    // the repository.
                    lapOffset = 0
                    updateTime(0, 0)
                    lapAdapter.updateLaps(repository.getLaps())
                }
            }
            // Every broadcast also sets the running state and the button text from isrunning,
            // which counts as false when absent.
            intent?.let { setRunning(it.getBooleanExtra("isrunning", false)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        repository = RepositoryProvider.getRepository(requireActivity().application)
        rootView = inflater.inflate(R.layout.fragment_stopwatch, container, false) as ViewGroup
        val lapList = rootView.findViewById<MyRecyclerView>(R.id.stopwatch_laps)
        // The adapter starts with an empty list and is filled from the repository two lines below.
        lapAdapter = LapAdapter(activity as SimpleActivity, ArrayList(), lapList) {}
        lapList.adapter = lapAdapter
        lapAdapter.updateLaps(repository.getLaps())
        rootView.findViewById<Button>(R.id.stopwatch_start).setOnClickListener {
            if (isRunning) pause() else start()
        }
        rootView.findViewById<Button>(R.id.stopwatch_lap).setOnClickListener {
            if (isRunning) addLap()
        }
        rootView.findViewById<Button>(R.id.stopwatch_reset).setOnClickListener {
            // Here reset only stops the service and flips the button. The readouts and lap list
            // are cleared when the reset broadcast arrives.
            requireContext().stopService(Intent(requireContext(), StopwatchService::class.java))
            setRunning(false)
        }
        // Shows the values kept in the fields, which are zero when the fragment is first created.
        updateTime(total, lap)
        val filter = IntentFilter().apply {
            addAction("com.project.cpalarmclock.stopwatch.running")
            addAction("com.project.cpalarmclock.stopwatch.pause")
            addAction("com.project.cpalarmclock.stopwatch.reset")
        }
        // Registered only after rootView and lapAdapter exist, because onReceive uses both.
        requireContext().registerReceiver(receiver, filter)
        return rootView
    }

    override fun onDestroyView() {
        // Pairs with the registration in onCreateView, so each view lifetime holds one
        // registration.
        requireContext().unregisterReceiver(receiver)
        super.onDestroyView()
    }

    private fun start() {
        // Asks the service to run and to note its start uptime, then shows the pause label without
        // waiting for a broadcast.
        requireContext().startService(
            Intent(requireContext(), StopwatchService::class.java)
                .putExtra("isExecute", true).putExtra("setUptimeAtStart", true)
        )
        setRunning(true)
    }

    private fun pause() {
        requireContext().startService(
            Intent(requireContext(), StopwatchService::class.java).putExtra("isExecute", false)
        )
        // The lap shown so far becomes the offset because the service restarts its lap count after
        // clearlaptick. For example, a shown lap of 4000 ms makes a later tick with lap 500 show
        // 4500.
        lapOffset = lap
        sendTotals("com.project.cpalarmclock.stopwatch.clearlaptick", lap)
        setRunning(false)
    }

    private fun addLap() {
        val laps = repository.getLaps()
        // The new lap is numbered one past the current count and stores its lap time together with
        // the total at that moment.
        laps.add(Lap(laps.size + 1, lap, total))
        // The next lap starts from zero: the offset and the shown lap are cleared, and clearlap is
        // broadcast with a lap of 0.
        lapOffset = 0
        updateTime(total, 0)
        sendTotals("com.project.cpalarmclock.stopwatch.clearlap", 0)
        lapAdapter.updateLaps(laps)
    }

    private fun sendTotals(action: String, lapTime: Long) {
        requireContext().sendBroadcast(Intent(action).putExtra("total", total).putExtra("lap", lapTime))
    }

    private fun setRunning(running: Boolean) {
        isRunning = running
        rootView.findViewById<Button>(R.id.stopwatch_start)
            .setText(if (running) R.string.stopwatch_pause else R.string.stopwatch_start)
    }

    private fun updateTime(total: Long, lap: Long) {
        this.total = total
        this.lap = lap
        // The total shows hundredths and the lap shows milliseconds, chosen by the flag passed to
        // LapTimeFormatter.
        rootView.findViewById<MyTextView>(R.id.stopwatch_time).text = LapTimeFormatter.format(total, false)
        rootView.findViewById<MyTextView>(R.id.stopwatch_lap_time).text = LapTimeFormatter.format(lap, true)
    }
}
