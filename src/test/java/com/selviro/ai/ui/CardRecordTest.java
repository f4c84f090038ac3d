/*
 * Three Robolectric tests drive CardRecordViewModel directly against a recording card attached
 * through DeviceHost, with the servers started once for the class. Each test first sets up the AI
 * keys and the oversea and iFly API settings, attaches a card, and creates CardRecordBgService by
 * hand. Every asynchronous result is polled with AiTestSupport.waitFor. The tests check that a
 * transcript is saved and read back under its name, that a paused recording ends on stop, and that
 * a save blocked behind a held database is answered with -1 once the draft is discarded.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.service.CardRecordBgService;
import com.selviro.ai.viewmodel.CardRecordViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.RecordCard;

/**
 * Recording from the recording card, as its recording screen drives it behind the licence gate:
 * the card's audio is transcribed by the recognition server and kept as a named record.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRecordTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void cardRecordingIsTranscribedAndSaved() {
        // Each test sets these singletons itself, so no test depends on another having run first.
        AiTestSupport.initAiWithKeys();
        SettingsManager.getInstance().setOversea(true);
        SettingsManager.getInstance().setUseIflyApi(true);
        DeviceHost.attachRecordCard(new RecordCard(0));
        // the home screen starts the service in the foreground, which Robolectric does not run
        Robolectric.buildService(CardRecordBgService.class).create();

        // The view model is built without its screen; the test calls the same methods the screen's
        // buttons would.
        CardRecordViewModel recording = new CardRecordViewModel();
        recording.setLanguage("en-US");
        recording.startRecord();
        // startRecord returns before recording begins, so the test waits for isRecording before
        // looking for any text.
        AiTestSupport.waitFor(recording::isRecording);
        // The test waits until recognised text exists, because the assertion on getTextData below
        // needs a non-empty transcript.
        AiTestSupport.waitFor(() -> !recording.getOriginText().isEmpty());
        // the screen's save button pauses the recording before asking for its name
        recording.pauseRecord();
        // saveRecord hands back the new row id through a callback that may run on another thread,
        // so the id goes into an AtomicReference and the test polls until it is set.
        AtomicReference<Long> id = new AtomicReference<>();
        recording.saveRecord("Card memo", id::set);
        AiTestSupport.waitFor(() -> id.get() != null);

        AtomicReference<RecordInfoEntity> kept = new AtomicReference<>();
        // The record is read back by that id; the callback fills kept asynchronously.
        DatabaseManager.getInstance().getRecordInfo(id.get(), kept::set);
        AiTestSupport.waitFor(() -> kept.get() != null);
        assertEquals("Card memo", kept.get().getTitle());
        assertFalse(kept.get().getTextData().isEmpty());
    }

    @Test
    public void pausedRecordingEndsWhenStopped() {
        AiTestSupport.initAiWithKeys();
        SettingsManager.getInstance().setOversea(true);
        SettingsManager.getInstance().setUseIflyApi(true);
        DeviceHost.attachRecordCard(new RecordCard(1)); // the JieLi build
        Robolectric.buildService(CardRecordBgService.class).create();

        CardRecordViewModel recording = new CardRecordViewModel();
        recording.setLanguage("en-US");
        recording.startRecord();
        // Waiting for isRecording first makes pauseRecord act on a recording that is already
        // running.
        AiTestSupport.waitFor(recording::isRecording);
        recording.pauseRecord();
        // the host's stop (AiService.stopCardRecording) ends a paused recording too
        recording.stopRecord();
        // This passes only when stopRecord, called from the paused state, turns isRecording false.
        AiTestSupport.waitFor(() -> !recording.isRecording());
    }

    @Test
    public void saveWaitingForADraftIsAnsweredWhenTheRecordingIsDiscarded() throws Exception {
        AiTestSupport.initAiWithKeys();
        SettingsManager.getInstance().setOversea(true);
        SettingsManager.getInstance().setUseIflyApi(true);
        DeviceHost.attachRecordCard(new RecordCard(0));
        Robolectric.buildService(CardRecordBgService.class).create();
        // the database is held, so the recording's draft writes wait
        CountDownLatch held = new CountDownLatch(1);
        // Id -1 is only a way to put a callback on the database's worker; the callback parks there
        // until held is counted down.
        DatabaseManager.getInstance().getRecordInfo(-1L, r -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The finally block releases the latch even if a wait or assertion fails, so the database
        // worker is not left blocked.
        try {
            CardRecordViewModel recording = new CardRecordViewModel();
            recording.setLanguage("en-US");
            recording.startRecord();
            AiTestSupport.waitFor(() -> !recording.getOriginText().isEmpty());
            recording.pauseRecord();
            AtomicReference<Long> id = new AtomicReference<>();
            recording.saveRecord("Card memo", id::set); // waits for the draft write
            // The draft is discarded while saveRecord is still waiting for the draft write to
            // finish.
            recording.discardDraft();
            held.countDown();
            AiTestSupport.waitFor(() -> id.get() != null);
            // Trace: id stays null while the latch is shut, the countDown at 108 frees the
            // database, and the waiting save is then answered with -1 instead of a row id.
            assertEquals(-1L, (long) id.get());
        } finally {
            // A second countDown is harmless, because the count is already zero after 108.
            held.countDown();
        }
    }
}
