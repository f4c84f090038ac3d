/*
 * Inserts BlockRecord entities into block_record with their address and block_time. OR REPLACE
 * replaces any row that clashes on a unique constraint instead of failing.
 */
package app.device.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BlockRecord;

public final class BlockRecordInsertAdapter extends EntityInsertionAdapter {
  public BlockRecordInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "INSERT OR REPLACE INTO `block_record` (`address`,`block_time`) VALUES (?,?)";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entityObject) {
    final BlockRecord entity = (BlockRecord) entityObject;
    if (entity.getAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, entity.getAddress());
    }
    // block_time is bound as an integer with no null check, unlike the address.
    stmt.bindLong(2, entity.getBlockTime());
  }
}
