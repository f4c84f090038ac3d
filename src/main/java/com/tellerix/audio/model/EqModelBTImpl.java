/*
 * Applies and reads the device equalizer through the device communication manager and keeps custom
 * gain presets in the Room database. Writes go out as an EqRequest, and each completed write
 * triggers a settings query whose answer arrives through a LiveData observer that turns it into a
 * shared CommonEqInfo for the listener. Custom presets are read and saved on a private
 * HandlerThread that also opens and closes the database. For product E103 gains are shifted by 7
 * in both directions between the app's -7..7 range and the device's 0..14 range.
 */
package com.tellerix.audio.model;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.EqRequest;
import com.bluetrum.devicemanager.models.RemoteEqSetting;
import com.tellerix.audio.constant.CommonEqInfo;
import com.tellerix.audio.constant.EqConstant;
import com.tellerix.audio.constant.EqPreset;
import com.tellerix.audio.constant.EqPresetM193;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.EqInfoEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class EqModelBTImpl implements EqModel {
    public static final String TAG = "EqModelImpl";
    /**
     * One instance is reused for every update, so the listener receives the same object each time,
     * overwritten by the next device report.
     */
    private final CommonEqInfo mCommonEqInfo = new CommonEqInfo();
    private final HandlerThread handlerThread = new HandlerThread(TAG);
    private final Handler handler;
    private AppDatabase database;
    private IDataListener<CommonEqInfo> eqInfoListener;
    private final Observer<RemoteEqSetting> dealRemoteEqSetting = this::dealRemoteEqSetting;
    private final DefaultDeviceCommManager deviceCommManager;

    public EqModelBTImpl() {
        deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
        });
    }

    @Override
    public void onClean() {
        // Removes the forever observer, which LiveData would otherwise keep delivering to; the
        // close task is queued before quitSafely so it still runs.
        deviceCommManager.getDeviceEqSetting().removeObserver(dealRemoteEqSetting);
        eqInfoListener = null;
        handler.post(() -> {
            if (database != null) {
                database.close();
            }
        });
        handlerThread.quitSafely();
    }

    @Override
    public void getEqInfo() {
        deviceCommManager.sendRequest(
            DeviceInfoRequest.simpleInfoRequest()
                .requireEqSettings());
    }

    @Override
    public void setEqInfoListener(IDataListener<CommonEqInfo> listener) {
        eqInfoListener = listener;
        // LiveData requires observeForever on the main thread, and a value it already holds is
        // delivered to the observer at once.
        deviceCommManager.getDeviceEqSetting().observeForever(dealRemoteEqSetting);
    }

    @Override
    public void setEq(int index, int[] freq, float[] gain) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        DeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null || product == null) {
            return;
        }

        // Example for E103: gain -3.4 rounds to -3 and is sent as 4; other products send -3.
        byte[] gainByte = new byte[gain.length];
        for (int i = 0; i < gain.length; i++) {
            gainByte[i] = (byte) Math.round(gain[i]);

            // gain int 范围 -7 至 7
            // product int 范围 0 至 14
            if (DeviceManager.getInstance().getCurrentProduct() == Product.E103) {
                gainByte[i] = (byte) (gainByte[i] + 7);
            }
        }
        EqRequest request = new EqRequest((byte) index, gainByte);
        request.setTimeout(1000);
        // A completed write re-queries the device so the listener sees the settings it applied; a
        // timeout is ignored and no update follows.
        deviceCommManager.sendRequest(request, new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object response) {
                getEqInfo();
            }

            @Override
            public void onTimeout(Request request) {
            }
        });
    }

    @Override
    public void setEqPreset(EqPreset eqPreset) {
        setEq(eqPreset.getIndex(), eqPreset.getFreq(), eqPreset.getGain());
    }

    @Override
    public void setEqPresetM193(EqPresetM193 eqPresetM193) {

    }

    @Override
    public void setEqCustom(int index) {
        getEqData(index, new IEqInfoEntityCallback() {
            @Override
            public void onResult(EqInfoEntity data) {
                float[] gain = new float[EqConstant.DEFAULT_FREQ.length];
                for (int i = 0; i < gain.length; i++) {
                    gain[i] = data.getGain().get(i);
                }
                setEq(index, EqConstant.DEFAULT_FREQ, gain);
            }

            @Override
            public void onFail() {
                setEq(index, EqConstant.DEFAULT_FREQ, EqConstant.CUSTOM_GAIN);
            }
        });
    }

    /**
     * The callback runs on the worker thread after the database build, since both go through the
     * same handler.
     */
    private void getEqData(int index, IEqInfoEntityCallback callBack) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        }


        handler.post(() -> {
            EqInfoEntity data = database.eqInfoDao().getEqInfo(mac, index);
            if (data != null) {
                callBack.onResult(data);
            } else {
                callBack.onFail();
            }
        });
    }

    @Override
    public void saveEqData(int index, int[] freq, float[] gain) {
        String mac = DeviceManager.getInstance().getCurrentMac();
        if (!BluetoothUtil.isBluetoothAddress(mac)) {
            return;
        }

        handler.post(() -> {
            EqInfoEntity data = new EqInfoEntity();
            data.setDeviceTag(mac);
            data.setCustomIndex(index);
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
     * Ignored until a product is known. Reads exactly ten gains, so getGains() must hold at least
     * ten; for E103 a raw 10 becomes 3.
     */
    private void dealRemoteEqSetting(RemoteEqSetting info) {
        LogUtil.info(TAG, "getDeviceEqSetting " + info);
        if (DeviceManager.getInstance().getCurrentProduct() == null) {
            return;
        }
        if (info == null) {
            return;
        }
        mCommonEqInfo.setIndex(info.getMode());
        mCommonEqInfo.setFreq(EqConstant.DEFAULT_FREQ);

        float[] gain = new float[10];
        for (int i = 0; i < gain.length; i++) {
            gain[i] = info.getGains()[i];

            // gain int 范围 -7 至 7
            // product int 范围 0 至 14
            if (DeviceManager.getInstance().getCurrentProduct() == Product.E103) {
                gain[i] = gain[i] - 7;
            }
        }
        mCommonEqInfo.setGain(gain);

        notifyEqInfo(mCommonEqInfo);

        LogUtil.info(TAG, "mEqInfo = " + this + mCommonEqInfo);
    }

    private void notifyEqInfo(CommonEqInfo eqInfo) {
        if (eqInfoListener == null) {
            return;
        }
        eqInfoListener.onResult(eqInfo);
    }
}
