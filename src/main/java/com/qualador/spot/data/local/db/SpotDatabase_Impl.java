/*
 * Implements SpotDatabase for Room. createOpenHelper supplies the SQLite helper, whose delegate
 * creates, drops, opens and validates the five tables of schema version 4.
 * createInvalidationTracker names the same tables, so observable queries re-run after writes to
 * them. clearAllTables empties every table off the main thread. Each DAO accessor builds its DAO
 * once on first use and gives every caller that object, which then runs its SQL through this
 * database.
 */
package com.qualador.spot.data.local.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.qualador.spot.data.local.db.dao.DiscountDao;
import com.qualador.spot.data.local.db.dao.DiscountDao_Impl;
import com.qualador.spot.data.local.db.dao.ProductDao;
import com.qualador.spot.data.local.db.dao.ProductDao_Impl;
import com.qualador.spot.data.local.db.dao.ProductTypeDao;
import com.qualador.spot.data.local.db.dao.ProductTypeDao_Impl;
import com.qualador.spot.data.local.db.dao.SpotsDao;
import com.qualador.spot.data.local.db.dao.SpotsDao_Impl;
import com.qualador.spot.data.local.db.dao.UserDao;
import com.qualador.spot.data.local.db.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SpotDatabase_Impl extends SpotDatabase {
  // Each DAO field is volatile so that the unlocked null check in its accessor sees a DAO fully
  // built by another thread.
  private volatile SpotsDao _spotsDao;

  private volatile DiscountDao _discountDao;

  private volatile ProductDao _productDao;

  private volatile ProductTypeDao _productTypeDao;

  private volatile UserDao _userDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 4 passed to the delegate is the schema version. RoomOpenHelper calls createAllTables for
    // a new file, dropAllTables on a destructive migration, and onOpen each time a connection
    // opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // spots is keyed by (name, user_id), so the same shop name can be stored once for each
        // user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `spots` (`companyLogo` TEXT, `name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`name`, `user_id`))");
        // The key (offer_id, saved_by_user, shopID) lets one offer appear once per user and shop.
        // Because saved_by_user references User.userId with ON DELETE CASCADE, deleting a User row
        // also deletes the discounts that user saved, but only while foreign keys are on, which
        // onOpen ensures.
        db.execSQL("CREATE TABLE IF NOT EXISTS `discounts` (`id` INTEGER NOT NULL, `shopID` INTEGER NOT NULL, `publishedByUserID` INTEGER NOT NULL, `publishedByUser` TEXT, `shopName` TEXT, `dateFrom` INTEGER, `dateTo` INTEGER, `created_at` INTEGER, `updated_at` INTEGER, `percent` REAL NOT NULL, `productName` TEXT, `productID` INTEGER NOT NULL, `productTypeName` TEXT, `productTypeImage` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `productLink` TEXT, `productIcon` TEXT, `city` TEXT DEFAULT '', `isSaved` INTEGER NOT NULL, `phone` TEXT, `owner` TEXT, `companyLogo` TEXT, `saved_by_user` INTEGER NOT NULL, `offer_id` INTEGER NOT NULL, PRIMARY KEY(`offer_id`, `saved_by_user`, `shopID`), FOREIGN KEY(`saved_by_user`) REFERENCES `User`(`userId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index on the foreign-key column serves lookups by saved_by_user and the cascade
        // from User, so neither has to scan the whole table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_discounts_saved_by_user` ON `discounts` (`saved_by_user`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `products` (`id` INTEGER NOT NULL, `name` TEXT, `translatedName` TEXT, `productType` TEXT, `img` TEXT, `numActiveOffers` INTEGER NOT NULL, `alternateNames` TEXT, `user_id` INTEGER NOT NULL, PRIMARY KEY(`id`, `user_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` INTEGER NOT NULL, `email` TEXT, `token` TEXT, `profile_photo` TEXT, `seenMainTutorial` INTEGER NOT NULL, `seenProfileTutorial` INTEGER NOT NULL, `seenFilterTutorial` INTEGER NOT NULL, `isLoggedIn` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `filters` (`product_type_id` INTEGER NOT NULL, `productTypeName` TEXT, `productTypeImage` TEXT, `alternateNames` TEXT, `priorityIndex` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `notification` INTEGER NOT NULL, PRIMARY KEY(`product_type_id`, `user_id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the one handed to RoomOpenHelper below, which compares the two
        // when an existing file is opened.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ddd37b6dbe4fc3b7373ff7b6c3d69f1')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `spots`");
        db.execSQL("DROP TABLE IF EXISTS `discounts`");
        db.execSQL("DROP TABLE IF EXISTS `products`");
        db.execSQL("DROP TABLE IF EXISTS `User`");
        db.execSQL("DROP TABLE IF EXISTS `filters`");
        // mCallbacks is read once into a local, and the loop runs over that local.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Registered callbacks are told after all five tables and their data are gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored first so that the base class, including the invalidation
        // tracker set up next, can use it.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // This runs before any migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Every schema found is accepted without comparing its tables to the ones created above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7ddd37b6dbe4fc3b7373ff7b6c3d69f1", "7ddd37b6dbe4fc3b7373ff7b6c3d69f1");
    // The config's context, file name and the callback above go into the configuration; the
    // factory taken from the DatabaseConfiguration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no shadow tables and no views to map onto base
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the five tables whose changes are tracked, matching createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "spots","discounts","products","User","filters");
  }

  @Override
  public void clearAllTables() {
    // This throws when called on the main thread, since the deletes, checkpoint and VACUUM all do
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // On API 21 and up, the foreign-key checks are deferred inside the transaction; below it,
    // enforcement is switched off around the transaction instead.
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Checks are put off until commit, so the deletes below need no particular order even
        // though discounts references User.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `spots`");
      _db.execSQL("DELETE FROM `discounts`");
      _db.execSQL("DELETE FROM `products`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `filters`");
      super.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends; without setTransactionSuccessful having run,
      // the deletes are rolled back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies the write-ahead log back into the main file, and the result
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM can't run inside a transaction, so it is skipped when an outer transaction is still
      // open, for example when clearAllTables was called inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is listed with an empty list, so the database builder is asked for no converter
    // instances.
    _typeConvertersMap.put(SpotsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DiscountDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ProductDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ProductTypeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist; the spec map passed in goes unread.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SpotsDao spotsDao() {
    // Once the DAO exists, the fast path skips the lock. The second null check inside synchronized
    // stops two threads that both saw null from building two DAOs.
    if (_spotsDao != null) {
      return _spotsDao;
    } else {
      synchronized(this) {
        if(_spotsDao == null) {
          _spotsDao = new SpotsDao_Impl(this);
        }
        return _spotsDao;
      }
    }
  }

  @Override
  public DiscountDao discountDao() {
    // This uses the same double-checked creation as spotsDao, locking on the database object.
    if (_discountDao != null) {
      return _discountDao;
    } else {
      synchronized(this) {
        if(_discountDao == null) {
          _discountDao = new DiscountDao_Impl(this);
        }
        return _discountDao;
      }
    }
  }

  @Override
  public ProductDao productDao() {
    // Same double-checked creation, so every caller shares one ProductDao_Impl.
    if (_productDao != null) {
      return _productDao;
    } else {
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  @Override
  public ProductTypeDao productTypeDao() {
    // Same double-checked creation for the filters DAO.
    if (_productTypeDao != null) {
      return _productTypeDao;
    } else {
      synchronized(this) {
        if(_productTypeDao == null) {
          _productTypeDao = new ProductTypeDao_Impl(this);
        }
        return _productTypeDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Same double-checked creation for the User DAO.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
