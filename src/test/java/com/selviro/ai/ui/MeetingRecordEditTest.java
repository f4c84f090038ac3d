/*
 * Stores a finished meeting record directly through DatabaseManager, pointing at a small audio
 * file. The test then opens it from the recordings list behind the gate and works through the
 * summary screen's menu. Export must start a share chooser carrying a content URI for the file.
 * Rename must update the title on screen at once and in the database later. Delete must finish the
 * screen and remove both the row and the audio file.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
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
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.RecordPartListItem;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A saved meeting record, opened from the recordings list: its audio is shared, it is renamed from
 * its menu, then deleted with its audio.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecordEditTest {

    /**
     * The class object serves as a sentinel because the callback may deliver null for a missing
     * row. Polling for non-null could not tell no row from no answer yet, whereas a value
     * different from the sentinel means the lookup has answered.
     */
    private static RecordInfoEntity stored(long id) {
        AtomicReference<Object> kept = new AtomicReference<>(MeetingRecordEditTest.class);
        DatabaseManager.getInstance().getRecordInfo(id, kept::set);
        AiTestSupport.waitFor(() -> kept.get() != MeetingRecordEditTest.class);
        return (RecordInfoEntity) kept.get();
    }

    /**
     * Taps the more button each time, so each call reopens the menu, then finds the item in the
     * latest popup window.
     */
    private static TextView menuItem(RecordSummaryActivity summary, int id) {
        AiTestSupport.tap(summary.findViewById(R.id.iv_more));
        return shadowOf(summary.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void recordIsRenamedThenDeleted() throws Exception {
        Application app = AiTestSupport.initAi();
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55");
        // Stored as RecordViewModel.saveData stores a finished recording.
        File audio = new File(app.getFilesDir(), "meeting.aac");
        // The three bytes only need to exist; the delete check at 628 tests that the file is gone.
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        RecordInfoEntity saved = new RecordInfoEntity();
        saved.setTitle("Budget review");
        saved.setAddTime(System.currentTimeMillis());
        saved.setDuration(4000);
        saved.setFilePath(audio.getAbsolutePath());
        saved.setTextData("Costs rise");
        // The list data is a JSON list holding one part whose text matches the record's text data.
        saved.setListData(GsonUtil.toJson(Collections.singletonList(new RecordPartListItem("p1", "Costs rise", 0))));
        AtomicReference<Long> id = new AtomicReference<>();
        DatabaseManager.getInstance().addRecordInfo(saved, id::set);
        AiTestSupport.waitFor(() -> id.get() != null);

        Intent listIntent = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startRecordSummary);
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class, listIntent).setup().get();
        RecyclerView records = list.findViewById(R.id.rv_content);
        // The list loads asynchronously; it must show exactly one row, the record just added.
        AiTestSupport.waitFor(() -> records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        // The row's click starts the summary screen, which is built from that started intent.
        RecordSummaryActivity summary = Robolectric.buildActivity(RecordSummaryActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TextView title = summary.findViewById(R.id.tv_title);
        AiTestSupport.waitFor(() -> "Budget review".contentEquals(title.getText()));

        AiTestSupport.tap(menuItem(summary, R.id.tv_export_audio));
        // Export starts a chooser, and the actual send intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(summary).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream is a FileProvider content URI under the files path, not the file's absolute
        // path.
        assertEquals("content://com.tellerix.audio.fileprovider/files/meeting.aac",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        AiTestSupport.tap(menuItem(summary, R.id.tv_rename));
        Dialog name = ((DialogFragment) summary.getSupportFragmentManager().findFragmentByTag("RecordSummaryActivity")).getDialog();
        ((EditText) name.findViewById(R.id.tv_msg)).setText("Budget 2027");
        AiTestSupport.tap(name.findViewById(R.id.tv_ok));
        // The screen's title changes as soon as OK is tapped, while the database write is polled
        // for below.
        assertEquals("Budget 2027", title.getText().toString());
        AiTestSupport.waitFor(() -> "Budget 2027".equals(stored(id.get()).getTitle()));

        AiTestSupport.tap(menuItem(summary, R.id.tv_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(summary.isFinishing());
        // stored returns null once the row is gone, and the audio file must be removed too.
        AiTestSupport.waitFor(() -> stored(id.get()) == null && !audio.exists());
    }
}
