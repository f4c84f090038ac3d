/*
 * Bridges EQ operations between the YS link audio client, a Room database of per-device custom
 * gains, and one registered listener. Device payloads from explicit reads, from writes and from
 * unsolicited EQ notifications all pass through notifyEqInfo. notifyEqInfo turns each payload into
 * a CommonEqInfo for the listener. Database work runs on a private HandlerThread whose first
 * queued task builds the database, so every later lookup or insert posted there finds it built.
 * Custom EQ rows are keyed by the current device MAC and an EQ index.
 */
package com.tellerix.audio.model;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.room.Room;

import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.EqInfoEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.payload.EqInfoPayload;
import com.selviro.lib.yslink.device.audio.cmd.request.EqSettingRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class EqModelYsImpl implements EqModel {
    private static final String TAG = "EqModelYsImpl";

    private AudioDeviceClient audioDevice = YSLink.get().audio();
    private final HandlerThread handlerThread = new HandlerThread(TAG);
    private final Handler handler;
    private IDataListener<CommonEqInfo> eqInfoListener;

    /**
     * Assigned only on the handler thread, and read only inside tasks posted to that same handler,
     * which run after the building task.
     */
    private AppDatabase database;

    {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Posted so the Room build runs off the constructing thread; as the first task in the
        // queue it precedes any lookup or insert.
        handler.post(() -> database = Room.databaseBuilder(
                ContextUtil.getAppContext(),
                AppDatabase.class,
                "app_database"
        ).build());
    }

    @Override
    public void onClean() {
        // Close is queued before quitSafely, and quitSafely still runs messages already queued, so
        // pending saves and lookups finish before the database closes; tasks posted after the quit
        // are not run.
        handler.post(() -> database.close());
        handlerThread.quitSafely();
    }

    @Override
    public void getEqInfo() {
        // The result goes through notifyEqInfo, so nothing reaches the caller until a listener has
        // been set.
        audioDevice.getDeviceEqSetting()
                .onResult(this::notifyEqInfo, null);
    }

    @Override
    public void setEqInfoListener(IDataListener<CommonEqInfo> listener) {
        eqInfoListener = listener;
        // Subscribes to device-initiated EQ notifications, which are converted the same way as
        // request results.
        audioDevice.awaitNotifyEqInfo(null, this::notifyEqInfo);
    }

    @Override
    public void setEq(int index, int[] freq, float[] gain) {
        EqInfoPayload eqInfoPayload = new EqInfoPayload();
        eqInfoPayload.setEqIndex(index);
        // The band count comes from the frequency array; the gains array is passed as given.
        eqInfoPayload.setBandCount(freq.length);
        eqInfoPayload.setFreqs(freq);
        eqInfoPayload.setGains(gain);
        EqSettingRequest request = new EqSettingRequest();
        request.putEqInfo(eqInfoPayload);
        // The payload returned for this write is forwarded to the listener, like a read result.
        audioDevice.sendEqSettingRequest(request)
                .onResult(this::notifyEqInfo, null);
    }

    @Override
    public void setEqPreset(EqPreset eqPreset) {
        setEq(
                eqPreset.getIndex(),
                eqPreset.getFreq(),
                eqPreset.getGain()
        );
    }

    @Override
    public void setEqPresetM193(EqPresetM193 eqPresetM193) {

    }

    @Override
    public void setEqCustom(int index) {
        // Example: for index 2, the row stored for the current MAC and index 2 supplies the gains;
        // with no such row, CUSTOM_GAIN is sent instead.
        getEqData(index, new IEqInfoEntityCallback() {
            @Override
            public void onResult(EqInfoEntity data) {
                // The gain array is sized by DEFAULT_FREQ, so the stored gain list needs at least
                // that many entries; extra entries and the stored frequencies are not used.
                int length = EqConstant.DEFAULT_FREQ.length;
                float[] gain = new float[length];
                for (int i = 0; i < length; i++) {
                    gain[i] = data.getGain().get(i);
                }
                setEq(
                        index,
                        EqConstant.DEFAULT_FREQ,
                        gain
                );
            }

            @Override
            public void onFail() {
                // This callback and onResult both run on the handler thread, so setEq is called
                // from there.
                setEq(
                        index,
                        EqConstant.DEFAULT_FREQ,
                        EqConstant.CUSTOM_GAIN
                );
            }
        });
    }

    @Override
    public void saveEqData(int index, int[] freq, float[] gain) {
        // The MAC is read on the calling thread, so the row is tagged with the device that was
        // current at call time even if that changes before the task runs.
        String currentMac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(currentMac)) return;
        handler.post(() -> {
            EqInfoEntity eqInfoEntity = new EqInfoEntity();
            eqInfoEntity.setDeviceTag(currentMac);
            eqInfoEntity.setCustomIndex(index);
            eqInfoEntity.setName(String.valueOf(index));
            eqInfoEntity.setFreq(Arrays.stream(freq).boxed().collect(Collectors.toList()));
            List<Float> _gain = new ArrayList<>();
            for (float v : gain) {
                _gain.add(v);
            }
            eqInfoEntity.setGain(_gain);
            database.eqInfoDao().addEqInfo(eqInfoEntity);
        });
    }

    /**
     * Returns without doing anything while no listener is set; otherwise it copies index,
     * frequencies and gains field by field.
     */
    private void notifyEqInfo(EqInfoPayload eqInfoPayload) {
        if (eqInfoListener == null) {
            return;
        }

        CommonEqInfo commonEqInfo = new CommonEqInfo();
        commonEqInfo.setIndex(eqInfoPayload.getEqIndex());
        commonEqInfo.setFreq(eqInfoPayload.getFreqs());
        commonEqInfo.setGain(eqInfoPayload.getGains());
        eqInfoListener.onResult(commonEqInfo);
    }

    /**
     * Runs the lookup on the handler thread and calls back there: onResult with the row, or onFail
     * when none exists. With an invalid current MAC, neither callback runs.
     */
    private void getEqData(int index, IEqInfoEntityCallback callBack) {
        String currentMac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(currentMac)) return;
        handler.post(() -> {
            //noinspection SpellCheckingInspection
            EqInfoEntity eqInfo = database.eqInfoDao().getEqInfo(currentMac, index);
            if (eqInfo != null) {
                callBack.onResult(eqInfo);
            } else {
                callBack.onFail();
            }
        });
    }
}
