/*
 * Drives each YSLink job through the app's models, view models or the YSLink client, then reads
 * back what the earbuds kept. The @Before step gives each test fresh addresses from a static
 * counter, scans, checks which address the scan reports as which, connects with connectDevice and
 * drops the scan model, leaving the connection up for the test. Tests set a value and wait on a
 * listener, a LiveData or the device's handled-command count with idleUntil. They then read it
 * back, often with a new request or view model so that the value comes from the device.
 * throughBundle checks that listed results survive a Bundle and Parcel round trip.
 */
package com.tellerix.audio.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.cmd.payload.file.FilePage;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.response.RingtonesData;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.SleepAudioKeepInfo;
import com.tellerix.audio.data.SleepAudioStatus;
import com.tellerix.audio.data.SleepAudioStatusInfo;
import com.tellerix.audio.data.SleepVolumeScopeInfo;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.viewmodel.DeviceSleepViewModel;
import com.tellerix.audio.viewmodel.Ringtones2ViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.device.DeviceHost;
import standin.device.YsLinkEarbuds;

/**
 * The YSLink device jobs as the app's models run them, against the earbuds stand-in: the scan finds the
 * pair by its advertisement and connecting goes through YSLink's BLE connector (FastBle over Android's
 * GATT); each job then reads back what the device keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class YsLinkDeviceJobsTest {
    /**
     * Static so the count survives the new instance JUnit makes for each test; formatted as two
     * hex digits it gives 10 for the first test and 11 for the second, so no two tests share
     * addresses.
     */
    private static int next = 0x10;
    private YsLinkEarbuds earbuds;

    @Before
    public void scanAndConnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        String n = String.format("%02X", next++);
        earbuds = DeviceHost.attach(new YsLinkEarbuds("C0:00:00:00:00:" + n, "E0:00:00:00:00:" + n, "HJ-ME18T"));

        // scan: found under its classic address, with the advertising address to connect to
        DeviceScanModelImpl scan = new DeviceScanModelImpl();
        AtomicReference<List<DeviceInfo>> found = new AtomicReference<>();
        scan.startBleScan(found::set);
        DeviceInfo info = found.get().get(0);
        // The scan reports the addresses in the other order: getMac is the second address given to
        // the earbuds and getBleMac the first.
        assertEquals("E0:00:00:00:00:" + n, info.getMac());
        assertEquals("C0:00:00:00:00:" + n, info.getBleMac());
        assertEquals(YsLinkEarbuds.PRODUCT_ID, info.getProductId());

        AtomicReference<Boolean> connected = new AtomicReference<>();
        // Only the scan's getMac is passed here, whereas the WuQi path connects with both
        // addresses.
        scan.connectDevice(info.getMac(), new DeviceScanModel.IResultCallBack() {
            @Override public void onSuccess() { connected.set(true); }
            @Override public void onFail() { connected.set(false); }
        });
        BluetoothProtocolTest.idleUntil(() -> connected.get() != null);
        assertTrue(connected.get());
        // Cleaning the scan model leaves the connection up; the tests below use it without
        // connecting again.
        scan.onClean();
    }

    @Test
    public void connectSetsTheClockAndBatteryIsReadAndReported() throws Exception {
        // Connecting sets the device clock, and waiting for a non-empty date shows that step
        // finished before the battery is read.
        BluetoothProtocolTest.idleUntil(() -> !earbuds.getDateTime().isEmpty());
        // The right level is given with its top bit set (75 | 0x80 = 203) and is expected back as
        // 75, so the reading has to drop that bit before reporting.
        earbuds.setPower(80, 75 | 0x80, 60);
        DeviceModelYsImpl device = new DeviceModelYsImpl();
        AtomicReference<BatteryInfo> battery = new AtomicReference<>();
        device.setBatteryListener(battery::set);
        // getBattery only sends the query; the levels come back through the listener set just
        // above.
        device.getBattery();
        BluetoothProtocolTest.idleUntil(() -> battery.get() != null);
        assertEquals(80, battery.get().getLeftBattery());
        assertEquals(75, battery.get().getRightBattery());
        assertEquals(60, battery.get().getCaseBattery());
        // a change is reported by the device (the report of the first change may still be on its way)
        earbuds.setPower(79, 75, 60);
        BluetoothProtocolTest.idleUntil(() -> battery.get().getLeftBattery() == 79);
        device.onClean();
        // queries sent at once are each answered (the BLE send queue writes one frame at a time)
        AudioDeviceClient audio = YSLink.get().audio();
        // Each round creates all seven futures before awaiting any, so seven queries are queued
        // together. The 100 rounds send 700 queries, and every one must complete for the test to
        // end.
        for (int round = 0; round < 100; round++) {
            for (CompletableFuture<?> answer : List.of(audio.getAncMode(), audio.getWorkMode(), audio.getBluetoothSleepMode(),
                    audio.getAlarmInfo(), audio.getSleepPlayInfo(), audio.getSleepVolumeInfo(), audio.getContinuousPlayInfo())) {
                BluetoothProtocolTest.await(answer);
            }
        }
    }

    @Test
    public void renameIsKeptByTheDevice() throws Exception {
        DeviceModelYsImpl device = new DeviceModelYsImpl();
        List<String> names = new CopyOnWriteArrayList<>();
        device.setDeviceNameListener(names::add);
        AtomicReference<Boolean> renamed = new AtomicReference<>();
        device.setDeviceName("Bedside", renamed::set);
        BluetoothProtocolTest.idleUntil(() -> renamed.get() != null);
        assertTrue(renamed.get());
        // Names reported during the rename are dropped, so the count below starts from the read
        // alone.
        names.clear();
        device.getDeviceName();
        // The read gives two name reports, and the second is the one checked against the new name.
        BluetoothProtocolTest.idleUntil(() -> names.size() == 2);
        assertEquals("Bedside", names.get(1));
        device.onClean();
    }

    @Test
    public void eqIsSetAndReadBack() throws Exception {
        EqModelYsImpl eq = new EqModelYsImpl();
        List<CommonEqInfo> eqs = new CopyOnWriteArrayList<>();
        eq.setEqInfoListener(eqs::add);
        float[] gain = {3f, -1.5f, 6f};
        eq.setEq(7, new int[]{100, 1000, 10000}, gain);
        // The set reports once by itself; the explicit read gives the second report.
        BluetoothProtocolTest.idleUntil(() -> eqs.size() == 1);
        eq.getEqInfo();
        BluetoothProtocolTest.idleUntil(() -> eqs.size() == 2);
        // Checking the second report tests what the device stored rather than the echo of the set.
        assertEquals(7, eqs.get(1).getIndex());
        assertArrayEquals(gain, eqs.get(1).getGain(), 0.01f);
    }

    @Test
    public void keyFunctionIsSetAndReadBack() throws Exception {
        KeySettingModelYsImpl keys = new KeySettingModelYsImpl();
        AtomicReference<UiInfo> ui = new AtomicReference<>();
        keys.setUiInfoListener(ui::set);
        keys.setUi(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG);
        BluetoothProtocolTest.idleUntil(() -> ui.get() != null);
        // The set's own report carries the new left two-click function, so no separate read is
        // made.
        assertEquals(UiFunction.NEXT_SONG, ui.get().getLeftTwoClickFunction());
    }

    @Test
    public void ancModeIsSetAndReadBack() throws Exception {
        DeviceSleepModelYsImpl sleep = new DeviceSleepModelYsImpl();
        List<AncMode> modes = new CopyOnWriteArrayList<>();
        sleep.setAncModeListener(modes::add);
        sleep.setAncMode(AncMode.PASS);
        BluetoothProtocolTest.idleUntil(() -> !modes.isEmpty());
        // setAncMode is answered with the mode, so the first report already holds the value the
        // device took.
        assertEquals(AncMode.PASS, modes.get(0));
    }

    @Test
    public void intelligentModeIsSetAndReadBack() throws Exception {
        DeviceSleepModelYsImpl sleep = new DeviceSleepModelYsImpl();
        List<Boolean> modes = new CopyOnWriteArrayList<>();
        sleep.setIntelligentModeListener(modes::add);
        sleep.getIntelligentMode();
        BluetoothProtocolTest.idleUntil(() -> modes.size() == 1);
        // Inverting the first reading lets the test pass whatever state the device starts in,
        // while still showing a change.
        sleep.setIntelligentMode(!modes.get(0));
        // the set has no reply to the model: ask once the device has taken it
        BluetoothProtocolTest.idleUntil(() -> earbuds.handled(AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL) == 2);
        sleep.getIntelligentMode();
        BluetoothProtocolTest.idleUntil(() -> modes.size() == 2);
        assertEquals(!modes.get(0), modes.get(1));
    }

    @Test
    public void sleepTrackIsListedAndPlayed() throws Exception {
        DeviceSleepViewModel vm = new DeviceSleepViewModel();
        LiveData<SleepAudioInfo> tracks = vm.getSleepAudioInfoLiveData();
        LiveData<SleepAudioStatusInfo> status = vm.getSleepAudioStatusInfoLiveData();
        vm.getSleepAudioList();
        BluetoothProtocolTest.idleUntil(() -> tracks.getValue() != null);
        // The second track, at list position 1, is the one played.
        SleepAudioItem second = tracks.getValue().getSleepAudioItems().get(1);
        assertEquals("Ocean", second.getName());
        vm.setSleepItemPlayOrPause(second);
        BluetoothProtocolTest.idleUntil(() -> status.getValue() != null);
        // That track is reported with index 2, one above its list position.
        assertEquals(2, status.getValue().getIndex());
        assertEquals(SleepAudioStatus.PLAY, status.getValue().getStatus());
    }

    @Test
    public void sleepTracksListedGoThroughABundle() throws Exception {
        DeviceSleepViewModel vm = new DeviceSleepViewModel();
        LiveData<SleepAudioInfo> tracks = vm.getSleepAudioInfoLiveData();
        LiveData<SleepAudioStatusInfo> status = vm.getSleepAudioStatusInfoLiveData();
        vm.getSleepAudioList();
        BluetoothProtocolTest.idleUntil(() -> tracks.getValue() != null);
        SleepAudioItem second = tracks.getValue().getSleepAudioItems().get(1);
        vm.setSleepItemPlayOrPause(second);
        BluetoothProtocolTest.idleUntil(() -> status.getValue() != null);
        // the sleep audio screen puts the status on the playing track
        second.setSleepAudioStatusInfo(status.getValue());
        // The whole list is passed, with the status now attached to one item, so the nested items
        // and their status are carried too.
        SleepAudioInfo passed = throughBundle(tracks.getValue(), SleepAudioInfo.class);
        assertEquals("Ocean", passed.getSleepAudioItems().get(1).getName());
        assertEquals(SleepAudioStatus.PLAY, passed.getSleepAudioItems().get(1).getSleepAudioStatusInfo().getStatus());
    }

    /** Puts the value in a Bundle, writes that to a Parcel as a hand-over between components does, and reads it back */
    private static <T extends Serializable> T throughBundle(T value, Class<T> type) {
        Bundle out = new Bundle();
        // The key must match the one used to read the value back below.
        out.putSerializable("info", value);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(out);
            // Writing leaves the position at the end of the data; resetting it to 0 makes the read
            // start at the Bundle.
            parcel.setDataPosition(0);
            // The test's class loader lets the Bundle resolve the app's Serializable classes, and
            // the typed getSerializable returns the value as the requested class.
            return parcel.readBundle(YsLinkDeviceJobsTest.class.getClassLoader()).getSerializable("info", type);
        } finally {
            // Recycling in finally returns the Parcel to its pool even when the read throws.
            parcel.recycle();
        }
    }

    @Test
    public void sleepVolumeIsSetWithinItsRange() throws Exception {
        DeviceSleepViewModel vm = new DeviceSleepViewModel();
        LiveData<SleepVolumeScopeInfo> scope = vm.getSleepVolumeScopeInfoLiveData();
        LiveData<Integer> volume = vm.getSleepVolumeLiveData();
        vm.getSleepVolumeScopeInfo();
        BluetoothProtocolTest.idleUntil(() -> scope.getValue() != null);
        // The value comes from the device's reported range, so it stays inside it whatever the
        // maximum is: a maximum of 15 sends 14.
        vm.setSleepVolume(scope.getValue().getMaxVolume() - 1);
        // A count of 2 covers the range read and this set on the volume command, so the read below
        // is sent only after the device took the value.
        BluetoothProtocolTest.idleUntil(() -> earbuds.handled(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL) == 2);
        vm.getSleepVolume();
        BluetoothProtocolTest.idleUntil(() -> volume.getValue() != null);
        assertEquals(scope.getValue().getMaxVolume() - 1, (int) volume.getValue());
    }

    @Test
    public void sleepModeIsSetAndReadBack() throws Exception {
        DeviceSleepViewModel vm = new DeviceSleepViewModel();
        LiveData<MusicSleepMode> mode = vm.getMusicSleepModeLiveData();
        vm.setMusicSleepMode(MusicSleepMode.SLEEP);
        // the set is answered with the mode in force
        BluetoothProtocolTest.idleUntil(() -> mode.getValue() != null);
        assertEquals(MusicSleepMode.SLEEP, mode.getValue());
        // A second view model has its own LiveData, so the value read through it comes from the
        // device rather than from what the first one holds.
        DeviceSleepViewModel again = new DeviceSleepViewModel();
        LiveData<MusicSleepMode> read = again.getMusicSleepModeLiveData();
        again.getMusicSleepMode();
        BluetoothProtocolTest.idleUntil(() -> read.getValue() != null);
        assertEquals(MusicSleepMode.SLEEP, read.getValue());
    }

    @Test
    public void continuousPlayIsSetAndReadBack() throws Exception {
        DeviceSleepViewModel vm = new DeviceSleepViewModel();
        LiveData<SleepAudioKeepInfo> keep = vm.getSleepAudioKeepLiveData();
        // The hour is sent with ALL_NIGHT and is expected back as given, so the device stores it
        // alongside the mode.
        vm.setSleepAudioKeep(SleepAudioKeep.ALL_NIGHT, 2);
        // One handled continuous-play command means the set reached the device before the read is
        // sent.
        BluetoothProtocolTest.idleUntil(() -> earbuds.handled(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL) == 1);
        vm.getSleepAudioKeep();
        BluetoothProtocolTest.idleUntil(() -> keep.getValue() != null);
        assertEquals(SleepAudioKeep.ALL_NIGHT, keep.getValue().getSleepAudioKeep());
        assertEquals(2, keep.getValue().getHour());
    }

    @Test
    public void filesAreListedAPageAtATimeAndDeleted() throws Exception {
        earbuds.addFile("/record/0302.opus", 4096);
        earbuds.addFile("/record/0303.opus", 2048);
        earbuds.addFile("/record/old/0101.opus", 100);
        DeviceClient files = YSLink.get().device();
        // enterDir counts three entries, which matches the listing below: the two files and the
        // old directory.
        assertEquals(3, BluetoothProtocolTest.await(files.enterDir("/record")).getTotalCount());
        // A page of two taken from offset 0 reports more, so /record holds a third entry beyond
        // the two shown.
        FilePage first = BluetoothProtocolTest.await(files.listPage("/record", 0, 2));
        assertTrue(first.hasMore());
        // The first entry listed is the first file added, with the size it was given.
        assertEquals("0302.opus", first.getEntries().get(0).getName());
        assertEquals(4096, first.getEntries().get(0).getSize());
        // Deleting the directory path removes that third entry: afterwards the full listing holds
        // just the two files and has no further page.
        assertTrue(BluetoothProtocolTest.await(files.deleteFile("/record/old")).isSuccess());
        FilePage all = BluetoothProtocolTest.await(files.listPage("/record", 0, 10));
        assertEquals(2, all.getEntries().size());
        assertFalse(all.hasMore());
    }

    @Test
    public void alarmsAreSetListedAndDeleted() throws Exception {
        AlarmSettingModelYsImpl alarms = new AlarmSettingModelYsImpl();
        List<AlarmItem> set = new CopyOnWriteArrayList<>();
        List<AlarmInfo> all = new CopyOnWriteArrayList<>();
        List<SpecAlarm> deleted = new CopyOnWriteArrayList<>();
        alarms.setSpecAlarmListener(set::add);
        alarms.setAllAlarmListener(all::add);
        alarms.setDelAlarmListener(deleted::add);
        alarms.setSpecAlarm(new AlarmItem(1, 1, 2, 6, 30, 0, 0x1F, 0, 0, true));
        BluetoothProtocolTest.idleUntil(() -> set.size() == 1);
        alarms.setSpecAlarm(new AlarmItem(2, 0, 1, 7, 45, 0, 0x60, 0, 0, true));
        BluetoothProtocolTest.idleUntil(() -> set.size() == 2);
        // Removing alarm one leaves only the second alarm, which is what the listing must show.
        alarms.delSpecAlarm(SpecAlarm.ALARM_ONE);
        BluetoothProtocolTest.idleUntil(() -> deleted.size() == 1);
        // the earbuds keep times at UTC+8: 07:45 there is listed as 23:45 on a phone at UTC
        TimeZone zone = TimeZone.getDefault();
        // The wait stays inside the try so the listing arrives while UTC is still the default
        // zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            alarms.getAllAlarm();
            BluetoothProtocolTest.idleUntil(() -> all.size() == 1);
        } finally {
            // Restoring the zone in finally keeps a failed wait from leaving UTC as the default
            // for later tests.
            TimeZone.setDefault(zone);
        }
        List<AlarmItem> items = all.get(0).getAlarmItems();
        assertEquals(1, items.size());
        assertEquals(2, items.get(0).getIndex());
        assertEquals(23, items.get(0).getHour());
        assertEquals(45, items.get(0).getMinute());
        // The repeat value passes through the set and the listing unchanged.
        assertEquals(0x60, items.get(0).getRepeat());
        alarms.onClean();
    }

    @Test
    public void alarmsListedGoThroughABundle() throws Exception {
        AlarmSettingModelYsImpl alarms = new AlarmSettingModelYsImpl();
        List<AlarmItem> set = new CopyOnWriteArrayList<>();
        List<AlarmInfo> all = new CopyOnWriteArrayList<>();
        alarms.setSpecAlarmListener(set::add);
        alarms.setAllAlarmListener(all::add);
        alarms.setSpecAlarm(new AlarmItem(1, 1, 2, 6, 30, 0, 0x1F, 0, 0, true));
        BluetoothProtocolTest.idleUntil(() -> set.size() == 1);
        alarms.getAllAlarm();
        BluetoothProtocolTest.idleUntil(() -> all.size() == 1);
        // The listed AlarmInfo has to come back from the Parcel with its item's index and repeat
        // unchanged.
        AlarmInfo passed = throughBundle(all.get(0), AlarmInfo.class);
        assertEquals(1, passed.getAlarmItems().size());
        assertEquals(1, passed.getAlarmItems().get(0).getIndex());
        assertEquals(0x1F, passed.getAlarmItems().get(0).getRepeat());
        alarms.onClean();
    }

    @Test
    public void alarmRingtonesAreListed() throws Exception {
        Ringtones2ViewModel vm = new Ringtones2ViewModel();
        LiveData<List<RingtonesData>> ringtones = vm.getRingtonesDataListLiveData();
        vm.getRingtonesDataList();
        BluetoothProtocolTest.idleUntil(() -> ringtones.getValue() != null);
        // Ringtone ids are compared as strings.
        assertEquals("1", ringtones.getValue().get(0).getId());
        assertEquals("Morning", ringtones.getValue().get(0).getName());
    }

    @Test
    public void sleepRecordsAreFetchedIntoTheDatabase() throws Exception {
        Calendar start = Calendar.getInstance();
        // Calendar.set leaves the milliseconds from the current time, but only the day matters for
        // the lookup below.
        start.set(2026, Calendar.MARCH, 2, 23, 10, 0);
        earbuds.addNight(start, new byte[][]{{1, 0}, {2, 1}, {3, 1}}, 88);
        DeviceSleepReportModelYsImpl report = new DeviceSleepReportModelYsImpl();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        // The finish listener reports true here, and false when the earbuds are gone, as the last
        // test shows.
        report.setSleepDataFinishListener(finished::set);
        report.getSleepRecord();
        BluetoothProtocolTest.idleUntil(() -> finished.get() != null);
        assertTrue(finished.get());
        // A second Room handle on the same named database sees what the report model stored.
        // Main-thread queries are allowed because the test runs on that thread.
        AppDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, "app_database")
                .allowMainThreadQueries().build();
        // The record is looked up under the earbuds' edrMac and the start day in year-month-day
        // form, and one night gives one record for that day.
        assertEquals(1, db.sleepMonitorRecordDao().getSleepMonitorRecordByDeviceMacAndDate(earbuds.edrMac, "2026-03-02").size());
        db.close();
    }

    @Test
    public void sleepRecordsAskedOfGoneEarbudsEndUnfetched() throws Exception {
        // The classic connector is disconnected, and the test waits until it reports so, so that
        // the request below starts with no link.
        YSLink.get().btConnector().disconnect();
        BluetoothProtocolTest.idleUntil(() -> !YSLink.get().btConnector().isConnected());
        DeviceSleepReportModelYsImpl report = new DeviceSleepReportModelYsImpl();
        AtomicReference<Boolean> finished = new AtomicReference<>();
        report.setSleepDataFinishListener(finished::set);
        report.getSleepRecord();
        BluetoothProtocolTest.idleUntil(() -> finished.get() != null);
        // The fetch still reports its end, with false, so the wait above returns.
        assertFalse(finished.get());
    }
}
