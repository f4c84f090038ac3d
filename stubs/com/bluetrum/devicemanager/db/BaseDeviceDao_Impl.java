/* Stand-in for the Bluetrum devicemanager SDK (not served): BaseDeviceDao_Impl, the Room DAO of the device
 * tables, which runs the project's adapters and statements of package app.device.db. */
package com.bluetrum.devicemanager.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.device.db.BaseDeviceDeleteAdapter;
import app.device.db.BaseDeviceInsertAdapter;
import app.device.db.BaseDeviceQueryCallable;
import app.device.db.BaseDeviceUpdateAdapter;
import app.device.db.BlockRecordDeleteAdapter;
import app.device.db.BlockRecordInsertAdapter;
import app.device.db.BlockRecordUpdateAdapter;
import app.device.db.DeleteAllBaseDevicesStatement;
import app.device.db.DeleteAllBlockRecordsStatement;
import app.device.db.DeleteBaseDeviceByAddressStatement;
import app.device.db.DeleteBlockRecordByAddressStatement;
import app.device.db.UpdateBlockTimeStatement;

import java.util.List;

public final class BaseDeviceDao_Impl {
    public final RoomDatabase database;
    private final BaseDeviceInsertAdapter insertDevice;
    private final BaseDeviceUpdateAdapter updateDevice;
    private final BaseDeviceDeleteAdapter deleteDevice;
    private final BlockRecordInsertAdapter insertBlockRecord;
    private final BlockRecordUpdateAdapter updateBlockRecord;
    private final BlockRecordDeleteAdapter deleteBlockRecord;
    private final DeleteBaseDeviceByAddressStatement deleteDeviceByAddress;
    private final DeleteAllBaseDevicesStatement deleteAllDevices;
    private final DeleteBlockRecordByAddressStatement deleteBlockRecordByAddress;
    private final DeleteAllBlockRecordsStatement deleteAllBlockRecords;
    private final UpdateBlockTimeStatement updateBlockTime;

    public BaseDeviceDao_Impl(RoomDatabase database) {
        this.database = database;
        insertDevice = new BaseDeviceInsertAdapter(database);
        updateDevice = new BaseDeviceUpdateAdapter(database);
        deleteDevice = new BaseDeviceDeleteAdapter(database);
        insertBlockRecord = new BlockRecordInsertAdapter(database);
        updateBlockRecord = new BlockRecordUpdateAdapter(database);
        deleteBlockRecord = new BlockRecordDeleteAdapter(database);
        deleteDeviceByAddress = new DeleteBaseDeviceByAddressStatement(database);
        deleteAllDevices = new DeleteAllBaseDevicesStatement(database);
        deleteBlockRecordByAddress = new DeleteBlockRecordByAddressStatement(database);
        deleteAllBlockRecords = new DeleteAllBlockRecordsStatement(database);
        updateBlockTime = new UpdateBlockTimeStatement(database);
    }

    public void insert(BaseDevice device) {
        // Room's generated DAO code calls database.assertNotSuspendingTransaction() before
        // beginTransaction in its insert, update and delete methods. This stub makes no such check
        // here, in insertBlockRecord or in handle, though execute and updateBlockTime do make it.
        database.beginTransaction();
        try {
            insertDevice.insert(device);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public int update(BaseDevice device) {
        return handle(() -> updateDevice.handle(device));
    }

    public int delete(BaseDevice device) {
        return handle(() -> deleteDevice.handle(device));
    }

    @SuppressWarnings("unchecked")
    public List<BaseDevice> getAll() {
        return (List<BaseDevice>) new BaseDeviceQueryCallable(this,
                RoomSQLiteQuery.acquire("SELECT * FROM base_device", 0)).call();
    }

    public int deleteByAddress(String address) {
        return execute(deleteDeviceByAddress, address);
    }

    public int deleteAll() {
        return execute(deleteAllDevices);
    }

    public void insertBlockRecord(BlockRecord record) {
        database.beginTransaction();
        try {
            insertBlockRecord.insert(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public int updateBlockRecord(BlockRecord record) {
        return handle(() -> updateBlockRecord.handle(record));
    }

    public int deleteBlockRecord(BlockRecord record) {
        return handle(() -> deleteBlockRecord.handle(record));
    }

    public int deleteBlockRecordByAddress(String address) {
        return execute(deleteBlockRecordByAddress, address);
    }

    public int deleteAllBlockRecords() {
        return execute(deleteAllBlockRecords);
    }

    public int updateBlockTime(String address, long blockTime) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = updateBlockTime.acquire();
        stmt.bindLong(1, blockTime);
        if (address == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, address);
        }
        return runUpdate(updateBlockTime, stmt);
    }

    private interface Handle {
        int run();
    }

    private int handle(Handle handle) {
        database.beginTransaction();
        try {
            int count = handle.run();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    private int execute(SharedSQLiteStatement statement, String... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                stmt.bindNull(i + 1);
            } else {
                stmt.bindString(i + 1, args[i]);
            }
        }
        return runUpdate(statement, stmt);
    }

    private int runUpdate(SharedSQLiteStatement statement, SupportSQLiteStatement stmt) {
        database.beginTransaction();
        try {
            int count = stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            statement.release(stmt);
        }
    }
}
