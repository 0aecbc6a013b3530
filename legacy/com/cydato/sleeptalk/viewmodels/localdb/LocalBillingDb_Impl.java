/*
 * Room's concrete implementation of LocalBillingDb: it creates, drops and validates the four
 * tables, points the invalidation tracker at them and hands out lazily built DAOs. Room calls
 * createOpenHelper when the database is built, and the returned helper runs the delegate callbacks
 * when SQLite creates, migrates or opens the file. onOpen stores the live connection and starts
 * the tracker before any callback runs. The identity hash written in createAllTables must equal
 * the one passed to RoomOpenHelper, and the columns described in onValidateSchema must match the
 * CREATE statements, or opening fails.
 */
package com.cydato.sleeptalk.viewmodels.localdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import billing.repository.local.room.sku.dao.SkuDetailsDao;
import billing.repository.local.room.sku.dao.SkuDetailsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
  /**
   * The DAO fields are volatile so that the unlocked first read in each getter sees an instance
   * fully built by another thread.
   */
  private volatile SkuDetailsDao skuDetailsDao;

  private volatile FullAppDao fullAppDao;

  private volatile SubscriptionStatusDao subscriptionStatusDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables exist here, so both maps are empty; the four names given are the
    // tables whose changes the tracker reports to observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails","purchase_table","full_app","subscription_status");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration _configuration) {
    // The 1 is the schema version; raising it without a migration triggers the destructive
    // fallback set in LocalBillingDb, which runs dropAllTables and then createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // sku is the primary key and canPurchase is NOT NULL, while the other columns accept null.
        // onValidateSchema below checks for exactly these rules.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        // The autoincrementing id gives every insert a new row, so stored data text is never
        // merged by key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        // full_app and subscription_status have the same shape: one required entitled integer
        // keyed by id, so each id holds at most one flag.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `full_app` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_status` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The master table keeps the identity hash under the fixed id 42; INSERT OR REPLACE leaves
        // exactly one such row, which Room compares with the hash given to RoomOpenHelper when the
        // file is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7ff42d8ac1556a0eff5b3d509e9dce4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Only the four data tables are dropped; room_master_table stays and is overwritten when
        // createAllTables runs next.
        _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        _db.execSQL("DROP TABLE IF EXISTS `full_app`");
        _db.execSQL("DROP TABLE IF EXISTS `subscription_status`");
        // Registered callbacks hear of the destructive reset only after all drops, so they see the
        // emptied schema.
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          final int _size = LocalBillingDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(final SupportSQLiteDatabase _db) {
        // This runs after createAllTables and only for a newly created file, not on every open, so
        // callbacks here see empty tables.
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          final int _size = LocalBillingDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker started before the callbacks run, so anything a
        // callback writes is already tracked.
        LocalBillingDb_Impl.this.mDatabase = _db;
        LocalBillingDb_Impl.this.internalInitInvalidationTracker(_db);
        if (LocalBillingDb_Impl.this.mCallbacks != null) {
          final int _size = LocalBillingDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, NOT NULL flag, position in the primary key (0 for
        // none), default value and origin; for example sku is TEXT, NOT NULL, key position 1,
        // matching PRIMARY KEY(`sku`), while canPurchase is NOT NULL at position 0.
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
        // TableInfo.read inspects the live table; any difference, such as a renamed column or
        // changed nullability, fails validation and the message prints both descriptions.
        final TableInfo _existingAugmentedSkuDetails = TableInfo.read(_db, "AugmentedSkuDetails");
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(com.cydato.sleeptalk.viewmodels.localdb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        // Tables are checked in a fixed order and the first mismatch returns at once, so a broken
        // later table is reported only after the earlier ones pass.
        final HashMap<String, TableInfo.Column> _columnsPurchaseTable = new HashMap<String, TableInfo.Column>(2);
        _columnsPurchaseTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPurchaseTable.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchaseTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchaseTable = new TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final TableInfo _existingPurchaseTable = TableInfo.read(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new RoomOpenHelper.ValidationResult(false, "purchase_table(com.cydato.sleeptalk.viewmodels.localdb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFullApp = new HashMap<String, TableInfo.Column>(2);
        _columnsFullApp.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
        _columnsFullApp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFullApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFullApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFullApp = new TableInfo("full_app", _columnsFullApp, _foreignKeysFullApp, _indicesFullApp);
        final TableInfo _existingFullApp = TableInfo.read(_db, "full_app");
        if (! _infoFullApp.equals(_existingFullApp)) {
          return new RoomOpenHelper.ValidationResult(false, "full_app(com.cydato.sleeptalk.viewmodels.localdb.FullApp).\n"
                  + " Expected:\n" + _infoFullApp + "\n"
                  + " Found:\n" + _existingFullApp);
        }
        final HashMap<String, TableInfo.Column> _columnsSubscriptionStatus = new HashMap<String, TableInfo.Column>(2);
        _columnsSubscriptionStatus.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
        _columnsSubscriptionStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptionStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptionStatus = new TableInfo("subscription_status", _columnsSubscriptionStatus, _foreignKeysSubscriptionStatus, _indicesSubscriptionStatus);
        final TableInfo _existingSubscriptionStatus = TableInfo.read(_db, "subscription_status");
        if (! _infoSubscriptionStatus.equals(_existingSubscriptionStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription_status(com.cydato.sleeptalk.viewmodels.localdb.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptionStatus + "\n"
                  + " Found:\n" + _existingSubscriptionStatus);
        }
        // Reaching this point means all four tables match, and the open continues.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a7ff42d8ac1556a0eff5b3d509e9dce4", "04bd0f4a914a10f58eae09d9b205b506");
    // The helper takes the file name and factory from Room's configuration and uses the
    // RoomOpenHelper above as its callback, so each SQLite lifecycle event passes through the
    // delegate.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context);
    _sqliteConfigBuilder.name(_configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    return _helper;
  }

  @Override
  public SkuDetailsDao getSkuDetailsDao() {
    // The unlocked check serves the common case; the second check inside synchronized(this) makes
    // concurrent first callers share one SkuDetailsDaoImpl bound to this database.
    if (skuDetailsDao != null) {
      return skuDetailsDao;
    } else {
      synchronized(this) {
        if(skuDetailsDao == null) {
          skuDetailsDao = new SkuDetailsDaoImpl(this);
        }
        return skuDetailsDao;
      }
    }
  }

  @Override
  public FullAppDao getFullAppDao() {
    // Same double-checked lazy creation as getSkuDetailsDao, locking on this database instance.
    if (fullAppDao != null) {
      return fullAppDao;
    } else {
      synchronized(this) {
        if(fullAppDao == null) {
          fullAppDao = new FullAppDaoImpl(this);
        }
        return fullAppDao;
      }
    }
  }

  @Override
  public SubscriptionStatusDao getSubscriptionStatusDao() {
    // Same pattern again, so each DAO is built at most once per database instance.
    if (subscriptionStatusDao != null) {
      return subscriptionStatusDao;
    } else {
      synchronized(this) {
        if(subscriptionStatusDao == null) {
          subscriptionStatusDao = new SubscriptionStatusDaoImpl(this);
        }
        return subscriptionStatusDao;
      }
    }
  }
}
