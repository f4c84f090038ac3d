/*
 * Reusable Room statement that deletes block_record rows by address. The caller must bind the
 * address to its single placeholder before running it.
 */
package app.device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteBlockRecordByAddressStatement extends SharedSQLiteStatement {
  public DeleteBlockRecordByAddressStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM block_record WHERE address = ?";
    return _query;
  }
}
