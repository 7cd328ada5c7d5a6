/*
 * Hosts the pages in a ViewPager2 fed by ClockPagerAdapter and keeps a row of tab views in step
 * with it. Tapping tab i moves to page i, and each page change leaves only the matching tab
 * selected. The first page comes from the OPEN_TAB extra, and onResume asks the adapter to refresh
 * the clock.
 */
package com.project.cpalarmclock.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.alarms.ClockPagerAdapter
import com.project.cpalarmclock.R
import com.project.supportlibrary.activities.SimpleActivity
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The four tabs (clock, alarms, stopwatch, timers) in a ViewPager2 with a tab bar below. */
class MainActivity : SimpleActivity() {
    /**
     * A single background thread for running work off the main thread, one task at a time.
     */
    val executor: Executor = Executors.newSingleThreadExecutor()
    lateinit var pagerAdapter: ClockPagerAdapter
    private lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        pagerAdapter = ClockPagerAdapter(supportFragmentManager, lifecycle, 0)
        viewPager = findViewById(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        val tabs = findViewById<ViewGroup>(R.id.main_tabs)
        for (i in 0 until tabs.childCount) {
            // Each listener keeps its own i, so child order in the tab row must match page order.
            tabs.getChildAt(i).setOnClickListener { viewPager.currentItem = i }
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Exactly one tab ends up selected whenever position is within the tab count.
                for (i in 0 until tabs.childCount) tabs.getChildAt(i).isSelected = i == position
            }
        })
        // false skips the scroll animation; without the extra, page 0 opens.
        viewPager.setCurrentItem(intent.getIntExtra(OPEN_TAB, 0), false)
    }

    override fun onResume() {
        super.onResume()
        pagerAdapter.refreshClock()
    }

    /** Opens the system screen where the app may be allowed to draw over other apps. */
    fun requestOverlayPermission() {
        // The package: uri opens that settings screen for this app directly.
        startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")))
    }

    companion object {
        const val OPEN_TAB = "open_tab"
    }
}
