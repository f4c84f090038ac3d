/*
 * Maps CallTransInfoEntity objects to and from rows of call_trans_info through a shared
 * RoomDatabase. The constructor builds one insert-or-replace adapter and one delete-by-id adapter.
 * addCallTransInfo and removeCallTransInfo each run their adapter inside a transaction that
 * commits only if the adapter call returns normally. The two read methods follow one pattern:
 * acquire a pooled query, resolve every column index by name, copy each row into a new entity
 * field by field, then close the cursor and release the query in finally.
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

import com.selviro.ai.database.entity.CallTransInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of CallTransInfoDao, written out by hand as Room would generate it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CallTransInfoDao_Impl implements CallTransInfoDao {
  // Single database handle; both adapters are built on it, and every transaction and cursor in
  // this class is opened through it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every addCallTransInfo call; its createQuery
  // column list and its bind positions must stay in step.
  private final EntityInsertionAdapter<CallTransInfoEntity> __insertionAdapterOfCallTransInfoEntity;

  // Deletes by primary key only, so no field of the passed entity other than the id affects which
  // row is removed.
  private final EntityDeletionOrUpdateAdapter<CallTransInfoEntity> __deletionAdapterOfCallTransInfoEntity;

  // Both adapters are created here, so every method can use them as soon as construction returns.
  public CallTransInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallTransInfoEntity = new EntityInsertionAdapter<CallTransInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity not yet stored gets a key chosen
        // by the database, while any other id is kept and OR REPLACE overwrites the existing row
        // with that id. Example: an entity with id 0 is added as a new row; one with id 7 replaces
        // row 7 if it exists.
        return "INSERT OR REPLACE INTO `call_trans_info` (`id`, `title`, `record_type`, `start_time`, `end_time`, `add_time`, `duration`, `tag`, `file_path`, `list_data`, `text_data`, `summary_data`, `mind_map_data`, `lang_our`, `lang_target`) VALUES (nullif(?, 0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CallTransInfoEntity entity) {
        // Positions 1 to 15 follow the column list in createQuery exactly, so adding or reordering
        // a column means changing both places; the id is bound as is and the SQL performs the
        // 0-to-NULL swap.
        statement.bindLong(1, entity.getId());
        // Each nullable String is bound as SQL NULL when absent, because bindString does not
        // accept null.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        // Numeric fields go straight through bindLong with no null test, so this statement never
        // writes NULL into these columns.
        statement.bindLong(3, entity.getRecordType());
        statement.bindLong(4, entity.getStartTime());
        statement.bindLong(5, entity.getEndTime());
        statement.bindLong(6, entity.getAddTime());
        statement.bindLong(7, entity.getDuration());
        if (entity.getTag() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTag());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getFilePath());
        }
        if (entity.getListData() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getListData());
        }
        if (entity.getTextData() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTextData());
        }
        if (entity.getSummaryData() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSummaryData());
        }
        if (entity.getMindMapData() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getMindMapData());
        }
        if (entity.getLangOur() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getLangOur());
        }
        // The value from getLangOther is written to lang_target, the fifteenth column in the list;
        // both read methods map that column back through setLangOther.
        if (entity.getLangOther() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getLangOther());
        }
      }
    };
    // For each handle call, this adapter binds the entity into the DELETE below and executes it.
    this.__deletionAdapterOfCallTransInfoEntity = new EntityDeletionOrUpdateAdapter<CallTransInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `call_trans_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, CallTransInfoEntity entity) {
        // Only the id is bound; an id that matches no row deletes nothing and raises no error.
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public long addCallTransInfo(final CallTransInfoEntity entity) {
    // Throws IllegalStateException when this thread carries a suspending transaction's coroutine
    // context without holding that transaction.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction; if insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // Yields the row id from the statement's executeInsert, so a caller that passed id 0 learns
      // the key the database picked; -1 means no row was inserted.
      final long _result = __insertionAdapterOfCallTransInfoEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open; it commits
      // only when setTransactionSuccessful ran first.
      __db.endTransaction();
    }
  }

  @Override
  public void removeCallTransInfo(final CallTransInfoEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE and returns the number of rows removed; that count is discarded, so
      // callers cannot tell whether the row existed.
      __deletionAdapterOfCallTransInfoEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CallTransInfoEntity getCallTransInfo(final long id) {
    final String _sql = "SELECT * FROM call_trans_info WHERE id = ?";
    // Acquires a pooled query sized for one argument; it must be released after use, which the
    // finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    // false returns the cursor without first copying it into memory, and null supplies no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by column name, so the table's column order does not matter here; a
      // missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
      final int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
      final int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
      final int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
      final int _cursorIndexOfLangOur = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_our");
      final int _cursorIndexOfLangOther = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_target");
      final CallTransInfoEntity _result;
      // Only the first row is mapped; if no row has this id, _result is left null.
      if (_cursor.moveToFirst()) {
        _result = new CallTransInfoEntity();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        // Numeric columns are read with getInt or getLong and no isNull test, so a stored NULL
        // comes back as 0, while every text column is tested and restored to null.
        _result.setRecordType(_cursor.getInt(_cursorIndexOfRecordType));
        _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _result.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _result.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
        _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _result.setTag(_cursor.isNull(_cursorIndexOfTag) ? null : _cursor.getString(_cursorIndexOfTag));
        _result.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
        _result.setListData(_cursor.isNull(_cursorIndexOfListData) ? null : _cursor.getString(_cursorIndexOfListData));
        _result.setTextData(_cursor.isNull(_cursorIndexOfTextData) ? null : _cursor.getString(_cursorIndexOfTextData));
        _result.setSummaryData(_cursor.isNull(_cursorIndexOfSummaryData) ? null : _cursor.getString(_cursorIndexOfSummaryData));
        _result.setMindMapData(_cursor.isNull(_cursorIndexOfMindMapData) ? null : _cursor.getString(_cursorIndexOfMindMapData));
        _result.setLangOur(_cursor.isNull(_cursorIndexOfLangOur) ? null : _cursor.getString(_cursorIndexOfLangOur));
        _result.setLangOther(_cursor.isNull(_cursorIndexOfLangOther) ? null : _cursor.getString(_cursorIndexOfLangOther));
      } else {
        // An unknown id returns null rather than throwing, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool on every exit path, including a
      // throw from a column lookup.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CallTransInfoEntity> getCallTransInfoListDesc() {
    // Highest id first: rows with ids 1, 2 and 5 come back as 5, 2, 1.
    final String _sql = "SELECT * FROM call_trans_info ORDER BY id DESC";
    // The query has no placeholders, so it is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRecordType = CursorUtil.getColumnIndexOrThrow(_cursor, "record_type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfListData = CursorUtil.getColumnIndexOrThrow(_cursor, "list_data");
      final int _cursorIndexOfTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "text_data");
      final int _cursorIndexOfSummaryData = CursorUtil.getColumnIndexOrThrow(_cursor, "summary_data");
      final int _cursorIndexOfMindMapData = CursorUtil.getColumnIndexOrThrow(_cursor, "mind_map_data");
      final int _cursorIndexOfLangOur = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_our");
      final int _cursorIndexOfLangOther = CursorUtil.getColumnIndexOrThrow(_cursor, "lang_target");
      // Capacity comes from the row count, so the list does not grow while filling; an empty table
      // yields an empty list, never null.
      final List<CallTransInfoEntity> _result = new ArrayList<CallTransInfoEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once in SQL order,
      // and each row gets a new entity.
      while (_cursor.moveToNext()) {
        final CallTransInfoEntity _item = new CallTransInfoEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setTitle(_cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle));
        _item.setRecordType(_cursor.getInt(_cursorIndexOfRecordType));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setAddTime(_cursor.getLong(_cursorIndexOfAddTime));
        _item.setDuration(_cursor.getLong(_cursorIndexOfDuration));
        _item.setTag(_cursor.isNull(_cursorIndexOfTag) ? null : _cursor.getString(_cursorIndexOfTag));
        _item.setFilePath(_cursor.isNull(_cursorIndexOfFilePath) ? null : _cursor.getString(_cursorIndexOfFilePath));
        _item.setListData(_cursor.isNull(_cursorIndexOfListData) ? null : _cursor.getString(_cursorIndexOfListData));
        _item.setTextData(_cursor.isNull(_cursorIndexOfTextData) ? null : _cursor.getString(_cursorIndexOfTextData));
        _item.setSummaryData(_cursor.isNull(_cursorIndexOfSummaryData) ? null : _cursor.getString(_cursorIndexOfSummaryData));
        _item.setMindMapData(_cursor.isNull(_cursorIndexOfMindMapData) ? null : _cursor.getString(_cursorIndexOfMindMapData));
        _item.setLangOur(_cursor.isNull(_cursorIndexOfLangOur) ? null : _cursor.getString(_cursorIndexOfLangOur));
        _item.setLangOther(_cursor.isNull(_cursorIndexOfLangOther) ? null : _cursor.getString(_cursorIndexOfLangOther));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column maps to a String or a number, so no type converters are
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
