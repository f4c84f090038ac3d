/*
 * Connects an EQ settings screen to a Bluetooth LE device and a local Room database. Commands that
 * read or change the EQ go straight out through BleManager. Custom gain curves are stored and
 * loaded on a private HandlerThread, which also opens and closes the database, so every database
 * call runs on that one thread in posting order. Device notifications carrying the EQ command id
 * are decoded into a CommonEqInfo and handed to the single registered listener. onClean should be
 * the last call, because it closes the database and stops the thread.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.CommonMsg;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.constant.SpConstant;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.EqInfoEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class EqModelWqImpl implements EqModel {
    private static final String TAG = "EqModelWqImpl";

    private AppDatabase database;

    private final Handler handler;
    private final HandlerThread handlerThread = new HandlerThread(TAG);

    private IDataListener<CommonEqInfo> eqInfoListener;

    public EqModelWqImpl() {
        BleManager.getInstance().addBleEventListener(bleEventListener);

        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // The database is built as the first task on the handler thread, so any database task
        // posted later finds it already assigned.
        handler.post(() -> database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build());
    }

    @Override
    public void onClean() {
        BleManager.getInstance().removeBleEventListener(bleEventListener);

        // The close is posted before quitSafely, which still runs messages already queued, so
        // pending saves finish before the database closes. Tasks posted after this are dropped.
        handler.post(() -> database.close());
        handlerThread.quitSafely();
    }

    @Override
    public void getEqInfo() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getEq());
    }

    @Override
    public void setEqInfoListener(IDataListener<CommonEqInfo> eqInfoListener) {
        this.eqInfoListener = eqInfoListener;
    }

    @Override
    public void setEqPreset(EqPreset eqPreset) {
        // The chosen index is remembered per device so that a custom-slot report from the device
        // can later be mapped back to it.
        saveLastCheckedIndex(eqPreset.getIndex());

        BleManager.getInstance().writeCommonData(BleSleepCommand.setPresetEq(eqPreset));
    }

    @Override
    public void setEqPresetM193(EqPresetM193 eqPresetM193) {

    }

    @Override
    public void setEqCustom(int index) {
        saveLastCheckedIndex(index);

        // The callback runs on the handler thread, so the BLE write happens there too. If there is
        // no valid current MAC, neither callback runs and nothing is sent.
        getEqData(index, new IEqInfoEntityCallback() {
            @Override
            public void onResult(EqInfoEntity data) {
                // The array is sized by DEFAULT_FREQ, so the stored gain list needs at least that
                // many entries.
                float[] gain = new float[EqConstant.DEFAULT_FREQ.length];
                for (int i = 0; i < gain.length; i++) {
                    gain[i] = data.getGain().get(i);
                }
                setEq(6, EqConstant.DEFAULT_FREQ, gain);
            }

            @Override
            public void onFail() {
                // With no saved curve for this index, the default custom gains are sent instead.
                setEq(6, EqConstant.DEFAULT_FREQ, EqConstant.CUSTOM_GAIN);
            }
        });
    }

    @Override
    public void saveEqData(int index, int[] freq, float[] gain) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        // Values are captured before posting. freq is boxed with a stream, while gain uses a loop
        // because there is no float stream.
        handler.post(() -> {
            EqInfoEntity entity = new EqInfoEntity();
            entity.setDeviceTag(deviceTag);
            entity.setCustomIndex(index);
            entity.setName(String.valueOf(index));
            entity.setFreq(Arrays.stream(freq).boxed().collect(Collectors.toList()));
            List<Float> gainList = new ArrayList<>();
            for (float gainValue : gain) {
                gainList.add(gainValue);
            }
            entity.setGain(gainList);
            database.eqInfoDao().addEqInfo(entity);
        });
    }

    @Override
    public void setEq(int index, int[] freq, float[] gain) {
        // Only the rounded gains reach the device; index and freq are not part of the command.
        // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2.
        int[] intGain = new int[gain.length];
        for (int i = 0; i < gain.length; i++) {
            intGain[i] = Math.round(gain[i]);
        }
        BleManager.getInstance().writeCommonData(BleSleepCommand.setCustomEq(intGain));
    }

    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDataNotify(BluetoothDevice device, BleServiceType bleServiceType, byte[] data) {
            super.onBleDataNotify(device, bleServiceType, data);
            CommonMsg commonMsg = new CommonMsg(data);
            byte[] msgData = commonMsg.getData();
            // Messages with an empty payload are dropped before the command id is checked, which
            // also keeps data[0] in notifyEqInfo in range.
            if (msgData.length == 0) {
                return;
            }
            // Command 2 carries the device's EQ state
            if (commonMsg.getCommandId() == BleSleepCommand.COMMAND_ID_EQ) {
                notifyEqInfo(msgData);
            }
        }
    };

    private void notifyEqInfo(byte[] data) {
        int index;
        CommonEqInfo commonEqInfo;
        // A short payload is read only for its preset id in byte 0. The gains come from that
        // preset's own table, and an unknown id is ignored without notifying.
        if (data.length < 11) {
            LogUtil.error(TAG, "EqInfo data error " + Arrays.toString(data));
            commonEqInfo = new CommonEqInfo();
            EqPreset preset = EqPreset.valueOf(data[0]);
            if (null == preset) {
                return;
            }
            commonEqInfo.setEqPreset(preset);
            commonEqInfo.setIndex(preset.getIndex());
            commonEqInfo.setFreq(EqConstant.DEFAULT_FREQ);
            commonEqInfo.setGain(preset.getGain());
            if (null != eqInfoListener) {
                eqInfoListener.onResult(commonEqInfo);
            }
            return;
        }

        // The byte is signed. Any value of 6 or more stands for a custom slot, so the stored
        // selection replaces it; for example, a report of 6 with a stored 8 gives index 8.
        index = data[0];

        if (index >= 6) {
            index = getCheckedEqIndex();
        }


        commonEqInfo = new CommonEqInfo();
        float[] gain = new float[10];
        // Bytes 1 to 10 hold ten signed gains, so a byte of 0xFD becomes -3.0.
        for (int i = 1; i <= 10; i++) {
            gain[i - 1] = data[i];
        }
        commonEqInfo.setIndex(index);
        commonEqInfo.setEqPreset(EqPreset.valueOf(index));
        commonEqInfo.setFreq(EqConstant.DEFAULT_FREQ);
        commonEqInfo.setGain(gain);
        if (null == eqInfoListener) {
            return;
        }
        eqInfoListener.onResult(commonEqInfo);
    }


    /**
     * The lookup and the callback both run on the handler thread. With no valid current MAC, the
     * method returns without calling either callback.
     */
    private void getEqData(int index, IEqInfoEntityCallback callBack) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        handler.post(() -> {
            EqInfoEntity entity = database.eqInfoDao().getEqInfo(deviceTag, index);
            if (entity != null) {
                callBack.onResult(entity);
            } else {
                callBack.onFail();
            }
        });
    }

    private int getCheckedEqIndex() {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            // The NATURE preset's index is the fallback both when there is no valid MAC and when
            // nothing has been stored yet.
            return EqPreset.NATURE.getIndex();
        }
        return SpUtil.getInstance().getInt(SpConstant.getEqCheckedSpKey(deviceTag), EqPreset.NATURE.getIndex());
    }

    private void saveLastCheckedIndex(int checkedIndex) {
        String deviceTag = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(deviceTag)) {
            return;
        }
        SpUtil.getInstance().putInt(SpConstant.getEqCheckedSpKey(deviceTag), checkedIndex);
    }
}
