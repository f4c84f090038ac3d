package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selviro.ai.database.entity.CallTransInfoEntity;

import java.util.List;

/**
 * Table call_trans_info. addCallTransInfo replaces a row with the same id, so it also serves as update.
 */
@Dao
public interface CallTransInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addCallTransInfo(CallTransInfoEntity entity);

    @Query("SELECT * FROM call_trans_info WHERE id = :id")
    CallTransInfoEntity getCallTransInfo(long id);

    @Query("SELECT * FROM call_trans_info ORDER BY id DESC")
    List<CallTransInfoEntity> getCallTransInfoListDesc();

    @Delete
    void removeCallTransInfo(CallTransInfoEntity entity);
}
