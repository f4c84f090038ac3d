/*
 * Reusable Room statement that deletes every row of block_record; Room compiles it once and shares
 * it between calls.
 */
package app.device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteAllBlockRecordsStatement extends SharedSQLiteStatement {
  public DeleteAllBlockRecordsStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    final String _query = "DELETE FROM block_record";
    return _query;
  }
}
