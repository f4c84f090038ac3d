/*
 * Declares adding, removing and listing saved EQ curves, and looking one up by device tag and
 * index.
 */
package com.tellerix.audio.database.dao;

import com.tellerix.audio.database.entity.EqInfoEntity;

import java.util.List;

public interface EqInfoDao {

    void addEqInfo(EqInfoEntity eqInfoEntity);

    void removeEqInfo(EqInfoEntity eqInfoEntity);

    List<EqInfoEntity> getEqInfoList();

    EqInfoEntity getEqInfo(String deviceTag, int index);
}
