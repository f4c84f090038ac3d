/*
 * Drives alarm setup on the current device over the shared BLE link: requests are written through
 * BleManager as BleSleepCommand frames, and replies come back asynchronously through
 * onBleDataNotify. Incoming payloads are sorted by command id and decoded into AlarmItem or
 * AlarmInfo objects, which are handed to whichever single listener was last registered for that
 * kind of result. Connection loss is picked up both from BLE connection changes and from SPP
 * events raised by DeviceManager, and is reported as false on the connect-status listener. Callers
 * register listeners before issuing requests, since replies with no listener set are dropped, and
 * call onClean to undo the constructor's registrations.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.CommonMsg;
import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.ByteUtil;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlarmSettingModelImpl extends BleManager.IBleEventListener implements AlarmSettingModel {
    private static final String TAG = "AlarmSettingModelImpl";
    /**
     * Each result kind has one listener slot; a later setter call replaces the earlier listener
     * rather than adding a second one.
     */
    private IDataListener<Boolean> connectStatusCallback;
    private IDataListener<Integer> timerShutdownCallback;
    private IDataListener<AlarmItem> alarmItemIDataCallback;
    private IDataListener<AlarmInfo> allAlarmCallback;
    private IDataListener<SpecAlarm> delAlarmCallback;

    /**
     * Registration happens at construction, so the instance starts receiving BLE notifications and
     * device events at once; onClean undoes both registrations.
     */
    public AlarmSettingModelImpl() {
        BleManager.getInstance().addBleEventListener(this);
        DeviceManager.getInstance().addDeviceEventListener(listener);
    }

    @Override
    public void onClean() {
        DeviceManager.getInstance().removeDeviceEventListener(listener);
        BleManager.getInstance().removeBleEventListener(this);
        // Releases the same response, device-info and notification callbacks as the SPP-disconnect
        // path in listener, then drops the manager reference so a second call does nothing more.
        if (deviceCommManager != null) {
            deviceCommManager.unregisterResponseCallable((byte) 34);
            deviceCommManager.unregisterDeviceInfoCallback((byte) 5);
            deviceCommManager.unregisterNotificationCallback((byte) 5);
            deviceCommManager = null;
        }
    }

    @Override
    public void cancelTimerShutdown() {
    }

    @Override
    public void setTimerShutdown(int time) {
    }

    @Override
    public void getConnectStatus() {
        // Without a listener there is nowhere to deliver the answer, so no lookup is made.
        if (connectStatusCallback == null) return;
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) {
            connectStatusCallback.onResult(false);
            return;
        }
        // A current device whose product id does not map to a known Product is reported as not
        // connected, the same as having no device at all.
        Product prod = Product.getProductById(deviceInfo.getProductId());
        if (prod == null) {
            connectStatusCallback.onResult(false);
            return;
        }
        // The answer is the BLE connection state for the current device's BLE MAC, not its SPP
        // state.
        connectStatusCallback.onResult(BleManager.getInstance().isBleConnected(deviceInfo.getBleMac()));
    }

    @Override
    public void setConnectStatusListener(IDataListener<Boolean> callback) {
        this.connectStatusCallback = callback;
    }

    @Override
    public void setTimerShutdownListener(IDataListener<Integer> callback) {
        this.timerShutdownCallback = callback;
    }

    @Override
    public void getSpecAlarm(SpecAlarm specAlarm) {
        LogUtil.info("AlarmSettingModelImpl", "kip getSpecAlarm alarm:" + specAlarm);

        // Only sends the request; the alarm comes back later in onBleDataNotify under
        // COMMAND_ID_SET_SPEC_ALARM and reaches the AlarmItem listener.
        BleManager.getInstance().writeCommonData(BleSleepCommand.getSpecAlarm(specAlarm));
    }

    @Override
    public void setSpecAlarmOld(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return;
        }
        int index = alarmItem.getIndex();
        int switchAlarm = alarmItem.getSwitchAlarm();
        int toneType = alarmItem.getToneType();
        int hour = alarmItem.getHour();
        int minute = alarmItem.getMinute();
        int repeat = alarmItem.getRepeat();
        LogUtil.info("AlarmSettingModelImpl", "kip setSpecAlarm index:" + index + "  switchAlarm:" + switchAlarm + "  toneType:" + toneType + "  hour:" + hour + "  minute:" + minute + "  repeat:" + repeat);


        // Uses the six-field form of the command, which carries no seconds and no timestamp,
        // unlike the 24-byte frame built by setSpecAlarm.
        BleManager.getInstance().writeCommonData(BleSleepCommand.setSpecAlarm(index, switchAlarm, toneType, hour, minute, repeat));
    }

    //设置闹钟
    @Override
    public void setSpecAlarm(AlarmItem alarmItem) {
        if (alarmItem == null) {
            return;
        }
        try {
            // Seconds since the epoch, not milliseconds, despite the variable name; this is the
            // value stored in bytes 8 to 15 of the frame.
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            LogUtil.info("AlarmSettingModelImpl", "kip setSpecAlarm currentTimeMillis:" + currentTimeMillis);
            byte[] currentTimeMillisBytes = ByteUtil.longToBytes(currentTimeMillis);
            // The frame reserves exactly eight bytes for the timestamp, so any other length from
            // longToBytes aborts the write instead of sending a misaligned frame.
            if (currentTimeMillisBytes.length != 8) {
                LogUtil.error("AlarmSettingModelImpl", "kip setSpecAlarm: invalid time bytes");
                return;
            }
            LogUtil.info("AlarmSettingModelImpl", "kip setSpecAlarm bytes:" + ByteUtil.bytesToHexString(currentTimeMillisBytes) + "  length:" + currentTimeMillisBytes.length);

            // The 24-byte record uses the same layout that getAlarms decodes: index, switch, hour,
            // minute, second, repeat, then tone type in byte 6 with byte 7 zero, which getAlarms
            // reads back as a two-byte little-endian tone value.
            byte[] data = new byte[24];
            data[0] = (byte) alarmItem.getIndex();
            data[1] = (byte) alarmItem.getSwitchAlarm();
            data[2] = (byte) alarmItem.getHour();
            data[3] = (byte) alarmItem.getMinute();
            data[4] = (byte) alarmItem.getSec();
            data[5] = (byte) alarmItem.getRepeat();
            data[6] = (byte) alarmItem.getToneType();
            data[7] = 0x00;
            // The timestamp bytes are stored in the reverse of the order longToBytes returns them,
            // and getAlarms reads slots 8 to 15 back with littleEndianBytesToLong.
            data[8] = currentTimeMillisBytes[7];
            data[9] = currentTimeMillisBytes[6];
            data[10] = currentTimeMillisBytes[5];
            data[11] = currentTimeMillisBytes[4];
            data[12] = currentTimeMillisBytes[3];
            data[13] = currentTimeMillisBytes[2];
            data[14] = currentTimeMillisBytes[1];
            data[15] = currentTimeMillisBytes[0];
            // Bytes 16 to 23 are the slot getAlarms reads as the device RTC value; the phone sends
            // them as zero.
            data[16] = 0x00;
            data[17] = 0x00;
            data[18] = 0x00;
            data[19] = 0x00;
            data[20] = 0x00;
            data[21] = 0x00;
            data[22] = 0x00;
            data[23] = 0x00;
            LogUtil.info("AlarmSettingModelImpl", "kip setSpecAlarm data:" + data.length + "    " + ByteUtil.bytesToHexString(data));
            // The device's reply arrives through onBleDataNotify, where a 24-byte payload goes
            // through notifyGetAlarmInfo to the AlarmItem listener.
            BleManager.getInstance().writeCommonData(BleSleepCommand.setSpecAlarm(data));
        } catch (Exception e) {

            // Any failure while building or writing the frame is only logged; no listener is told,
            // so callers see no reply.
            LogUtil.info("AlarmSettingModelImpl", "kip setSpecAlarm exception:" + e);
        }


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
        LogUtil.info("AlarmSettingModelImpl", "kip getAllAlarm");
        BleManager.getInstance().writeCommonData(BleSleepCommand.getAllAlarm());
    }

    @Override
    public void setAllAlarmListener(IDataListener<AlarmInfo> callback) {
        this.allAlarmCallback = callback;
    }

    @Override
    public void delSpecAlarm(SpecAlarm spec) {
        LogUtil.info("AlarmSettingModelImpl", "kip delSpecAlarm alarm:" + spec);
        BleManager.getInstance().writeCommonData(BleSleepCommand.delSpecAlarm(spec));
    }

    @Override
    public void setDelAlarmListener(IDataListener<SpecAlarm> callback) {
        this.delAlarmCallback = callback;
    }

    private DefaultDeviceCommManager deviceCommManager;
    /**
     * Handles SPP-level events from DeviceManager, alongside onBleConnectionChange which handles
     * BLE-level ones.
     */
    private DeviceManager.IDeviceEventListener listener = new DeviceManager.IDeviceEventListener() {

        @Override
        public void onSppConnection(BluetrumDevice device, int connectState) {
            // Only a disconnect of the device currently selected in DeviceManager counts; other
            // devices and other states are ignored.
            if (connectState == BluetoothProfile.STATE_DISCONNECTED && device.getAddress().equals(DeviceManager.getInstance().getCurrentMac())) {
                if (connectStatusCallback != null) {
                    connectStatusCallback.onResult(false);
                }
                if (deviceCommManager != null) {
                    deviceCommManager.unregisterResponseCallable((byte) 34);
                    deviceCommManager.unregisterDeviceInfoCallback((byte) 5);
                    deviceCommManager.unregisterNotificationCallback((byte) 5);
                    deviceCommManager = null;
                }
            }
        }
    };

    @Override
    public void onBleConnectionChange(BluetoothDevice device, int connectState) {
        super.onBleConnectionChange(device, connectState);
        // BLE events for any device other than the current BLE MAC are ignored.
        if (!device.getAddress().equals(DeviceManager.getInstance().getCurrentBleMac())) return;
        if (connectStatusCallback == null) return;
        // Only disconnects are pushed here; a fresh connection is reported only when
        // getConnectStatus is called.
        if (connectState == BluetoothProfile.STATE_DISCONNECTED) {
            connectStatusCallback.onResult(false);
        }
    }

    @Override
    public void onBleDataNotify(BluetoothDevice device, BleServiceType serviceType, byte[] data) {
        super.onBleDataNotify(device, serviceType, data);
        // Frames whose payload is empty are dropped before the command id is checked, which also
        // protects the data[0] read in the delete branch.
        CommonMsg msg = new CommonMsg(data);
        if (msg.getData().length == 0) {
            return;
        }
        switch (msg.getCommandId()) {
            case BleSleepCommand.COMMAND_ID_SET_SPEC_ALARM:
                LogUtil.info("AlarmSettingModelImpl", "SetAlarm:" + data.length + "    " + ByteUtil.bytesToHexString(data));


                // The six-byte reply orders its fields index, switch, tone, hour, minute, repeat,
                // which differs from the 24-byte record; its hour and minute are passed on without
                // time-zone conversion.
                if (msg.getData().length == 6) {
                    AlarmItem item = new AlarmItem();
                    item.setIndex(msg.getData()[0]);
                    item.setSwitchAlarm(msg.getData()[1]);
                    item.setToneType(msg.getData()[2]);
                    item.setHour(msg.getData()[3]);
                    item.setMinute(msg.getData()[4]);
                    item.setRepeat(msg.getData()[5]);
                    notifySetAlarm(item);
                } else {
                    // A 24-byte payload is one full alarm record, decoded by getAlarms with
                    // time-zone conversion; any other length is only logged.
                    if (msg.getData().length == 24) {
                        notifyGetAlarmInfo(msg.getData());
                    } else {
                        LogUtil.info("AlarmSettingModelImpl", "SetAlarm 数据格式错误:" + data.length + "    " + ByteUtil.bytesToHexString(data));
                    }
                }

                break;
            case BleSleepCommand.COMMAND_ID_GET_ALL_ALARM:
                notifyGetAllAlarm(msg.getData());
                break;
            case BleSleepCommand.COMMAND_ID_DEL_ALARM:
                // The first payload byte is the deleted alarm's id; notifyDelAlarm skips the
                // callback if valueOf returns null.
                notifyDelAlarm(SpecAlarm.valueOf(msg.getData()[0]));
                break;
        }
    }

    private void notifySetAlarm(AlarmItem alarmItem) {
        if (null == alarmItem) {
            return;
        }
        if (alarmItemIDataCallback != null) {
            LogUtil.info("AlarmSettingModelImpl", "notifySetAlarm == " + alarmItem.toString());
            alarmItemIDataCallback.onResult(alarmItem);
        }
    }

    private void notifyGetAllAlarm(byte[] data) {
        if (null == data) {
            return;
        }

        LogUtil.info("AlarmSettingModelImpl", "GetAllAlarm:" + data.length + "    " + ByteUtil.bytesToHexString(data));

        AlarmInfo info = new AlarmInfo();
        List<AlarmItem> alarmItems = new ArrayList<>();
        // The payload length selects the format: 1 byte carries no alarms, 96 bytes are four
        // 24-byte records, and 13 or 19 bytes are a lead byte followed by two or three six-byte
        // records in the index, switch, tone, hour, minute, repeat order.
        if (data.length == 1) {
            // 单字节数据，不含闹钟条目
        } else if (data.length == 96) {
            alarmItems.addAll(getAlarms(data));
        } else if (data.length == 13) {
            AlarmItem item1 = new AlarmItem();
            item1.setIndex(data[1]);
            item1.setSwitchAlarm(data[2]);
            item1.setToneType(data[3]);
            item1.setHour(data[4]);
            item1.setMinute(data[5]);
            item1.setRepeat(data[6]);
            alarmItems.add(item1);

            AlarmItem item2 = new AlarmItem();
            item2.setIndex(data[7]);
            item2.setSwitchAlarm(data[8]);
            item2.setToneType(data[9]);
            item2.setHour(data[10]);
            item2.setMinute(data[11]);
            item2.setRepeat(data[12]);
            alarmItems.add(item2);

        } else if (data.length == 19) {
            AlarmItem item1 = new AlarmItem();
            item1.setIndex(data[1]);
            item1.setSwitchAlarm(data[2]);
            item1.setToneType(data[3]);
            item1.setHour(data[4]);
            item1.setMinute(data[5]);
            item1.setRepeat(data[6]);
            alarmItems.add(item1);

            AlarmItem item2 = new AlarmItem();
            item2.setIndex(data[7]);
            item2.setSwitchAlarm(data[8]);
            item2.setToneType(data[9]);
            item2.setHour(data[10]);
            item2.setMinute(data[11]);
            item2.setRepeat(data[12]);
            alarmItems.add(item2);

            AlarmItem item3 = new AlarmItem();
            item3.setIndex(data[13]);
            item3.setSwitchAlarm(data[14]);
            item3.setToneType(data[15]);
            item3.setHour(data[16]);
            item3.setMinute(data[17]);
            item3.setRepeat(data[18]);
            alarmItems.add(item3);
        }
        // Any other length leaves the list empty, and the listener still receives an AlarmInfo
        // with no items.
        info.setAlarmItems(alarmItems);
        if (allAlarmCallback != null) {
            allAlarmCallback.onResult(info);
        }
    }

    private void notifyGetAlarmInfo(byte[] data) {
        if (null == data) {
            return;
        }

        LogUtil.info("AlarmSettingModelImpl", "notifyGetAlarmInfo:" + data.length + "    " + ByteUtil.bytesToHexString(data));

        AlarmItem alarmItem = new AlarmItem();
        // For any length other than 24 the listener receives a blank AlarmItem rather than
        // nothing.
        if (data.length == 24) {
            alarmItem = getAlarms(data).get(0);

        }
        if (alarmItemIDataCallback != null) {
            alarmItemIDataCallback.onResult(alarmItem);
        }
    }


    private void notifyDelAlarm(SpecAlarm spec) {
        if (null == spec) {
            return;
        }
        if (delAlarmCallback != null) {
            LogUtil.info("AlarmSettingModelImpl", "notifyDelAlarm == " + spec.toString());
            delAlarmCallback.onResult(spec);
        }
    }


    /**
     * Walks the buffer in 24-byte steps, producing one AlarmItem per record; a null buffer yields
     * null rather than an empty list.
     */
    private List<AlarmItem> getAlarms(byte[] alarmData) {
        if (null == alarmData) {
            return null;
        }
        LogUtil.info("AlarmSettingModelImpl", "getAlarms:" + alarmData.length + "    " + ByteUtil.bytesToHexString(alarmData));

        List<AlarmItem> alarmList = new ArrayList<>();

        for (int i = 0; i < alarmData.length; i += 24) {
            AlarmItem alarm = new AlarmItem();
            alarm.setIndex(alarmData[i]);
            alarm.setSwitchAlarm(alarmData[i + 1]);
            byte deviceHour = alarmData[i + 2];
            byte deviceMinute = alarmData[i + 3];
            byte sec = alarmData[i + 4];
            alarm.setSec(sec);
            alarm.setRepeat(alarmData[i + 5]);
            // Bytes 6 and 7 together form the tone type, read as a little-endian 16-bit value.
            int type = ByteUtil.bytesToIntLittleEndian(alarmData[i + 6], alarmData[i + 7]);
            alarm.setToneType(type);

            byte[] utc = {alarmData[i + 8], alarmData[i + 9], alarmData[i + 10], alarmData[i + 11], alarmData[i + 12], alarmData[i + 13], alarmData[i + 14], alarmData[i + 15]};
            // Bytes 8 to 15 hold the seconds timestamp that setSpecAlarm wrote.
            long utcstmp = ByteUtil.littleEndianBytesToLong(utc);
            alarm.setUtcStamp(utcstmp);

            byte[] rtc = {alarmData[i + 16], alarmData[i + 17], alarmData[i + 18], alarmData[i + 19], alarmData[i + 20], alarmData[i + 21], alarmData[i + 22], alarmData[i + 23]};
            // Bytes 16 to 23 hold the device's RTC value.
            long rtcstmp = ByteUtil.littleEndianBytesToLong(rtc);
            alarm.setRtcNow(rtcstmp);


            TimeZone tz = TimeZone.getDefault(); // 获取默认时区
            // The raw offset leaves out daylight saving time, so the DST savings are added below
            // when the current moment falls in DST, giving the offset in force now.
            int offsetMillis = tz.getRawOffset(); // 获取时区偏移量（毫秒）

            Date now = new Date(); // 当前时间
            boolean isDst = tz.inDaylightTime(now); // 检查是否为夏令时

            if (isDst) {
                offsetMillis += tz.getDSTSavings(); // 如果是夏令时，添加夏令时偏移
            }

            int offsetMinutes = offsetMillis / 60000; // 转化为偏移分钟数

            // 设备时间按 UTC+8 存储，换算到本地时区
            int utcinx = (offsetMinutes - 480) + (deviceHour * 60 + deviceMinute);

            // Adding one day before the modulo keeps negative values in range. For example, in a
            // UTC+0 zone a device time of 02:00 gives utcinx = (0 - 480) + 120 = -360, and (-360 +
            // 1440) % 1440 = 1080, which is 18:00.
            int minute = (utcinx + (24 * 60)) % (24 * 60);

            // 1080 minutes splits into hour 18 and minute 0.
            int hour = minute / 60;
            minute = minute % 60;
            byte byteh = (byte) (hour);
            byte bytem = (byte) (minute);

            alarm.setHour(byteh);
            alarm.setMinute(bytem);
            alarmList.add(alarm);
        }

        return alarmList;
    }


}
