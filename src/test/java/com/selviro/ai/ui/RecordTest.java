/*
 * Robolectric tests of meeting recording with live transcription, driven through the real
 * activities: each test initialises the AI module through AiTestSupport, taps views, and builds
 * the next activity from the Intent the previous one started. The test servers are started once
 * for the class, and the chosen speech length decides what recognition returns. Asynchronous work
 * such as recognition, database callbacks and title loading is awaited with AiTestSupport.waitFor.
 * One test uses a latch to hold the database thread, so saving can be checked while a queued draft
 * insert has not yet run.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.viewmodel.RecordViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Meeting recording: from the recordings list a recording is made with live transcription by the
 * recognition stand-in, saved under a name, and the saved record opens on its summary screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Runs once, before any test in the class, so all tests share the same running servers.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    @Test
    public void meetingIsTranscribedSavedAndOpened() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        // behindGate is given FeatureAi's startRecordSummary launcher and returns the Intent that
        // the list activity is then built with, so the list gets the extras a gated launch gives
        // it.
        Intent listIntent = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startRecordSummary);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, listIntent).setup().get();
        // Tapping start record shows the language sheet, which is then looked up by the tag
        // "RecordListActivity".
        AiTestSupport.tap(list.findViewById(R.id.tv_start_record));
        DialogFragment sheet = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("RecordListActivity");
        RecyclerView languages = sheet.requireView().findViewById(R.id.rv_list);
        // Waits until at least two language rows are bound, because row 1 is the one tapped next.
        AiTestSupport.waitFor(() -> languages.getChildCount() > 1);
        AiTestSupport.tap(languages.getChildAt(1));

        // getNextStartedActivity takes the Intent the list fired for the chosen language, so
        // RecordActivity is built with the same extras.
        Intent recordIntent = shadowOf(list).getNextStartedActivity();
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, recordIntent).setup().get();
        RecyclerView parts = record.findViewById(R.id.rv_content);
        // iv_control starts the recording; three seconds of speech is expected to produce exactly
        // one transcript part row.
        AiTestSupport.tap(record.findViewById(R.id.iv_control));
        AiTestSupport.waitFor(() -> parts.getChildCount() == 1);
        // The save button opens a naming dialog fragment tagged "RecordActivity"; its dialog holds
        // the name field and the OK button.
        AiTestSupport.tap(record.findViewById(R.id.ll_save));
        Dialog name = ((DialogFragment) record.getSupportFragmentManager().findFragmentByTag("RecordActivity")).getDialog();
        ((EditText) name.findViewById(R.id.tv_msg)).setText("Weekly meeting");
        // Confirming the name saves the record; the summary screen is then started.
        name.findViewById(R.id.tv_ok).performClick();

        // peekNextStartedActivity leaves the Intent in place while polling, so
        // getNextStartedActivity on the next line can still take it.
        AiTestSupport.waitFor(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent open = shadowOf(record).getNextStartedActivity();
        assertEquals(RecordSummaryActivity.class.getName(), open.getComponent().getClassName());
        RecordSummaryActivity summary = Robolectric.buildActivity(RecordSummaryActivity.class, open).setup().get();
        TextView title = summary.findViewById(R.id.tv_title);
        // The summary screen loads the title asynchronously; contentEquals compares the String
        // with the TextView's CharSequence.
        AiTestSupport.waitFor(() -> "Weekly meeting".contentEquals(title.getText()));
    }

    @Test
    public void tooShortTipAfterACancelledLeaveKeepsTheRecording() throws Exception {
        AiTestSupport.initAiWithServers(); // silence: nothing is recognised, so saving is too early
        // Started directly with the "lang" extra instead of going through the language sheet.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                new Intent().putExtra("lang", "en-US")).setup().get();
        // Asks the activity's own ViewModelProvider, which returns the RecordViewModel kept in
        // that activity's store, so isRTASRRunning reports this screen's recording.
        RecordViewModel recording = new ViewModelProvider(record).get(RecordViewModel.class);
        AiTestSupport.tap(record.findViewById(R.id.iv_control));
        // Back is only tapped once recognition runs, so the leave prompt interrupts a live
        // recording.
        AiTestSupport.waitFor(recording::isRTASRRunning);
        // Back shows a leave confirmation; the negative button cancels leaving.
        AiTestSupport.tap(record.findViewById(R.id.iv_back));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Saving with nothing recognised shows a dialog; its positive button only dismisses it.
        AiTestSupport.tap(record.findViewById(R.id.ll_save));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Neither the cancelled leave nor the tip ends the screen or stops recognition.
        assertFalse(record.isFinishing());
        assertTrue(recording.isRTASRRunning());
    }

    @Test
    public void savingWhileTheFirstDraftIsWrittenKeepsOneRecord() throws Exception {
        AiTestSupport.initAiWithServers();
        // Built directly, with no activity, so the database timing can be controlled.
        RecordViewModel recording = new RecordViewModel();
        CountDownLatch held = new CountDownLatch(1);
        AtomicReference<Integer> before = new AtomicReference<>();
        // Holds the database thread, so the draft insert that startRecord queues is still in flight.
        DatabaseManager.getInstance().getRecordInfoList(rows -> {
            before.set(rows.size());
            try {
                held.await();
            } catch (InterruptedException ignored) {
            }
        });
        // startRecord queues its draft insert behind the blocked task.
        recording.startRecord("en-US");
        AtomicReference<Long> id = new AtomicReference<>();
        // saveData is called while that draft insert is still pending; id::set receives the saved
        // record's id.
        recording.saveData("Standup", id::set);
        // Gives saveData a second to queue its work before the draft insert is let through.
        Thread.sleep(1000);
        // Releases the database thread, so the draft insert and the save run in the order they
        // were queued.
        held.countDown();
        AiTestSupport.waitFor(() -> id.get() != null);
        recording.stopRecord();
        AtomicReference<List<RecordInfoEntity>> after = new AtomicReference<>();
        DatabaseManager.getInstance().getRecordInfoList(after::set);
        AiTestSupport.waitFor(() -> after.get() != null);
        // The draft and the save must end up as a single row: with 0 rows before, exactly 1 after.
        assertEquals(before.get() + 1, after.get().size());
    }

    @Test
    public void savedRecordOpensFromTheListAndIsSummarised() throws Exception {
        Application app = AiTestSupport.initAiWithServers();
        // Stored as RecordViewModel.saveData stores a finished recording.
        RecordInfoEntity saved = new RecordInfoEntity();
        // The record is written straight to the database, so this test needs no recording.
        saved.setTitle("Budget review");
        saved.setAddTime(System.currentTimeMillis());
        saved.setDuration(4000);
        // listData is the JSON of a one-part list, the same shape the recording screen reads back.
        saved.setListData(GsonUtil.toJson(Collections.singletonList(new RecordPartListItem("p1", "Costs rise next year", 0))));
        saved.setTextData("Costs rise next year");
        saved.setLang("en-US");
        AtomicReference<Long> id = new AtomicReference<>();
        // The insert is asynchronous; the callback gives the new row id.
        DatabaseManager.getInstance().addRecordInfo(saved, id::set);
        AiTestSupport.waitFor(() -> id.get() != null);

        Intent listIntent = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startRecordSummary);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, listIntent).setup().get();
        RecyclerView records = list.findViewById(R.id.rv_content);
        // Waits for the list to bind the one stored record before clicking it.
        AiTestSupport.waitFor(() -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The default -1 makes a missing "id" extra fail the comparison.
        assertEquals((long) id.get(), open.getLongExtra("id", -1));

        RecordSummaryActivity summary = Robolectric.buildActivity(RecordSummaryActivity.class, open).setup().get();
        AiTestSupport.waitFor(() -> "Budget review".contentEquals(((TextView) summary.findViewById(R.id.tv_title)).getText()));
        // The text summary button opens a template sheet tagged "RecordSummaryActivity"; the first
        // template is picked and confirmed.
        AiTestSupport.tap(summary.findViewById(R.id.tv_text_summary));
        DialogFragment templates = (DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("RecordSummaryActivity");
        RecyclerView items = templates.requireView().findViewById(R.id.rv_items);
        AiTestSupport.waitFor(() -> items.getChildCount() > 0);
        items.getChildAt(0).performClick();
        templates.requireView().findViewById(R.id.tv_confirm).performClick();
        TextView text = summary.findViewById(R.id.tv_summary);
        // The summary request is asynchronous; the summary text is expected to contain the stored
        // transcript.
        AiTestSupport.waitFor(() -> text.getText().toString().contains("Costs rise next year"));
    }
}
