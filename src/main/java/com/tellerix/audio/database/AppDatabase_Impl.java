/*
 * Creates and opens the SQLite file behind AppDatabase at schema version 1, building the four
 * tables on first open and recording the schema identity in room_master_table. createOpenHelper
 * wraps a RoomOpenHelper delegate in the configured helper factory. onOpen keeps the connection
 * and starts the invalidation tracker over TABLES, the same list that dropAllTables and
 * clearAllTables walk. Each DAO accessor builds its implementation once, passing this database,
 * and returns that same instance on every later call.
 */
package com.tellerix.audio.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tellerix.audio.database.dao.EqInfoDao;
import com.tellerix.audio.database.dao.EqInfoDao_Impl;
import com.tellerix.audio.database.dao.SleepDetectionItemDao;
import com.tellerix.audio.database.dao.SleepDetectionItemDao_Impl;
import com.tellerix.audio.database.dao.SleepMonitorRecordDao;
import com.tellerix.audio.database.dao.SleepMonitorRecordDao_Impl;
import com.tellerix.audio.database.dao.WhiteNoiseInfoDao;
import com.tellerix.audio.database.dao.WhiteNoiseInfoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hand-written in the form Room generates (no annotation processing in this build): the schema
 * of version 1 and the DAO factories.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // A table created below but missing from this list would not be tracked for changes, dropped or
  // cleared.
  private static final String[] TABLES = {"eq_info", "sleep_detection_item", "sleep_monitor_record", "white_noise_info"};

  // Filled lazily by eqInfoDao; volatile so a thread reading it outside the lock sees a fully
  // built DAO. The other three DAO fields work the same way.
  private volatile EqInfoDao _eqInfoDao;

  private volatile SleepDetectionItemDao _sleepDetectionItemDao;

  private volatile SleepMonitorRecordDao _sleepMonitorRecordDao;

  private volatile WhiteNoiseInfoDao _whiteNoiseInfoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to the delegate is the schema version that RoomOpenHelper compares with the
    // version stored in the file; the two strings after the delegate are the identity hashes it
    // checks.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The key is the pair (device_tag, custom_index), so a device may have several rows, but
        // no two with the same custom_index.
        db.execSQL("CREATE TABLE IF NOT EXISTS `eq_info` (`device_tag` TEXT NOT NULL, `name` TEXT, `is_custom` INTEGER NOT NULL, `custom_index` INTEGER NOT NULL, `freq` TEXT, `gain` TEXT, PRIMARY KEY(`device_tag`, `custom_index`))");
        // id is AUTOINCREMENT, so a row inserted with a null id gets a fresh one; `index` needs
        // its backticks because INDEX is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_detection_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `itemId` INTEGER NOT NULL, `sleepRecordId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `sleepState` INTEGER NOT NULL, `posture` INTEGER NOT NULL, `page` INTEGER NOT NULL, `index` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `chipType` INTEGER NOT NULL)");
        // id has no AUTOINCREMENT, so callers must supply it; the INSERT OR REPLACE in
        // SleepMonitorRecordDao_Impl overwrites any row with the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sleep_monitor_record` (`id` INTEGER NOT NULL, `deviceMac` TEXT, `date` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `count` INTEGER NOT NULL, `complete` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `white_noise_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `url1` TEXT, `url2` TEXT, `url3` TEXT, `name` TEXT, `icon_res_id1` INTEGER NOT NULL, `icon_res_id2` INTEGER NOT NULL, `icon_res_id3` INTEGER NOT NULL, `song_id1` TEXT, `song_id2` TEXT, `song_id3` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d1f0c2a9b6e4c3d8a5f1e2b3c4d5e6f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // room_master_table is not in TABLES, so it survives this drop.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the opened connection in the inherited mDatabase field, then starts the
        // invalidation tracker on that connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7d1f0c2a9b6e4c3d8a5f1e2b3c4d5e6f", "3e5a7c9b1d2f4e6a8c0b1d3f5a7c9e2b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty, so the tracker watches just the tables in TABLES.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Fails on the main thread before anything is deleted.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All DELETEs share one transaction: either every table is emptied or, if one fails, none
      // is.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint follows. VACUUM then reclaims space, but it is skipped while an
      // outer transaction is still open, since VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EqInfoDao.class, EqInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepDetectionItemDao.class, SleepDetectionItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepMonitorRecordDao.class, SleepMonitorRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WhiteNoiseInfoDao.class, WhiteNoiseInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public EqInfoDao eqInfoDao() {
    // Double-checked locking: the unlocked test keeps later calls cheap, and the second test under
    // the lock stops two threads from each building a DAO.
    if (_eqInfoDao == null) {
      synchronized (this) {
        if (_eqInfoDao == null) {
          _eqInfoDao = new EqInfoDao_Impl(this);
        }
      }
    }
    return _eqInfoDao;
  }

  @Override
  public SleepDetectionItemDao sleepDetectionItemDao() {
    if (_sleepDetectionItemDao == null) {
      synchronized (this) {
        if (_sleepDetectionItemDao == null) {
          _sleepDetectionItemDao = new SleepDetectionItemDao_Impl(this);
        }
      }
    }
    return _sleepDetectionItemDao;
  }

  @Override
  public SleepMonitorRecordDao sleepMonitorRecordDao() {
    if (_sleepMonitorRecordDao == null) {
      synchronized (this) {
        if (_sleepMonitorRecordDao == null) {
          _sleepMonitorRecordDao = new SleepMonitorRecordDao_Impl(this);
        }
      }
    }
    return _sleepMonitorRecordDao;
  }

  @Override
  public WhiteNoiseInfoDao whiteNoiseInfoDao() {
    if (_whiteNoiseInfoDao == null) {
      synchronized (this) {
        if (_whiteNoiseInfoDao == null) {
          _whiteNoiseInfoDao = new WhiteNoiseInfoDao_Impl(this);
        }
      }
    }
    return _whiteNoiseInfoDao;
  }
}
