/*
 * Room DAO for usage_record rows: it writes one record at a time, lists pending records with the
 * oldest create_time first, and purges uploaded rows in bulk.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.selviro.ai.database.entity.UsageRecordEntity;

import java.util.List;

/**
 * Table usage_record: usage waiting for upload (upload_status 0) and uploaded (1).
 */
@Dao
public interface UsageRecordDao {

    /**
     * REPLACE overwrites any row with the same id and returns the written row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertRecord(UsageRecordEntity record);

    @Delete
    void deleteRecord(UsageRecordEntity record);

    /**
     * Updates the row matching the entity's primary key; if no row matches, nothing changes.
     */
    @Update
    void updateRecord(UsageRecordEntity record);

    @Query("DELETE FROM usage_record WHERE upload_status = 1")
    void deleteUploadedRecords();

    @Query("SELECT * FROM usage_record WHERE upload_status = 0 ORDER BY create_time ASC")
    List<UsageRecordEntity> getPendingRecords();

    @Query("SELECT * FROM usage_record WHERE id = :id")
    UsageRecordEntity getRecord(long id);
}
