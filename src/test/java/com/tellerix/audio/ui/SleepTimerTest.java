/*
 * Tests the sleep timer on the play setting sheet of a Bluetrum B27 page opened from Home.
 * Choosing all night and closing the sheet must leave one ENQUEUED unique work under
 * MusicStopViewModel.TAG. Opening the sheet again must show all night still selected.
 * openPlaySetting serves both openings: it taps the row, waits for the dialog fragment to be added
 * and returns it.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.ui.dialog.PlaySetting2DialogFragment;
import com.tellerix.audio.viewmodel.MusicStopViewModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.BluetrumEarbuds;

/** The sleep timer of the B27's page as Home opens it: the play setting sheet schedules the music's stop (WorkManager). */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * The fragment is added only after the click's work runs on the looper, so it is awaited
     * before being fetched. findFirst().get() is reached only once anyMatch has held.
     */
    private static PlaySetting2DialogFragment openPlaySetting(DeviceActivity page) throws Exception {
        page.findViewById(R.id.ll_play_setting).performClick();
        BluetoothProtocolTest.idleUntil(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PlaySetting2DialogFragment));
        return (PlaySetting2DialogFragment) page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlaySetting2DialogFragment).findFirst().get();
    }

    @Test
    public void allNightChosenOnThePlaySheetSchedulesTheStopAndIsShownNextTime() throws Exception {
        String mac = EarphoneScreensTest.scanAndSave(new BluetrumEarbuds("E0:00:00:00:0A:01", "TelleRix Sleep B27", 27));
        DeviceActivity page = DevicePagesTest.openFromHome(mac, DeviceActivity.class);
        PlaySetting2DialogFragment sheet = openPlaySetting(page);
        sheet.requireDialog().findViewById(R.id.iv_all_night).performClick();
        sheet.requireDialog().findViewById(R.id.iv_close_bottom_sheet).performClick();
        // Waiting until the sheet has left the fragment manager makes sure the close has been
        // handled before the work is queried.
        BluetoothProtocolTest.idleUntil(() -> page.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PlaySetting2DialogFragment));
        // Unique work is looked up by name; exactly one entry in ENQUEUED state means the stop is
        // scheduled and has not run yet.
        List<WorkInfo> stop = WorkManager.getInstance(page).getWorkInfosForUniqueWork(MusicStopViewModel.TAG).get();
        assertEquals(1, stop.size());
        assertEquals(WorkInfo.State.ENQUEUED, stop.get(0).getState());
        // The new sheet reads the setting when it opens, so a selected iv_all_night shows the
        // choice outlived the first sheet.
        PlaySetting2DialogFragment again = openPlaySetting(page);
        assertTrue(again.requireDialog().findViewById(R.id.iv_all_night).isSelected());
    }
}
