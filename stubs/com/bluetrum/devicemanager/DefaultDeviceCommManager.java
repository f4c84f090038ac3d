/* Stand-in for the Bluetrum devicemanager SDK (not served): DefaultDeviceCommManager. No earbuds
 * answer here: the manager keeps the settings it is sent, shows them in its LiveData as the device's
 * reports would, and completes each request through its callback. An info request re-reports what is
 * known; what no device has told (power, firmware version, auth info) stays unset, and a request for
 * only such info times out. */
package com.bluetrum.devicemanager;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.AncModeRequest;
import com.bluetrum.devicemanager.cmd.request.BluetoothNameRequest;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.EqRequest;
import com.bluetrum.devicemanager.cmd.request.ImmerseSleepModeRequest;
import com.bluetrum.devicemanager.cmd.request.InEarDetectRequest;
import com.bluetrum.devicemanager.cmd.request.KeyRequest;
import com.bluetrum.devicemanager.cmd.request.LdacRequest;
import com.bluetrum.devicemanager.cmd.request.OneDragTwoRequest;
import com.bluetrum.devicemanager.cmd.request.WorkModeRequest;
import com.bluetrum.devicemanager.models.DevicePower;
import com.bluetrum.devicemanager.models.RemoteEqSetting;

import java.util.HashMap;
import java.util.Map;

public class DefaultDeviceCommManager extends DeviceCommManager {
    private static final int MAX_PAYLOAD_SIZE = 512;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<byte[]> authInfo = new MutableLiveData<>();
    private final MutableLiveData<DevicePower> devicePower = new MutableLiveData<>();
    private final MutableLiveData<Integer> firmwareVersion = new MutableLiveData<>();
    private final MutableLiveData<String> deviceName = new MutableLiveData<>();
    private final MutableLiveData<RemoteEqSetting> eqSetting = new MutableLiveData<>();
    private final MutableLiveData<Map<Integer, Integer>> keySettings = new MutableLiveData<>();
    private final MutableLiveData<Byte> ancMode = new MutableLiveData<>();
    private final MutableLiveData<Byte> workMode = new MutableLiveData<>();
    private final MutableLiveData<Boolean> inEarStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> ldac = new MutableLiveData<>();
    private final MutableLiveData<Boolean> oneDragTwo = new MutableLiveData<>();
    private final MutableLiveData<Boolean> immerseSleepMode = new MutableLiveData<>();
    private final Map<Byte, Object> notificationCallbacks = new HashMap<>();
    private final Map<Byte, Class<?>> responseCallables = new HashMap<>();

    @Override
    public void sendRequest(Request request, RequestCallback callback) {
        mainHandler.post(() -> handle(request, callback));
    }

    private void handle(Request request, RequestCallback callback) {
        if (request instanceof DeviceInfoRequest) {
            boolean known = false;
            for (byte info : ((DeviceInfoRequest) request).getInfos()) {
                known |= report(info);
            }
            if (callback == null) return;
            if (known) {
                callback.onComplete(request, true);
            } else {
                mainHandler.postDelayed(() -> callback.onTimeout(request), request.getTimeout());
            }
            return;
        }
        byte value = request.getPayload().length > 0 ? request.getPayload()[0] : 0;
        if (request instanceof AncModeRequest) {
            ancMode.setValue(value);
        } else if (request instanceof WorkModeRequest) {
            workMode.setValue(value);
        } else if (request instanceof InEarDetectRequest) {
            inEarStatus.setValue(value != 0);
        } else if (request instanceof LdacRequest) {
            ldac.setValue(value != 0);
        } else if (request instanceof OneDragTwoRequest) {
            oneDragTwo.setValue(value != 0);
        } else if (request instanceof ImmerseSleepModeRequest) {
            immerseSleepMode.setValue(value != 0);
        } else if (request instanceof BluetoothNameRequest) {
            deviceName.setValue(((BluetoothNameRequest) request).getName());
        } else if (request instanceof EqRequest) {
            EqRequest eq = (EqRequest) request;
            eqSetting.setValue(new RemoteEqSetting(eq.getMode(), eq.getGains()));
        } else if (request instanceof KeyRequest) {
            Map<Integer, Integer> keys = keySettings.getValue() == null ? new HashMap<>() : new HashMap<>(keySettings.getValue());
            keys.put((int) value, (int) request.getPayload()[1]);
            keySettings.setValue(keys);
        }
        if (callback != null) callback.onComplete(request, true);
    }

    /** Reports one info type again if it is known. */
    private boolean report(byte info) {
        MutableLiveData<?> data;
        switch (info) {
            case DeviceInfoRequest.INFO_POWER: data = devicePower; break;
            case DeviceInfoRequest.INFO_FIRMWARE_VERSION: data = firmwareVersion; break;
            case DeviceInfoRequest.INFO_NAME: data = deviceName; break;
            case DeviceInfoRequest.INFO_EQ_SETTING: data = eqSetting; break;
            case DeviceInfoRequest.INFO_KEY_SETTINGS: data = keySettings; break;
            case DeviceInfoRequest.INFO_ANC_MODE: data = ancMode; break;
            case DeviceInfoRequest.INFO_WORK_MODE: data = workMode; break;
            case DeviceInfoRequest.INFO_IN_EAR_STATUS: data = inEarStatus; break;
            case DeviceInfoRequest.INFO_LDAC: data = ldac; break;
            case DeviceInfoRequest.INFO_ONE_DRAG_TWO: data = oneDragTwo; break;
            case DeviceInfoRequest.INFO_IMMERSE_SLEEP_MODE: data = immerseSleepMode; break;
            default: data = authInfo; break;
        }
        return reset(data);
    }

    private static <T> boolean reset(MutableLiveData<T> data) {
        T value = data.getValue();
        if (value == null) return false;
        data.setValue(value);
        return true;
    }

    public int getMaxPayloadSize() {
        return MAX_PAYLOAD_SIZE;
    }

    /** Forgets every reported state, as after a new connection. */
    public void resetDeviceStatus() {
        for (MutableLiveData<?> data : new MutableLiveData<?>[]{authInfo, devicePower, firmwareVersion, deviceName,
                eqSetting, keySettings, ancMode, workMode, inEarStatus, ldac, oneDragTwo, immerseSleepMode}) {
            data.setValue(null);
        }
    }

    public void registerNotificationCallback(byte command, Class<?> callableClass, Object callback) {
        notificationCallbacks.put(command, callback);
    }

    public void unregisterNotificationCallback(byte command) {
        notificationCallbacks.remove(command);
    }

    public void registerResponseCallable(byte command, Class<?> callableClass) {
        responseCallables.put(command, callableClass);
    }

    public void unregisterResponseCallable(byte command) {
        responseCallables.remove(command);
    }

    public void unregisterDeviceInfoCallback(byte info) {
    }

    public LiveData<byte[]> getAuthInfo() {
        return authInfo;
    }

    public LiveData<DevicePower> getDevicePower() {
        return devicePower;
    }

    public LiveData<Integer> getDeviceFirmwareVersion() {
        return firmwareVersion;
    }

    public LiveData<String> getDeviceName() {
        return deviceName;
    }

    public LiveData<RemoteEqSetting> getDeviceEqSetting() {
        return eqSetting;
    }

    public LiveData<Map<Integer, Integer>> getDeviceKeySettings() {
        return keySettings;
    }

    public LiveData<Byte> getDeviceAncMode() {
        return ancMode;
    }

    public LiveData<Byte> getDeviceWorkMode() {
        return workMode;
    }

    public LiveData<Boolean> getDeviceInEarStatus() {
        return inEarStatus;
    }

    public LiveData<Boolean> getDeviceLdac() {
        return ldac;
    }

    public LiveData<Boolean> getDeviceOneDragTwo() {
        return oneDragTwo;
    }

    public LiveData<Boolean> getDeviceImmerseSleepMode() {
        return immerseSleepMode;
    }
}
