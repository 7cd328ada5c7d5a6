/*
 * Supplies four pager pages (the clock, alarm, stopwatch and multiple-timer fragments) and
 * remembers the fragment it created for each position, so the hosting screen can push updates into
 * live pages. createFragment fills the position map. setAlarmSound, refreshClock and setTimerSound
 * read positions 1, 0 and 3 from that map, and each does nothing until its page has been created.
 */
package app.alarms;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.sound.AlarmSound;

import fragments.AlarmFragment;
import app.timer.ui.MultipleTimerFragment;
import app.timer.ui.NewClockFragment;
import fragments.StopwatchFragment;

import java.util.HashMap;

/**
 * A {@link FragmentStateAdapter} that returns a fragment corresponding to one of the
 * primary sections of the app.
 */
public final class ClockPagerAdapter extends FragmentStateAdapter {
    /**
     * Maps a page position to the last fragment created for it; a re-created page replaces the
     * earlier entry.
     */
    private final HashMap<Integer, Fragment> fragments;
    private int tabMode;

    public ClockPagerAdapter(FragmentManager fm, Lifecycle lifecycle, int tabMode) {
        super(fm, lifecycle);
        this.fragments = new HashMap<>();
        this.tabMode = tabMode;
    }

    @Override
    public int getItemCount() {
        // Must match the cases in fragmentForPosition; a position of 4 or more would reach the
        // default branch and throw.
        return 4;
    }

    private Fragment fragmentForPosition(int position) {
        switch (position) {
            case 0:
                return new NewClockFragment();
            case 1:
                return new AlarmFragment();
            case 2:
                return new StopwatchFragment();
            case 3:
                return new MultipleTimerFragment();
            default:
                throw new RuntimeException("Trying to fetch unknown fragment id " + position);
        }
    }

    @Override
    public Fragment createFragment(int position) {
        Fragment fragment = this.fragmentForPosition(position);
        // Recorded before returning so the setters below can reach this same instance.
        this.fragments.put(position, fragment);
        return fragment;
    }

    public final void setAlarmSound(AlarmSound alarmSound) {
        Object fragment = this.fragments.get(1);
        AlarmFragment alarmFragment;
        // A missing entry gives null, which fails instanceof, so an uncreated page is skipped
        // rather than dereferenced.
        if (fragment instanceof AlarmFragment) {
            alarmFragment = (AlarmFragment) fragment;
        } else {
            alarmFragment = null;
        }

        if (alarmFragment != null)
            alarmFragment.updateAlarmSound(alarmSound);

    }

    public final void refreshClock() {
        Object fragment = this.fragments.get(0);
        NewClockFragment clockFragment;
        if (fragment instanceof NewClockFragment) {
            clockFragment = (NewClockFragment) fragment;
        } else {
            clockFragment = null;
        }

        if (clockFragment != null)
            clockFragment.updateNextAlarm();

    }

    public final void setTimerSound(AlarmSound alarmSound) {
        Object fragment = this.fragments.get(3);
        MultipleTimerFragment timerFragment;
        if (fragment instanceof MultipleTimerFragment) {
            timerFragment = (MultipleTimerFragment) fragment;
        } else {
            timerFragment = null;
        }

        if (timerFragment != null)
            timerFragment.updateAlarmSound(alarmSound);
    }
}
