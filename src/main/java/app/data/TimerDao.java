/*
 * Declares timer persistence: insert, update, and delete by entity or id list, single lookup by
 * id, and a LiveData list of all timers.
 */
package app.data;

import androidx.lifecycle.LiveData;

import app.model.NewTimerEntity;

import java.util.List;

public interface TimerDao {

  void insertTimer(NewTimerEntity timer);

  void updateTimer(NewTimerEntity timer);

  void deleteTimer(NewTimerEntity timer);

  NewTimerEntity getTimerById(int timerId);

  void deleteByIds(List<Integer> listOfIds);


  LiveData<List<NewTimerEntity>> observeTimers();


}
