/*
 * Holds the process-wide Room database for billing data, stored in a file named purchase_db, and
 * exposes one DAO each for SKU details, full-app entitlement and subscription status. Callers go
 * through Companion.getDatabase, which builds the database on the first call and returns that same
 * instance afterwards.
 */
package com.cydato.sleeptalk.viewmodels.localdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import billing.repository.local.room.sku.dao.SkuDetailsDao;

/**
 * Local Room cache of SKU details, purchases and entitlements.
 */
public abstract class LocalBillingDb extends RoomDatabase {
    private static volatile LocalBillingDb INSTANCE;
    private static final String DATABASE_NAME = "purchase_db";
    public static final LocalBillingDb.Companion Companion = new LocalBillingDb.Companion();

    public abstract SkuDetailsDao getSkuDetailsDao();

    public abstract FullAppDao getFullAppDao();

    public abstract SubscriptionStatusDao getSubscriptionStatusDao();

    // Lazily creates the singleton instance
    public static final class Companion {
        private Companion() {}

        private final LocalBillingDb buildDatabase(Context appContext) {
            RoomDatabase.Builder<LocalBillingDb> builder = Room.databaseBuilder(appContext, LocalBillingDb.class, DATABASE_NAME);
            // When the schema version changes and no migration is supplied, Room drops and
            // recreates the tables, so cached data is lost instead of the open failing.
            builder.fallbackToDestructiveMigration();
            return builder.build();
        }

        public final LocalBillingDb getDatabase(Context context) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database; the application context keeps the singleton from holding the
            // caller's context.
            LocalBillingDb instance = INSTANCE;
            if (instance == null) {
                synchronized (this) {
                    instance = INSTANCE;
                    if (instance == null) {
                        instance = Companion.buildDatabase(context.getApplicationContext());
                        INSTANCE = instance;
                    }
                }
            }
            return instance;
        }
    }
}
