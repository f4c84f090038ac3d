/*
 * Declares the Room database over four entity tables at schema version 1 and exposes one DAO per
 * table. Callers get an instance through Room's database builder and then use these accessors.
 * With exportSchema set to false, no schema JSON is written. Raising the version requires a
 * migration or a destructive fallback on the builder, or Room refuses to open the file.
 */
package com.selviro.ai.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.selviro.ai.database.dao.CallTransInfoDao;
import com.selviro.ai.database.dao.RecordInfoDao;
import com.selviro.ai.database.dao.SimulInterpInfoDao;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.database.entity.UsageRecordEntity;

/**
 * The AI library's database "feature_ai_database": recordings, simultaneous-interpretation
 * sessions, call records and usage records. Room finds FeatureAiDatabase_Impl by name.
 */
@Database(entities = {RecordInfoEntity.class, SimulInterpInfoEntity.class, CallTransInfoEntity.class,
        UsageRecordEntity.class}, version = 1, exportSchema = false)
public abstract class FeatureAiDatabase extends RoomDatabase {

    public abstract RecordInfoDao recordInfoDao();

    public abstract SimulInterpInfoDao simulInterpInfoDao();

    public abstract CallTransInfoDao callTransInfoDao();

    public abstract UsageRecordDao usageRecordDao();
}
