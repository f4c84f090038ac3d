/*
 * Updates the base_device row whose address equals the entity's address and rewrites all three
 * columns. The entity's address fills both the first SET placeholder and the fourth, WHERE
 * placeholder. OR REPLACE replaces a conflicting row instead of aborting the update.
 */
package app.device.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BaseDevice;

public final class BaseDeviceUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public BaseDeviceUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE OR REPLACE `base_device` SET `address` = ?,`name` = ?,`random` = ? WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entityObject) {
    final BaseDevice entity = (BaseDevice) entityObject;
    if (entity.getAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, entity.getAddress());
    }
    if (entity.getName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, entity.getName());
    }
    if (entity.getRandom() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindBlob(3, entity.getRandom());
    }
    // The fourth placeholder is the WHERE key and reuses the current address, so the row is
    // located by the same address it is rewritten with.
    if (entity.getAddress() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, entity.getAddress());
    }
  }
}
