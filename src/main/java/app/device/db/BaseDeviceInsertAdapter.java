/*
 * Inserts BaseDevice entities into base_device, binding address, name and random to the three
 * placeholders in column order. Because of OR REPLACE, a row that clashes on a unique constraint
 * is replaced and the insert does not fail.
 */
package app.device.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BaseDevice;

public final class BaseDeviceInsertAdapter extends EntityInsertionAdapter {
  public BaseDeviceInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `base_device` (`address`,`name`,`random`) VALUES (?,?,?)";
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
    // random is stored as a blob, and a null array becomes SQL NULL rather than an empty blob.
    if (entity.getRandom() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindBlob(3, entity.getRandom());
    }
  }
}
