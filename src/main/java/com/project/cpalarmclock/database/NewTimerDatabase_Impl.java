/*
 * Room implementation of NewTimerDatabase at schema version 1 with the single table
 * new_timer_table. createOpenHelper supplies the create, drop, open and validation steps that Room
 * runs when the file is opened. Its onCreate step invokes the seeding callback that
 * NewTimerDatabase registers. timerDao builds its DAO once per database, and clearAllTables
 * empties the table and compacts the file.
 */
package com.project.cpalarmclock.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.TimerDao;
import app.data.TimerDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class NewTimerDatabase_Impl extends NewTimerDatabase {
    private volatile TimerDao timerDao;

    @Override
    public TimerDao timerDao() {
        // The fast path skips the lock once the DAO exists. The second null check under the lock
        // keeps racing threads from creating two TimerDaoImpl objects.
        if (timerDao != null) {
            return timerDao;
        } else {
            synchronized(this) {
                if(timerDao == null) {
                    timerDao = new TimerDaoImpl(this);
                }
                return timerDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only new_timer_table is observed; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "new_timer_table");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. RoomOpenHelper compares the hashes passed after the
        // delegate with the one stored in room_master_table to decide whether the file matches
        // this schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL. id is AUTOINCREMENT, so the seeded default timer and
                // later inserts each receive a fresh id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `new_timer_table` (`timerTitle` TEXT NOT NULL, `seconds` INTEGER NOT NULL, `tick` INTEGER NOT NULL, `state` INTEGER NOT NULL, `soundTitle` TEXT NOT NULL, `soundUri` TEXT NOT NULL, `vibrate` INTEGER NOT NULL, `color` INTEGER NOT NULL, `font` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The identity hash is stored in the row with id 42 and read back on later opens.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f44361fface6b144df317f8c37cd75e8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `new_timer_table`");
                // mCallbacks is null when no callbacks were registered, so the loop is guarded.
                // Each callback hears of the destructive migration after the table is dropped.
                if (NewTimerDatabase_Impl.this.mCallbacks != null) {
                    int _size = NewTimerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        NewTimerDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only for a newly created file, after createAllTables. For databases built
                // by getDatabase it calls the callback that queues the default timer insert.
                if (NewTimerDatabase_Impl.this.mCallbacks != null) {
                    int _size = NewTimerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        NewTimerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before the callbacks run, so a
                // callback that queries already has a usable database.
                NewTimerDatabase_Impl.this.mDatabase = _db;
                NewTimerDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (NewTimerDatabase_Impl.this.mCallbacks != null) {
                    int _size = NewTimerDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        NewTimerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS content sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Ten columns are expected, all not-null. Only id has a primary key position, 1;
                // the others are 0.
                final HashMap<String, TableInfo.Column> _columnsNewTimerEntity = new HashMap<String, TableInfo.Column>(10);
                _columnsNewTimerEntity.put("timerTitle", new TableInfo.Column("timerTitle", "TEXT", true, 0, null, 1));
                _columnsNewTimerEntity.put("seconds", new TableInfo.Column("seconds", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("tick", new TableInfo.Column("tick", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("soundTitle", new TableInfo.Column("soundTitle", "TEXT", true, 0, null, 1));
                _columnsNewTimerEntity.put("soundUri", new TableInfo.Column("soundUri", "TEXT", true, 0, null, 1));
                _columnsNewTimerEntity.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("font", new TableInfo.Column("font", "INTEGER", true, 0, null, 1));
                _columnsNewTimerEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNewTimerEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNewTimerEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNewTimerEntity = new TableInfo("new_timer_table", _columnsNewTimerEntity, _foreignKeysNewTimerEntity, _indicesNewTimerEntity);
                // TableInfo.read loads the actual layout. Any difference in columns, foreign keys
                // or indices, for example soundUri allowing null, fails validation with the
                // expected and found layouts in the message.
                final TableInfo _existingNewTimerEntity = TableInfo.read(_db, "new_timer_table");
                if (!_infoNewTimerEntity.equals(_existingNewTimerEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "new_timer_table(com.project.cpalarmclock.entity.NewTimerEntity).\n"
                            + " Expected:\n" + _infoNewTimerEntity + "\n"
                            + " Found:\n" + _existingNewTimerEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "f44361fface6b144df317f8c37cd75e8", "667f4b61e96f64c726738c5f57203e82");
        // The helper uses the configured file name and hands each open to the RoomOpenHelper
        // above.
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
            // The DELETE runs in a transaction; without setTransactionSuccessful, endTransaction
            // rolls it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `new_timer_table`");
            super.setTransactionSuccessful();
        } finally {
            // Closed in finally so a failing DELETE still ends the transaction. The checkpoint
            // then moves WAL contents into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
