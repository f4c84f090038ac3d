/*
 * Deletes the block_record row that matches each BlockRecord entity's address. Room's deletion
 * adapter binds each entity into the statement built from createQuery.
 */
package app.device.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bluetrum.devicemanager.db.BlockRecord;

public final class BlockRecordDeleteAdapter extends EntityDeletionOrUpdateAdapter {
  public BlockRecordDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public final String createQuery() {
    return "DELETE FROM `block_record` WHERE `address` = ?";
  }

  @Override
  public final void bind(SupportSQLiteStatement stmt, Object entityObject) {
    final BlockRecord entity = (BlockRecord) entityObject;
    // A null address binds NULL, which matches no row, since equality with NULL is never true in
    // SQL.
    if (entity.getAddress() == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, entity.getAddress());
    }
  }
}
