/*
 * Room-backed storage for NewTimerEntity rows in `new_timer_table`. Each write method runs its
 * prepared statement inside a transaction that commits only when the statement completes without
 * throwing. Reads map cursor columns by name into NewTimerEntity, whose constructor takes every
 * column except `id`, which is set afterwards. `observeTimers` re-queries whenever the table
 * changes, and `deleteByIds` builds its SQL to match the size of the list it receives.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.NewTimerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimerDaoImpl implements TimerDao {
  // Shared by all adapters and queries below; every transaction here begins and ends on it.
  private final RoomDatabase database;

  // Insert statement compiled once and reused for every `insertTimer` call.
  private final EntityInsertionAdapter<NewTimerEntity> insertionAdapter;

  // Deletes by primary key only; the other fields of the entity passed in are ignored.
  private final EntityDeletionOrUpdateAdapter<NewTimerEntity> deleteAdapter;

  // Rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<NewTimerEntity> updateAdapter;

  public TimerDaoImpl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<NewTimerEntity>(roomDatabase) {
      @Override
      public String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL. For an integer primary key, SQLite then
        // generates the key, while any nonzero id is stored as given. OR ABORT makes a duplicate
        // id throw instead of replacing the row.
        return "INSERT OR ABORT INTO `new_timer_table` (`timerTitle`,`seconds`,`tick`,`state`,`soundTitle`,`soundUri`,`vibrate`,`color`,`font`,`id`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, NewTimerEntity newTimerEntity) {
        // Nullable text columns need `bindNull`, because `bindString` does not accept null. Title,
        // sound title and sound URI are handled this way.
        if (newTimerEntity.getTimerTitle() == null) {
          supportSQLiteStatement.bindNull(1);
        } else {
          supportSQLiteStatement.bindString(1, newTimerEntity.getTimerTitle());
        }
        supportSQLiteStatement.bindLong(2, newTimerEntity.getSeconds());
        // `tick` is read back with `getLong` in the queries, unlike the int columns beside it.
        supportSQLiteStatement.bindLong(3, newTimerEntity.getTick());
        supportSQLiteStatement.bindLong(4, newTimerEntity.getState());
        if (newTimerEntity.getSoundTitle() == null) {
          supportSQLiteStatement.bindNull(5);
        } else {
          supportSQLiteStatement.bindString(5, newTimerEntity.getSoundTitle());
        }
        if (newTimerEntity.getSoundUri() == null) {
          supportSQLiteStatement.bindNull(6);
        } else {
          supportSQLiteStatement.bindString(6, newTimerEntity.getSoundUri());
        }
        // Stored as 1 or 0 and decoded with `!= 0` when read.
        supportSQLiteStatement.bindLong(7, newTimerEntity.getVibrate() ? 1 : 0);
        supportSQLiteStatement.bindLong(8, newTimerEntity.getColor());
        supportSQLiteStatement.bindLong(9, newTimerEntity.getFont());
        // Binding 0 here is what the `nullif` in the SQL above turns into NULL.
        supportSQLiteStatement.bindLong(10, newTimerEntity.getId());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<NewTimerEntity>(roomDatabase) {
      @Override
      public String createQuery() {
        // Room's `handle` binds the entity's id here and runs the delete. An id with no row
        // deletes nothing and raises no error.
        return "DELETE FROM `new_timer_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
                    NewTimerEntity newTimerEntity) {
        supportSQLiteStatement.bindLong(1, newTimerEntity.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<NewTimerEntity>(roomDatabase) {
      @Override
      public String createQuery() {
        // `id` is both set (position 10) and matched (position 11). The row keeps its key because
        // both positions get the same value.
        return "UPDATE OR ABORT `new_timer_table` SET `timerTitle` = ?,`seconds` = ?,`tick` = ?,`state` = ?,`soundTitle` = ?,`soundUri` = ?,`vibrate` = ?,`color` = ?,`font` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
                    NewTimerEntity newTimerEntity) {
        if (newTimerEntity.getTimerTitle() == null) {
          supportSQLiteStatement.bindNull(1);
        } else {
          supportSQLiteStatement.bindString(1, newTimerEntity.getTimerTitle());
        }
        supportSQLiteStatement.bindLong(2, newTimerEntity.getSeconds());
        supportSQLiteStatement.bindLong(3, newTimerEntity.getTick());
        supportSQLiteStatement.bindLong(4, newTimerEntity.getState());
        if (newTimerEntity.getSoundTitle() == null) {
          supportSQLiteStatement.bindNull(5);
        } else {
          supportSQLiteStatement.bindString(5, newTimerEntity.getSoundTitle());
        }
        if (newTimerEntity.getSoundUri() == null) {
          supportSQLiteStatement.bindNull(6);
        } else {
          supportSQLiteStatement.bindString(6, newTimerEntity.getSoundUri());
        }
        supportSQLiteStatement.bindLong(7, newTimerEntity.getVibrate() ? 1 : 0);
        supportSQLiteStatement.bindLong(8, newTimerEntity.getColor());
        supportSQLiteStatement.bindLong(9, newTimerEntity.getFont());
        supportSQLiteStatement.bindLong(10, newTimerEntity.getId());
        // The WHERE id; it must equal the value at position 10 for the key to stay unchanged.
        supportSQLiteStatement.bindLong(11, newTimerEntity.getId());
      }
    };
    new SharedSQLiteStatement(roomDatabase) {
      @Override
      public String createQuery() {
        return "delete from new_timer_table";
      }
    };
  }

  public void insertTimer(NewTimerEntity newTimerEntity) {
    // Room throws if this blocking write is called from within a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(newTimerEntity);
      // Reached only when the insert did not throw, for example on an OR ABORT conflict. Otherwise
      // `endTransaction` rolls back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public void deleteTimer(NewTimerEntity newTimerEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Removes the row with this entity's id; the entity object itself is left unchanged.
      this.deleteAdapter.handle(newTimerEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public void updateTimer(NewTimerEntity newTimerEntity) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // A timer with no matching row updates nothing and is not reported as a failure.
      this.updateAdapter.handle(newTimerEntity);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public LiveData<List<NewTimerEntity>> observeTimers() {
    // Pooled query with no bind arguments, reused for every rerun of the callable below.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from new_timer_table", 0);
    // Room reruns `call()` after any write to `new_timer_table` and posts the new list to active
    // observers.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"new_timer_table"}, false, new Callable<List<NewTimerEntity>>() {
      @Override
      protected void finalize() {
        // The query is returned to Room's pool only when this callable is garbage-collected, since
        // LiveData may rerun it any number of times.
        query.release();
      }

      @Override
      public List<NewTimerEntity> call() {
        Cursor cursor = DBUtil.query(database, query, false, null);
        List<NewTimerEntity> arrayList;
        try {
          // Columns are looked up by name, so the column order of `select *` does not matter. A
          // missing column throws here.
          int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timerTitle");
          int secondsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seconds");
          int tickColumn = CursorUtil.getColumnIndexOrThrow(cursor, "tick");
          int stateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "state");
          int soundTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "soundTitle");
          int soundUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "soundUri");
          int vibrateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vibrate");
          int colorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "color");
          int fontColumn = CursorUtil.getColumnIndexOrThrow(cursor, "font");
          int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          // Presized to the row count. An empty table yields an empty list, not null.
          arrayList = new ArrayList<>(cursor.getCount());
          // The cursor starts before the first row, so the first `moveToNext` lands on row one.
          while (cursor.moveToNext()) {
            // Arguments must follow the NewTimerEntity constructor's order: title, seconds, tick,
            // state, sound title, sound URI, vibrate, color, font.
            NewTimerEntity newTimerEntity = new NewTimerEntity(cursor.getString(titleColumn), cursor.getInt(secondsColumn), cursor.getLong(tickColumn), cursor.getInt(stateColumn), cursor.getString(soundTitleColumn), cursor.getString(soundUriColumn), cursor.getInt(vibrateColumn) != 0, cursor.getInt(colorColumn), cursor.getInt(fontColumn));
            // The constructor has no id parameter, so the stored key is copied in afterwards.
            newTimerEntity.setId(cursor.getInt(idColumn));
            arrayList.add(newTimerEntity);
          }
        } finally {
          cursor.close();
        }
        return arrayList;
      }
    });
  }

  public NewTimerEntity getTimerById(int i) {
    // This query is used only once, so release() runs in the finally block together with closing the
    // cursor.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM new_timer_table WHERE id=? ", 1);
    // Bind positions start at 1, so the single `?` in the SQL is position 1.
    query.bindLong(1, i);
    this.database.assertNotSuspendingTransaction();
    NewTimerEntity newTimerEntity = null;
    // The cursor is not wrapped in a transaction; this read sees whatever is committed at the time
    // of the call.
    Cursor cursor = DBUtil.query(this.database, query, false, null);
    try {
      int titleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "timerTitle");
      int secondsColumn = CursorUtil.getColumnIndexOrThrow(cursor, "seconds");
      int tickColumn = CursorUtil.getColumnIndexOrThrow(cursor, "tick");
      int stateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "state");
      int soundTitleColumn = CursorUtil.getColumnIndexOrThrow(cursor, "soundTitle");
      int soundUriColumn = CursorUtil.getColumnIndexOrThrow(cursor, "soundUri");
      int vibrateColumn = CursorUtil.getColumnIndexOrThrow(cursor, "vibrate");
      int colorColumn = CursorUtil.getColumnIndexOrThrow(cursor, "color");
      int fontColumn = CursorUtil.getColumnIndexOrThrow(cursor, "font");
      int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
      // An unknown id leaves the result null.
      if (cursor.moveToFirst()) {
        NewTimerEntity newTimerEntity2 = new NewTimerEntity(cursor.getString(titleColumn), cursor.getInt(secondsColumn), cursor.getLong(tickColumn), cursor.getInt(stateColumn), cursor.getString(soundTitleColumn), cursor.getString(soundUriColumn), cursor.getInt(vibrateColumn) != 0, cursor.getInt(colorColumn), cursor.getInt(fontColumn));
        newTimerEntity2.setId(cursor.getInt(idColumn));
        newTimerEntity = newTimerEntity2;
      }
    } finally {
      cursor.close();
      query.release();
    }
    return newTimerEntity;
  }

  public void deleteByIds(List<Integer> list) {
    this.database.assertNotSuspendingTransaction();
    // Builds one DELETE with a placeholder per element. For example, ids [3, 7] give `delete from
    // new_timer_table where id in (?,?)`, with 3 bound at position 1 and 7 at position 2.
    StringBuilder builder = StringUtil.newStringBuilder();
    builder.append("delete from new_timer_table where id in (");
    StringUtil.appendPlaceholders(builder, list.size());
    builder.append(")");
    SupportSQLiteStatement statement = this.database.compileStatement(builder.toString());
    int i = 1;
    for (Integer next : list) {
      // A null element is bound as SQL NULL. `id IN (NULL)` never matches, so that slot deletes
      // nothing.
      if (next == null) {
        statement.bindNull(i);
      } else {
        statement.bindLong(i, next.intValue());
      }
      i++;
    }
    // The statement is compiled and bound before beginTransaction(), so only its execution runs inside the span.
    this.database.beginTransaction();
    try {
      // Removes every matching row in a single statement; ids with no row are simply skipped.
      statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
