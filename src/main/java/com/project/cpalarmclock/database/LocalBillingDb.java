/*
 * Keeps one process-wide Room database in the file "purchase_db" and exposes three DAO accessors.
 * Companion.getInstance builds it lazily with double-checked locking on the companion, using the
 * application context, and stores it through setInstance. The public static getInstance and
 * setInstance read and write the same field directly, without the lock.
 */
package com.project.cpalarmclock.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.data.EntitlementDao;
import app.data.PurchaseDao;
import app.data.SkuStateDao;

public abstract class LocalBillingDb extends RoomDatabase {

    public abstract EntitlementDao purchaseDao();
    public abstract PurchaseDao premiumDao();
    public abstract SkuStateDao augmentedSkuDao();

    public static final Companion companion = new Companion();

    private static final String dbName = "purchase_db";
    /**
     * volatile so a thread that skips the lock in Companion.getInstance still sees a fully
     * published database.
     */
    private static volatile LocalBillingDb instance;

    public static final class Companion {
        private Companion() {
        }

        private final LocalBillingDb buildDatabase(Context appContext) {
            RoomDatabase database = Room.databaseBuilder(appContext, LocalBillingDb.class, LocalBillingDb.getDbName()).build();
            return (LocalBillingDb) database;
        }

        public final LocalBillingDb getInstance(Context context) {
            LocalBillingDb db = LocalBillingDb.getInstance();
            if (db == null) {
                synchronized (this) {
                    // Second null check under the lock stops two threads that both saw null from
                    // each building a database.
                    db = LocalBillingDb.getInstance();
                    if (db == null) {
                        Companion companion = LocalBillingDb.companion;
                        // Using the application context means the long-lived database holds no
                        // reference to a shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        db = companion.buildDatabase(applicationContext);
                        LocalBillingDb.setInstance(db);
                    }
                }
            }
            return db;
        }
    }

    public static final String getDbName() {
        return dbName;
    }

    public static final LocalBillingDb getInstance() {
        return instance;
    }

    public static final void setInstance(LocalBillingDb localBillingDb) {
        instance = localBillingDb;
    }
}
