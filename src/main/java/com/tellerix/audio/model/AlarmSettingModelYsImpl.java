/*
 * Implements the alarm model on top of the YSLink audio client instead of raw BLE frames. Setting
 * and deleting send one-item request lists and notify the listener only once the device reports
 * success, while reading all alarms converts each returned entry into an AlarmItem in local time.
 * Connection state comes from the YSLink BLE connector, filtered to the current device's BLE MAC.
 * Timer shutdown, single-alarm fetch, the old set call and the AlarmInfo listener have empty
 * bodies here.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.api.internal.BleConnectorManager;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AlarmSettingModelYsImpl implements AlarmSettingModel {
    private static final String TAG = "AlarmSettingModelYsImpl";

    /**
     * Both handles are taken from YSLink once per instance, when the instance is created.
     */
    private final BleConnectorManager bleManager = YSLink.get().btConnector();
    private final AudioDeviceClient audioDevice = YSLink.get().audio();

    /**
     * One listener slot per result kind; setting a new listener replaces the previous one.
     */
    private IDataListener<Boolean> connectStatusCallback;
    private IDataListener<AlarmItem> alarmItemIDataCallback;
    private IDataListener<AlarmInfo> allAlarmCallback;
    private IDataListener<SpecAlarm> delAlarmCallback;


    /**
     * The connection listener stays registered until onClean removes it.
     */
    public AlarmSettingModelYsImpl() {
        bleManager.addBluetoothEventListener(bleConnectListener);
    }

    @Override
    public void onClean() {
        bleManager.removeBluetoothEventListener(bleConnectListener);
    }

    @Override
    public void cancelTimerShutdown() {
    }

    @Override
    public void setTimerShutdown(int time) {
    }

    @Override
    public void getConnectStatus() {
        // Answers from the connector's own state, with no check of which device is selected, while
        // the event listener below filters by the current BLE MAC.
        notifyConnectState(bleManager.isConnected());
    }

    @Override
    public void setConnectStatusListener(IDataListener<Boolean> callback) {
        this.connectStatusCallback = callback;
    }

    @Override
    public void setTimerShutdownListener(IDataListener<Integer> callback) {
    }

    @Override
    public void getSpecAlarm(SpecAlarm specAlarm) {
    }

    @Override
    public void setSpecAlarmOld(AlarmItem alarmItem) {
    }

    @Override
    public void setSpecAlarm(AlarmItem alarmItem) {
        // Wraps the single AlarmItem in a one-element list, because the client's request takes a
        // list of its own AlarmInfo payloads.
        List<com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo> alarmInfoList = new ArrayList<>();
        com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo alarmInfo = new com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo();
        alarmInfo.setSeq(alarmItem.getIndex());
        // Only a switch value of exactly 0x01 counts as on; any other value is sent as off.
        alarmInfo.setSwitch(alarmItem.getSwitchAlarm() == 0x01);
        alarmInfo.setTimeHour(alarmItem.getHour());
        alarmInfo.setTimeMinute(alarmItem.getMinute());
        alarmInfo.setTimeSecond(alarmItem.getSec());
        alarmInfo.setRinging(alarmItem.getToneType());
        alarmInfo.setRepeat((byte) alarmItem.getRepeat());
        alarmInfoList.add(alarmInfo);
        // On success the listener receives the same AlarmItem that was passed in, not a value read
        // back from the device; a failed result notifies no one.
        audioDevice.sendSetAlarmRequest(alarmInfoList)
                .onResult(payload -> {
                    if (payload.isSuccess()) {
                        notifySetAlarm(alarmItem);
                    }
                }, null);
    }

    @Override
    public void setSpecAlarmListener(IDataListener<AlarmItem> alarmItem) {
        this.alarmItemIDataCallback = alarmItem;
    }

    @Override
    public void setSpecAlarmInfoListener(IDataListener<AlarmInfo> alarmInfo) {

    }

    @Override
    public void getAllAlarm() {
        // Hour and minute are kept at UTC+8 and converted to local time in notifyAllAlarm, as
        // AlarmSettingModelImpl decodes them.
        audioDevice.getAlarmInfo()
                .onResult(alarmInfos -> {
                    notifyAllAlarm(alarmInfos);
                }, null);
    }

    @Override
    public void setAllAlarmListener(IDataListener<AlarmInfo> callback) {
        this.allAlarmCallback = callback;
    }

    @Override
    public void delSpecAlarm(SpecAlarm spec) {
        List<com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo> alarmInfoList = new ArrayList<>();
        com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo alarmInfo = new com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo();
        // Only the sequence number is filled in, since the delete request needs nothing more to
        // identify the alarm.
        alarmInfo.setSeq(spec.getValue());
        alarmInfoList.add(alarmInfo);
        audioDevice.sendDeleteAlarmRequest(alarmInfoList).onResult(payload -> {
            if (payload.isSuccess()) {
                notifyDelAlarm(spec);
            }
        }, null);
    }

    @Override
    public void setDelAlarmListener(IDataListener<SpecAlarm> callback) {
        this.delAlarmCallback = callback;
    }

    private final BluetoothEventListener bleConnectListener = new BluetoothEventListener() {

        @Override
        public void onConnection(BluetoothDevice device, int connectState) {
            // Events for devices other than the current BLE MAC are ignored, and states other than
            // connected or disconnected fall through the switch unreported.
            if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac())) return;
            switch (connectState) {
                case BluetoothProfile.STATE_CONNECTED:
                    notifyConnectState(true);
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    notifyConnectState(false);
                    break;
            }
        }
    };

    private void notifyConnectState(boolean isConnected) {
        if (connectStatusCallback == null) return;
        connectStatusCallback.onResult(isConnected);
    }


    private void notifyAllAlarm(List<com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo> alarmInfos) {
        // With no listener, or no list returned, nothing is built or reported.
        if (allAlarmCallback == null || alarmInfos == null) return;
        AlarmInfo info = new AlarmInfo();
        List<AlarmItem> items = new ArrayList<>();
        // The list is attached before it is filled, so info sees every item that forEach adds.
        info.setAlarmItems(items);
        alarmInfos.forEach(alarmInfo -> {
            AlarmItem item = new AlarmItem();
            item.setIndex(alarmInfo.getSeq());
            item.setSwitchAlarm(alarmInfo.isSwitch() ? 0x01 : 0x00);

            item.setToneType(alarmInfo.getRinging());
            // 设备时间按 UTC+8 存储，换算到本地时区
            int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
            // The inner modulo can leave a negative value in Java, and adding one day before the
            // second modulo brings it into 0 to 1439. For example, device 01:00 in a UTC+0 zone
            // gives 60 - 480 = -420, and (-420 + 1440) % 1440 = 1020, which is 17:00.
            int localMinutes = ((alarmInfo.getTimeHour() * 60 + alarmInfo.getTimeMinute() + offsetMinutes - 480) % (24 * 60) + (24 * 60)) % (24 * 60);
            item.setHour(localMinutes / 60);
            item.setMinute(localMinutes % 60);
            item.setSec(alarmInfo.getTimeSecond());
            item.setRepeat(alarmInfo.getRepeat());
            items.add(item);
        });
        allAlarmCallback.onResult(info);
    }


    private void notifyDelAlarm(SpecAlarm spec) {
        if (null == spec) {
            return;
        }
        if (delAlarmCallback != null) {
            LogUtil.info(TAG, "notifyDelAlarm == " + spec.toString());
            delAlarmCallback.onResult(spec);
        }
    }

    private void notifySetAlarm(AlarmItem alarmItem) {
        if (null == alarmItem) {
            return;
        }
        if (alarmItemIDataCallback != null) {
            LogUtil.info(TAG, "notifySetAlarm == " + alarmItem.toString());
            alarmItemIDataCallback.onResult(alarmItem);
        }
    }
}
