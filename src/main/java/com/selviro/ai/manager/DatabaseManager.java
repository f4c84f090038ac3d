/*
 * Wraps a Room database in a process-wide singleton and runs every query and write on one
 * background thread, returning results through IDataCallback. init() builds the database on that
 * same thread, so any call queued after it finds a ready database; a call made without a prior
 * init() finds the field null. SimulInterpInfo, RecordInfo and CallTransInfo rows each get list,
 * single-get, add and remove methods. Records and call translations also get save methods that
 * read a row, change one field and write it back in the same background task. Callbacks run on the
 * background thread, not on the caller's thread.
 */
package com.selviro.ai.manager;

import androidx.room.Room;

import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.util.ContextUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库 管理器
 */
public class DatabaseManager {

    public static final String TAG = "DatabaseManager";
    //region单例
    private static final class Singleton {
        /**
         * Holder-class singleton: the instance is created when getInstance first touches
         * Singleton, and JVM class initialization makes that happen once, even across threads.
         */
        private static final DatabaseManager instance = new DatabaseManager();
    }

    public static DatabaseManager getInstance() {
        return DatabaseManager.Singleton.instance;
    }

    private DatabaseManager() {

    }
    //endregion

    //region初始化

    private FeatureAiDatabase database;

    /**
     * One worker thread runs tasks one at a time in submission order. Database access never
     * overlaps, and each task sees the effects of every task submitted before it.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Each request produces one call, and it is made on the executor thread, so UI work must be
     * posted to another thread.
     */
    public interface IDataCallback<T> {
        void onResult(T result);
    }

    public void init() {
        // Because the build runs on the executor, it leaves the caller's thread and runs before
        // any request queued later.
        executorService.execute(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(),
                    FeatureAiDatabase.class, "feature_ai_database").build();
        });
    }
    //endregion

    //region 功能操作

    public void getSimulInterpInfoList(IDataCallback<List<SimulInterpInfoEntity>> callback) {
        executorService.execute(() -> {
            callback.onResult(database.simulInterpInfoDao().getSimulInterpInfoList());
        });
    }

    public void getSimulInterpInfoListDesc(IDataCallback<List<SimulInterpInfoEntity>> callback) {
        executorService.execute(() -> {
            callback.onResult(database.simulInterpInfoDao().getSimulInterpInfoListDesc());
        });
    }

    /**
     * Passes on whatever the DAO returns for the id, which can be null when no row matches. The
     * save methods below rely on that null to skip their write.
     */
    public void getSimulInterpInfo(long id, IDataCallback<SimulInterpInfoEntity> callback) {
        executorService.execute(() -> {
            callback.onResult(
                    database.simulInterpInfoDao().getSimulInterpInfo(id));
        });
    }

    public void addSimulInterpInfo(SimulInterpInfoEntity simulInterpInfo,
                                   IDataCallback<Long> callback) {
        executorService.execute(() -> {
            // The Long given to the callback is the DAO's insert result, passed through unchanged.
            callback.onResult(
                    database.simulInterpInfoDao().addSimulInterpInfo(simulInterpInfo));
        });
    }

    public void removeSimulInterpInfo(long infoId, IDataCallback<Boolean> callback) {
        executorService.execute(() -> {
            // Only the id is set on a fresh entity, and this stub is passed to the DAO's remove
            // method, so no row is loaded first.
            SimulInterpInfoEntity simulInterpInfo = new SimulInterpInfoEntity();
            simulInterpInfo.setId(infoId);
            database.simulInterpInfoDao().removeSimulInterpInfo(simulInterpInfo);
            // The callback gets true once the DAO call returns. If the DAO throws, the task ends
            // before the callback runs.
            callback.onResult(true);
        });
    }

    public void getRecordInfoList(IDataCallback<List<RecordInfoEntity>> callback) {
        executorService.execute(() -> {
            callback.onResult(database.recordInfoDao().getRecordInfoList());
        });
    }

    public void getRecordInfoListDesc(IDataCallback<List<RecordInfoEntity>> callback) {
        executorService.execute(() -> {
            callback.onResult(database.recordInfoDao().getRecordInfoListDesc());
        });
    }

    public void getRecordInfo(long recordId, IDataCallback<RecordInfoEntity> callback) {
        executorService.execute(() -> {
            callback.onResult(
                    database.recordInfoDao().getRecordInfo(recordId));
        });
    }


    public void addRecordInfo(RecordInfoEntity recordInfo, IDataCallback<Long> callback) {
        executorService.execute(() -> {
            callback.onResult(
                    database.recordInfoDao().addRecordInfo(recordInfo));
        });
    }

    public void removeRecordInfo(long recordId, IDataCallback<Boolean> callback) {
        executorService.execute(() -> {
            RecordInfoEntity recordInfo = new RecordInfoEntity();
            recordInfo.setId(recordId);
            database.recordInfoDao().removeRecordInfo(recordInfo);
            callback.onResult(true);
        });
    }

    /**
     * getRecordInfo queues the read, and the callback writes within that same executor task. No
     * other queued operation can run between reading the row and saving it. A missing row is
     * ignored, and there is no completion callback.
     */
    public void saveRecordInfoName(long recordId, String title) {
        getRecordInfo(recordId, new IDataCallback<RecordInfoEntity>() {
            @Override
            public void onResult(RecordInfoEntity result) {
                if (result == null) return;
                result.setTitle(title);
                // addRecordInfo is reused to persist the changed entity, which still carries its
                // id.
                database.recordInfoDao().addRecordInfo(result);
            }
        });
    }

    /**
     * Same read-then-write as saveRecordInfoName, changing only the text data.
     */
    public void saveRecordInfoOriginal(long recordId, String textData) {
        getRecordInfo(recordId, new IDataCallback<RecordInfoEntity>() {
            @Override
            public void onResult(RecordInfoEntity result) {
                if (result == null) return;
                result.setTextData(textData);
                database.recordInfoDao().addRecordInfo(result);
            }
        });
    }

    /**
     * Same pattern, changing only the summary data.
     */
    public void saveRecordInfoSummary(long recordId, String summaryData) {
        getRecordInfo(recordId, new IDataCallback<RecordInfoEntity>() {
            @Override
            public void onResult(RecordInfoEntity result) {
                if (result == null) return;
                result.setSummaryData(summaryData);
                database.recordInfoDao().addRecordInfo(result);
            }
        });
    }

    /**
     * Same pattern, changing only the mind-map data.
     */
    public void saveRecordInfoMind(long recordId, String mindMapData) {
        getRecordInfo(recordId, new IDataCallback<RecordInfoEntity>() {
            @Override
            public void onResult(RecordInfoEntity result) {
                if (result == null) return;
                result.setMindMapData(mindMapData);
                database.recordInfoDao().addRecordInfo(result);
            }
        });
    }

    /**
     * Same pattern, changing only the list data.
     */
    public void saveRecordInfoListData(long recordId, String listData) {
        getRecordInfo(recordId, new IDataCallback<RecordInfoEntity>() {
            @Override
            public void onResult(RecordInfoEntity result) {
                if (result == null) return;
                result.setListData(listData);
                database.recordInfoDao().addRecordInfo(result);
            }
        });
    }

    /**
     * Call-translation rows are offered only in the Desc query; there is no plain list method for
     * them.
     */
    public void getCallTransInfoListDesc(IDataCallback<List<CallTransInfoEntity>> callback) {
        executorService.execute(() -> {
            callback.onResult(database.callTransInfoDao().getCallTransInfoListDesc());
        });
    }

    public void getCallTransInfo(long id, IDataCallback<CallTransInfoEntity> callback) {
        executorService.execute(() -> {
            callback.onResult(
                    database.callTransInfoDao().getCallTransInfo(id));
        });
    }


    public void addCallTransInfo(CallTransInfoEntity callTransInfo, IDataCallback<Long> callback) {
        executorService.execute(() -> {
            callback.onResult(
                    database.callTransInfoDao().addCallTransInfo(callTransInfo));
        });
    }


    /**
     * Same id-only stub removal as removeSimulInterpInfo, always reporting true after the DAO
     * call.
     */
    public void removeCallTransInfo(long id, IDataCallback<Boolean> callback) {
        executorService.execute(() -> {
            CallTransInfoEntity callTransInfo = new CallTransInfoEntity();
            callTransInfo.setId(id);
            database.callTransInfoDao().removeCallTransInfo(callTransInfo);
            callback.onResult(true);
        });
    }

    /**
     * The id here is the call-translation id passed to getCallTransInfo. Same read-then-write on
     * the executor thread as the record save methods.
     */
    public void saveCallTransInfoName(long id, String title) {
        getCallTransInfo(id, new IDataCallback<CallTransInfoEntity>() {
            @Override
            public void onResult(CallTransInfoEntity result) {
                if (result == null) return;
                result.setTitle(title);
                database.callTransInfoDao().addCallTransInfo(result);
            }
        });
    }

    /**
     * Changes only the summary field, with the same read-then-write inside one executor task.
     */
    public void saveCallTransInfoSummary(long id, String summaryData) {
        getCallTransInfo(id, new IDataCallback<CallTransInfoEntity>() {
            @Override
            public void onResult(CallTransInfoEntity result) {
                if (result == null) return;
                result.setSummaryData(summaryData);
                database.callTransInfoDao().addCallTransInfo(result);
            }
        });
    }

    /**
     * Changes only the mind-map field, same pattern as the summary save.
     */
    public void saveCallTransInfoMindMap(long id, String mindMapData) {
        getCallTransInfo(id, new IDataCallback<CallTransInfoEntity>() {
            @Override
            public void onResult(CallTransInfoEntity result) {
                if (result == null) return;
                result.setMindMapData(mindMapData);
                database.callTransInfoDao().addCallTransInfo(result);
            }
        });
    }
    //endregion


}
