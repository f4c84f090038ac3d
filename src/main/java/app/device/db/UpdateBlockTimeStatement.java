/*
 * Reusable Room statement that sets block_time on block_record rows by address. The caller binds
 * the new time first, then the address.
 */
package app.device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class UpdateBlockTimeStatement extends SharedSQLiteStatement {
  public UpdateBlockTimeStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "UPDATE block_record SET block_time = ? WHERE address = ?";
    return _query;
  }
}
