package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.alarms.AlarmAdapter
import app.dialogs.AlarmEditDialog
import app.ext.getAlarmSound
import app.ext.showToast
import app.helpers.AlarmUtils
import app.sound.AlarmSound
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.models.Alarm
import com.project.supportlibrary.activities.SimpleActivity
import com.project.supportlibrary.views.MyRecyclerView
import interfaces.AlarmToggleListener
import java.util.Calendar

/** The alarm tab: the stored alarms and a button that adds one. */
class AlarmFragment : Fragment(), AlarmToggleListener {
    private var alarms = ArrayList<Alarm>()
    private var alarmSound: AlarmSound? = null
    lateinit var rootView: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_alarm, container, false) as ViewGroup
        rootView.findViewById<ImageView>(R.id.add_alarm).setOnClickListener {
            val sound = alarmSound ?: requireContext().getAlarmSound(1)
            val now = Calendar.getInstance()
            showAlarmEditor(Alarm(hour = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE), ringtone = sound.uri))
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        loadAlarms()
    }

    /** The sound new alarms get. */
    fun updateAlarmSound(alarmSound: AlarmSound) {
        this.alarmSound = alarmSound
    }

    private fun loadAlarms() {
        alarms = AlarmUtils.getDatabase(requireContext()).alarms
        val list = rootView.findViewById<MyRecyclerView>(R.id.alarm_list)
        val adapter = list.adapter
        if (adapter == null) {
            list.adapter = AlarmAdapter(activity as SimpleActivity, activity as MainActivity, alarms, this, list) {
                showAlarmEditor(it as Alarm)
            }
        } else (adapter as AlarmAdapter).updateAlarms(alarms)
    }

    override fun setAlarmEnabled(alarmId: Int, enabled: Boolean) {
        if (AlarmUtils.getDatabase(requireContext()).updateAlarmEnabled(alarmId, enabled)) {
            val alarm = alarms.firstOrNull { it.id == alarmId } ?: return
            alarm.isEnabled = enabled
            if (enabled) AlarmUtils.scheduleAlarm(requireContext(), alarm, true) else AlarmUtils.cancelAlarm(requireContext(), alarm)
        } else {
            requireContext().showToast(R.string.unknown_error_occurred)
        }
    }

    private fun showAlarmEditor(alarm: Alarm) {
        AlarmEditDialog(activity as SimpleActivity, alarm, onAlarmChanged = { loadAlarms() }, onSoundSelected = { loadAlarms() })
    }
}
