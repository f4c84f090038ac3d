/*
 * Deletes the base_device row that matches each BaseDevice entity's address. Room's deletion
 * adapter builds the statement from createQuery and calls bind for each entity before running it.
 */
package app.device.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BaseDevice;

public final class BaseDeviceDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public BaseDeviceDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `base_device` WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entityObject) {
    final BaseDevice entity = (BaseDevice) entityObject;
    // A null address binds SQL NULL, which matches no row, because equality with NULL is never
    // true in SQL.
    if (entity.getAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, entity.getAddress());
    }
  }
}
