/*
 * Persists usage records in the usage_record table through Room, on the caller's thread. The
 * constructor builds three entity adapters and one shared statement against the same RoomDatabase.
 * Each write method wraps its single statement in its own transaction, and the two reads map
 * cursor rows back into UsageRecordEntity objects. Upload state drives the row lifecycle:
 * getPendingRecords returns rows whose upload_status is 0, deleteUploadedRecords purges rows whose
 * status is 1, and updateRecord is the only method here that can move a row between the two. The
 * usage_type column holds the UsageType constant name as text, converted by the two private
 * helpers.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.constant.UsageType;
import com.selviro.ai.database.entity.UsageRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsageRecordDao_Impl implements UsageRecordDao {
  // Database that every adapter and query runs against; it also supplies the transaction calls
  // used by each write method.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UsageRecordEntity> __insertionAdapterOfUsageRecordEntity;

  private final EntityDeletionOrUpdateAdapter<UsageRecordEntity> __deletionAdapterOfUsageRecordEntity;

  private final EntityDeletionOrUpdateAdapter<UsageRecordEntity> __updateAdapterOfUsageRecordEntity;

  // Single compiled DELETE reused across calls; acquire and release must be paired so the
  // underlying statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteUploadedRecords;

  public UsageRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsageRecordEntity = new EntityInsertionAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so the database assigns the key, e.g. a fresh
        // entity with id 0 gets a new row. A nonzero id combined with OR REPLACE overwrites any
        // row that conflicts on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `usage_record` (`id`,`record_id`,`feature_id`,`usage_type`,`value`,`start_time`,`end_time`,`upload_status`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UsageRecordEntity entity) {
        statement.bindLong(1, entity.getId());
        // record_id and usage_type are bound as SQL NULL when absent; every other column is bound
        // as a number.
        if (entity.getRecordId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRecordId());
        }
        statement.bindLong(3, entity.getFeatureId());
        if (entity.getUsageType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, __UsageType_enumToString(entity.getUsageType()));
        }
        statement.bindLong(5, entity.getValue());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        statement.bindLong(8, entity.getUploadStatus());
        statement.bindLong(9, entity.getCreateTime());
      }
    };
    this.__deletionAdapterOfUsageRecordEntity = new EntityDeletionOrUpdateAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id only: the other fields of the passed entity are ignored, and an
        // id with no row deletes nothing.
        return "DELETE FROM `usage_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UsageRecordEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfUsageRecordEntity = new EntityDeletionOrUpdateAdapter<UsageRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // A constraint violation aborts this statement and throws, rather than replacing rows as
        // the insert does; parameter 10 feeds the WHERE clause.
        return "UPDATE OR ABORT `usage_record` SET `id` = ?,`record_id` = ?,`feature_id` = ?,`usage_type` = ?,`value` = ?,`start_time` = ?,`end_time` = ?,`upload_status` = ?,`create_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UsageRecordEntity entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getRecordId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getRecordId());
        }
        statement.bindLong(3, entity.getFeatureId());
        if (entity.getUsageType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, __UsageType_enumToString(entity.getUsageType()));
        }
        statement.bindLong(5, entity.getValue());
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
        statement.bindLong(8, entity.getUploadStatus());
        statement.bindLong(9, entity.getCreateTime());
        // Same id as parameter 1, so the key is rewritten to itself and the row is located by its
        // existing id; an id not in the table updates nothing.
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteUploadedRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Status 1 is a value getPendingRecords excludes, so only records already moved out of the
        // pending state are removed.
        final String _query = "DELETE FROM usage_record WHERE upload_status = 1";
        return _query;
      }
    };
  }

  @Override
  public long insertRecord(final UsageRecordEntity record) {
    // Rejects being called from within a suspending transaction. The transaction below commits
    // only if setTransactionSuccessful is reached, so an exception from the adapter leaves the
    // table unchanged.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id the insert produced, which callers can store back as the entity's id.
      final long _result = __insertionAdapterOfUsageRecordEntity.insertAndReturnId(record);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecord(final UsageRecordEntity record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows matched, but that count is discarded, so a missing row is not
      // signalled.
      __deletionAdapterOfUsageRecordEntity.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateRecord(final UsageRecordEntity record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUsageRecordEntity.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUploadedRecords() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is returned even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUploadedRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUploadedRecords.release(_stmt);
    }
  }

  @Override
  public List<UsageRecordEntity> getPendingRecords() {
    // Pending means upload_status 0, oldest create_time first, e.g. rows created at 300, 100 and
    // 200 come back as 100, 200, 300. No matching rows yields an empty list, never null.
    final String _sql = "SELECT * FROM usage_record WHERE upload_status = 0 ORDER BY create_time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once per query, so the per-row loop reads by index
      // only; a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
      final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_id");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final List<UsageRecordEntity> _result = new ArrayList<UsageRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UsageRecordEntity _item;
        _item = new UsageRecordEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _item.setRecordId(_tmpRecordId);
        final int _tmpFeatureId;
        _tmpFeatureId = _cursor.getInt(_cursorIndexOfFeatureId);
        _item.setFeatureId(_tmpFeatureId);
        final UsageType _tmpUsageType;
        final String _tmp;
        // A NULL usage_type maps to a null enum. Any text other than the three constant names
        // throws IllegalArgumentException and abandons the whole list, though the cursor and query
        // are still released in finally.
        _tmp = _cursor.getString(_cursorIndexOfUsageType);
        _tmpUsageType = __UsageType_stringToEnum(_tmp);
        _item.setUsageType(_tmpUsageType);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _item.setValue(_tmpValue);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item.setUploadStatus(_tmpUploadStatus);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run on success and on a conversion
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UsageRecordEntity getRecord(final long id) {
    final String _sql = "SELECT * FROM usage_record WHERE id = ?";
    // One bind slot, filled with the id argument below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_id");
      final int _cursorIndexOfFeatureId = CursorUtil.getColumnIndexOrThrow(_cursor, "feature_id");
      final int _cursorIndexOfUsageType = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_type");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_status");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final UsageRecordEntity _result;
      // Only the first row is read; when no row has this id the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new UsageRecordEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpRecordId;
        if (_cursor.isNull(_cursorIndexOfRecordId)) {
          _tmpRecordId = null;
        } else {
          _tmpRecordId = _cursor.getString(_cursorIndexOfRecordId);
        }
        _result.setRecordId(_tmpRecordId);
        final int _tmpFeatureId;
        _tmpFeatureId = _cursor.getInt(_cursorIndexOfFeatureId);
        _result.setFeatureId(_tmpFeatureId);
        final UsageType _tmpUsageType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfUsageType);
        _tmpUsageType = __UsageType_stringToEnum(_tmp);
        _result.setUsageType(_tmpUsageType);
        final long _tmpValue;
        _tmpValue = _cursor.getLong(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result.setUploadStatus(_tmpUploadStatus);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Stores each constant under its own name, e.g. TOKEN becomes the text TOKEN. A UsageType
  // constant without a case here throws when a record carrying it is written.
  private String __UsageType_enumToString(final UsageType _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case TIME: return "TIME";
        case TOKEN: return "TOKEN";
        case PIECE: return "PIECE";
        default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  // Inverse of __UsageType_enumToString. Matching is exact and case-sensitive, so stored text such
  // as token throws instead of mapping to TOKEN.
  private UsageType __UsageType_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case "TIME": return UsageType.TIME;
        case "TOKEN": return UsageType.TOKEN;
        case "PIECE": return UsageType.PIECE;
        default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
      }
    }
  }

  // Empty because enum conversion is done by the private helpers above rather than by separate
  // converter classes.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
