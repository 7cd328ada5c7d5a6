/*
 * Keeps one Room database, "TimerDatabase", whose DAO is typed as Updatable. Companion.getDatabase
 * builds it under a class lock with a creation callback attached. When the file is first created,
 * the callback queues a task on a single-thread executor. That task passes timerDao.update an
 * entity built from 1 and a Running state.
 */
package com.project.cpalarmclock.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.project.cpalarmclock.models.StateWrapper;
import com.project.cpalarmclock.models.TimerState;

import app.data.Updatable;
import app.model.TimerEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TimerDatabase extends RoomDatabase {

    public static final Companion companion = new Companion();

    private static final int numberOfThreads = 1;
    private static ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);

    // Seeds the timer row when the database file is first created; getDatabase registers it
    private static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Deferred to the executor because onCreate runs while the file is being opened.
                // The task reaches the database only through getInstance.
                TimerDatabase.companion.getExecutor().execute(() -> seedRunningTimer());
            }

            private static final void seedRunningTimer() {
                TimerDatabase database = TimerDatabase.getInstance();
                // If the instance or the DAO is not available yet, seeding is skipped instead of
                // failing.
                if (database != null) {
                    Updatable timerDao = database.timerDao();
                    if (timerDao != null) {
                        timerDao.update(
                                new TimerEntity(1, new StateWrapper(new TimerState.Running(3000L, 3000L)))
                        );
                    }
                }
            }
        };

    public static final class Companion {
        private Companion() {
        }

        public final ExecutorService getExecutor() {
            return TimerDatabase.getExecutor();
        }

        /**
         * Builds the database, with the seeding callback, only while no instance is set.
         */
        public final TimerDatabase getDatabase(Context context) {
            // Every call takes the class lock, even after the instance exists. The null check
            // inside the lock keeps a second caller from building again.
            synchronized (TimerDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), TimerDatabase.class, "TimerDatabase").addCallback(callback).build();
                }
            }
            return instance;
        }
    }

    public abstract Updatable timerDao();

    public static final ExecutorService getExecutor() {
        return executor;
    }

    public static final TimerDatabase getInstance() {
        return instance;
    }

    private static TimerDatabase instance;

}
