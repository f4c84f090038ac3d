/*
 * Room DAO for the simul_interp_info table: an insert that returns the row id, a lookup by id, two
 * full listings ordered by id ascending or descending, and a delete.
 */
package com.selviro.ai.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.selviro.ai.database.entity.SimulInterpInfoEntity;

import java.util.List;

/**
 * Table simul_interp_info. addSimulInterpInfo replaces a row with the same id, so it also serves as update.
 */
@Dao
public interface SimulInterpInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long addSimulInterpInfo(SimulInterpInfoEntity entity);

    /**
     * Yields null when no row has the given id.
     */
    @Query("SELECT * FROM simul_interp_info WHERE id = :id")
    SimulInterpInfoEntity getSimulInterpInfo(long id);

    @Query("SELECT * FROM simul_interp_info ORDER BY id ASC")
    List<SimulInterpInfoEntity> getSimulInterpInfoList();

    @Query("SELECT * FROM simul_interp_info ORDER BY id DESC")
    List<SimulInterpInfoEntity> getSimulInterpInfoListDesc();

    /**
     * Deletes by primary key alone; the entity's other fields are not compared.
     */
    @Delete
    void removeSimulInterpInfo(SimulInterpInfoEntity entity);
}
