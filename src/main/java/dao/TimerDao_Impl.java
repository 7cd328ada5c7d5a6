package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.TimerEntity;

import com.project.cpalarmclock.models.StateWrapper;
import com.project.cpalarmclock.models.TimerState;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimerDao_Impl implements TimerDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<TimerEntity> insertionAdapter;

  public TimerDao_Impl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<TimerEntity>(roomDatabase) {
      @Override
      public String createQuery() {
        // The row with the entity's id is replaced; id 0 makes a new row.
        return "INSERT OR REPLACE INTO `timer_table` (`seconds`,`status`,`id`) VALUES (?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, TimerEntity timerEntity) {
        supportSQLiteStatement.bindLong(1, timerEntity.getSeconds());
        supportSQLiteStatement.bindString(2, statusToText(timerEntity.getStatus()));
        supportSQLiteStatement.bindLong(3, timerEntity.getId());
      }
    };
  }

  public void update(TimerEntity entity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(entity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  // The status column holds the state's name, with duration and tick for Running: "Running:3000:3000".
  private static String statusToText(StateWrapper status) {
    TimerState state = status.getState();
    if (state instanceof TimerState.Running) {
      return "Running:" + ((TimerState.Running) state).getDuration() + ":" + ((TimerState.Running) state).getTick();
    }
    return state.getClass().getSimpleName();
  }
}
