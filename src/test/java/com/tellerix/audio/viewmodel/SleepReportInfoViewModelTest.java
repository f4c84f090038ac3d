package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.room.Room;

import com.selviro.lib.util.ContextUtil;
import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.data.SleepDetectionItem;
import com.tellerix.audio.data.SleepMonitorRecord;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.SleepDetectionItemEntity;
import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The sleep report: a night stored as the report download stores it, read back by device and day, and its sleep time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SleepReportInfoViewModelTest {
    private static final String MAC = "00:11:22:33:44:10";
    private static final long START = 1_700_000_000_000L;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setMac(MAC);
        DeviceManager.getInstance().addDevice(deviceInfo);
        DeviceManager.getInstance().setCurrentMac(MAC);

        // Four QXW minutes: awake, light, deep, eye movement (states 0 to 3).
        List<SleepDetectionItemEntity> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            items.add(new SleepDetectionItemEntity(i, START, START + i * 60_000L, i, 0, 0, i, START, SleepChipType.QXW.getValue()));
        }
        List<SleepMonitorRecordEntity> records = new ArrayList<>();
        records.add(new SleepMonitorRecordEntity(START, MAC, START, START + items.size() * 60_000L, items.size(), true));
        records.add(new SleepMonitorRecordEntity(START + 1, "00:11:22:33:44:99", START, START, 0, true));
        // Written off the main thread, as the report download writes them.
        Thread writer = new Thread(() -> {
            AppDatabase database = Room.databaseBuilder(app, AppDatabase.class, "app_database").build();
            database.sleepMonitorRecordDao().addSleepMonitorRecordList(records);
            database.sleepDetectionItemDao().addSleepDetectionItemList(items);
            database.close();
        });
        writer.start();
        writer.join();
    }

    private static <T> T await(androidx.lifecycle.LiveData<T> liveData) throws InterruptedException {
        for (int i = 0; i < 6000 && liveData.getValue() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return liveData.getValue();
    }

    @Test
    public void nightOfTheCurrentDeviceIsReadBackWithItsSleepTime() throws InterruptedException {
        SleepReportInfoViewModel viewModel = new SleepReportInfoViewModel();
        // The screen observes both before it asks, or a read on the view model's thread could create a second one.
        viewModel.getSleepRecordListLiveData();
        viewModel.getSleepDetectionItemListLiveData();

        viewModel.getSleepRecordList(DateUtil.convertToDate(START));
        List<SleepMonitorRecord> records = await(viewModel.getSleepRecordListLiveData());
        assertEquals(1, records.size());
        assertEquals(START, records.get(0).getId());
        assertEquals(START + 4 * 60_000L, records.get(0).getEndTime());

        viewModel.getSleepDetectionItemList(records.get(0).getId());
        List<SleepDetectionItem> items = await(viewModel.getSleepDetectionItemListLiveData());
        assertEquals(4, items.size());
        // Light, deep and eye-movement sleep count one minute each on the QXW chip.
        assertEquals(3, viewModel.calculateTotalSleepTime(items, SleepChipType.QXW.getValue()));
    }

    @Test
    public void nightWithoutItemsOpenedAfterOneWithItemsShowsNone() throws InterruptedException {
        SleepReportInfoViewModel viewModel = new SleepReportInfoViewModel();
        // The screen observes both before it asks, or a read on the view model's thread could create a second one.
        viewModel.getSleepRecordListLiveData();
        viewModel.getSleepDetectionItemListLiveData();
        viewModel.getSleepDetectionItemList(START);
        assertEquals(4, await(viewModel.getSleepDetectionItemListLiveData()).size());

        viewModel.getSleepDetectionItemList(START + 1);
        // Queries run in order, so the record list read after it tells when it has been answered.
        viewModel.getSleepRecordList(DateUtil.convertToDate(START));
        await(viewModel.getSleepRecordListLiveData());
        assertEquals(0, viewModel.getSleepDetectionItemListLiveData().getValue().size());
    }

    @Test
    public void wqSleepCountsTwoMinutesForEachLightOrDeepItem() {
        List<SleepDetectionItem> items = new ArrayList<>();
        // WQ states 0 to 3: awake, awake, deep, light.
        for (int i = 0; i < 4; i++) {
            items.add(new SleepDetectionItem(new SleepDetectionItemEntity(i, START, START, i, 0, 0, i, START, SleepChipType.WQ.getValue())));
        }
        assertEquals(4, new SleepReportInfoViewModel().calculateTotalSleepTime(items, SleepChipType.WQ.getValue()));
    }
}
