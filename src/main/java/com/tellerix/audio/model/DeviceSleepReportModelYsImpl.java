/*
 * Pulls sleep reports from the connected audio device, stores them in the local Room database and
 * reports through the registered callbacks. getSleepRecord fetches the list of report dates, then
 * getSleepReport walks it one date at a time, each step starting after the previous date was saved
 * or skipped. Database work runs in order on one private HandlerThread that also opens and closes
 * the database. A Bluetooth listener forwards connect and disconnect events of the current device
 * to the connection callback.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.data.SleepDetectionInfo;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.SleepDetectionItemEntity;
import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.util.DateUtil;
import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepDetectionQxwInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportSummarizeQxwInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class DeviceSleepReportModelYsImpl implements DeviceSleepReportModel {
    private static final String TAG = "DeviceSleepReportModelYsImpl";
    private final BleConnectorManager bleManager = YSLink.get().btConnector();
    private final AudioDeviceClient audioDevice = YSLink.get().audio();
    private IDataCallback<Boolean> connectStatusCallback;
    private IDataCallback<SleepDetectionInfo> sleepDetectionDataCallback;
    private IDataCallback<Boolean> sleepDataFinishCallback;
    private List<List<SleepDetectionInfo>> sleepAllDataList = new ArrayList<>();
    /**
     * Its looper runs every database task in posting order, so tasks posted after the constructor
     * see the built database.
     */
    private final HandlerThread handlerThread = new HandlerThread(TAG);
    private final Handler handler;
    private AppDatabase database;

    public DeviceSleepReportModelYsImpl() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
        });

        // bleConnectListener is declared below, but field initializers run before this constructor
        // body, so it is already assigned here.
        bleManager.addBluetoothEventListener(bleConnectListener);
    }

    @Override
    public void onClean() {
        bleManager.removeBluetoothEventListener(bleConnectListener);
        handler.post(() -> database.close());
        handlerThread.quitSafely();
    }

    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> listener) {
        connectStatusCallback = listener;
    }

    @Override
    public void getConnectStatus() {
        notifyConnectState(bleManager.isConnected());
    }

    @Override
    public void getSleepRecord() {
        audioDevice.getSleepReportSummarizeQxwInfo().onResult(new Consumer<SleepReportSummarizeQxwInfo>() {
            @Override
            public void accept(SleepReportSummarizeQxwInfo sleepReportSummarizeQxwInfo) {
                List<String> sleepReportDateToStringArray = sleepReportSummarizeQxwInfo.getSleepReportDateToStringArray();
                if (sleepReportDateToStringArray == null || sleepReportDateToStringArray.isEmpty()) {
                    notifySleepDataFinish(true);
                } else {
                    getSleepReport(0, sleepReportDateToStringArray);
                }
            }
        }, (exception) -> notifySleepDataFinish(false));
    }

    @Override
    public void setSleepDetectionDataListener(IDataCallback<SleepDetectionInfo> listener) {
        sleepDetectionDataCallback = listener;
    }

    @Override
    public void setSleepDataFinishListener(IDataCallback<Boolean> listener) {
        sleepDataFinishCallback = listener;
    }

    /**
     * At most one device request is in flight: the next index is requested only from the save's
     * completion or a skip. Reaching index == size reports true; a request error stops the walk at
     * that date and reports false, keeping dates already saved. With three dates where the second
     * is empty: 0 saves, 1 skips, 2 saves, 3 finishes.
     */
    public void getSleepReport(int index, List<String> reportDateList) {
        if (index >= reportDateList.size()) {
            // After a save this runs on the worker thread, so the finish listener cannot assume
            // the main thread.
            notifySleepDataFinish(true);
            return;
        }

        audioDevice.getSleepReportQxwPayload(reportDateList.get(index)).onResult((sleepReportQxwPayload) -> {
            if (sleepReportQxwPayload == null) {
                getSleepReport(index + 1, reportDateList);
                return;
            }

            List<List<SleepDetectionQxwInfo>> recordList = sleepReportQxwPayload.getParsedSleepDetectionInfos();
            if (recordList == null || recordList.isEmpty()) {
                getSleepReport(index + 1, reportDateList);
                return;
            }

            List<SleepMonitorRecordEntity> sleepMonitorRecordEntityList = new ArrayList<>();
            List<SleepDetectionItemEntity> sleepDetectionItemEntityList = new ArrayList<>();

            // Each non-empty inner list becomes one record plus one item per element, so
            // getSleepRecordFormList always gets at least one element.
            for (List<SleepDetectionQxwInfo> list : recordList) {
                if (list == null || list.isEmpty()) {
                    continue;
                }

                SleepMonitorRecordEntity sleepRecord = getSleepRecordFormList(list);
                sleepMonitorRecordEntityList.add(sleepRecord);

                List<SleepDetectionItemEntity> sleepDetectionInfos = getSleepDetectionInfo(list, sleepRecord);
                sleepDetectionItemEntityList.addAll(sleepDetectionInfos);
            }

            if (sleepMonitorRecordEntityList.isEmpty()) {
                getSleepReport(index + 1, reportDateList);
                return;
            }

            updateSleepDataToDb(sleepMonitorRecordEntityList, sleepDetectionItemEntityList, () -> getSleepReport(index + 1, reportDateList));
        }, (exception) -> {
            notifySleepDataFinish(false);
        });
    }

    /**
     * Id and start are the first item's start time; the end adds one minute per item, e.g. 90
     * items starting at t end at t + 5,400,000 ms.
     */
    private SleepMonitorRecordEntity getSleepRecordFormList(List<SleepDetectionQxwInfo> list) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        long startTimestamp = list.get(0).getStartTime();
        return new SleepMonitorRecordEntity(startTimestamp, mac, startTimestamp, startTimestamp + list.size() * 60 * 1000L, list.size(), true);
    }

    /**
     * Each item points to its record through the record id, which is the record's start timestamp.
     */
    private static List<SleepDetectionItemEntity> getSleepDetectionInfo(List<SleepDetectionQxwInfo> list, SleepMonitorRecordEntity curSleepRecord) {
        List<SleepDetectionItemEntity> sleepDetectionItemEntityList = new ArrayList<>();
        for (SleepDetectionQxwInfo info : list) {
            sleepDetectionItemEntityList.add(new SleepDetectionItemEntity(
                info.getId(),
                curSleepRecord.getId(),
                info.getTimestamp(),
                info.getSleepStateQxwMode().getValue(),
                info.getSleepPostureQxwMode().getValue(),
                info.getPage(),
                info.getIndex(),
                info.getStartTime(),
                SleepChipType.QXW.getValue()
            ));
        }
        return sleepDetectionItemEntityList;
    }

    /**
     * On the worker thread, counts records already stored for the current MAC on the date of the
     * first new record's start. If that equals the new record count the date counts as imported
     * and nothing is written; otherwise records then items are inserted. E.g. 2 new with 2 stored
     * skips, 2 new with 1 stored inserts both. onComplete runs either way.
     */
    private void updateSleepDataToDb(List<SleepMonitorRecordEntity> sleepMonitorRecordEntityList, List<SleepDetectionItemEntity> sleepDetectionItemEntityList, Runnable onComplete) {
        handler.post(() -> {
            String mac = DeviceManager.getInstance().getCurrentMac();
            long startTime = sleepMonitorRecordEntityList.get(0).getStartTime();
            String date = DateUtil.convertToDate(startTime);
            int rows = database.sleepMonitorRecordDao().getSleepMonitorRecordByDeviceMacAndDate(mac, date).size();
            if (rows == sleepMonitorRecordEntityList.size()) {
                if (onComplete != null) {
                    onComplete.run();
                }
            } else {
                database.sleepMonitorRecordDao().addSleepMonitorRecordList(sleepMonitorRecordEntityList);
                database.sleepDetectionItemDao().addSleepDetectionItemList(sleepDetectionItemEntityList);
                if (onComplete != null) {
                    onComplete.run();
                }
            }

        });
    }

    private void notifyConnectState(boolean connectState) {
        if (connectStatusCallback == null) {
            return;
        }
        connectStatusCallback.onResult(connectState);
    }

    private void notifySleepDetectionData(SleepDetectionInfo data) {
        if (sleepDetectionDataCallback == null || data == null) {
            return;
        }
        sleepDetectionDataCallback.onResult(data);
    }

    private void notifySleepDataFinish(boolean result) {
        if (sleepDataFinishCallback == null) {
            return;
        }
        sleepDataFinishCallback.onResult(result);
    }

    /**
     * Events for other devices are ignored, and states other than connected and disconnected are
     * dropped.
     */
    private final BluetoothEventListener bleConnectListener = new BluetoothEventListener() {
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac())) {
                return;
            }

            switch (status) {
                case BluetoothProfile.STATE_CONNECTED:
                    notifyConnectState(true);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    notifyConnectState(false);
                    break;
            }
        }
    };
}
