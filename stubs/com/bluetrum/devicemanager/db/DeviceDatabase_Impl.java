/* Stand-in for the Bluetrum devicemanager SDK (not served): the Room implementation of DeviceDatabase,
 * written as Room's compiler writes it (no annotation processing runs in this build). */
package com.bluetrum.devicemanager.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Always reports the schema valid, unlike Room's generated code, which compares each table's
 * columns and keys with the expected ones and fails the open on a mismatch.
 */
public final class DeviceDatabase_Impl extends DeviceDatabase {
    private volatile BaseDeviceDao_Impl baseDeviceDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `base_device` (`address` TEXT, `name` TEXT, `random` BLOB, PRIMARY KEY(`address`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `block_record` (`address` TEXT, `block_time` INTEGER NOT NULL, PRIMARY KEY(`address`))");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `base_device`");
                db.execSQL("DROP TABLE IF EXISTS `block_record`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration
                .builder(config.context).name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "bluetrum_device_db_1", "bluetrum_device_db_1"))
                .build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "base_device", "block_record");
    }

    @Override
    public void clearAllTables() {
        // Deletes each table outside a transaction and without Room's main-thread check, unlike
        // Room's generated clearAllTables.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `base_device`");
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `block_record`");
    }

    @Override
    public BaseDeviceDao_Impl baseDeviceDao() {
        if (baseDeviceDao == null) {
            synchronized (this) {
                if (baseDeviceDao == null) {
                    baseDeviceDao = new BaseDeviceDao_Impl(this);
                }
            }
        }
        return baseDeviceDao;
    }
}
