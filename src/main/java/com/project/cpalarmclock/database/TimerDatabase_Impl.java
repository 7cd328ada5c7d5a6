/*
 * Builds the Room database for a single table, timer_table, with a non-null seconds column, a
 * non-null status column and an auto-increment id key. createOpenHelper wraps a RoomOpenHelper
 * delegate that creates, drops and validates that schema and forwards create, open and
 * destructive-migration events to any registered callbacks. onOpen stores the open database and
 * starts invalidation tracking, which createInvalidationTracker limits to timer_table. The DAO is
 * built lazily, at most once per database instance. clearAllTables empties the table in a
 * transaction, then checkpoints and vacuums the file.
 */
package com.project.cpalarmclock.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.TimerDao;
import dao.TimerDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class TimerDatabase_Impl extends TimerDatabase {
  /**
   * Volatile so that the unlocked first read in timerDao() sees an instance fully built inside the
   * synchronized block.
   */
  private volatile TimerDao timerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1; RoomOpenHelper compares the hash stored in
    // room_master_table with the expected hash passed after this delegate to decide between
    // creating, migrating or validating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timer_table` (`seconds` INTEGER NOT NULL, `status` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row with fixed id 42 holds the schema identity hash, and INSERT OR REPLACE keeps it
        // to one row that later opens can compare.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0b14f893b2f03884a09c33727c821286')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `timer_table`");
        // mCallbacks stays null when no callbacks were registered, so each loop checks it first;
        // here every callback hears about the destructive migration after the table is gone.
        if (TimerDatabase_Impl.this.mCallbacks != null) {
          int _size = TimerDatabase_Impl.this.mCallbacks.size();

          for (int _i = 0; _i < _size; ++_i) {
            TimerDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }

      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (TimerDatabase_Impl.this.mCallbacks != null) {
          int _size = TimerDatabase_Impl.this.mCallbacks.size();

          for (int _i = 0; _i < _size; ++_i) {
            TimerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }

      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is initialised and callbacks run, so both work
        // against this open connection.
        TimerDatabase_Impl.this.mDatabase = _db;
        TimerDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (TimerDatabase_Impl.this.mCallbacks != null) {
          int _size = TimerDatabase_Impl.this.mCallbacks.size();

          for (int _i = 0; _i < _size; ++_i) {
            TimerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }

      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are removed before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns must match on name, type, non-null flag and primary-key position,
        // which is 1 for id and 0 for the other two.
        final HashMap<String, TableInfo.Column> _columnsTimerTable = new HashMap(3);
        _columnsTimerTable.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, 1));
        _columnsTimerTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsTimerTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimerTable = new HashSet(0);
        final HashSet<TableInfo.Index> _indicesTimerTable = new HashSet(0);
        final TableInfo _infoTimerTable = new TableInfo("timer_table", _columnsTimerTable, _foreignKeysTimerTable, _indicesTimerTable);
        final TableInfo _existingTimerTable = TableInfo.read(_db, "timer_table");
        // A mismatch returns an invalid result whose message shows the expected and found table,
        // and RoomOpenHelper then fails the open.
        if (!_infoTimerTable.equals(_existingTimerTable)) {
          return new RoomOpenHelper.ValidationResult(false, "timer_table(com.project.cpalarmclock.entity.TimerEntity).\n Expected:\n" + _infoTimerTable + "\n" + " Found:\n" + _existingTimerTable);
        } else {
          return new RoomOpenHelper.ValidationResult(true, null);
        }
      }
    }, "0b14f893b2f03884a09c33727c821286", "e30ead8c4a928db5447200eb302e6f66");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so observers are notified only for changes to
    // timer_table.
    final HashMap<String, String> _shadowTablesMap = new HashMap(0);
    HashMap<String, Set<String>> _viewTables = new HashMap(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "timer_table");
  }

  @Override
  public TimerDao timerDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each building one.
    if (this.timerDao != null) {
      return this.timerDao;
    } else {
      synchronized(this) {
        if (this.timerDao == null) {
          this.timerDao = new TimerDao_Impl(this);
        }

        return this.timerDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Clearing on the main thread is rejected here, before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `timer_table`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when the DELETE throws, and in that
      // case the delete is rolled back because setTransactionSuccessful was never reached.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file first, and VACUUM runs only
      // outside a transaction because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
