/* Stand-in for the Bluetrum devicemanager SDK (not served): DefaultDeviceCommManager. The manager keeps
 * the settings it is sent and shows them in its LiveData, and completes each request through its
 * callback. With a link (setCommDelegate) each request also goes out as one frame [command][payload
 * length][payload]; a send that fails times the request out. What only the earbuds know comes in through
 * handleData as reports [info type][value length][value] (types of DeviceInfoRequest), one or more to a
 * read: power 3 bytes left, right, case (bit 7 charging, bits 0-6 level); firmware version 4 bytes
 * big-endian; name UTF-8; EQ mode then gains; keys pairs of event, function; ANC and work mode 1 byte;
 * switches 1 byte 0/1; auth info the raw bytes. An info request completes when one of its types is known
 * or reported, else it times out. */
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

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests and device reports are handled on the main looper, where LiveData.setValue has to run,
 * and a report of any type the switch knows completes every pending info request that asked for
 * that type.
 */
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
    private final List<Object[]> pendingInfoRequests = new CopyOnWriteArrayList<>();
    private CommDelegate commDelegate;

    /** Where the frames go: the earbuds' link. */
    public interface CommDelegate {
        boolean send(byte[] frame);
    }

    public void setCommDelegate(CommDelegate commDelegate) {
        this.commDelegate = commDelegate;
    }

    @Override
    public void sendRequest(Request request, RequestCallback callback) {
        mainHandler.post(() -> handle(request, callback));
    }

    private void handle(Request request, RequestCallback callback) {
        byte[] payload = request.getPayload();
        if (commDelegate != null) {
            byte[] frame = new byte[payload.length + 2];
            frame[0] = request.getCommand();
            frame[1] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 2, payload.length);
            if (!commDelegate.send(frame)) {
                if (callback != null) callback.onTimeout(request);
                return;
            }
        }
        if (request instanceof DeviceInfoRequest) {
            boolean known = false;
            for (byte info : ((DeviceInfoRequest) request).getInfos()) {
                known |= report(info);
            }
            if (callback == null) return;
            if (known) {
                callback.onComplete(request, true);
            } else {
                Object[] pending = {request, callback};
                pendingInfoRequests.add(pending);
                mainHandler.postDelayed(() -> {
                    if (pendingInfoRequests.remove(pending)) callback.onTimeout(request);
                }, request.getTimeout());
            }
            return;
        }
        byte value = payload.length > 0 ? payload[0] : 0;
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

    /** Reports from the earbuds: [info type][value length][value], one after another. */
    public void handleData(byte[] data) {
        for (int i = 0; data != null && i + 1 < data.length && i + 2 + (data[i + 1] & 0xFF) <= data.length; i += 2 + (data[i + 1] & 0xFF)) {
            byte type = data[i];
            byte[] value = Arrays.copyOfRange(data, i + 2, i + 2 + (data[i + 1] & 0xFF));
            mainHandler.post(() -> report(type, value));
        }
    }

    private void report(byte type, byte[] v) {
        switch (type) {
            case DeviceInfoRequest.INFO_POWER:
                if (v.length < 3) return;
                devicePower.setValue(new DevicePower(power(v[0]), power(v[1]), power(v[2])));
                break;
            case DeviceInfoRequest.INFO_FIRMWARE_VERSION:
                if (v.length < 4) return;
                firmwareVersion.setValue(ByteBuffer.wrap(v).getInt());
                break;
            case DeviceInfoRequest.INFO_NAME: deviceName.setValue(new String(v, StandardCharsets.UTF_8)); break;
            case DeviceInfoRequest.INFO_EQ_SETTING:
                if (v.length < 1) return;
                eqSetting.setValue(new RemoteEqSetting(v[0], Arrays.copyOfRange(v, 1, v.length)));
                break;
            case DeviceInfoRequest.INFO_KEY_SETTINGS:
                Map<Integer, Integer> keys = new HashMap<>();
                for (int i = 0; i + 1 < v.length; i += 2) keys.put((int) v[i], (int) v[i + 1]);
                keySettings.setValue(keys);
                break;
            case DeviceInfoRequest.INFO_ANC_MODE: if (v.length > 0) ancMode.setValue(v[0]); break;
            case DeviceInfoRequest.INFO_WORK_MODE: if (v.length > 0) workMode.setValue(v[0]); break;
            case DeviceInfoRequest.INFO_IN_EAR_STATUS: if (v.length > 0) inEarStatus.setValue(v[0] != 0); break;
            case DeviceInfoRequest.INFO_LDAC: if (v.length > 0) ldac.setValue(v[0] != 0); break;
            case DeviceInfoRequest.INFO_ONE_DRAG_TWO: if (v.length > 0) oneDragTwo.setValue(v[0] != 0); break;
            case DeviceInfoRequest.INFO_IMMERSE_SLEEP_MODE: if (v.length > 0) immerseSleepMode.setValue(v[0] != 0); break;
            case DeviceInfoRequest.INFO_AUTH: authInfo.setValue(v); break;
            default: return;
        }
        for (Object[] pending : pendingInfoRequests) {
            DeviceInfoRequest request = (DeviceInfoRequest) pending[0];
            if (request.getInfos().contains(type) && pendingInfoRequests.remove(pending)) {
                ((RequestCallback) pending[1]).onComplete(request, true);
            }
        }
    }

    private static DevicePower.Power power(byte b) {
        return new DevicePower.Power(b & 0x7F, (b & 0x80) != 0);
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
