package com.tellerix.audio.database;

import androidx.room.RoomDatabase;

import com.tellerix.audio.database.dao.EqInfoDao;
import com.tellerix.audio.database.dao.SleepDetectionItemDao;
import com.tellerix.audio.database.dao.SleepMonitorRecordDao;
import com.tellerix.audio.database.dao.WhiteNoiseInfoDao;

/**
 * The app's Room database ("app_database"): saved EQ curves, sleep records with their detection
 * items, and DIY white-noise mixes. Room.databaseBuilder loads AppDatabase_Impl.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract EqInfoDao eqInfoDao();

    public abstract SleepDetectionItemDao sleepDetectionItemDao();

    public abstract SleepMonitorRecordDao sleepMonitorRecordDao();

    public abstract WhiteNoiseInfoDao whiteNoiseInfoDao();
}
