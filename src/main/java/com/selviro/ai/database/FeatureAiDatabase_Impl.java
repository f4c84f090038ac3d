/*
 * Implements the abstract database for Room. createOpenHelper hands a RoomOpenHelper delegate the
 * work of creating, dropping and validating the four tables. createInvalidationTracker registers
 * the same table names for change notifications, and each DAO accessor builds its DAO lazily, once
 * per database instance. The DDL in createAllTables, the expected columns in onValidateSchema and
 * the entity classes must all agree, together with the hash string passed to RoomOpenHelper. Any
 * mismatch makes opening fail, so a change to an entity needs every one of these parts updated
 * together.
 */
package com.selviro.ai.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selviro.ai.database.dao.CallTransInfoDao;
import com.selviro.ai.database.dao.CallTransInfoDao_Impl;
import com.selviro.ai.database.dao.RecordInfoDao;
import com.selviro.ai.database.dao.RecordInfoDao_Impl;
import com.selviro.ai.database.dao.SimulInterpInfoDao;
import com.selviro.ai.database.dao.SimulInterpInfoDao_Impl;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.dao.UsageRecordDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of FeatureAiDatabase, written out by hand as Room would generate it:
 * schema version 1, its tables, schema validation and the DAO instances.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeatureAiDatabase_Impl extends FeatureAiDatabase {
  // Cached DAO instances, null until first requested; volatile lets the unlocked null check in
  // each accessor see an instance published by another thread.
  private volatile RecordInfoDao _recordInfoDao;

  private volatile SimulInterpInfoDao _simulInterpInfoDao;

  private volatile CallTransInfoDao _callTransInfoDao;

  private volatile UsageRecordDao _usageRecordDao;

  // Room calls this when the database is built. It returns the helper that opens the file named in
  // the config and routes create, open, migration and validation events to the delegate below.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) declares schema version 1. The platform helper compares it with the file's
    // stored version and takes the create or upgrade path, which RoomOpenHelper forwards to this
    // delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF NOT EXISTS leaves a table alone when it is already present. AUTOINCREMENT on id stops
        // SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `record_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `record_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `tag` TEXT, `file_path` TEXT, `lang` TEXT, `text_data` TEXT, `list_data` TEXT, `summary_data` TEXT, `mind_map_data` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `simul_interp_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `data` TEXT, `src_language` TEXT, `tran_language` TEXT, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL)");
        // call_trans_info repeats the record_info columns, with lang split into lang_our and
        // lang_target. It declares list_data and text_data in the reverse order, which validation
        // ignores because it compares columns by name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `call_trans_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `record_type` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `tag` TEXT, `file_path` TEXT, `list_data` TEXT, `text_data` TEXT, `summary_data` TEXT, `mind_map_data` TEXT, `lang_our` TEXT, `lang_target` TEXT)");
        // In usage_record, the value, time and status columns are NOT NULL integers, while
        // record_id and usage_type are nullable text.
        db.execSQL("CREATE TABLE IF NOT EXISTS `usage_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `record_id` TEXT, `feature_id` INTEGER NOT NULL, `usage_type` TEXT, `value` INTEGER NOT NULL, `start_time` INTEGER NOT NULL, `end_time` INTEGER NOT NULL, `upload_status` INTEGER NOT NULL, `create_time` INTEGER NOT NULL)");
        // room_master_table keeps a single row whose identity_hash RoomOpenHelper checks on open
        // against the hash it was given; INSERT OR REPLACE overwrites that row instead of adding a
        // second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89f58d4a48ef7384aa0f9b7879b4f1e0')");
      }

      // Used when Room falls back to a destructive migration. It drops the four tables and
      // notifies callbacks. room_master_table is kept, and createAllTables then recreates the
      // tables and rewrites that row.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `record_info`");
        db.execSQL("DROP TABLE IF EXISTS `simul_interp_info`");
        db.execSQL("DROP TABLE IF EXISTS `call_trans_info`");
        db.execSQL("DROP TABLE IF EXISTS `usage_record`");
        // The callback list is read into a local once, and the loop is skipped when that list is
        // null.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a fresh file and only forwards to the builder's callbacks,
      // so initial rows would come from a Callback's onCreate.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // mDatabase is set and the invalidation tracker is initialized before user callbacks run, so
      // queries made in onOpen already have change tracking in place.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Drops Room's FTS content-sync triggers before migrations run; this schema has no FTS
      // tables, so none are found.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // RoomOpenHelper calls this to check the file's tables against the expected schema, for
      // example after migrations. Tables are checked in a fixed order, and the method returns at
      // the first mismatch; Room then throws IllegalStateException with that message.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Column arguments are name, type, notNull, primary key position, default value and
        // origin. id is NOT NULL and primary key position 1, the other INTEGER columns are NOT
        // NULL, and TEXT columns allow null. The map capacity of 14 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsRecordInfo = new HashMap<String, TableInfo.Column>(14);
        _columnsRecordInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("record_type", new TableInfo.Column("record_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("lang", new TableInfo.Column("lang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("text_data", new TableInfo.Column("text_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("list_data", new TableInfo.Column("list_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("summary_data", new TableInfo.Column("summary_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordInfo.put("mind_map_data", new TableInfo.Column("mind_map_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // record_info is expected to have no foreign keys and no indices. TableInfo.read loads the
        // actual definition from the file, and equals compares the two, so an added column or a
        // changed nullability fails the check.
        final TableInfo _infoRecordInfo = new TableInfo("record_info", _columnsRecordInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingRecordInfo = TableInfo.read(db, "record_info");
        if (!_infoRecordInfo.equals(_existingRecordInfo)) {
          // The message shows the expected table first and the one found second, which makes a
          // drifted column easy to spot.
          return new RoomOpenHelper.ValidationResult(false, "record_info(" + "\n Expected:\n" + _infoRecordInfo + "\n Found:\n" + _existingRecordInfo);
        }
        // simul_interp_info has seven columns, of which id, start_time and end_time are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSimulInterpInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsSimulInterpInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("src_language", new TableInfo.Column("src_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("tran_language", new TableInfo.Column("tran_language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimulInterpInfo.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoSimulInterpInfo = new TableInfo("simul_interp_info", _columnsSimulInterpInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingSimulInterpInfo = TableInfo.read(db, "simul_interp_info");
        if (!_infoSimulInterpInfo.equals(_existingSimulInterpInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "simul_interp_info(" + "\n Expected:\n" + _infoSimulInterpInfo + "\n Found:\n" + _existingSimulInterpInfo);
        }
        // call_trans_info expects fifteen columns, matching the DDL whatever their declared order.
        final HashMap<String, TableInfo.Column> _columnsCallTransInfo = new HashMap<String, TableInfo.Column>(15);
        _columnsCallTransInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("record_type", new TableInfo.Column("record_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("list_data", new TableInfo.Column("list_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("text_data", new TableInfo.Column("text_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("summary_data", new TableInfo.Column("summary_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("mind_map_data", new TableInfo.Column("mind_map_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("lang_our", new TableInfo.Column("lang_our", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCallTransInfo.put("lang_target", new TableInfo.Column("lang_target", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoCallTransInfo = new TableInfo("call_trans_info", _columnsCallTransInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingCallTransInfo = TableInfo.read(db, "call_trans_info");
        if (!_infoCallTransInfo.equals(_existingCallTransInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "call_trans_info(" + "\n Expected:\n" + _infoCallTransInfo + "\n Found:\n" + _existingCallTransInfo);
        }
        // usage_record expects nine columns; record_id and usage_type are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsUsageRecord = new HashMap<String, TableInfo.Column>(9);
        _columnsUsageRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("record_id", new TableInfo.Column("record_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("feature_id", new TableInfo.Column("feature_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("usage_type", new TableInfo.Column("usage_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsageRecord.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoUsageRecord = new TableInfo("usage_record", _columnsUsageRecord, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingUsageRecord = TableInfo.read(db, "usage_record");
        if (!_infoUsageRecord.equals(_existingUsageRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "usage_record(" + "\n Expected:\n" + _infoUsageRecord + "\n Found:\n" + _existingUsageRecord);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "89f58d4a48ef7384aa0f9b7879b4f1e0", "89f58d4a48ef7384aa0f9b7879b4f1e0");
    // The helper configuration takes the database name from the builder, and a null name gives an
    // in-memory database. The hash string passed above serves as both the identity hash and the
    // legacy hash.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The factory comes from the builder and defaults to the framework SQLite helper, so a custom
    // factory can swap the SQLite implementation without changes here.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Lists the four tables whose changes Room reports to observing queries; with no FTS shadow
  // tables or views, both maps are empty.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "record_info", "simul_interp_info", "call_trans_info", "usage_record");
  }

  // Deletes all rows of the four tables in one transaction, so either every table is emptied or,
  // on failure, none is. assertNotMainThread throws on the main thread unless the builder allowed
  // main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `record_info`");
      _db.execSQL("DELETE FROM `simul_interp_info`");
      _db.execSQL("DELETE FROM `call_trans_info`");
      _db.execSQL("DELETE FROM `usage_record`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally, so a failed DELETE still rolls back and ends the
      // transaction.
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file, and VACUUM then shrinks the
      // file. VACUUM is skipped while an outer transaction is open because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the type converter classes its implementation needs, so Room can
  // check that the builder supplied them.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(RecordInfoDao.class, RecordInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SimulInterpInfoDao.class, SimulInterpInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CallTransInfoDao.class, CallTransInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UsageRecordDao.class, UsageRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migrations are declared, so both the required spec set and the migration list below
  // are empty.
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

  // Double-checked lazy creation. The fast path returns the cached DAO without locking, and the
  // synchronized block checks again so that two threads cannot build two instances.
  @Override
  public RecordInfoDao recordInfoDao() {
    if (_recordInfoDao != null) {
      return _recordInfoDao;
    }
    synchronized (this) {
      if (_recordInfoDao == null) {
        _recordInfoDao = new RecordInfoDao_Impl(this);
      }
      return _recordInfoDao;
    }
  }

  @Override
  public SimulInterpInfoDao simulInterpInfoDao() {
    if (_simulInterpInfoDao != null) {
      return _simulInterpInfoDao;
    }
    synchronized (this) {
      if (_simulInterpInfoDao == null) {
        // All four accessors lock on this same object, so building one DAO briefly blocks the
        // first creation of any other.
        _simulInterpInfoDao = new SimulInterpInfoDao_Impl(this);
      }
      return _simulInterpInfoDao;
    }
  }

  @Override
  public CallTransInfoDao callTransInfoDao() {
    if (_callTransInfoDao != null) {
      return _callTransInfoDao;
    }
    synchronized (this) {
      if (_callTransInfoDao == null) {
        _callTransInfoDao = new CallTransInfoDao_Impl(this);
      }
      return _callTransInfoDao;
    }
  }

  @Override
  public UsageRecordDao usageRecordDao() {
    if (_usageRecordDao != null) {
      return _usageRecordDao;
    }
    synchronized (this) {
      if (_usageRecordDao == null) {
        _usageRecordDao = new UsageRecordDao_Impl(this);
      }
      return _usageRecordDao;
    }
  }
}
