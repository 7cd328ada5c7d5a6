/*
 * Room implementation of StopwatchDb at schema version 1 with one table, stopwatch_table, whose id
 * key is supplied on insert rather than assigned. createOpenHelper gives Room the create, drop,
 * open and validation steps it runs when the file is opened. There are no DAO accessors, and
 * clearAllTables empties the table and compacts the file.
 */
package com.project.cpalarmclock.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class StopwatchDb_Impl extends StopwatchDb {

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only stopwatch_table is observed; the shadow table and view maps are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "stopwatch_table");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. The hashes passed after the delegate are checked by
        // RoomOpenHelper against the one stored in room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The id key has no AUTOINCREMENT, so each row's id comes from the inserted value.
                // lapTime and totalTime are required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `stopwatch_table` (`id` INTEGER NOT NULL, `lapTime` INTEGER NOT NULL, `totalTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash lives in the row with id 42 and is read back on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7e8b88a54784eac28655a3d70ddc42e3')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `stopwatch_table`");
                // The loop is guarded because mCallbacks is null when no callbacks were
                // registered. Each callback learns of the destructive migration after the drop.
                if (StopwatchDb_Impl.this.mCallbacks != null) {
                    int _size = StopwatchDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        StopwatchDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only for a newly created file, after the table exists.
                if (StopwatchDb_Impl.this.mCallbacks != null) {
                    int _size = StopwatchDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        StopwatchDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database and invalidation tracker are ready before any callback's onOpen
                // runs.
                StopwatchDb_Impl.this.mDatabase = _db;
                StopwatchDb_Impl.this.internalInitInvalidationTracker(_db);
                if (StopwatchDb_Impl.this.mCallbacks != null) {
                    int _size = StopwatchDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        StopwatchDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops Room's FTS content sync triggers ahead of a migration.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsStopwatchTable = new HashMap<String, TableInfo.Column>(3);
                // id is primary key position 1. lapTime and totalTime are position 0 and not-null.
                _columnsStopwatchTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsStopwatchTable.put("lapTime", new TableInfo.Column("lapTime", "INTEGER", true, 0, null, 1));
                _columnsStopwatchTable.put("totalTime", new TableInfo.Column("totalTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStopwatchTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStopwatchTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStopwatchTable = new TableInfo("stopwatch_table", _columnsStopwatchTable, _foreignKeysStopwatchTable, _indicesStopwatchTable);
                // The file's actual layout must equal the expected one; otherwise validation fails
                // with both layouts in the message.
                final TableInfo _existingStopwatchTable = TableInfo.read(_db, "stopwatch_table");
                if (!_infoStopwatchTable.equals(_existingStopwatchTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "stopwatch_table(com.project.cpalarmclock.entity.StopwatchEntity).\n"
                            + " Expected:\n" + _infoStopwatchTable + "\n"
                            + " Found:\n" + _existingStopwatchTable);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "7e8b88a54784eac28655a3d70ddc42e3", "3b3c3b545da352b6c7e65e0e65d04325");
        // The helper opens the configured file name and routes every open through the
        // RoomOpenHelper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Room throws when this is called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The DELETE is in a transaction that rolls back unless setTransactionSuccessful is
            // reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `stopwatch_table`");
            super.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is ended even on failure. The checkpoint then flushes
            // the WAL into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM is rejected inside a transaction, so it runs only when none is open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
