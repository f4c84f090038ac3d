/*
 * Stores and reads rows of the `white_noise_info` table as `WhiteNoiseInfoEntity` objects through
 * Room. The constructor builds three reusable statements on the one shared `RoomDatabase`: an
 * insert-or-replace, a delete keyed by an entity's id, and a delete keyed by a raw id. Each write
 * runs in its own transaction and commits only when `setTransactionSuccessful` is reached before
 * `endTransaction`. Both reads run a SELECT, walk the cursor, and copy every column of each row
 * into a fresh entity. Every method first calls `assertNotSuspendingTransaction`, so none of them
 * may be called from inside a suspending Room transaction.
 */
package com.tellerix.audio.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tellerix.audio.database.entity.WhiteNoiseInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WhiteNoiseInfoDao_Impl implements WhiteNoiseInfoDao {
  // Database that owns every statement below; all transactions in this class begin and end on it.
  private final RoomDatabase __db;

  // Writes a whole entity as one row; used only by `addInfo`.
  private final EntityInsertionAdapter<WhiteNoiseInfoEntity> __insertionAdapterOfWhiteNoiseInfoEntity;

  // Deletes the row whose id matches a given entity; used only by `removeInfo`.
  private final EntityDeletionOrUpdateAdapter<WhiteNoiseInfoEntity> __deletionAdapterOfWhiteNoiseInfoEntity;

  // Single compiled DELETE statement that `deleteInfo` borrows and returns on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInfo;

  public WhiteNoiseInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhiteNoiseInfoEntity = new EntityInsertionAdapter<WhiteNoiseInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // With `nullif(?, 0)`, an id of 0 is stored as NULL, which lets SQLite choose the key; id
        // 7 stays 7. `OR REPLACE` makes a clashing row be replaced instead of raising a constraint
        // error.
        return "INSERT OR REPLACE INTO `white_noise_info` (`id`,`user_id`,`url1`,`url2`,`url3`,`name`,`icon_res_id1`,`icon_res_id2`,`icon_res_id3`,`song_id1`,`song_id2`,`song_id3`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WhiteNoiseInfoEntity value) {
        // Placeholder indexes start at 1 and follow the column order of the INSERT. A new entity's
        // id of 0 is bound here as a number and turned into NULL by the SQL.
        statement.bindLong(1, value.getId());
        // Each nullable text field is tested first, so a null reaches the database as SQL NULL
        // rather than being passed to `bindString`.
        if (value.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getUserId());
        }
        if (value.getUrl1() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getUrl1());
        }
        if (value.getUrl2() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getUrl2());
        }
        if (value.getUrl3() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getUrl3());
        }
        if (value.getName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getName());
        }
        // The three icon ids are primitive ints and are bound with no null check, so an unset icon
        // is stored as 0.
        statement.bindLong(7, value.getIconResId1());
        statement.bindLong(8, value.getIconResId2());
        statement.bindLong(9, value.getIconResId3());
        if (value.getSongId1() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getSongId1());
        }
        if (value.getSongId2() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getSongId2());
        }
        if (value.getSongId3() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getSongId3());
        }
      }
    };
    // Only the id is bound, so the other fields of the entity passed in have no effect on which
    // row is deleted.
    this.__deletionAdapterOfWhiteNoiseInfoEntity = new EntityDeletionOrUpdateAdapter<WhiteNoiseInfoEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `white_noise_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, WhiteNoiseInfoEntity value) {
        statement.bindLong(1, value.getId());
      }
    };
    // `SharedSQLiteStatement` compiles this query once and hands it out through `acquire` and
    // `release`, so callers must return it after each use.
    this.__preparedStmtOfDeleteInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM white_noise_info WHERE id = ?";
        return _query;
      }
    };
  }

  // Returns the row id produced by the insert; for an entity with id 0, this is the key SQLite
  // just assigned.
  @Override
  public long addInfo(final WhiteNoiseInfoEntity whiteNoiseInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfWhiteNoiseInfoEntity.insertAndReturnId(whiteNoiseInfoEntity);
      // Marks the work for commit; if the insert throws, this line is skipped and `endTransaction`
      // rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the matching row inside a transaction; when no row has that id nothing is deleted and
  // no error is raised.
  @Override
  public void removeInfo(final WhiteNoiseInfoEntity whiteNoiseInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWhiteNoiseInfoEntity.handle(whiteNoiseInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id without needing an entity. The argument is bound before the transaction starts
  // because the statement is borrowed, not built per call.
  @Override
  public void deleteInfo(final long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInfo.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an id that does not exist passes
      // silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the borrowed statement even when the delete throws; otherwise later calls could
      // not reuse it.
      __preparedStmtOfDeleteInfo.release(_stmt);
    }
  }

  // Loads every row of the table. An empty table yields an empty list, never null, and the order
  // is whatever SQLite returns because the query has no ORDER BY.
  @Override
  public List<WhiteNoiseInfoEntity> getAllList() {
    final String _sql = "SELECT * FROM white_noise_info";
    // Takes a pooled query object sized for zero arguments; it is handed back by `release` in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // `false` asks Room not to copy the cursor into memory, so the live cursor must be closed,
    // which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once by name before the loop. A missing column throws here
      // before any rows are read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "url1");
      final int _cursorIndexOfUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "url2");
      final int _cursorIndexOfUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "url3");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIconResId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id1");
      final int _cursorIndexOfIconResId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id2");
      final int _cursorIndexOfIconResId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id3");
      final int _cursorIndexOfSongId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id1");
      final int _cursorIndexOfSongId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id2");
      final int _cursorIndexOfSongId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id3");
      // The list is presized to the cursor's row count so adding rows does not grow it.
      final List<WhiteNoiseInfoEntity> _result = new ArrayList<WhiteNoiseInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WhiteNoiseInfoEntity _item;
        _item = new WhiteNoiseInfoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserId;
        // Each text column is checked for SQL NULL so that the entity gets null rather than a
        // value read from an empty cell.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpUrl1;
        if (_cursor.isNull(_cursorIndexOfUrl1)) {
          _tmpUrl1 = null;
        } else {
          _tmpUrl1 = _cursor.getString(_cursorIndexOfUrl1);
        }
        _item.setUrl1(_tmpUrl1);
        final String _tmpUrl2;
        if (_cursor.isNull(_cursorIndexOfUrl2)) {
          _tmpUrl2 = null;
        } else {
          _tmpUrl2 = _cursor.getString(_cursorIndexOfUrl2);
        }
        _item.setUrl2(_tmpUrl2);
        final String _tmpUrl3;
        if (_cursor.isNull(_cursorIndexOfUrl3)) {
          _tmpUrl3 = null;
        } else {
          _tmpUrl3 = _cursor.getString(_cursorIndexOfUrl3);
        }
        _item.setUrl3(_tmpUrl3);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpIconResId1;
        // Icon ids are read as plain ints without a null check, matching how `bind` always writes
        // them as numbers.
        _tmpIconResId1 = _cursor.getInt(_cursorIndexOfIconResId1);
        _item.setIconResId1(_tmpIconResId1);
        final int _tmpIconResId2;
        _tmpIconResId2 = _cursor.getInt(_cursorIndexOfIconResId2);
        _item.setIconResId2(_tmpIconResId2);
        final int _tmpIconResId3;
        _tmpIconResId3 = _cursor.getInt(_cursorIndexOfIconResId3);
        _item.setIconResId3(_tmpIconResId3);
        final String _tmpSongId1;
        if (_cursor.isNull(_cursorIndexOfSongId1)) {
          _tmpSongId1 = null;
        } else {
          _tmpSongId1 = _cursor.getString(_cursorIndexOfSongId1);
        }
        _item.setSongId1(_tmpSongId1);
        final String _tmpSongId2;
        if (_cursor.isNull(_cursorIndexOfSongId2)) {
          _tmpSongId2 = null;
        } else {
          _tmpSongId2 = _cursor.getString(_cursorIndexOfSongId2);
        }
        _item.setSongId2(_tmpSongId2);
        final String _tmpSongId3;
        if (_cursor.isNull(_cursorIndexOfSongId3)) {
          _tmpSongId3 = null;
        } else {
          _tmpSongId3 = _cursor.getString(_cursorIndexOfSongId3);
        }
        _item.setSongId3(_tmpSongId3);
        // Each row produces its own entity, so the caller gets objects that share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows with the given user id, mapped the same way as `getAllList`. Passing null
  // binds NULL, and since `user_id = NULL` is never true in SQL, a null argument returns an empty
  // list even when rows with a NULL `user_id` exist.
  @Override
  public List<WhiteNoiseInfoEntity> getByUserId(final String userId) {
    final String _sql = "SELECT * FROM white_noise_info WHERE user_id = ?";
    // Pooled query sized for the single `user_id` argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Null cannot be passed to `bindString`, so it is sent as SQL NULL instead.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the filtered SELECT. As in `getAllList`, the cursor is not copied and must be closed by
    // the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolves the same twelve column names as `getAllList`; a renamed column makes both queries
      // fail in the same way.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "url1");
      final int _cursorIndexOfUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "url2");
      final int _cursorIndexOfUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "url3");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIconResId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id1");
      final int _cursorIndexOfIconResId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id2");
      final int _cursorIndexOfIconResId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_res_id3");
      final int _cursorIndexOfSongId1 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id1");
      final int _cursorIndexOfSongId2 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id2");
      final int _cursorIndexOfSongId3 = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id3");
      // Presized to the number of matching rows; zero matches give an empty list.
      final List<WhiteNoiseInfoEntity> _result = new ArrayList<WhiteNoiseInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final WhiteNoiseInfoEntity _item;
        _item = new WhiteNoiseInfoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final String _tmpUrl1;
        if (_cursor.isNull(_cursorIndexOfUrl1)) {
          _tmpUrl1 = null;
        } else {
          _tmpUrl1 = _cursor.getString(_cursorIndexOfUrl1);
        }
        _item.setUrl1(_tmpUrl1);
        final String _tmpUrl2;
        if (_cursor.isNull(_cursorIndexOfUrl2)) {
          _tmpUrl2 = null;
        } else {
          _tmpUrl2 = _cursor.getString(_cursorIndexOfUrl2);
        }
        _item.setUrl2(_tmpUrl2);
        final String _tmpUrl3;
        if (_cursor.isNull(_cursorIndexOfUrl3)) {
          _tmpUrl3 = null;
        } else {
          _tmpUrl3 = _cursor.getString(_cursorIndexOfUrl3);
        }
        _item.setUrl3(_tmpUrl3);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final int _tmpIconResId1;
        _tmpIconResId1 = _cursor.getInt(_cursorIndexOfIconResId1);
        _item.setIconResId1(_tmpIconResId1);
        final int _tmpIconResId2;
        _tmpIconResId2 = _cursor.getInt(_cursorIndexOfIconResId2);
        _item.setIconResId2(_tmpIconResId2);
        final int _tmpIconResId3;
        _tmpIconResId3 = _cursor.getInt(_cursorIndexOfIconResId3);
        _item.setIconResId3(_tmpIconResId3);
        final String _tmpSongId1;
        if (_cursor.isNull(_cursorIndexOfSongId1)) {
          _tmpSongId1 = null;
        } else {
          _tmpSongId1 = _cursor.getString(_cursorIndexOfSongId1);
        }
        _item.setSongId1(_tmpSongId1);
        final String _tmpSongId2;
        if (_cursor.isNull(_cursorIndexOfSongId2)) {
          _tmpSongId2 = null;
        } else {
          _tmpSongId2 = _cursor.getString(_cursorIndexOfSongId2);
        }
        _item.setSongId2(_tmpSongId2);
        final String _tmpSongId3;
        if (_cursor.isNull(_cursorIndexOfSongId3)) {
          _tmpSongId3 = null;
        } else {
          _tmpSongId3 = _cursor.getString(_cursorIndexOfSongId3);
        }
        _item.setSongId3(_tmpSongId3);
        // Entities are appended in cursor order, which is unspecified without an ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releasing after close returns the query object to Room's pool for the next call.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this class needs no type converters. Every field maps directly to a SQLite long
  // or text column, so the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
