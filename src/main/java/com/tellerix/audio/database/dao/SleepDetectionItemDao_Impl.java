/*
 * Saves sleep detection items to the sleep_detection_item table and reads them back. An insert
 * adapter built in the constructor binds all ten columns and serves both single and batch adds. A
 * delete adapter removes rows by id alone. Each write runs in its own transaction, so a batch add
 * commits all of its rows or none. The three reads share one pattern: bind the filter, run the
 * query, look up column positions by name, then copy each column into a new entity through its
 * setter.
 */
package com.tellerix.audio.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellerix.audio.database.entity.SleepDetectionItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepDetectionItemDao_Impl implements SleepDetectionItemDao {
  // Database handle used by both adapters and by every read.
  private final RoomDatabase __db;

  // One INSERT statement shared by addSleepDetectionItem and addSleepDetectionItemList.
  private final EntityInsertionAdapter<SleepDetectionItemEntity> __insertionAdapterOfSleepDetectionItemEntity;

  // Deletes by id only; the other fields of the passed entity are not consulted.
  private final EntityDeletionOrUpdateAdapter<SleepDetectionItemEntity> __deletionAdapterOfSleepDetectionItemEntity;

  public SleepDetectionItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepDetectionItemEntity = new EntityInsertionAdapter<SleepDetectionItemEntity>(__db) {
      @Override
      public String createQuery() {
        // index is wrapped in backticks because INDEX is an SQL keyword; OR REPLACE lets a row
        // whose key already exists be overwritten instead of raising a conflict.
        return "INSERT OR REPLACE INTO `sleep_detection_item` (`id`,`itemId`,`sleepRecordId`,`timestamp`,`sleepState`,`posture`,`page`,`index`,`startTime`,`chipType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDetectionItemEntity value) {
        // Only id is checked for null here; a null id is bound as SQL NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // The remaining values are bound with bindLong in column order 2 to 10, so narrower
        // integer values are widened without loss.
        stmt.bindLong(2, value.getItemId());
        stmt.bindLong(3, value.getSleepRecordId());
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getSleepState());
        stmt.bindLong(6, value.getPosture());
        stmt.bindLong(7, value.getPage());
        stmt.bindLong(8, value.getIndex());
        stmt.bindLong(9, value.getStartTime());
        stmt.bindLong(10, value.getChipType());
      }
    };
    this.__deletionAdapterOfSleepDetectionItemEntity = new EntityDeletionOrUpdateAdapter<SleepDetectionItemEntity>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and id = NULL matches no row, so such an entity deletes nothing.
        return "DELETE FROM `sleep_detection_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDetectionItemEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
  }

  @Override
  public void addSleepDetectionItem(final SleepDetectionItemEntity sleepDetectionItemEntity) {
    // Rejects calls made inside a suspending Room transaction, where this blocking write may not
    // run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepDetectionItemEntity.insert(sleepDetectionItemEntity);
      // Reached only when insert returns; an exception skips this line, and endTransaction in
      // finally rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSleepDetectionItemList(final List<SleepDetectionItemEntity> sleepDetectionItemEntityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The statement runs once per element in list order, all inside this one transaction. If the
      // third of five rows fails, the first two are rolled back as well. Two elements with the
      // same key leave only the later one because of OR REPLACE.
      __insertionAdapterOfSleepDetectionItemEntity.insert(sleepDetectionItemEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSleepDetectionItem(final SleepDetectionItemEntity sleepDetectionItemEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so removing an item that is not stored raises no
      // error.
      __deletionAdapterOfSleepDetectionItemEntity.handle(sleepDetectionItemEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SleepDetectionItemEntity> getSleepDetectionItemList() {
    final String _sql = "SELECT * FROM sleep_detection_item";
    // No arguments are bound; the pooled statement is handed back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are resolved by name once per query rather than once per row; a missing column
      // throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfSleepRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepRecordId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSleepState = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepState");
      final int _cursorIndexOfPosture = CursorUtil.getColumnIndexOrThrow(_cursor, "posture");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChipType = CursorUtil.getColumnIndexOrThrow(_cursor, "chipType");
      // Sized from the row count; a table with no rows yields an empty list, not null.
      final List<SleepDetectionItemEntity> _result = new ArrayList<SleepDetectionItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepDetectionItemEntity _item;
        _item = new SleepDetectionItemEntity();
        final Long _tmpId;
        // id is the only column read with a null check, so a stored NULL leaves the entity's Long
        // id null instead of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpItemId;
        // itemId, sleepState, posture, page, index and chipType are read as int, while
        // sleepRecordId, timestamp and startTime are read as long.
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final long _tmpSleepRecordId;
        _tmpSleepRecordId = _cursor.getLong(_cursorIndexOfSleepRecordId);
        _item.setSleepRecordId(_tmpSleepRecordId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpSleepState;
        _tmpSleepState = _cursor.getInt(_cursorIndexOfSleepState);
        _item.setSleepState(_tmpSleepState);
        final int _tmpPosture;
        _tmpPosture = _cursor.getInt(_cursorIndexOfPosture);
        _item.setPosture(_tmpPosture);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.setPage(_tmpPage);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final int _tmpChipType;
        _tmpChipType = _cursor.getInt(_cursorIndexOfChipType);
        _item.setChipType(_tmpChipType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, on both the normal return and an
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SleepDetectionItemEntity getSleepDetectionItem(final long id) {
    final String _sql = "SELECT * FROM sleep_detection_item WHERE id = ?";
    // A pooled statement with one bind slot, filled with the requested id below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfSleepRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepRecordId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSleepState = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepState");
      final int _cursorIndexOfPosture = CursorUtil.getColumnIndexOrThrow(_cursor, "posture");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChipType = CursorUtil.getColumnIndexOrThrow(_cursor, "chipType");
      final SleepDetectionItemEntity _result;
      // Only the first matching row is used; with no match the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new SleepDetectionItemEntity();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _result.setItemId(_tmpItemId);
        final long _tmpSleepRecordId;
        _tmpSleepRecordId = _cursor.getLong(_cursorIndexOfSleepRecordId);
        _result.setSleepRecordId(_tmpSleepRecordId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final int _tmpSleepState;
        _tmpSleepState = _cursor.getInt(_cursorIndexOfSleepState);
        _result.setSleepState(_tmpSleepState);
        final int _tmpPosture;
        _tmpPosture = _cursor.getInt(_cursorIndexOfPosture);
        _result.setPosture(_tmpPosture);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _result.setPage(_tmpPage);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _result.setIndex(_tmpIndex);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final int _tmpChipType;
        _tmpChipType = _cursor.getInt(_cursorIndexOfChipType);
        _result.setChipType(_tmpChipType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SleepDetectionItemEntity> getSleepDetectionItemsByRecordId(final long sleepRecordId) {
    // Filters by the owning sleep record id; the query has no ORDER BY, so the order of the rows
    // is not fixed.
    final String _sql = "SELECT * FROM sleep_detection_item WHERE sleepRecordId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sleepRecordId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfSleepRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepRecordId");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSleepState = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepState");
      final int _cursorIndexOfPosture = CursorUtil.getColumnIndexOrThrow(_cursor, "posture");
      final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfChipType = CursorUtil.getColumnIndexOrThrow(_cursor, "chipType");
      // An unknown record id gives an empty list, not null.
      final List<SleepDetectionItemEntity> _result = new ArrayList<SleepDetectionItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepDetectionItemEntity _item;
        _item = new SleepDetectionItemEntity();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final int _tmpItemId;
        _tmpItemId = _cursor.getInt(_cursorIndexOfItemId);
        _item.setItemId(_tmpItemId);
        final long _tmpSleepRecordId;
        _tmpSleepRecordId = _cursor.getLong(_cursorIndexOfSleepRecordId);
        _item.setSleepRecordId(_tmpSleepRecordId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpSleepState;
        _tmpSleepState = _cursor.getInt(_cursorIndexOfSleepState);
        _item.setSleepState(_tmpSleepState);
        final int _tmpPosture;
        _tmpPosture = _cursor.getInt(_cursorIndexOfPosture);
        _item.setPosture(_tmpPosture);
        final int _tmpPage;
        _tmpPage = _cursor.getInt(_cursorIndexOfPage);
        _item.setPage(_tmpPage);
        final int _tmpIndex;
        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
        _item.setIndex(_tmpIndex);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final int _tmpChipType;
        _tmpChipType = _cursor.getInt(_cursorIndexOfChipType);
        _item.setChipType(_tmpChipType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty, immutable list, so no converter types are reported for this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
