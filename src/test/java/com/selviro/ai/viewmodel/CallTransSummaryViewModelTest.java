/*
 * Runs a saved call's summary through CallTransSummaryViewModel against the test servers. The call
 * record is inserted through DatabaseManager, loaded into the view model by id, submitted with
 * textSummary, and on success polled with startQueryTaskResult until the summary LiveData is
 * filled. The same text is then read back from the stored record. The local waitFor sleeps in real
 * time and drains the main looper between checks.
 */
package com.selviro.ai.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import servers.Servers;

/**
 * Call summary of a saved call, as the call-summary screen asks for it: the summary task is sent to
 * the summary service stand-in, polled, shown and kept with the record.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTransSummaryViewModelTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void savedCallIsSummarised() {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        CallTransInfoEntity call = new CallTransInfoEntity();
        call.setTitle("Supplier call");
        call.setRecordType(CallTransInfoEntity.RECORD_TYPE_CALL_RECORD);
        call.setLangOur("en-US");
        // Two speaker lines; the expected summary is the first sentence of the first one.
        call.setTextData("A: The parts ship on Monday. Thanks.\nB: We pay on delivery.\n");
        AtomicReference<Long> id = new AtomicReference<>();
        DatabaseManager.getInstance().addCallTransInfo(call, id::set);
        waitFor(() -> id.get() != null);

        CallTransSummaryViewModel summary = new CallTransSummaryViewModel();
        // The id must be set before fetchRecordInfo, which loads that record; originText becomes
        // non-null once it has loaded.
        summary.setId(id.get());
        summary.fetchRecordInfo();
        waitFor(() -> summary.getOriginText() != null);
        // onSuccess starts polling, so the summary arrives only through startQueryTaskResult.
        summary.textSummary(1, new CallTransSummaryViewModel.SummaryCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                summary.startQueryTaskResult();
            }

            @Override
            public void onFail(String errMsg) {
            }

            @Override
            public void onEstimatedCost(int estimatedCost) {
            }
        });
        // Waits for a non-null, non-empty summary rather than the first value set.
        waitFor(() -> summary.getSummaryLiveData().getValue() != null && !summary.getSummaryLiveData().getValue().isEmpty());
        assertEquals("A: The parts ship on Monday.", summary.getSummaryLiveData().getValue());

        AtomicReference<CallTransInfoEntity> kept = new AtomicReference<>();
        DatabaseManager.getInstance().getCallTransInfo(id.get(), kept::set);
        waitFor(() -> kept.get() != null);
        // The result must also be written back to the record in the database.
        assertEquals("A: The parts ship on Monday.", kept.get().getSummaryData());
    }

    /** Runs the main looper until the condition holds, for at most a minute (the first poll comes after 5 s) */
    private static void waitFor(BooleanSupplier condition) {
        // 3000 rounds of a 20 ms sleep give at least 60 seconds of real time; each round then
        // idles the main looper so posted results are delivered.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on waiting.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertEquals(true, condition.getAsBoolean());
    }
}
