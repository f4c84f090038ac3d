/*
 * Reusable Room statement that deletes the base_device rows whose address matches the single value
 * the caller binds.
 */
package app.device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteBaseDeviceByAddressStatement extends SharedSQLiteStatement {
  public DeleteBaseDeviceByAddressStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM base_device WHERE address = ?";
    return _query;
  }
}
