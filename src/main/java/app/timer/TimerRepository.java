/*
 * Gives one access point to stored timers, backed by a DAO taken from the shared NewTimerDatabase.
 * Reads call the DAO on the caller's thread, while inserts, updates and deletes are handed to the
 * database's executor and return at once. Each queued task reads the timerDao field when it runs,
 * and every path checks it for null. So if the database could not be obtained, reads return null
 * and writes do nothing. Kotlin's Intrinsics checks reject null arguments before any work is
 * queued.
 */
package app.timer;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.project.cpalarmclock.database.NewTimerDatabase;

import app.data.TimerDao;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.model.NewTimerEntity;

public final class TimerRepository {
	private TimerDao timerDao;
	private NewTimerDatabase database;
	
	public TimerRepository(Application application) {
		Intrinsics.checkNotNullParameter(application, "application");
		this.database = NewTimerDatabase.companion.getDatabase(application);
		this.timerDao = this.database == null ? null : this.database.timerDao();
	}
	
	/**
	 * Static helpers take the repository explicitly and run on the executor thread, after the
	 * calling method has returned.
	 */
	private static final void runDeleteTimer(TimerRepository timerRepository, NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(timerRepository, "this$0");
		Intrinsics.checkNotNullParameter(newTimerEntity, "$timerEntity");
		TimerDao timerDao = timerRepository.timerDao;
		if (timerDao != null) {
			timerDao.deleteTimer(newTimerEntity);
		}
	}
	
	private static final void runDeleteIds(TimerRepository timerRepository, List<Integer> list) {
		Intrinsics.checkNotNullParameter(timerRepository, "this$0");
		Intrinsics.checkNotNullParameter(list, "$idList");
		TimerDao timerDao = timerRepository.timerDao;
		if (timerDao != null) {
			timerDao.deleteByIds(list);
		}
	}
	
	private static final void runInsertTimer(TimerRepository timerRepository, NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(timerRepository, "this$0");
		Intrinsics.checkNotNullParameter(newTimerEntity, "$timerEntity");
		TimerDao timerDao = timerRepository.timerDao;
		if (timerDao != null) {
			timerDao.insertTimer(newTimerEntity);
		}
	}
	
	private static final void runUpdateTimer(TimerRepository timerRepository, NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(timerRepository, "this$0");
		Intrinsics.checkNotNullParameter(newTimerEntity, "$timerEntity");
		TimerDao timerDao = timerRepository.timerDao;
		if (timerDao != null) {
			timerDao.updateTimer(newTimerEntity);
		}
	}
	
	/**
	 * Returns the DAO's observable list, which callers can watch for updates; null when there is
	 * no DAO.
	 */
	public final LiveData<List<NewTimerEntity>> getTimers() {
		TimerDao timerDao = this.timerDao;
		return timerDao == null ? null : timerDao.observeTimers();
	}
	
	public final void deleteTimer(NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(newTimerEntity, "timerEntity");
		// Only queues the delete; a read made right after this call may run before it.
		NewTimerDatabase.companion.getExecutor().execute(() -> runDeleteTimer(this, newTimerEntity));
	}
	
	public final void deleteTimers(List<Integer> list) {
		Intrinsics.checkNotNullParameter(list, "idList");
		NewTimerDatabase.companion.getExecutor().execute(() -> runDeleteIds(this, list));
	}
	
	/**
	 * Unlike the writes, this runs the query on the calling thread and returns its result
	 * directly.
	 */
	public final NewTimerEntity getTimer(int i) {
		TimerDao timerDao = this.timerDao;
		return timerDao == null ? null : timerDao.getTimerById(i);
	}
	
	public final void insertTimer(NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(newTimerEntity, "timerEntity");
		NewTimerDatabase.companion.getExecutor().execute(() -> runInsertTimer(this, newTimerEntity));
	}
	
	public final void updateTimer(NewTimerEntity newTimerEntity) {
		Intrinsics.checkNotNullParameter(newTimerEntity, "timerEntity");
		NewTimerDatabase.companion.getExecutor().execute(() -> runUpdateTimer(this, newTimerEntity));
	}
}
