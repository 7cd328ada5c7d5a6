package com.project.cpalarmclock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.project.cpalarmclock.models.Alarm;

import java.util.ArrayList;
import java.util.List;

import app.ext.CursorKt;

/**
 * The alarm store, in the file "alarms.db". One instance per application.
 */
public final class AlarmDb extends SQLiteOpenHelper {
    private static final String TABLE = "alarms";
    private static AlarmDb instance;
    private final Context context;

    private AlarmDb(Context context) {
        super(context, "alarms.db", null, 1);
        this.context = context;
    }

    public static synchronized AlarmDb getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new AlarmDb(app);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarms (id INTEGER PRIMARY KEY AUTOINCREMENT, hour INTEGER NOT NULL, days INTEGER NOT NULL, "
                + "is_enabled INTEGER NOT NULL, vibrate INTEGER NOT NULL, label TEXT NOT NULL, ringtone TEXT NOT NULL, "
                + "sound_index INTEGER NOT NULL, color_type INTEGER NOT NULL, font_type INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** All alarms, earliest time of day first. */
    public ArrayList<Alarm> getAlarms() {
        ArrayList<Alarm> alarms = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "hour, id")) {
            while (cursor.moveToNext()) alarms.add(read(cursor));
        }
        return alarms;
    }

    /** The alarm with this id, or null. */
    public Alarm getAlarm(int id) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?", args(id), null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** True when a row was changed. */
    public boolean updateAlarmEnabled(int id, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put("is_enabled", enabled ? 1 : 0);
        return getWritableDatabase().update(TABLE, values, "id = ?", args(id)) == 1;
    }

    public void deleteAlarms(List<Alarm> alarms) {
        SQLiteDatabase db = getWritableDatabase();
        for (Alarm alarm : alarms) db.delete(TABLE, "id = ?", args(alarm.getId()));
    }

    /** Stores a new alarm and gives it its id. */
    public int insertAlarm(Alarm alarm) {
        alarm.setId((int) getWritableDatabase().insert(TABLE, null, values(alarm)));
        return alarm.getId();
    }

    public boolean updateAlarm(Alarm alarm) {
        return getWritableDatabase().update(TABLE, values(alarm), "id = ?", args(alarm.getId())) == 1;
    }

    private static String[] args(int id) {
        return new String[]{String.valueOf(id)};
    }

    private static ContentValues values(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.getHour());
        values.put("days", alarm.getDays());
        values.put("is_enabled", alarm.isEnabled() ? 1 : 0);
        values.put("vibrate", alarm.getVibrate() ? 1 : 0);
        values.put("label", alarm.getLabel());
        values.put("ringtone", alarm.getRingtone());
        values.put("sound_index", alarm.getSoundIndex());
        values.put("color_type", alarm.getColorType());
        values.put("font_type", alarm.getFontType());
        return values;
    }

    private static Alarm read(Cursor cursor) {
        return new Alarm(CursorKt.getInt(cursor, "id"), CursorKt.getInt(cursor, "hour"), CursorKt.getInt(cursor, "days"),
                CursorKt.getInt(cursor, "is_enabled") == 1, CursorKt.getInt(cursor, "vibrate") == 1,
                CursorKt.getString(cursor, "label"), CursorKt.getString(cursor, "ringtone"),
                CursorKt.getInt(cursor, "sound_index"), CursorKt.getInt(cursor, "color_type"),
                CursorKt.getInt(cursor, "font_type"));
    }
}
