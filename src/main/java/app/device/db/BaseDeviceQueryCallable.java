/*
 * Runs a prepared Room query against the DAO's database and turns each result row into a
 * BaseDevice, returning them as a list. The query object is kept until finalize releases it. Each
 * call opens and closes its own cursor.
 */
package app.device.db;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.bluetrum.devicemanager.db.BaseDevice;
import com.bluetrum.devicemanager.db.BaseDeviceDao_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BaseDeviceQueryCallable implements Callable {
  public final BaseDeviceDao_Impl dao;

  public final RoomSQLiteQuery query;

  public BaseDeviceQueryCallable(BaseDeviceDao_Impl dao, RoomSQLiteQuery query) {
    this.dao = dao;
    this.query = query;
  }

  @Override
  public final Object call() {
    // The trailing null passes no cancellation signal, so the read runs to completion once
    // started.
    final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
    try {
      // Column positions are looked up once, before the loop. The lookup throws if the result
      // lacks address, name or random, so the query must select all three.
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRandom = CursorUtil.getColumnIndexOrThrow(_cursor, "random");
      // The list is sized from the row count; an empty result gives an empty list, never null.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseDevice _item;
        final String _tmpAddress;
        // Each column is checked for NULL first, so missing values reach BaseDevice as null
        // instead of being read from the cursor.
        if (_cursor.isNull(_cursorIndexOfAddress)) {
          _tmpAddress = null;
        } else {
          _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        final byte[] _tmpRandom;
        if (_cursor.isNull(_cursorIndexOfRandom)) {
          _tmpRandom = null;
        } else {
          _tmpRandom = _cursor.getBlob(_cursorIndexOfRandom);
        }
        _item = new BaseDevice(_tmpAddress,_tmpName,_tmpRandom);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor even when a column lookup or row read throws.
      _cursor.close();
    }
  }

  @Override
  public final void finalize() {
    // release hands the query object back to Room for reuse, so the callable must not run after
    // this.
    query.release();
  }
}
