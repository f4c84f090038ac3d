/*
 * Bridges the app's EQ calls to the RCSP controller and a Room database. Device reports arrive
 * through btRcspEventCallback, are converted to CommonEqInfo and go to the listener. Outgoing
 * changes build an EqInfo and call configEqInfo on the device in use. All database work runs on
 * one HandlerThread whose first task builds the database, so tasks queued after it see the
 * database built. onClean unregisters the callback and queues the close before the thread quits.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.ai.util.LogUtil;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.EqInfoEntity;
import com.tellerix.audio.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * EQ of the JieLi (RCSP) devices: the device reports its EQ through onEqChange; presets are sent
 * by index, custom curves (index 6 and up) as mode 6 with their gains, which are also kept in the
 * database per device and custom index.
 */
public class EqModelImpl implements EqModel {
    public static final String TAG = "EqModelImpl";
    private final RCSPController controller = RCSPController.getInstance();
    /**
     * A single worker thread, so every database access runs one at a time in posting order.
     */
    private final HandlerThread handlerThread = new HandlerThread(TAG);
    private final Handler handler;
    private AppDatabase database;
    private IDataListener<CommonEqInfo> eqInfoListener;

    private final BTRcspEventCallback btRcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onEqChange(BluetoothDevice device, EqInfo info) {
            LogUtil.info(TAG, "onEqChange = " + info);
            if (info == null || eqInfoListener == null) return;
            CommonEqInfo eqInfo = new CommonEqInfo();
            eqInfo.setIndex(info.getMode());
            eqInfo.setEqPreset(EqPreset.valueOf(info.getMode()));
            eqInfo.setFreq(info.getFreqs());
            // Only the first getCount entries of the value array are taken, each widened from the
            // device's byte value to a float.
            float[] gain = new float[info.getCount()];
            for (int i = 0; i < gain.length; i++) {
                gain[i] = info.getValue()[i];
            }
            eqInfo.setGain(gain);
            eqInfoListener.onResult(eqInfo);
        }
    };

    public EqModelImpl() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The build is queued rather than run inline, so it happens off the caller's thread and
        // before any task posted later.
        handler.post(() -> database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build());
        controller.addBTRcspEventCallback(btRcspEventCallback);
    }

    @Override
    public void onClean() {
        controller.removeBTRcspEventCallback(btRcspEventCallback);
        // quitSafely still runs messages already queued, so this close and any earlier pending
        // saves complete before the looper stops.
        handler.post(() -> {
            if (database != null) database.close();
        });
        handlerThread.quitSafely();
    }

    @Override
    public void getEqInfo() {
        // ActionCallback only logs; the listener gets EQ data only through onEqChange.
        controller.getEqInfo(controller.getUsingDevice(), new ActionCallback("getEqInfo"));
    }

    @Override
    public void setEqInfoListener(IDataListener<CommonEqInfo> listener) {
        eqInfoListener = listener;
    }

    @Override
    public void setEq(int index, int[] freq, float[] gain) {
        EqInfo eqInfo = new EqInfo();
        eqInfo.setFreqs(freq);
        byte[] value = new byte[gain.length];
        for (int i = 0; i < value.length; i++) {
            // Gains are rounded to whole bytes: 3.6 becomes 4 and -2.5 becomes -2, since
            // Math.round rounds halves upward.
            value[i] = (byte) Math.round(gain[i]);
        }
        // The device keeps one custom curve, mode 6; presets go by their index.
        eqInfo.setMode(Math.min(index, 6));
        eqInfo.setValue(value);
        controller.configEqInfo(controller.getUsingDevice(), eqInfo, new ActionCallback("configEqInfo"));
    }

    @Override
    public void saveEqData(int index, int[] freq, float[] gain) {
        // The mac is read now and captured by the posted task, so the curve is saved for the
        // device that is current at call time; an invalid address saves nothing.
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        }
        handler.post(() -> {
            EqInfoEntity data = new EqInfoEntity();
            data.setDeviceTag(mac);
            data.setCustom(true);
            data.setCustomIndex(index);
            // The slot index is also used as its display name.
            data.setName(String.valueOf(index));
            data.setFreq(Arrays.stream(freq).boxed().collect(Collectors.toList()));
            List<Float> colGain = new ArrayList<>();
            for (float v : gain) {
                colGain.add(v);
            }
            data.setGain(colGain);
            database.eqInfoDao().addEqInfo(data);
        });
    }

    /**
     * Sends the stored curve of the custom slot, or a flat one when none is stored.
     */
    @Override
    public void setEqCustom(int index) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        }
        handler.post(() -> {
            // This runs on the worker thread, so the setEq calls below are also sent from it.
            EqInfoEntity data = database.eqInfoDao().getEqInfo(mac, index);
            if (data == null) {
                setEq(index, EqConstant.DEFAULT_FREQ, EqConstant.CUSTOM_GAIN);
                return;
            }
            // Frequencies always come from DEFAULT_FREQ; only the stored gains are used, as many
            // as DEFAULT_FREQ has entries.
            float[] gain = new float[EqConstant.DEFAULT_FREQ.length];
            for (int i = 0; i < gain.length; i++) {
                gain[i] = data.getGain().get(i);
            }
            setEq(index, EqConstant.DEFAULT_FREQ, gain);
        });
    }

    @Override
    public void setEqPreset(EqPreset eqPreset) {
        setEq(eqPreset.getIndex(), eqPreset.getFreq(), eqPreset.getGain());
    }

    @Override
    public void setEqPresetM193(EqPresetM193 eqPresetM193) {
        // The speaker plays its own curve for a preset: its mode goes as it is (movie is 7, past the custom 6).
        EqInfo eqInfo = new EqInfo();
        eqInfo.setFreqs(EqConstant.DEFAULT_FREQ);
        // A new byte array is all zeros, so every band gain is sent as 0.
        eqInfo.setValue(new byte[EqConstant.DEFAULT_FREQ.length]);
        eqInfo.setMode(eqPresetM193.getIndex());
        controller.configEqInfo(controller.getUsingDevice(), eqInfo, new ActionCallback("configEqInfo"));
    }

    /**
     * Logs the outcome of a controller action under the given label and reports nothing back to
     * callers.
     */
    private static final class ActionCallback implements OnRcspActionCallback<Boolean> {
        private final String action;

        ActionCallback(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(BluetoothDevice device, Boolean message) {
            LogUtil.info(TAG, action + " onSuccess");
        }

        @Override
        public void onError(BluetoothDevice device, BaseError error) {
            LogUtil.error(TAG, action + " onError " + error);
        }
    }
}
