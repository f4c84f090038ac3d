/*
 * Updates the block_record row whose address equals the entity's and sets both columns. The
 * address is bound twice: as the first SET value and as the third, WHERE placeholder. OR REPLACE
 * resolves a constraint clash by replacing the conflicting row.
 */
package app.device.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BlockRecord;

public final class BlockRecordUpdateAdapter extends EntityDeletionOrUpdateAdapter {
  public BlockRecordUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "UPDATE OR REPLACE `block_record` SET `address` = ?,`block_time` = ? WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entityObject) {
    final BlockRecord entity = (BlockRecord) entityObject;
    if (entity.getAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, entity.getAddress());
    }
    stmt.bindLong(2, entity.getBlockTime());
    // The third placeholder is the WHERE key, so the row is found by its own current address.
    if (entity.getAddress() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, entity.getAddress());
    }
  }
}
