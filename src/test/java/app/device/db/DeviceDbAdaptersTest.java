/*
 * Checks the Room device tables under Robolectric. Each test builds a fresh in-memory
 * DeviceDatabase, runs the DAO's insert, update and delete methods on devices and block records,
 * and closes the database afterwards. Block times are read with raw SQL, so that check does not go
 * through a DAO query. The assertions fix two rules: inserting an existing address replaces the
 * row, and update and delete return the number of rows touched.
 */
package app.device.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import androidx.room.Room;

import com.bluetrum.devicemanager.db.BaseDevice;
import com.bluetrum.devicemanager.db.BaseDeviceDao_Impl;
import com.bluetrum.devicemanager.db.BlockRecord;
import com.bluetrum.devicemanager.db.DeviceDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Bluetrum device tables written and read through the adapters and statements with Room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceDbAdaptersTest {
    private DeviceDatabase db;
    private BaseDeviceDao_Impl dao;

    @Before
    public void setUp() {
        // In memory, so nothing carries over between tests. Main-thread queries are allowed
        // because the tests call the DAO directly.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DeviceDatabase.class)
                .allowMainThreadQueries().build();
        dao = db.baseDeviceDao();
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Returns -1 when no row has the address; the last assertion uses this to show the table is
     * empty.
     */
    private long blockTime(String address) {
        try (Cursor c = db.query("SELECT block_time FROM block_record WHERE address = ?", new Object[]{address})) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void devicesAreInsertedReplacedUpdatedAndDeleted() {
        dao.insert(new BaseDevice("11:22:33:44:55:66", "Buds", new byte[]{1, 2}));
        // Same address as above. The assertions below show this insert replaced the row, random
        // cleared to null included, instead of failing or adding a second row.
        dao.insert(new BaseDevice("11:22:33:44:55:66", "Buds again", null));
        dao.insert(new BaseDevice("AA:BB:CC:DD:EE:FF", null, new byte[]{3}));
        // update returns the number of rows changed, which is 1 here because the address exists.
        assertEquals(1, dao.update(new BaseDevice("AA:BB:CC:DD:EE:FF", "Case", new byte[]{4})));

        List<BaseDevice> all = dao.getAll();
        assertEquals(2, all.size());
        // The checks rely on getAll listing 11:22:33:44:55:66 before AA:BB:CC:DD:EE:FF.
        assertEquals("Buds again", all.get(0).getName());
        assertNull(all.get(0).getRandom());
        assertEquals("Case", all.get(1).getName());
        assertArrayEquals(new byte[]{4}, all.get(1).getRandom());

        assertEquals(1, dao.deleteByAddress("11:22:33:44:55:66"));
        // As the test expects, delete by entity matches on the address alone; the null name and
        // random don't stop the match.
        assertEquals(1, dao.delete(new BaseDevice("AA:BB:CC:DD:EE:FF", null, null)));
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void blockRecordsKeepTheirAddressAndTakeNewTimes() {
        dao.insertBlockRecord(new BlockRecord("11:22:33:44:55:66", 100));
        dao.insertBlockRecord(new BlockRecord("AA:BB:CC:DD:EE:FF", 200));
        // Both update paths, by entity and by address with a new time, report one row and keep the
        // address.
        assertEquals(1, dao.updateBlockRecord(new BlockRecord("11:22:33:44:55:66", 150)));
        assertEquals(1, dao.updateBlockTime("AA:BB:CC:DD:EE:FF", 250));
        assertEquals(150, blockTime("11:22:33:44:55:66"));
        assertEquals(250, blockTime("AA:BB:CC:DD:EE:FF"));

        assertEquals(1, dao.deleteBlockRecord(new BlockRecord("11:22:33:44:55:66", 0)));
        assertEquals(1, dao.deleteBlockRecordByAddress("AA:BB:CC:DD:EE:FF"));
        dao.insertBlockRecord(new BlockRecord("11:22:33:44:55:66", 1));
        // By now only the re-inserted record is left, so deleting all removes exactly one row.
        assertEquals(1, dao.deleteAllBlockRecords());
        assertEquals(-1, blockTime("11:22:33:44:55:66"));
    }
}
