/*
 * Tests the history of saved simultaneous interpretations. One test stores a two-segment session
 * through DatabaseManager, opens it from SimulInterpListActivity, follows the Intent into
 * SimulInterpShowActivity, checks the rows, then confirms deletion and reads the row back to see
 * it gone. The other opens the show screen with no record id and checks that clear only shows a
 * toast. All database calls are asynchronous and are awaited with AiTestSupport.waitFor.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.data.SimulInterpListItem;
import com.selviro.ai.database.entity.SimulInterpInfoEntity;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.util.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Saved simultaneous interpretations: the history lists a saved one, opening it shows its
 * segments, and deleting it removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulInterpHistoryTest {

    @Test
    public void openSavedInterpretationAndDeleteIt() {
        Application app = AiTestSupport.initAi();
        // Stored as SimulInterpViewModel.saveList stores a finished session.
        List<SimulInterpListItem> segments = Arrays.asList(
                new SimulInterpListItem(1, "s1", "你好", "Hello", "cn", "en", 1000, 0),
                new SimulInterpListItem(2, "s2", "再见", "Goodbye", "cn", "en", 5000, 4000));
        // Segments are stored as one JSON string of the item list, as the show screen reads them.
        SimulInterpInfoEntity entity = new SimulInterpInfoEntity();
        entity.setTitle("");
        entity.setStartTime(1000);
        entity.setEndTime(5000);
        entity.setData(GsonUtil.toJson(segments));
        AtomicReference<Long> id = new AtomicReference<>();
        // The insert is asynchronous; id::set gets the new row id.
        DatabaseManager.getInstance().addSimulInterpInfo(entity, id::set);
        AiTestSupport.waitFor(() -> id.get() != null);

        SimulInterpListActivity list = Robolectric.buildActivity(SimulInterpListActivity.class).setup().get();
        RecyclerView rvList = list.findViewById(R.id.rv_content);
        // The adapter count shows the data has loaded, and the child count shows the row is laid
        // out and can be clicked.
        AiTestSupport.waitFor(() -> rvList.getAdapter().getItemCount() == 1 && rvList.getChildCount() == 1);
        rvList.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(SimulInterpShowActivity.class.getName(), open.getComponent().getClassName());
        // The list passes the stored id in the "id" extra; the default -1 makes a missing extra
        // fail.
        assertEquals((long) id.get(), open.getLongExtra("id", -1));

        SimulInterpShowActivity show = Robolectric.buildActivity(SimulInterpShowActivity.class, open).setup().get();
        RecyclerView rvShow = show.findViewById(R.id.rv_content);
        // One row per stored segment; row 1 is the second segment, whose translation is "Goodbye".
        AiTestSupport.waitFor(() -> rvShow.getChildCount() == 2);
        assertEquals("Goodbye", ((TextView) rvShow.getChildAt(1).findViewById(R.id.tv_trans)).getText().toString());

        // Clear asks for confirmation first; idling the looper lets the dialog show.
        show.findViewById(R.id.iv_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the record and closes the screen.
        assertTrue(show.isFinishing());
        // Starts as the stored entity rather than null, so waitFor can tell that the callback has
        // run even when it delivers null; null then shows the row is gone.
        AtomicReference<SimulInterpInfoEntity> left = new AtomicReference<>(entity);
        DatabaseManager.getInstance().getSimulInterpInfo(id.get(), left::set);
        AiTestSupport.waitFor(() -> left.get() != entity);
        assertNull(left.get());
    }

    @Test
    public void clearWithoutRecordOnlyTellsSo() {
        Application app = AiTestSupport.initAi();
        SimulInterpShowActivity show = Robolectric.buildActivity(SimulInterpShowActivity.class).setup().get();
        show.findViewById(R.id.iv_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.ysai_no_record), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
