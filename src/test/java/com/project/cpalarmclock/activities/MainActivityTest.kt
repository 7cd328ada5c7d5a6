/*
 * Checks MainActivity as it is reached from the launcher. launch starts SplashActivity with the
 * launcher intent and asserts that it hands over to MainActivity. It then builds that activity
 * from the forwarded intent, so extras such as open_tab must survive the splash screen. The tests
 * click each of the four tab views and read which fragment the ViewPager2 shows. They also pick a
 * tab through open_tab, pass a timer sound through the pager adapter into the stored config, and
 * check the intent sent by the overlay permission request.
 */
package com.project.cpalarmclock.activities

import android.content.Intent
import android.provider.Settings
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.alarms.ClockPagerAdapter
import app.helpers.AlarmUtils
import app.sound.AlarmSound
import app.timer.ui.MultipleTimerFragment
import app.timer.ui.NewClockFragment
import com.project.cpalarmclock.R
import fragments.AlarmFragment
import fragments.StopwatchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun launch(extras: Intent.() -> Unit = {}): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        // Extras are applied to the launcher intent before SplashActivity sees it, so they reach
        // MainActivity only if the splash screen forwards them.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.apply(extras)
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun launcherOpensTabsAndEachTabShowsItsFragment() {
        val activity = launch()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val tabs = activity.findViewById<ViewGroup>(R.id.main_tabs)
        assertEquals(4, tabs.childCount)
        assertEquals(0, pager.currentItem)
        val expected = listOf(NewClockFragment::class.java, AlarmFragment::class.java, StopwatchFragment::class.java, MultipleTimerFragment::class.java)
        for (i in 0 until 4) {
            tabs.getChildAt(i).performClick()
            // Page changes and fragment creation are posted, so the looper must run before the
            // pager position and the fragment manager are read.
            ShadowLooper.idleMainLooper()
            assertEquals(i, pager.currentItem)
            // FragmentStateAdapter tags each page's fragment "f" followed by its position, so "f3"
            // is the fourth page.
            val fragment = activity.supportFragmentManager.findFragmentByTag("f$i")!!
            assertEquals(expected[i], fragment.javaClass)
            assertNotNull(fragment.view)
            assertTrue(tabs.getChildAt(i).isSelected)
        }
    }

    @Test
    fun openTabPicksTheTabAndSoundsReachTheTimerTab() {
        // open_tab 3 selects the fourth tab, the MultipleTimerFragment page.
        val activity = launch { putExtra("open_tab", 3) }
        ShadowLooper.idleMainLooper()
        assertEquals(3, activity.findViewById<ViewPager2>(R.id.view_pager).currentItem)
        (activity.findViewById<ViewPager2>(R.id.view_pager).adapter as ClockPagerAdapter)
            .setTimerSound(AlarmSound("Bell", "content://bell"))
        // setTimerSound must store both the title and the uri in the config that
        // AlarmUtils.getConfig reads.
        assertEquals("Bell", AlarmUtils.getConfig(activity).timerSoundTitle)
        assertEquals("content://bell", AlarmUtils.getConfig(activity).timerSoundUri)
    }

    @Test
    fun requestOverlayPermissionOpensTheSettingsScreen() {
        val activity = launch()
        activity.requestOverlayPermission()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        // The package: uri points the settings screen at this app's own entry.
        assertEquals("package:" + activity.packageName, intent.dataString)
    }
}
