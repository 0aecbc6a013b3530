package com.cydato.sleeptalk.viewmodels.localdb;

import androidx.room.l_2;

import billing.repository.local.room.sku.dao.SkuDetailsDao;
import billing.repository.local.room.sku.dao.SkuDetailsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {
  private volatile SkuDetailsDao skuDetailsDao;

  private volatile FullAppDao fullAppDao;

  private volatile SubscriptionStatusDao subscriptionStatusDao;

  @Override
  protected androidx.room.g_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.g_2(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails","purchase_table","full_app","subscription_status");
  }

  @Override
  protected h.m.a.c f(final androidx.room.a _configuration) {
    // The number 1 passed to the callback is the schema version. Changing any table below means
    // raising it and matching the identity hash.
    final l_2 _openCallback = new l_2(_configuration, new l_2.a(1) {
      @Override
      public void a(final h.m.a.b _db) {
        // sku is the primary key and canPurchase is NOT NULL, while the other columns accept null.
        // validateMigration below checks for exactly these rules.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT NOT NULL)");
        // full_app and subscription_status share a shape: an entitled flag plus an id primary key,
        // which allows one row per id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `full_app` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_status` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here must equal the identity hash passed to the open callback. If they
        // differ, Room will not open the existing file.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a7ff42d8ac1556a0eff5b3d509e9dce4')");
      }

      // Drops all four tables and then notifies the registered callbacks. The list of dropped
      // tables must stay in step with the create statements above.
      @Override
      public void b(final h.m.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        _db.execSQL("DROP TABLE IF EXISTS `full_app`");
        _db.execSQL("DROP TABLE IF EXISTS `subscription_status`");
        if (LocalBillingDb_Impl.this.h_4 != null) {
          final int _size = LocalBillingDb_Impl.this.h_4.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.h_4.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(final h.m.a.b _db) {
        if (LocalBillingDb_Impl.this.h_4 != null) {
          final int _size = LocalBillingDb_Impl.this.h_4.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.h_4.get(_i).a(_db);
          }
        }
      }

      // Stores the open database before running the base open hook. Only after that are the
      // registered callbacks notified, so they see a ready instance.
      @Override
      public void d(final h.m.a.b _db) {
        LocalBillingDb_Impl.this.a_4 = _db;
        LocalBillingDb_Impl.this.o(_db);
        if (LocalBillingDb_Impl.this.h_4 != null) {
          final int _size = LocalBillingDb_Impl.this.h_4.size();
          for (int _i = 0; _i < _size; _i++) {
            LocalBillingDb_Impl.this.h_4.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(final h.m.a.b _db) {
      }

      // Runs before a migration starts. The call it makes must happen before any schema change.
      @Override
      public void f(final h.m.a.b _db) {
        androidx.room.t.c.a(_db);
      }

      // Compares each table on disk with the expected columns, nullability and primary key
      // position. The first mismatch returns a failure that shows both the expected and the found
      // layout, and the remaining tables are not checked.
      @Override
      protected l_2.b g(final h.m.a.b _db) {
        final HashMap<String, androidx.room.t.e.a> _columnsAugmentedSkuDetails = new HashMap<String, androidx.room.t.e.a>(7);
        // Arguments: name, type, NOT NULL flag, position in the primary key (0 means not part of
        // it), default value, and a final flag. A change here must match the CREATE statement
        // above.
        _columnsAugmentedSkuDetails.put("canPurchase", new androidx.room.t.e.a("canPurchase", "INTEGER", true, 0, null, 1));
        _columnsAugmentedSkuDetails.put("sku", new androidx.room.t.e.a("sku", "TEXT", true, 1, null, 1));
        _columnsAugmentedSkuDetails.put("type", new androidx.room.t.e.a("type", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("price", new androidx.room.t.e.a("price", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("title", new androidx.room.t.e.a("title", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("description", new androidx.room.t.e.a("description", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("originalJson", new androidx.room.t.e.a("originalJson", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.t.e.b> _foreignKeysAugmentedSkuDetails = new HashSet<androidx.room.t.e.b>(0);
        final HashSet<androidx.room.t.e.d> _indicesAugmentedSkuDetails = new HashSet<androidx.room.t.e.d>(0);
        final androidx.room.t.e _infoAugmentedSkuDetails = new androidx.room.t.e("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        final androidx.room.t.e _existingAugmentedSkuDetails = androidx.room.t.e.a(_db, "AugmentedSkuDetails");
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          return new l_2.b(false, "AugmentedSkuDetails(com.cydato.sleeptalk.viewmodels.localdb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        final HashMap<String, androidx.room.t.e.a> _columnsPurchaseTable = new HashMap<String, androidx.room.t.e.a>(2);
        _columnsPurchaseTable.put("id", new androidx.room.t.e.a("id", "INTEGER", true, 1, null, 1));
        _columnsPurchaseTable.put("data", new androidx.room.t.e.a("data", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.t.e.b> _foreignKeysPurchaseTable = new HashSet<androidx.room.t.e.b>(0);
        final HashSet<androidx.room.t.e.d> _indicesPurchaseTable = new HashSet<androidx.room.t.e.d>(0);
        final androidx.room.t.e _infoPurchaseTable = new androidx.room.t.e("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final androidx.room.t.e _existingPurchaseTable = androidx.room.t.e.a(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new l_2.b(false, "purchase_table(com.cydato.sleeptalk.viewmodels.localdb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        final HashMap<String, androidx.room.t.e.a> _columnsFullApp = new HashMap<String, androidx.room.t.e.a>(2);
        _columnsFullApp.put("entitled", new androidx.room.t.e.a("entitled", "INTEGER", true, 0, null, 1));
        _columnsFullApp.put("id", new androidx.room.t.e.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.t.e.b> _foreignKeysFullApp = new HashSet<androidx.room.t.e.b>(0);
        final HashSet<androidx.room.t.e.d> _indicesFullApp = new HashSet<androidx.room.t.e.d>(0);
        final androidx.room.t.e _infoFullApp = new androidx.room.t.e("full_app", _columnsFullApp, _foreignKeysFullApp, _indicesFullApp);
        final androidx.room.t.e _existingFullApp = androidx.room.t.e.a(_db, "full_app");
        if (! _infoFullApp.equals(_existingFullApp)) {
          return new l_2.b(false, "full_app(com.cydato.sleeptalk.viewmodels.localdb.FullApp).\n"
                  + " Expected:\n" + _infoFullApp + "\n"
                  + " Found:\n" + _existingFullApp);
        }
        final HashMap<String, androidx.room.t.e.a> _columnsSubscriptionStatus = new HashMap<String, androidx.room.t.e.a>(2);
        _columnsSubscriptionStatus.put("entitled", new androidx.room.t.e.a("entitled", "INTEGER", true, 0, null, 1));
        _columnsSubscriptionStatus.put("id", new androidx.room.t.e.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.t.e.b> _foreignKeysSubscriptionStatus = new HashSet<androidx.room.t.e.b>(0);
        final HashSet<androidx.room.t.e.d> _indicesSubscriptionStatus = new HashSet<androidx.room.t.e.d>(0);
        final androidx.room.t.e _infoSubscriptionStatus = new androidx.room.t.e("subscription_status", _columnsSubscriptionStatus, _foreignKeysSubscriptionStatus, _indicesSubscriptionStatus);
        final androidx.room.t.e _existingSubscriptionStatus = androidx.room.t.e.a(_db, "subscription_status");
        if (! _infoSubscriptionStatus.equals(_existingSubscriptionStatus)) {
          return new l_2.b(false, "subscription_status(com.cydato.sleeptalk.viewmodels.localdb.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptionStatus + "\n"
                  + " Found:\n" + _existingSubscriptionStatus);
        }
        return new l_2.b(true, null);
      }
    }, "a7ff42d8ac1556a0eff5b3d509e9dce4", "04bd0f4a914a10f58eae09d9b205b506");
    // The SQLite helper receives the context, the database name and the open callback from the
    // configuration. The callback must be attached before the helper is created.
    final h.m.a.c.b.a _sqliteConfigBuilder = h.m.a.c.b.a(_configuration.b);
    _sqliteConfigBuilder.c(_configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final h.m.a.c _helper = _configuration.a.a(_sqliteConfigBuilder.a());
    return _helper;
  }

  /**
   * The DAO is created lazily with double-checked locking on this database. The volatile field
   * lets other threads skip the lock once it is set, and each getter returns the same DAO instance
   * every time.
   */
  @Override
  public SkuDetailsDao getSkuDetailsDao() {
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
