/*
 * Implements the simul_interp_info DAO with prepared SQLite statements on the given RoomDatabase.
 * Writes go through two statement adapters built once in the constructor. Each write runs in its
 * own transaction, which commits only if the statement finishes without throwing. Reads bind
 * parameters into a pooled query and map each cursor row onto a new entity column by column. They
 * always close the cursor and return the query to the pool. Column indexes are resolved by name
 * once per query, so the column order of SELECT * does not matter.
 */
package com.selviro.ai.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of SimulInterpInfoDao, written out by hand as Room would generate it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SimulInterpInfoDao_Impl implements SimulInterpInfoDao {
  // Database that owns the connection and transactions; every method here shares it.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE statement used by addSimulInterpInfo.
  private final EntityInsertionAdapter<SimulInterpInfoEntity> __insertionAdapterOfSimulInterpInfoEntity;

  // Builds and binds the delete-by-id statement used by removeSimulInterpInfo.
  private final EntityDeletionOrUpdateAdapter<SimulInterpInfoEntity> __deletionAdapterOfSimulInterpInfoEntity;

  public SimulInterpInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSimulInterpInfoEntity = new EntityInsertionAdapter<SimulInterpInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id. An entity with id 0
        // becomes a new row, while one with id 5 replaces row 5 if it exists. The column list
        // order must match bind indexes 1 to 7 below.
        return "INSERT OR REPLACE INTO `simul_interp_info` (`id`, `title`, `data`, `src_language`, `tran_language`, `start_time`, `end_time`) VALUES (nullif(?, 0), ?, ?, ?, ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SimulInterpInfoEntity entity) {
        statement.bindLong(1, entity.getId());
        // Nullable string fields are bound as SQL NULL rather than passing null to bindString.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getData() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getData());
        }
        if (entity.getSrcLanguage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSrcLanguage());
        }
        if (entity.getTranLanguage() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTranLanguage());
        }
        // The times are primitive longs, so they are always bound as numbers and never as NULL.
        statement.bindLong(6, entity.getStartTime());
        statement.bindLong(7, entity.getEndTime());
      }
    };
    this.__deletionAdapterOfSimulInterpInfoEntity = new EntityDeletionOrUpdateAdapter<SimulInterpInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `simul_interp_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SimulInterpInfoEntity entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public long addSimulInterpInfo(final SimulInterpInfoEntity entity) {
    // Checks that no suspending transaction is active on this database before running blocking
    // work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, which is the generated id when the entity
      // had id 0.
      final long _result = __insertionAdapterOfSimulInterpInfoEntity.insertAndReturnId(entity);
      // Marks the transaction for commit. If the insert throws, this is skipped and endTransaction
      // rolls the transaction back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSimulInterpInfo(final SimulInterpInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the delete for this entity's id; an id with no matching row simply deletes nothing.
      __deletionAdapterOfSimulInterpInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SimulInterpInfoEntity getSimulInterpInfo(final long id) {
    final String _sql = "SELECT * FROM simul_interp_info WHERE id = ?";
    // Takes a statement from Room's shared pool, sized for one argument; it must be released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Throws if the column is absent, so a schema mismatch fails here instead of reading the
      // wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
      final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final SimulInterpInfoEntity _result;
      // Only the first row is read; because id is the primary key, there is at most one.
      if (_cursor.moveToFirst()) {
        _result = new SimulInterpInfoEntity();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _result.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
        _result.setSrcLanguage(_cursor.isNull(_cursorIndexOfSrcLanguage) ? null : _cursor.getString(_cursorIndexOfSrcLanguage));
        _result.setTranLanguage(_cursor.isNull(_cursorIndexOfTranLanguage) ? null : _cursor.getString(_cursorIndexOfTranLanguage));
        _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
      } else {
        // An unknown id ends here, so callers must handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement run even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimulInterpInfoEntity> getSimulInterpInfoList() {
    final String _sql = "SELECT * FROM simul_interp_info ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
      final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      // The list is presized to the row count; an empty table returns an empty list, never null.
      final List<SimulInterpInfoEntity> _result = new ArrayList<SimulInterpInfoEntity>(_cursor.getCount());
      // Rows arrive in ascending id order, so list index 0 holds the smallest id.
      while (_cursor.moveToNext()) {
        final SimulInterpInfoEntity _item = new SimulInterpInfoEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _item.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
        _item.setSrcLanguage(_cursor.isNull(_cursorIndexOfSrcLanguage) ? null : _cursor.getString(_cursorIndexOfSrcLanguage));
        _item.setTranLanguage(_cursor.isNull(_cursorIndexOfTranLanguage) ? null : _cursor.getString(_cursorIndexOfTranLanguage));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SimulInterpInfoEntity> getSimulInterpInfoListDesc() {
    // Same mapping as the ascending list; only the ORDER BY differs, which puts the largest id
    // first.
    final String _sql = "SELECT * FROM simul_interp_info ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSrcLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "src_language");
      final int _cursorIndexOfTranLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "tran_language");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final List<SimulInterpInfoEntity> _result = new ArrayList<SimulInterpInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SimulInterpInfoEntity _item = new SimulInterpInfoEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _item.setData(_cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData));
        _item.setSrcLanguage(_cursor.isNull(_cursorIndexOfSrcLanguage) ? null : _cursor.getString(_cursorIndexOfSrcLanguage));
        _item.setTranLanguage(_cursor.isNull(_cursorIndexOfTranLanguage) ? null : _cursor.getString(_cursorIndexOfTranLanguage));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are required because every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
