/*
 * Stores and reads equalizer presets in the eq_info table through Room. Writes use two adapters
 * built once in the constructor. The insert adapter binds all six columns, stores the custom flag
 * as 1 or 0, and turns the frequency and gain lists into strings through Converters. The delete
 * adapter matches rows on device_tag plus custom_index. Each write runs inside its own
 * transaction. Reads run a SQL query, then rebuild each entity column by column and turn the
 * stored strings back into lists.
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

import com.tellerix.audio.database.Converters;
import com.tellerix.audio.database.entity.EqInfoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EqInfoDao_Impl implements EqInfoDao {
  // Database handle used by both adapters and by every query method in this class.
  private final RoomDatabase __db;

  // Built once and reused for every addEqInfo call; it pairs the INSERT statement with a binding
  // that maps the entity's getters onto its six placeholders.
  private final EntityInsertionAdapter<EqInfoEntity> __insertionAdapterOfEqInfoEntity;

  // Deletes by the pair device_tag and custom_index only; the other fields of the passed entity
  // are not read.
  private final EntityDeletionOrUpdateAdapter<EqInfoEntity> __deletionAdapterOfEqInfoEntity;

  public EqInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEqInfoEntity = new EntityInsertionAdapter<EqInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert that clashes with an existing row on a unique or primary key
        // first removes that row, so saving a preset with the same key overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `eq_info` (`device_tag`,`name`,`is_custom`,`custom_index`,`freq`,`gain`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EqInfoEntity value) {
        // Placeholders are 1-based and follow the column order of the INSERT above; a null tag or
        // name is stored as SQL NULL.
        if (value.getDeviceTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceTag());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0.
        final int _tmp = value.isCustom() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        stmt.bindLong(4, value.getCustomIndex());
        // The frequency list is flattened into one string for a single column; if the converter
        // yields null, NULL is bound in its place, and the same rule applies to gain below.
        final String _tmp_1 = Converters.listIntToStr(value.getFreq());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = Converters.listFloatToStr(value.getGain());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfEqInfoEntity = new EntityDeletionOrUpdateAdapter<EqInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // A null device tag binds NULL, and because device_tag = NULL is never true in SQL, such
        // an entity deletes no row.
        return "DELETE FROM `eq_info` WHERE `device_tag` = ? AND `custom_index` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EqInfoEntity value) {
        if (value.getDeviceTag() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDeviceTag());
        }
        stmt.bindLong(2, value.getCustomIndex());
      }
    };
  }

  @Override
  public void addEqInfo(final EqInfoEntity eqInfoEntity) {
    // Rejects the call when the thread is inside a suspending Room transaction, where this
    // blocking write is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEqInfoEntity.insert(eqInfoEntity);
      // Marked successful only after insert returns; if insert throws, this line is skipped and
      // endTransaction in finally rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeEqInfo(final EqInfoEntity EqInfoEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, which is dropped here, so removing a preset
      // that is not stored is silent.
      __deletionAdapterOfEqInfoEntity.handle(EqInfoEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EqInfoEntity> getEqInfoList() {
    final String _sql = "SELECT * FROM eq_info";
    // Takes a statement with zero bind arguments from Room's shared pool; it has to be released in
    // finally once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and the lookup throws if the
      // result lacks any of these columns.
      final int _cursorIndexOfDeviceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "device_tag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom");
      final int _cursorIndexOfCustomIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_index");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<EqInfoEntity> _result = new ArrayList<EqInfoEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EqInfoEntity _item;
        _item = new EqInfoEntity();
        final String _tmpDeviceTag;
        if (_cursor.isNull(_cursorIndexOfDeviceTag)) {
          _tmpDeviceTag = null;
        } else {
          _tmpDeviceTag = _cursor.getString(_cursorIndexOfDeviceTag);
        }
        _item.setDeviceTag(_tmpDeviceTag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        _tmpIsCustom = _tmp != 0;
        _item.setCustom(_tmpIsCustom);
        final int _tmpCustomIndex;
        _tmpCustomIndex = _cursor.getInt(_cursorIndexOfCustomIndex);
        _item.setCustomIndex(_tmpCustomIndex);
        final List<Integer> _tmpFreq;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreq)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFreq);
        }
        // A NULL column passes null to the converter, which decides what list, if any, the entity
        // receives.
        _tmpFreq = Converters.strToListInt(_tmp_1);
        _item.setFreq(_tmpFreq);
        final List<Float> _tmpGain;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGain)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGain);
        }
        _tmpGain = Converters.strToListFloat(_tmp_2);
        _item.setGain(_tmpGain);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before its statement returns to the pool, on both the normal return
      // and an exception.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EqInfoEntity getEqInfo(final String deviceTag, final int index) {
    // Matches on both tag and custom index; with a null tag the comparison is never true, so the
    // method returns null.
    final String _sql = "SELECT * FROM eq_info WHERE device_tag = ? and custom_index = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceTag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceTag);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, index);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDeviceTag = CursorUtil.getColumnIndexOrThrow(_cursor, "device_tag");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIsCustom = CursorUtil.getColumnIndexOrThrow(_cursor, "is_custom");
      final int _cursorIndexOfCustomIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_index");
      final int _cursorIndexOfFreq = CursorUtil.getColumnIndexOrThrow(_cursor, "freq");
      final int _cursorIndexOfGain = CursorUtil.getColumnIndexOrThrow(_cursor, "gain");
      final EqInfoEntity _result;
      // Only the first row is read; when the query finds none, the result is null rather than an
      // empty entity.
      if (_cursor.moveToFirst()) {
        _result = new EqInfoEntity();
        final String _tmpDeviceTag;
        if (_cursor.isNull(_cursorIndexOfDeviceTag)) {
          _tmpDeviceTag = null;
        } else {
          _tmpDeviceTag = _cursor.getString(_cursorIndexOfDeviceTag);
        }
        _result.setDeviceTag(_tmpDeviceTag);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final boolean _tmpIsCustom;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCustom);
        _tmpIsCustom = _tmp != 0;
        _result.setCustom(_tmpIsCustom);
        final int _tmpCustomIndex;
        _tmpCustomIndex = _cursor.getInt(_cursorIndexOfCustomIndex);
        _result.setCustomIndex(_tmpCustomIndex);
        final List<Integer> _tmpFreq;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFreq)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFreq);
        }
        _tmpFreq = Converters.strToListInt(_tmp_1);
        _result.setFreq(_tmpFreq);
        final List<Float> _tmpGain;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfGain)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfGain);
        }
        _tmpGain = Converters.strToListFloat(_tmp_2);
        _result.setGain(_tmpGain);
      } else {
        _result = null;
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
