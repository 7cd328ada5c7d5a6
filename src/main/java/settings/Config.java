/*
 * Reads and writes the app's settings in one private SharedPreferences file. Each getter supplies
 * a default when its key is absent, and some defaults come from other settings, so they follow
 * those settings until a value is stored. Every instance made by newInstance opens the same file,
 * so stored values are shared across instances. The timer state is a static field held only in
 * memory, shared by all instances and lost with the process. The last methods pass the held
 * context on to the timer engine and the alarm helpers.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings;
import android.text.format.DateFormat;

import app.helpers.AlarmUtils;

import com.project.cpalarmclock.R;
import com.project.cpalarmclock.helpers.TimerEngine;
import com.project.cpalarmclock.models.TimerState;

import java.util.Arrays;
import java.util.List;

/**
 * The app's settings, kept in SharedPreferences. Every config accessor of the app returns one of these.
 */
public final class Config {
    /**
     * Name of the preferences file; renaming it would leave every stored setting behind in the old
     * file.
     */
    private static final String PREFS = "Prefs";
    /**
     * The order is significant: getFontType stores n and reads the font at n minus 2, so
     * reordering changes which font a saved value selects. Arrays.asList gives a fixed-size list
     * shared by every caller.
     */
    private static final List<Integer> FONTS = Arrays.asList(R.font.dejavusans, R.font.dejavusans_bold,
            R.font.dejavusans_boldoblique, R.font.dejavusans_extralight, R.font.dejavusans_oblique,
            R.font.dejavusanscondensed, R.font.dejavusanscondensed_bold, R.font.dejavusanscondensed_boldoblique,
            R.font.dejavusanscondensed_oblique, R.font.dejavusansmono, R.font.dejavusansmono_bold,
            R.font.dejavusansmono_boldoblique, R.font.dejavusansmono_oblique, R.font.dejavuserif,
            R.font.dejavuserif_bold, R.font.dejavuserif_bolditalic, R.font.dejavuserif_italic,
            R.font.dejavuserifcondensed, R.font.dejavuserifcondensed_bold);
    /**
     * ARGB colours that callers pick from by index through getStyleArray.
     */
    private static final List<Integer> STYLE_COLORS = Arrays.asList(0xFFF57C00, 0xFFD32F2F, 0xFF7B1FA2,
            0xFF303F9F, 0xFF0288D1, 0xFF00796B, 0xFF388E3C, 0xFFFBC02D, 0xFF5D4037, 0xFF616161);
    /**
     * Static, so every Config sees the same state. It is never written to preferences.
     */
    private static TimerState timerState = TimerState.Idle.INSTANCE;

    private final Context context;
    private final SharedPreferences prefs;

    private Config(Context context) {
        // Keeps the application context when there is one, so a Config that outlives an activity
        // does not hold it. Otherwise it uses the context it was given.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Config newInstance(Context context) {
        return new Config(context);
    }

    private int getInt(String key, int def) { return prefs.getInt(key, def); }
    private boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so the
     * next getter already sees the new value.
     */
    private void put(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    private void put(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    private void put(String key, String value) { prefs.edit().putString(key, value).apply(); }

    public List<Integer> getFontArray() { return FONTS; }
    public Iterable<Integer> getFontIds() { return FONTS; }
    public List<Integer> getStyleArray() { return STYLE_COLORS; }

    public boolean getAcceptedWarning() { return getBoolean("accepted_warning", false); }
    public void setAcceptedWarning(boolean value) { put("accepted_warning", value); }

    public int getClockStyle() { return getInt("clock_style", 0); }

    public int getAccentColor() { return getInt("accent_color", 0xFFF57C00); }

    public int getTextColor() { return getInt("text_color", Color.WHITE); }
    public void setTextColor(int value) { put("text_color", value); }

    public int getBackgroundColor() { return getInt("background_color", 0xFF212121); }

    /**
     * Until a date colour is stored, this follows whatever the text colour currently is, including
     * its own default.
     */
    public int getDateTextColor() { return getInt("date_text_color", getTextColor()); }

    public int getThemeColor() { return getInt("theme_color", 0xFFF57C00); }

    /** Colour of the default timer. */
    public int getColor() { return getInt("timer_color", getThemeColor()); }

    /**
     * Until the user stores a choice, this follows the system's 24-hour setting for the held
     * context.
     */
    public boolean getUse24Hour() { return getBoolean("use_24_hour", DateFormat.is24HourFormat(context)); }
    public boolean getUse24HourFormat() { return getUse24Hour(); }
    public void setUse24Hour(boolean value) { put("use_24_hour", value); }

    public boolean isLargeText() { return getBoolean("large_text", false); }

    /** 1 is the default typeface, n >= 2 the font at n - 2 of the font array. */
    public int getFontType() { return getInt("font_type", 1); }

    public boolean getUseTextShadow() { return getBoolean("text_shadow", true); }
    public void setUseTextShadow(boolean value) { put("text_shadow", value); }
    public int getWidgetTimeColor() { return getInt("widget_time_color", Color.WHITE); }
    public int getWidgetDateColor() { return getInt("widget_date_color", Color.WHITE); }
    public int getWidgetAlarmColor() { return getInt("widget_alarm_color", Color.WHITE); }
    public int getWidgetBackgroundColor() { return getInt("widget_background_color", 0x80000000); }
    public boolean getShowDate() { return getBoolean("show_date", true); }
    public void setShowDate(boolean value) { put("show_date", value); }
    public boolean getShowNextAlarm() { return getBoolean("show_next_alarm", true); }
    public void setShowNextAlarm(boolean value) { put("show_next_alarm", value); }
    public int getWidgetFont() { return getInt("widget_font", 1); }
    public void setWidgetFont(int value) { put("widget_font", value); }

    /** Premium and ad-free are one stored flag. */
    public boolean isPremium() { return getBoolean("premium", false); }
    /**
     * Also switches isAdFree, which reads the same key.
     */
    public void setPremium(boolean value) { put("premium", value); }
    public boolean isAdFree() { return isPremium(); }

    public boolean isTimerRunning() { return getBoolean("timer_running", false); }
    public void setTimerRunning(boolean value) { put("timer_running", value); }

    public boolean isRampEnabled() { return getBoolean("ramp", false); }
    public void setRampEnabled(boolean value) { put("ramp", value); }
    /**
     * When nothing is stored, this returns the system default alarm alert URI as a string.
     */
    public String getDefaultRingtone() {
        return prefs.getString("default_ringtone", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
    }
    /** Seconds. */
    public int getAlarmTimeout() { return getInt("alarm_timeout", 300); }
    public void setAlarmTimeout(int value) { put("alarm_timeout", value); }
    public int getTimerTimeout() { return getInt("timer_timeout", 60); }
    public void setTimerTimeout(int value) { put("timer_timeout", value); }
    /**
     * No setter here, so the default of 3 holds unless the key is written elsewhere.
     */
    public int getRemainingCount() { return getInt("remaining_count", 3); }
    public boolean isQuickSnooze() { return getBoolean("quick_snooze", true); }
    public void setQuickSnooze(boolean value) { put("quick_snooze", value); }
    public int getSnoozeMinutes() { return getInt("snooze_minutes", 10); }
    public void setSnoozeMinutes(int value) { put("snooze_minutes", value); }

    public String getTimerSoundTitle() { return prefs.getString("timer_sound_title", ""); }
    public void setTimerSoundTitle(String value) { put("timer_sound_title", value); }
    public String getTimerSoundUri() { return prefs.getString("timer_sound_uri", ""); }
    public void setTimerSoundUri(String value) { put("timer_sound_uri", value); }

    public TimerState getTimerState() { return timerState; }
    /**
     * Assignment to the shared static field, so the new state is visible through every instance.
     */
    public void setTimerState(TimerState state) { timerState = state; }
    /** Starts the timer engine, which runs the timers. */
    public void prepareTimers() { TimerEngine.INSTANCE.register(context); }
    /** Schedules the enabled alarms again. */
    public void checkAlarmState() { AlarmUtils.refreshAlarms(context); }
    /**
     * Overwrites the stored timer_running flag with what TimerState reports about active timers.
     */
    public void checkTimerState() { setTimerRunning(TimerState.Companion.hasActiveTimers()); }
}
