/*
 * Declares a Room database base class with no DAO accessors, a companion with a private
 * constructor that is created when the class loads, and a single-thread executor.
 */
package com.project.cpalarmclock.database;

import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class StopwatchDb extends RoomDatabase {

	// The companion instance is created but never stored
	static {
		new Companion();
	}

	private static final int numberOfThreads = 1;
	private static ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);

	public static final class Companion {
		private Companion() {
		}
	}

}
