/*
 * Declares Room access to record_info: insert-or-replace by id, lookup by id, listing in ascending
 * or descending id order, and delete.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selviro.ai.database.entity.RecordInfoEntity;

import java.util.List;

/**
 * Table record_info. addRecordInfo replaces a row with the same id, so it also serves as update.
 */
@Dao
public interface RecordInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addRecordInfo(RecordInfoEntity entity);

    @Query("SELECT * FROM record_info WHERE id = :id")
    RecordInfoEntity getRecordInfo(long id);

    /**
     * Oldest id first; getRecordInfoListDesc returns the same rows reversed.
     */
    @Query("SELECT * FROM record_info ORDER BY id ASC")
    List<RecordInfoEntity> getRecordInfoList();

    @Query("SELECT * FROM record_info ORDER BY id DESC")
    List<RecordInfoEntity> getRecordInfoListDesc();

    /**
     * Matches the row by the entity's id.
     */
    @Delete
    void removeRecordInfo(RecordInfoEntity entity);
}
