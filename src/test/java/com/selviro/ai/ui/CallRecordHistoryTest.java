/*
 * Tests that a call record written straight to the database appears in the history list and opens
 * its summary screen. The record is inserted through DatabaseManager's callback, and each screen
 * then loads it asynchronously, which is why every check polls with waitFor.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Saved call records: the history lists a saved call and opening it shows its summary screen with
 * the record's name.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordHistoryTest {

    @Test
    public void openSavedCallRecord() {
        // Only initAi is needed: the record is stored locally and no server is involved.
        AiTestSupport.initAi();
        CallTransInfoEntity entity = new CallTransInfoEntity();
        entity.setTitle("Supplier call");
        entity.setRecordType(CallTransInfoEntity.RECORD_TYPE_CALL_RECORD);
        entity.setAddTime(System.currentTimeMillis());
        entity.setDuration(65_000);
        // The insert reports the new row id through its callback, off the calling thread, so the
        // id is kept in an AtomicReference and polled until it is set.
        AtomicReference<Long> id = new AtomicReference<>();
        DatabaseManager.getInstance().addCallTransInfo(entity, id::set);
        AiTestSupport.waitFor(() -> id.get() != null);

        CallTransInfoListActivity list = Robolectric.buildActivity(CallTransInfoListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_content);
        // Exactly one row is expected, so the database must hold no other records when this test
        // starts.
        AiTestSupport.waitFor(() -> rv.getChildCount() == 1);
        assertEquals("Supplier call", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(CallTransSummaryActivity.class.getName(), open.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the comparison instead of matching by
        // chance.
        assertEquals((long) id.get(), open.getLongExtra("id", -1));

        CallTransSummaryActivity summary = Robolectric.buildActivity(CallTransSummaryActivity.class, open).setup().get();
        TextView title = summary.findViewById(R.id.tv_title);
        // The summary loads the record by id after it is created, so the title is polled rather
        // than read at once.
        AiTestSupport.waitFor(() -> "Supplier call".contentEquals(title.getText()));
    }
}
