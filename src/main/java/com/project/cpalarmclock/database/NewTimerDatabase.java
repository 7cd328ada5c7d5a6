/*
 * Keeps one Room database, "NewTimerDatabase", plus a static context and a single-thread executor
 * that its creation callback shares. Companion.getDatabase records the context and builds the
 * database once under a class lock, with the callback attached and main-thread queries allowed.
 * When the file is first created, the callback queues a task on the executor. That task builds a
 * default timer from a string resource, an alarm sound and the base config color, and inserts it
 * through timerDao.
 */
package com.project.cpalarmclock.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.project.cpalarmclock.R;

import app.data.TimerDao;
import app.ext.ContextKt;
import logging.AppLogger;
import app.model.NewTimerEntity;
import app.sound.AlarmSound;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NewTimerDatabase extends RoomDatabase {
    public static final Companion companion = new Companion();

    private static final int numberOfThreads = 1;
    /**
     * One thread, so queued seed tasks run one after another, off the caller's thread.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);
    // Inserts a default timer when the database file is first created
    private static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            // The insert is handed to the executor because onCreate runs while the file is still
            // being opened. The task reaches the database only through getInstance.
            NewTimerDatabase.companion.getExecutor().execute(() -> seedDefaultTimer());
        }

        private static final void seedDefaultTimer() {
            // Seeding is skipped if no context has been stored yet. The null checks on the
            // instance and the DAO below likewise skip the insert rather than fail.
            if (NewTimerDatabase.companion.getAppContext() != null) {
                AppLogger.INSTANCE.log("Avery", "create table");
                // Fills the default_title format string with the number 1 to get the title.
                String format = String.format(
                        NewTimerDatabase.companion.getAppContext().getResources().getString(R.string.default_title), 1);
                AlarmSound alarmSound = ContextKt.getAlarmSound(NewTimerDatabase.companion.getAppContext(), 1);
                NewTimerDatabase database = NewTimerDatabase.getInstance();
                if (database != null) {
                    TimerDao timerDao = database.timerDao();
                    if (timerDao != null) {
                        String title = alarmSound.getTitle();
                        String uri = alarmSound.getUri();
                        // Passes 300 (5 * 60) as the second argument, together with the title and
                        // URI of the sound returned for argument 1 and the color from the base
                        // config.
                        timerDao.insertTimer( new NewTimerEntity(format, 5 * 60, 0L, 0, title, uri, false, ContextKt.getBaseConfig(NewTimerDatabase.companion.getAppContext()).getColor(), 1));
                    }
                }
            }
        }
    };

    public static final ExecutorService getExecutor() {
        return executor;
    }

    public static final RoomDatabase.Callback getCallback() {
        return callback;
    }

    public static final class Companion {
        private Companion() {
        }

        public final ExecutorService getExecutor() {
            return NewTimerDatabase.getExecutor();
        }

        public final RoomDatabase.Callback getCallback() {
            return NewTimerDatabase.getCallback();
        }


        public final NewTimerDatabase getDatabase(Context context) {
            // The context is stored on every call, even when the instance already exists, so
            // getAppContext returns the latest caller's context.
            setAppContext(context);
            if (getInstance() == null) {
                synchronized (NewTimerDatabase.class) {
                    // Second null check under the class lock stops callers that raced past the
                    // first check from building twice.
                    if (getInstance() == null) {
                        // allowMainThreadQueries turns off Room's check that rejects DAO calls on
                        // the main thread. The database itself gets the application context.
                        NewTimerDatabase.setInstance(Room.databaseBuilder(context.getApplicationContext(), NewTimerDatabase.class, "NewTimerDatabase").addCallback(getCallback()).allowMainThreadQueries().build());
                    }
                }
            }
            return getInstance();
        }

        /*** Global context ***/
        public final Context getAppContext()  {
            return NewTimerDatabase.getAppContext();
        }

        public final void setAppContext(Context context)  {
            NewTimerDatabase.setAppContext(context);
        }
    }

    /*** Global context ***/
    private static Context appContext;
    public static final Context getAppContext() {
        return appContext;
    }
    public static final void setAppContext(Context context) {
        appContext = context;
    }
    /*** Global context ***/

    public abstract TimerDao timerDao();

    public static final NewTimerDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(NewTimerDatabase newTimerDatabase) {
        instance = newTimerDatabase;
    }

    /**
     * Set by getDatabase and read by the seed task through getInstance.
     */
    private static NewTimerDatabase instance;
}
