/*
 * Checks, without servers, that start record on the recordings list opens
 * LanguageSelectorBottomSheet and that picking its second row starts RecordActivity with that
 * language's code, taken from LanguageHelper.getRtasrLanguageList(), in the "lang" extra.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.ui.dialog.LanguageSelectorBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Recording with live transcription starts from the recordings list: the user picks the spoken
 * language in the language sheet and the recording screen opens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingLanguageTest {

    @Test
    public void startRecordingAsksForTheLanguage() {
        AiTestSupport.initAi();
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        // Moves the main looper's clock two seconds ahead, so delayed work posted while the list
        // sets up has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewById(R.id.tv_start_record).performClick();
        // Runs the posted fragment transaction, so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        LanguageSelectorBottomSheet sheet = (LanguageSelectorBottomSheet)
                list.getSupportFragmentManager().findFragmentByTag("RecordListActivity");
        // A null result would mean no sheet was shown under the tag "RecordListActivity".
        assertNotNull(sheet);
        RecyclerView languages = sheet.requireView().findViewById(R.id.rv_list);
        AiTestSupport.waitFor(() -> languages.getChildCount() > 1);
        languages.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent record = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
        // Row index 1 is expected to map to entry 1 of the language list, as the adapter shows the
        // list in order.
        assertEquals(LanguageHelper.getRtasrLanguageList().get(1).getLang(), record.getStringExtra("lang"));
    }
}
