/*
 * Records a call end to end with an attached recording card in a call. The test starts recording
 * and confirms the first dialog, waits for the timer to advance, then names the recording in the
 * save dialog. It checks the result through DatabaseManager's list. Dialogs are found by scanning
 * the fragment manager for a showing DialogFragment, and waitFor is used throughout because
 * recording, saving and loading run off the main thread.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selviro.ai.R;
import com.selviro.ai.database.entity.CallTransInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.manager.SettingsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.RecordCard;

/**
 * Call recording, opened behind the licence gate with the recording card in a call: the call is
 * recorded, named on Save and kept in the list of records.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    /**
     * The servers must be up before initAiWithKeys, which waits for the keys fetched at start.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Test
    public void recordedCallIsSavedUnderItsName() {
        AiTestSupport.initAiWithKeys();
        SettingsManager.getInstance().setOversea(true);
        SettingsManager.getInstance().setUseIflyApi(true);
        RecordCard card = DeviceHost.attachRecordCard(new RecordCard(0));
        card.placeCall();
        // Recording is only started once the card reports a call in progress.
        AiTestSupport.waitFor(card::isCalling);
        // the wave view asks for a frame on every frame: the main looper would never be idle
        ShadowChoreographer.setPaused(true);

        CallRecordActivity screen = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        // Starting shows a dialog that must be confirmed with its OK button before the timer
        // advances.
        AiTestSupport.tap(screen.findViewById(R.id.fl_play_pause));
        AiTestSupport.waitFor(() -> shownDialog(screen) != null);
        AiTestSupport.tap(shownDialog(screen).findViewById(R.id.tv_ok));
        // Waiting past both 00:00 and 00:01 ensures the recording has run beyond its first second
        // as shown, so Save has audio to keep.
        AiTestSupport.waitFor(() -> !"00:00".equals(text(screen, R.id.tv_time)) && !"00:01".equals(text(screen, R.id.tv_time)));

        AiTestSupport.tap(screen.findViewById(R.id.tv_save));
        // Only the naming dialog has an EditText under tv_msg, which tells it apart from any other
        // dialog still showing.
        AiTestSupport.waitFor(() -> shownDialog(screen) != null && shownDialog(screen).findViewById(R.id.tv_msg) instanceof EditText);
        Dialog name = shownDialog(screen);
        ((EditText) name.findViewById(R.id.tv_msg)).setText("Supplier call");
        AiTestSupport.tap(name.findViewById(R.id.tv_ok));
        // The screen finishes once the record is saved, so this wait marks the end of the write.
        AiTestSupport.waitFor(screen::isFinishing);

        AtomicReference<List<CallTransInfoEntity>> kept = new AtomicReference<>();
        DatabaseManager.getInstance().getCallTransInfoListDesc(kept::set);
        AiTestSupport.waitFor(() -> kept.get() != null);
        // Exactly one record is expected, which relies on the database starting empty for this
        // test.
        assertEquals(1, kept.get().size());
        assertEquals("Supplier call", kept.get().get(0).getTitle());
        assertEquals(CallTransInfoEntity.RECORD_TYPE_CALL_RECORD, kept.get().get(0).getRecordType());
    }

    private static String text(CallRecordActivity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * This returns the first DialogFragment whose dialog exists and is showing, or null when there
     * is none, so waitFor can poll it repeatedly.
     */
    private static Dialog shownDialog(CallRecordActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) return ((DialogFragment) f).getDialog();
        }
        return null;
    }
}
