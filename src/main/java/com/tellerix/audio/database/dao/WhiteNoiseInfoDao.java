/*
 * Declares an insert that returns a long, removal by entity or by id, and listing all mixes or
 * only those of one user id.
 */
package com.tellerix.audio.database.dao;

import com.tellerix.audio.database.entity.WhiteNoiseInfoEntity;

import java.util.List;

public interface WhiteNoiseInfoDao {

    long addInfo(WhiteNoiseInfoEntity whiteNoiseInfoEntity);

    void removeInfo(WhiteNoiseInfoEntity whiteNoiseInfoEntity);

    void deleteInfo(long id);

    List<WhiteNoiseInfoEntity> getAllList();

    List<WhiteNoiseInfoEntity> getByUserId(String userId);
}
