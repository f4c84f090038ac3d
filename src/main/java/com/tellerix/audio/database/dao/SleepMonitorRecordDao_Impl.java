/*
 * Reads and writes sleep_monitor_record rows on the given RoomDatabase. Writes go through an
 * insertion adapter that replaces rows with the same id and a deletion adapter that matches on id,
 * and each write runs in its own transaction. The four reads acquire a pooled RoomSQLiteQuery,
 * bind their arguments and pass it to the shared query helper. That helper maps every cursor row
 * to a new entity, then closes the cursor and releases the statement.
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

import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hand-written in the form Room generates, for table sleep_monitor_record.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SleepMonitorRecordDao_Impl implements SleepMonitorRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SleepMonitorRecordEntity> __insertionAdapterOfSleepMonitorRecordEntity;

  private final EntityDeletionOrUpdateAdapter<SleepMonitorRecordEntity> __deletionAdapterOfSleepMonitorRecordEntity;

  public SleepMonitorRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepMonitorRecordEntity = new EntityInsertionAdapter<SleepMonitorRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // A record read again (same start time) replaces the stored one.
        return "INSERT OR REPLACE INTO `sleep_monitor_record` (`id`,`deviceMac`,`date`,`startTime`,`endTime`,`count`,`complete`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepMonitorRecordEntity value) {
        // Bind positions 1 to 7 follow the column order in the INSERT text; nullable text columns
        // get bindNull instead of bindString.
        stmt.bindLong(1, value.getId());
        if (value.getDeviceMac() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceMac());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getCount());
        // complete is stored as INTEGER 1 or 0, and query reads any nonzero value back as true.
        stmt.bindLong(7, value.isComplete() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfSleepMonitorRecordEntity = new EntityDeletionOrUpdateAdapter<SleepMonitorRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sleep_monitor_record` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepMonitorRecordEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void addSleepMonitorRecord(final SleepMonitorRecordEntity sleepMonitorRecordEntity) {
    // Rejects the call if a suspending transaction is in progress, before this blocking
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    // The insert commits only if it completes: an exception skips setTransactionSuccessful, so
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepMonitorRecordEntity.insert(sleepMonitorRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addSleepMonitorRecordList(final List<SleepMonitorRecordEntity> sleepMonitorRecordEntityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure partway through stores none of
      // it; an empty list commits with no change.
      __insertionAdapterOfSleepMonitorRecordEntity.insert(sleepMonitorRecordEntityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeSleepMonitorRecord(final SleepMonitorRecordEntity sleepMonitorRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the row whose id matches, so the entity's other fields play no part; when
      // no row matches, nothing is deleted.
      __deletionAdapterOfSleepMonitorRecordEntity.handle(sleepMonitorRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SleepMonitorRecordEntity> getSleepMonitorRecordList() {
    // Returns every record, oldest startTime first; an empty table yields an empty list, not null.
    return query(RoomSQLiteQuery.acquire("SELECT * FROM sleep_monitor_record ORDER BY startTime", 0));
  }

  @Override
  public SleepMonitorRecordEntity getSleepMonitorRecordById(final long id) {
    // id is the primary key, so at most one row matches; null is returned when none does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sleep_monitor_record WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final List<SleepMonitorRecordEntity> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<SleepMonitorRecordEntity> getSleepMonitorRecordByDeviceMac(final String deviceMac) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sleep_monitor_record WHERE deviceMac = ? ORDER BY startTime", 1);
    bindString(_statement, 1, deviceMac);
    return query(_statement);
  }

  @Override
  public List<SleepMonitorRecordEntity> getSleepMonitorRecordByDeviceMacAndDate(final String deviceMac, final String date) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sleep_monitor_record WHERE deviceMac = ? AND date = ? ORDER BY startTime", 2);
    bindString(_statement, 1, deviceMac);
    bindString(_statement, 2, date);
    return query(_statement);
  }

  private static void bindString(RoomSQLiteQuery statement, int index, String value) {
    // A null binds NULL, which matches no row.
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private List<SleepMonitorRecordEntity> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // With maybeCopy false the live cursor is returned, so it is read fully before the finally
    // block closes it; the null signal means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceMac = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceMac");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfComplete = CursorUtil.getColumnIndexOrThrow(_cursor, "complete");
      final List<SleepMonitorRecordEntity> _result = new ArrayList<SleepMonitorRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepMonitorRecordEntity _item = new SleepMonitorRecordEntity();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        // Nullable text columns are checked with isNull so that NULL reaches the entity as null;
        // the numeric columns are NOT NULL in the schema and are read directly.
        _item.setDeviceMac(_cursor.isNull(_cursorIndexOfDeviceMac) ? null : _cursor.getString(_cursorIndexOfDeviceMac));
        _item.setDate(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getString(_cursorIndexOfDate));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setCount(_cursor.getInt(_cursorIndexOfCount));
        _item.setComplete(_cursor.getInt(_cursorIndexOfComplete) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to RoomSQLiteQuery's pool even when
      // mapping throws; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every field maps to a plain column type.
    return Collections.emptyList();
  }
}
