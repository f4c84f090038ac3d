/*
 * Reusable Room statement that deletes every row of base_device; Room compiles it once and shares
 * it between calls.
 */
package app.device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllBaseDevicesStatement extends SharedSQLiteStatement {
  public DeleteAllBaseDevicesStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM base_device";
    return _query;
  }
}
