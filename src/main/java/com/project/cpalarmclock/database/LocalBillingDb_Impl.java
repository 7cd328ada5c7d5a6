/*
 * Implements LocalBillingDb on Room at schema version 1 with three tables, and hands out one
 * lazily built DAO per accessor. createOpenHelper wraps a RoomOpenHelper delegate in the
 * configured SQLite helper factory. Room then drives the delegate's create, drop, validate and
 * open steps when the file is opened. The invalidation tracker reports changes to the three tables
 * only after onOpen has initialized it. clearAllTables empties every table in one transaction and
 * then compacts the file.
 */
package com.project.cpalarmclock.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.EntitlementDao;
import app.data.EntitlementDaoImpl;
import app.data.PurchaseDao;
import data.PurchaseDaoImpl;
import app.data.SkuStateDao;
import data.SkuStateDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
    /**
     * The three DAO fields are volatile and assigned under the instance lock, so each accessor
     * builds its DAO at most once per database object.
     */
    private volatile EntitlementDao purchaseDao;

    private volatile PurchaseDao premiumDao;

    private volatile SkuStateDao augmentedSkuDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views, so the
        // tracker observes only the three named tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchase_table","premium","AugmentedSkuDetails");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. The two hash strings after the delegate are compared
        // by RoomOpenHelper against the hash stored in room_master_table to decide whether the
        // existing file matches this schema.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // purchase_table ids are AUTOINCREMENT, so each insert gets a fresh id. The keys
                // of premium (id) and AugmentedSkuDetails (sku) come from the caller, so a
                // repeated key refers to the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `premium` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
                // The identity hash is kept in the row with id 42, and RoomOpenHelper reads it
                // back on later opens.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c9523c5706a353120e7a2c1fe02355a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
                _db.execSQL("DROP TABLE IF EXISTS `premium`");
                _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
                // mCallbacks is null when no callbacks were added to the builder, so each loop is
                // guarded. After the drop, every registered callback is told of the destructive
                // migration.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only when the file is newly created, after createAllTables, so callbacks
                // can already write into the tables.
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the tracker is initialized before the callbacks run, so a
                // callback that queries or observes has a working database.
                LocalBillingDb_Impl.this.mDatabase = _db;
                LocalBillingDb_Impl.this.internalInitInvalidationTracker(_db);
                if (LocalBillingDb_Impl.this.mCallbacks != null) {
                    int _size = LocalBillingDb_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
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
                // TableInfo.Column takes the name, type, not-null flag, primary key position (0
                // when the column is not in the key), default value and origin. Here id is key
                // position 1 and data is outside the key.
                final HashMap<String, TableInfo.Column> _columnsPurchaseTable = new HashMap<String, TableInfo.Column>(2);
                _columnsPurchaseTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
                _columnsPurchaseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPurchaseTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPurchaseTable = new TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
                // TableInfo.read loads the table's actual layout from the open file. equals
                // compares columns, foreign keys and indices, so for example a data column without
                // NOT NULL fails the check.
                final TableInfo _existingPurchaseTable = TableInfo.read(_db, "purchase_table");
                if (!_infoPurchaseTable.equals(_existingPurchaseTable)) {
                    // The first mismatching table ends validation. Its message names the table and
                    // entity class and prints the expected and found layouts; later tables are not
                    // checked.
                    return new RoomOpenHelper.ValidationResult(false, "purchase_table(com.project.cpalarmclock.entity.CachedPurchase).\n"
                            + " Expected:\n" + _infoPurchaseTable + "\n"
                            + " Found:\n" + _existingPurchaseTable);
                }
                final HashMap<String, TableInfo.Column> _columnsPremium = new HashMap<String, TableInfo.Column>(2);
                _columnsPremium.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
                _columnsPremium.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPremium = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPremium = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPremium = new TableInfo("premium", _columnsPremium, _foreignKeysPremium, _indicesPremium);
                final TableInfo _existingPremium = TableInfo.read(_db, "premium");
                if (!_infoPremium.equals(_existingPremium)) {
                    return new RoomOpenHelper.ValidationResult(false, "premium(com.project.cpalarmclock.entity.Premium).\n"
                            + " Expected:\n" + _infoPremium + "\n"
                            + " Found:\n" + _existingPremium);
                }
                // Only canPurchase and sku are NOT NULL. The other five text columns accept null
                // and are registered with not-null false.
                final HashMap<String, TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<String, TableInfo.Column>(7);
                _columnsAugmentedSkuDetails.put("canPurchase", new TableInfo.Column("canPurchase", "INTEGER", true, 0, null, 1));
                _columnsAugmentedSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1, null, 1));
                _columnsAugmentedSkuDetails.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsAugmentedSkuDetails.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAugmentedSkuDetails = new TableInfo("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
                final TableInfo _existingAugmentedSkuDetails = TableInfo.read(_db, "AugmentedSkuDetails");
                if (!_infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(com.project.cpalarmclock.entity.AugmentedSkuDetails).\n"
                            + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                            + " Found:\n" + _existingAugmentedSkuDetails);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "2c9523c5706a353120e7a2c1fe02355a", "9414381da0ae54e973fcac11a3967867");
        // Builds the low-level helper with the file name from the configuration and the
        // RoomOpenHelper as its callback, so opening the file runs the steps above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public EntitlementDao purchaseDao() {
        // The fast path skips the lock once the DAO exists. The second null check under the lock
        // keeps two racing threads from creating two DAOs.
        if (purchaseDao != null) {
            return purchaseDao;
        } else {
            synchronized(this) {
                if(purchaseDao == null) {
                    purchaseDao = new EntitlementDaoImpl(this);
                }
                return purchaseDao;
            }
        }
    }

    @Override
    public PurchaseDao premiumDao() {
        // Same double-checked pattern as purchaseDao, building a PurchaseDaoImpl.
        if (premiumDao != null) {
            return premiumDao;
        } else {
            synchronized(this) {
                if(premiumDao == null) {
                    premiumDao = new PurchaseDaoImpl(this);
                }
                return premiumDao;
            }
        }
    }

    @Override
    public SkuStateDao augmentedSkuDao() {
        // Same double-checked pattern, building a SkuStateDaoImpl.
        if (augmentedSkuDao != null) {
            return augmentedSkuDao;
        } else {
            synchronized(this) {
                if(augmentedSkuDao == null) {
                    augmentedSkuDao = new SkuStateDaoImpl(this);
                }
                return augmentedSkuDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, since deleting and vacuuming the whole
        // file can block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three DELETEs share one transaction. Without setTransactionSuccessful,
            // endTransaction rolls back, so a failure leaves all tables untouched.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `purchase_table`");
            _db.execSQL("DELETE FROM `premium`");
            _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is closed even when a DELETE
            // throws. The checkpoint then writes the WAL contents into the main file.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
