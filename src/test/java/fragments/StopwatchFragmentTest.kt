package fragments

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.cpalarmclock.R
import com.project.cpalarmclock.activities.MainActivity
import com.project.cpalarmclock.activities.SplashActivity
import com.project.cpalarmclock.services.StopwatchService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StopwatchFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<StopwatchService>
    private lateinit var view: android.view.View

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = view.findViewById<android.view.View>(id).performClick()
    private fun idle(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    // Hands the intent the fragment started to the (single) service instance, as the system would.
    private fun deliverStart(startId: Int) {
        val intent = shadowOf(app).nextStartedService
        assertEquals(StopwatchService::class.java.name, intent.component!!.className)
        if (startId == 1) service = Robolectric.buildService(StopwatchService::class.java, intent).create()
        service.withIntent(intent).startCommand(0, startId)
    }

    private fun row(position: Int): List<String> {
        val list = view.findViewById<RecyclerView>(R.id.stopwatch_laps)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val item = list.findViewHolderForAdapterPosition(position)!!.itemView
        return listOf(R.id.lap_order, R.id.lap_lap_time, R.id.lap_total_time).map { item.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun startLapPauseResumeReset() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("open_tab", 2)
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        view = activity.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        assertEquals("0.00", text(R.id.stopwatch_time))

        click(R.id.stopwatch_start)
        deliverStart(1)
        idle(1000)
        assertEquals("1.00", text(R.id.stopwatch_time))
        assertEquals("1.000", text(R.id.stopwatch_lap_time))
        click(R.id.stopwatch_lap)
        idle(500)
        assertEquals("1.50", text(R.id.stopwatch_time))
        click(R.id.stopwatch_lap)
        assertEquals(listOf("2", "0.480", "1.50"), row(0)) // newest first; the service restarts its lap count when clearlap arrives
        assertEquals(listOf("1", "1.000", "1.00"), row(1))

        idle(300)
        click(R.id.stopwatch_start) // pause
        assertEquals(false, shadowOf(app).peekNextStartedService().getBooleanExtra("isExecute", true))
        deliverStart(2)
        idle(2000)
        assertEquals("1.80", text(R.id.stopwatch_time))
        assertEquals("0.260", text(R.id.stopwatch_lap_time))
        click(R.id.stopwatch_start) // resume
        deliverStart(3)
        idle(700)
        assertEquals("2.50", text(R.id.stopwatch_time))
        assertEquals("0.910", text(R.id.stopwatch_lap_time)) // 0.260 + 0.650 since resume

        click(R.id.stopwatch_reset)
        assertEquals(StopwatchService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        idle(100)
        assertEquals("0.00", text(R.id.stopwatch_time))
        assertEquals("0.000", text(R.id.stopwatch_lap_time))
        assertEquals(0, view.findViewById<RecyclerView>(R.id.stopwatch_laps).adapter!!.itemCount)
        assertTrue(shadowOf(service.get()).isForegroundStopped)
    }
}
