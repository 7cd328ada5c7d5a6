/*
 * Stores and observes Premium entitlement rows in the Room table `premium`. `insert` writes
 * through a prepared INSERT OR REPLACE adapter inside its own transaction. `insertAll` runs the
 * interface's Premium-only filter inside one outer transaction. `observePremium` returns LiveData
 * that Room re-queries after writes to that table.
 */
package app.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model.Premium;
import app.model.ValueBase;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EntitlementDaoImpl implements EntitlementDao {
  // Every statement, query and transaction in this class runs on this database, set once in the
  // constructor.
  private final RoomDatabase database;

  // Compiles its INSERT once and binds each Premium into it; `insert` is the only caller.
  private final EntityInsertionAdapter<Premium> insertionAdapter;

  public EntitlementDaoImpl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<Premium>(roomDatabase) {
      @Override
      public String createQuery() {
        // OR REPLACE means a Premium whose id already exists overwrites that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `premium` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, Premium premium) {
        // SQLite has no boolean type, so `entitled` is stored as 1 or 0 and read back with `!= 0`
        // in `observePremium`.
        supportSQLiteStatement.bindLong(1, premium.getEntitled() ? 1 : 0);
        supportSQLiteStatement.bindLong(2, premium.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Premium>(roomDatabase) {
      @Override
      public String createQuery() {
        return "DELETE FROM `premium` WHERE `id` = ?";
      }

      @Override
      public void bind(
          SupportSQLiteStatement supportSQLiteStatement,
          Premium premium) {
        supportSQLiteStatement.bindLong(1, premium.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<Premium>(roomDatabase) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `premium` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement,
                    Premium premium) {
        supportSQLiteStatement.bindLong(1, premium.getEntitled() ? 1 : 0);
        supportSQLiteStatement.bindLong(2, premium.getId());
        supportSQLiteStatement.bindLong(3, premium.getId());
      }
    };
  }

  public void insert(Premium entitlementRecord) {
    // Room throws here if this blocking call is made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(entitlementRecord);
      // If `insert` throws, this line is skipped and `endTransaction` rolls the row back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  public LiveData<Premium> observePremium() {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM premium LIMIT 1", 0);
    // `false` means `call()` runs outside a transaction. Room reruns it each time the `premium`
    // table is invalidated and posts the result to the LiveData.
    return this.database.getInvalidationTracker().createLiveData(new String[]{"premium"}, false, new Callable<Premium>() {
      @Override
      protected void finalize() {
        // The pooled query is kept for every rerun and only returned to the pool when the callable
        // itself is collected.
        query.release();
      }

      @Override
      public Premium call() {
        Premium premium = null;
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
          int entitledColumn = CursorUtil.getColumnIndexOrThrow(cursor, "entitled");
          int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          // An empty table leaves `premium` null, so observers receive null rather than an
          // exception.
          if (cursor.moveToFirst()) {
            Premium premium2 = new Premium(cursor.getInt(entitledColumn) != 0);
            premium2.setId(cursor.getInt(idColumn));
            premium = premium2;
          }
        } finally {
          cursor.close();
        }
        return premium;
      }
    });
  }

  @Override
  public void insertAll(ValueBase... entitlementRecord) {
    // Each nested `insert()` joins this transaction, so a call commits all of its Premium rows or
    // none. For example, with three records where the second throws, the first is rolled back too.
    this.database.beginTransaction();
    try {
      EntitlementDao.super.insertAll(entitlementRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
