/*
 * Exercises local storage in two ways. First it goes through the DatabaseManager singleton, whose
 * calls answer through callbacks; a small helper turns each of those callbacks into a blocking
 * wait. It adds, updates, lists, reads back and removes recordings and call records. Then it uses
 * the usage-record DAO directly on an in-memory Room database, following a record from pending to
 * uploaded to deleted.
 */
package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.selviro.ai.constant.UsageType;
import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.dao.UsageRecordDao;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.database.entity.UsageRecordEntity;
import com.selviro.ai.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Local history (recordings, call records) through DatabaseManager, and pending usage records. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Takes the call to make as a consumer of a callback. The future's complete method serves as
     * that callback, so the first result the manager delivers becomes the returned value. If no
     * result arrives within ten seconds, get throws TimeoutException and the test fails.
     */
    private static <T> T await(java.util.function.Consumer<DatabaseManager.IDataCallback<T>> call) throws Exception {
        CompletableFuture<T> future = new CompletableFuture<>();
        call.accept(future::complete);
        return future.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void recordingsAreSavedUpdatedListedNewestFirstAndRemoved() throws Exception {
        // The manager needs the app context before init, so the context is set first.
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        DatabaseManager db = DatabaseManager.getInstance();
        db.init();

        RecordInfoEntity first = new RecordInfoEntity();
        first.setTitle("first");
        first.setLang("cn");
        // The explicit type argument is needed because the lambda alone does not let the compiler
        // infer what the callback delivers.
        long firstId = DatabaseManagerTest.<Long>await(cb -> db.addRecordInfo(first, cb));
        RecordInfoEntity second = new RecordInfoEntity();
        second.setTitle("second");
        long secondId = DatabaseManagerTest.<Long>await(cb -> db.addRecordInfo(second, cb));

        // No callback is passed here, so only the read that follows shows whether the summary was
        // stored.
        db.saveRecordInfoSummary(firstId, "summary text");
        RecordInfoEntity read = DatabaseManagerTest.<RecordInfoEntity>await(cb -> db.getRecordInfo(firstId, cb));
        assertEquals("summary text", read.getSummaryData());
        assertEquals("cn", read.getLang());

        List<RecordInfoEntity> desc = DatabaseManagerTest.<List<RecordInfoEntity>>await(db::getRecordInfoListDesc);
        // "second" was added after "first", so newest-first puts its id at the head of the list
        // and the other at the tail.
        assertEquals(secondId, desc.get(0).getId());
        assertEquals(firstId, desc.get(desc.size() - 1).getId());

        // Removal answers true, and a read of the removed id then delivers null.
        assertTrue(DatabaseManagerTest.<Boolean>await(cb -> db.removeRecordInfo(firstId, cb)));
        assertNull(DatabaseManagerTest.<RecordInfoEntity>await(cb -> db.getRecordInfo(firstId, cb)));

        CallTransInfoEntity call = new CallTransInfoEntity();
        call.setLangOur("cn");
        call.setLangOther("en");
        long callId = DatabaseManagerTest.<Long>await(cb -> db.addCallTransInfo(call, cb));
        // Same pattern as the summary: save without a callback, then read back to confirm the mind
        // map and the languages.
        db.saveCallTransInfoMindMap(callId, "mind");
        CallTransInfoEntity readCall = DatabaseManagerTest.<CallTransInfoEntity>await(cb -> db.getCallTransInfo(callId, cb));
        assertEquals("mind", readCall.getMindMapData());
        assertEquals("en", readCall.getLangOther());
    }

    @Test
    public void usageRecordsStayPendingUntilMarkedUploaded() {
        // The DAO is used directly, not through the manager. The database is in memory, and
        // main-thread queries are allowed so each DAO call runs synchronously in the test.
        FeatureAiDatabase database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(),
                FeatureAiDatabase.class).allowMainThreadQueries().build();
        UsageRecordDao dao = database.usageRecordDao();
        UsageRecordEntity record = new UsageRecordEntity();
        record.setRecordId("r1");
        record.setFeatureId(6);
        record.setUsageType(UsageType.TOKEN);
        record.setValue(120);
        record.setCreateTime(1000);
        // The generated id is written back so that the update below targets the same row.
        record.setId(dao.insertRecord(record));

        List<UsageRecordEntity> pending = dao.getPendingRecords();
        assertEquals(1, pending.size());
        assertEquals(UsageType.TOKEN, pending.get(0).getUsageType());

        // Setting the upload status to 1 takes the record out of the pending list, and only then
        // does the bulk delete remove it.
        record.setUploadStatus(1);
        dao.updateRecord(record);
        assertTrue(dao.getPendingRecords().isEmpty());
        dao.deleteUploadedRecords();
        assertNull(dao.getRecord(record.getId()));
        database.close();
    }
}
