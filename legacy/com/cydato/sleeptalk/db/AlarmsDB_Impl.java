/*
 * Implements the alarms database on Room's open-helper machinery at schema version 1.
 * createOpenHelper wraps OpenHelperDelegate in a RoomOpenHelper, which calls the delegate to
 * create, drop, validate and open the single alarms table and compares the stored identity hash
 * with the one passed in. The delegate forwards create, open and destructive-migration events to
 * the registered callbacks. Its onOpen stores the database and starts the invalidation tracker
 * that watches alarms. clearAllTables empties the table in a transaction and then compacts the
 * file.
 */
package com.cydato.sleeptalk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AlarmsDB_Impl extends AlarmsDB {

    /**
     * Supplies the schema-specific steps that RoomOpenHelper calls while opening, creating or
     * migrating the database.
     */
    class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        OpenHelperDelegate(int version) {
            super(version);
        }

        @Override
        public void createAllTables(SupportSQLiteDatabase databaseWrapper) {
            // This column list must match onValidateSchema exactly, or the table created here
            // fails validation on the next open.
            databaseWrapper.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `active` INTEGER NOT NULL, `hour` INTEGER NOT NULL, `minute` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `sound` INTEGER NOT NULL, `snooze` INTEGER NOT NULL, `volume` INTEGER NOT NULL, `increase` INTEGER NOT NULL, `deactivate` INTEGER NOT NULL, `reminder` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            databaseWrapper.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The identity hash written here must equal the one passed to RoomOpenHelper in
            // createOpenHelper, which compares them on open.
            databaseWrapper.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '922be94976d8f5bab914aa1edbccc934')");
        }

        @Override
        public void dropAllTables(SupportSQLiteDatabase databaseWrapper) {
            // Callbacks hear of a destructive migration only after the alarms table is gone.
            databaseWrapper.execSQL("DROP TABLE IF EXISTS `alarms`");
            if (AlarmsDB_Impl.this.mCallbacks != null) {
                int size = AlarmsDB_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    AlarmsDB_Impl.this.mCallbacks.get(i).onDestructiveMigration(databaseWrapper);
                }
            }
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase databaseWrapper) {
            if (AlarmsDB_Impl.this.mCallbacks != null) {
                int size = AlarmsDB_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    AlarmsDB_Impl.this.mCallbacks.get(i).onCreate(databaseWrapper);
                }
            }
        }

        @Override
        public void onOpen(SupportSQLiteDatabase databaseWrapper) {
            // mDatabase is set before the invalidation tracker starts, and both happen before
            // callbacks run, so callbacks see a ready database.
            AlarmsDB_Impl.this.mDatabase = databaseWrapper;
            AlarmsDB_Impl.this.internalInitInvalidationTracker(databaseWrapper);
            if (AlarmsDB_Impl.this.mCallbacks != null) {
                int size = AlarmsDB_Impl.this.mCallbacks.size();
                for (int i = 0; i < size; i++) {
                    AlarmsDB_Impl.this.mCallbacks.get(i).onOpen(databaseWrapper);
                }
            }
        }

        @Override
        public void onPostMigrate(SupportSQLiteDatabase databaseWrapper) {
        }

        @Override
        public void onPreMigrate(SupportSQLiteDatabase databaseWrapper) {
            // FTS sync triggers are removed before any migration step runs.
            DBUtil.dropFtsSyncTriggers(databaseWrapper);
        }

        @Override
        protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase databaseWrapper) {
            // Describes the expected alarms table. Each Column gives the name, SQL type, not-null
            // flag, primary-key position (1 for id, 0 elsewhere), default value and origin. The
            // two empty sets below mean no foreign keys and no indices.
            HashMap hashMap = new HashMap(12);
            hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            hashMap.put("active", new TableInfo.Column("active", "INTEGER", true, 0, null, 1));
            hashMap.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, 1));
            hashMap.put("minute", new TableInfo.Column("minute", "INTEGER", true, 0, null, 1));
            hashMap.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0, null, 1));
            hashMap.put("sound", new TableInfo.Column("sound", "INTEGER", true, 0, null, 1));
            hashMap.put("snooze", new TableInfo.Column("snooze", "INTEGER", true, 0, null, 1));
            hashMap.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0, null, 1));
            hashMap.put("increase", new TableInfo.Column("increase", "INTEGER", true, 0, null, 1));
            hashMap.put("deactivate", new TableInfo.Column("deactivate", "INTEGER", true, 0, null, 1));
            hashMap.put("reminder", new TableInfo.Column("reminder", "INTEGER", true, 0, null, 1));
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(0);
            TableInfo expected = new TableInfo("alarms", hashMap, hashSet, hashSet2);
            TableInfo found = TableInfo.read(databaseWrapper, "alarms");
            // The expected and found descriptions must be equal in every column; a mismatch yields
            // a failed result whose message shows both tables, and RoomOpenHelper then refuses to
            // open the database.
            if (expected.equals(found)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            return new RoomOpenHelper.ValidationResult(false, "alarms(com.cydato.sleeptalk.db.AlarmEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 here is the schema version the helper opens or migrates to; the first hash
        // string must match the one inserted in createAllTables.
        RoomOpenHelper room_startTable = new RoomOpenHelper(configuration, new OpenHelperDelegate(1), "922be94976d8f5bab914aa1edbccc934", "f3f0f310a4d2e37cfe1a96f764253051");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(room_startTable);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches only the alarms table; the empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "alarms");
    }

    @Override
    public void clearAllTables() {
        // Deleting must run on a worker thread; a call on the main thread is rejected.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `alarms`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
