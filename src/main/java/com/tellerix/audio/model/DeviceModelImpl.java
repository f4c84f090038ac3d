/*
 * Presents one DeviceModel API over three chip families and picks the path on each call from
 * DeviceManager's current chip or product: JIE_LI goes through the RCSP controller,
 * BLUETRUM_5656C3 through the DeviceCommManager, and JU_XING battery reads through BleManager
 * writes. Replies come back asynchronously through RCSP action callbacks, RCSP event callbacks,
 * LiveData observers on the comm manager, raw BLE notifications and DeviceManager events. Each
 * notify method forwards to a single callback field set by its setXListener, and a later set
 * replaces the earlier callback. For BLUETRUM_5656C3 values the observers are attached only by the
 * setXListener methods, so a listener must be set before its value can reach the UI, and onClean
 * detaches what the constructor and listeners attached.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.request.AncModeRequest;
import com.bluetrum.devicemanager.cmd.request.BluetoothNameRequest;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.ImmerseSleepModeRequest;
import com.bluetrum.devicemanager.cmd.request.InEarDetectRequest;
import com.bluetrum.devicemanager.cmd.request.LdacRequest;
import com.bluetrum.devicemanager.cmd.request.OneDragTwoRequest;
import com.bluetrum.devicemanager.cmd.request.WorkModeRequest;
import com.bluetrum.devicemanager.models.DevicePower;
import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.bluetrum.BluetrumDevice;
import com.tellerix.audio.constant.BatteryType;
import com.tellerix.audio.constant.BleCommand;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.CommonMsg;
import com.tellerix.audio.constant.DeviceChip;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CallType;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.SpatialAudioMode;
import com.tellerix.audio.constant.protocol.WorkMode;
import com.tellerix.audio.data.BatteryInfo;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.manager.VolumeChangeManager;
import com.google.gson.Gson;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.impl.JL_BluetoothManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.selviro.lib.util.BluetoothUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.util.List;

/**
 * Subclassing BleManager.IBleEventListener lets the constructor register this very instance with
 * BleManager, so raw BLE notifications land in onBleDataNotify. Nothing in the class registers
 * again after onClean, so an instance is not reusable once cleaned.
 */
public class DeviceModelImpl extends BleManager.IBleEventListener implements DeviceModel {
    private static final String TAG = "DeviceModelImpl";
    /**
     * Process-wide RCSP singleton; the target device is looked up with getUsingDevice on every
     * call rather than stored.
     */
    private final RCSPController controller;
    /**
     * Captured once in the constructor, so a comm manager that DeviceManager creates later is not
     * seen through this field. setDeviceName and getBaseDeviceInfo fetch it fresh from
     * DeviceManager instead.
     */
    private final DefaultDeviceCommManager deviceCommManager;
    /**
     * Bound to the main looper and used only by setBatteryListener to attach its observer there.
     * LiveData.observeForever must run on the main thread, so the other setXListener methods,
     * which call it directly, must themselves be called on the main thread.
     */
    private final Handler handler;

    /**
     * Built on the application context. Its receiver lives from the constructor until onClean, and
     * its listener drives notifyVolume.
     */
    private final VolumeChangeManager volumeChangeManager;

    /**
     * The constructor registers with the RCSP controller, the volume receiver, DeviceManager and
     * BleManager. onClean must undo each of these, or this instance keeps receiving events. The comm manager
     * is captured once here.
     */
    public DeviceModelImpl() {
        controller = RCSPController.getInstance();
        controller.addBTRcspEventCallback(btRcspEventCallback);
        controller.registerOnRcspEventListener(rcspEventListener);
        handler = new Handler(Looper.getMainLooper());

        volumeChangeManager = new VolumeChangeManager(ContextUtil.getAppContext());
        volumeChangeManager.registerReceiver();
        volumeChangeManager.setVolumeChangeListener(volumeChangeListener);

        DeviceManager.getInstance().addDeviceEventListener(deviceEventListener);
        BleManager.getInstance().addBleEventListener(this);

        deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
    }

    @Override
    public void onBleDataNotify(BluetoothDevice device, BleServiceType bleServiceType, byte[] data) {
        // The base class runs first. Every notification is then parsed as a CommonMsg, whatever
        // the device or service type, and only battery command ids are acted on.
        super.onBleDataNotify(device, bleServiceType, data);
        CommonMsg commonMsg = new CommonMsg(data);
        // A message with an empty payload is dropped before logging, so a battery command with no
        // data never reaches the callback.
        if (commonMsg.getData().length == 0) return;
        LogUtil.info(TAG, "commonMsg == " + new Gson().toJson(commonMsg));
        if (commonMsg.getCommandId() == BleCommand.COMMAND_ID_BATTERY) {
            BatteryInfo batteryInfo = new BatteryInfo(commonMsg.getData());
            LogUtil.info(TAG, "BatteryInfo == " + batteryInfo);
            notifyBatteryInfo(batteryInfo);
        }
    }

    @Override
    public void onClean() {
        // Undoes the constructor's registrations. Clearing the volume listener as well as
        // unregistering the receiver leaves the manager holding no reference to this instance.
        controller.removeBTRcspEventCallback(btRcspEventCallback);
        controller.unregisterOnRcspEventListener(rcspEventListener);
        volumeChangeManager.unregisterReceiver();
        volumeChangeManager.setVolumeChangeListener(null);
        DeviceManager.getInstance().removeDeviceEventListener(deviceEventListener);
        BleManager.getInstance().removeBleEventListener(this);
        // Observers are removed whatever the current chip is, since the current chip may have
        // changed after the set...Listener methods added them.
        if (deviceCommManager != null) {
            deviceCommManager.getDevicePower().removeObserver(dealDevicePower);
            deviceCommManager.getDeviceName().removeObserver(dealDeviceName);
            deviceCommManager.getDeviceAncMode().removeObserver(dealAncMode);
            deviceCommManager.getDeviceWorkMode().removeObserver(dealWorkMode);
            deviceCommManager.getDeviceInEarStatus().removeObserver(dealInEarStatus);
            deviceCommManager.getDeviceLdac().removeObserver(dealLdac);
            deviceCommManager.getDeviceOneDragTwo().removeObserver(dealOneDragTwo);
            deviceCommManager.getDeviceImmerseSleepMode().removeObserver(dealImmerseSleepMode);
            // The comm manager's cached device status is reset only when BLUETRUM_5656C3 is the
            // chip at cleanup time.
            if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
                deviceCommManager.resetDeviceStatus();
            }
        }
    }

    @Override
    public void getConnectStatus() {
        boolean isConnect = false;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            isConnect = DeviceManager.getInstance().isSppConnected(DeviceManager.getInstance().getCurrentMac());
        } else {
            isConnect = controller.isDeviceConnected(BluetoothUtil.getBluetoothDevice(DeviceManager.getInstance().getCurrentMac()));
        }
        LogUtil.info(TAG, "getConnectStatus = " + isConnect);
        notifyConnectState(isConnect);
    }

    /**
     * Fed by getConnectStatus, RCSP onConnection and DeviceManager's connection and SPP events;
     * while it is null, all of those are dropped.
     */
    private DeviceModel.IDataCallback<Boolean> connectStateCallback;

    @Override
    public void setConnectStatusListener(IDataCallback<Boolean> callback) {
        this.connectStateCallback = callback;
    }

    private void notifyConnectState(boolean connectState) {
        if (connectStateCallback == null) return;
        LogUtil.info(TAG, "notifyConnectState " + connectState);
        connectStateCallback.onResult(connectState);
    }

    private DeviceModel.IDataCallback<String> deviceNameCallback;

    @Override
    public void getDeviceName() {
        DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
        if (deviceInfo == null) return;
        notifyDeviceName(deviceInfo.getDeviceName());
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JIE_LI) {
            controller.getDeviceSettingsInfo(controller.getUsingDevice(), 2, new OnRcspActionCallback<ADVInfoResponse>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, ADVInfoResponse advInfoResponse) {
                    String name = advInfoResponse.getDeviceName();
                    LogUtil.info(TAG, "get name = " + name);
                    if (!StringUtil.isNullOrEmpty(name)) {
                        DeviceManager.getInstance().saveDeviceName(bluetoothDevice.getAddress(), name);
                        notifyDeviceName(name);
                    }
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {

                }
            });
        }
    }

    @Override
    public void setDeviceName(String deviceName, DeviceRenameModel.IDataCallback<Boolean> callback) {
        if (callback == null) return;
        if (StringUtil.isNullOrEmpty(deviceName) || deviceName.getBytes().length > 32) {
            callback.onResult(false);
            return;
        }
        // On BLUETRUM_5656C3 the callback reports true once the request has been handed to
        // sendRequest, and the name is then saved under the current MAC.
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            //设备指令
            DeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
            if (deviceCommManager == null) {
                callback.onResult(false);
                return;
            }
            deviceCommManager.sendRequest(new BluetoothNameRequest(deviceName));
            callback.onResult(true);
            DeviceManager.getInstance().saveDeviceName(DeviceManager.getInstance().getCurrentMac(), deviceName);
        } else {
            //杰里指令
            controller.configDeviceName(controller.getUsingDevice(), deviceName, new OnRcspActionCallback<Integer>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Integer integer) {
                    LogUtil.info(TAG, "configDeviceName onSuccess = " + integer);
                    callback.onResult(true);
                    DeviceInfo deviceInfo = DeviceManager.getInstance().getCurrentDeviceInfo();
                    if (deviceInfo != null) {
                        DeviceManager.getInstance().saveDeviceName(deviceInfo.getMac(), deviceName);
                    }
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    callback.onResult(false);
                }
            });
        }
    }

    @Override
    public void setDeviceNameListener(IDataCallback<String> callback) {
        this.deviceNameCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceName().observeForever(dealDeviceName);
        }
    }

    private void notifyDeviceName(String deviceName) {
        if (deviceNameCallback == null) return;
        deviceNameCallback.onResult(deviceName);
    }

    /**
     * Each observer is kept in a final field because every evaluation of this::method makes a new
     * object. A fresh reference given to removeObserver would not match the one given to
     * observeForever.
     */
    private final Observer<DevicePower> dealDevicePower = this::dealDevicePower;

    /**
     * A null value is logged and then ignored. The left and right sides are always read, but the
     * case is read only when present; without it, the case fields keep BatteryInfo's defaults.
     */
    private void dealDevicePower(DevicePower devicePower) {
        LogUtil.info(TAG, "DevicePower " + devicePower);
        if (devicePower == null) return;
        BatteryInfo batteryInfo = new BatteryInfo();
        batteryInfo.setLeftBattery(devicePower.getLeftSidePower().getPowerLevel());
        batteryInfo.setLeftCharging(devicePower.getLeftSidePower().isCharging());
        batteryInfo.setRightBattery(devicePower.getRightSidePower().getPowerLevel());
        batteryInfo.setRightCharging(devicePower.getRightSidePower().isCharging());
        if (devicePower.getCasePower() != null) {
            batteryInfo.setCaseBattery(devicePower.getCasePower().getPowerLevel());
            batteryInfo.setCaseCharging(devicePower.getCasePower().isCharging());
        }
        notifyBattery(batteryInfo);
    }

    private final Observer<String> dealDeviceName = this::dealDeviceName;

    /**
     * Every name the LiveData emits is both reported and saved under the current MAC, so the
     * stored name follows the device.
     */
    private void dealDeviceName(String deviceName) {
        notifyDeviceName(deviceName);
        DeviceManager.getInstance().saveDeviceName(DeviceManager.getInstance().getCurrentMac(), deviceName);
    }

    private final Observer<Byte> dealAncMode = this::dealAncMode;

    private void dealAncMode(Byte ancMode) {
        LogUtil.info(TAG, "ancMode = " + ancMode);
        if (ancMode == null) return;
        // The device byte goes unchanged to AncMode.valueOf, the same numbering setAncMode sends.
        notifyAncMode(AncMode.valueOf(ancMode.byteValue()));
    }

    private final Observer<Byte> dealWorkMode = this::dealWorkMode;

    private void dealWorkMode(Byte workMode) {
        LogUtil.info(TAG, "workMode = " + workMode);
        if (workMode == null) return;
        // This chip's byte is offset by one before lookup: byte 0 becomes WorkMode.valueOf(1) and
        // byte 1 becomes valueOf(2). The JIE_LI paths in getWorkMode and dealCustomData pass their
        // value with no offset.
        notifyWorkMode(WorkMode.valueOf(workMode.byteValue() + 1));
    }

    private final Observer<Boolean> dealInEarStatus = this::dealInEarStatus;

    /**
     * The boolean maps true to ON and false to OFF, and null is ignored; the LDAC, one-drag-two
     * and immerse-sleep handlers below follow the same rule.
     */
    private void dealInEarStatus(Boolean inEar) {
        LogUtil.info(TAG, "inEarStatus = " + inEar);
        if (inEar == null) return;
        notifyInEarStatus(inEar ? CommonOffOn.ON : CommonOffOn.OFF);
    }

    private final Observer<Boolean> dealLdac = this::dealLdac;

    private void dealLdac(Boolean ldac) {
        LogUtil.info(TAG, "dealLdac = " + ldac);
        if (ldac == null) return;
        notifyLdac(ldac ? CommonOffOn.ON : CommonOffOn.OFF);
    }

    private final Observer<Boolean> dealOneDragTwo = this::dealOneDragTwo;

    public void dealOneDragTwo(Boolean oneDragTwo) {
        LogUtil.info(TAG, "dealOneDragTwo = " + oneDragTwo);
        if (oneDragTwo == null) return;
        notifyOneDragTwo(oneDragTwo ? CommonOffOn.ON : CommonOffOn.OFF);
    }

    private final Observer<Boolean> dealImmerseSleepMode = this::dealImmerseSleepMode;

    public void dealImmerseSleepMode(Boolean immerseSleepMode) {
        LogUtil.info(TAG, "dealImmerseSleepMode = " + immerseSleepMode);
        if (immerseSleepMode == null) return;
        notifyImmerseSleepMode(immerseSleepMode ? CommonOffOn.ON : CommonOffOn.OFF);
    }

    /**
     * Targets the same callback as notifyBatteryInfo but logs before the null check, so Bluetrum
     * power values appear in the log even with no listener.
     */
    private void notifyBattery(BatteryInfo batteryInfo) {
        LogUtil.info(TAG, "notifyBattery " + batteryInfo);
        if (batteryCallback == null) return;
        batteryCallback.onResult(batteryInfo);
    }

    @Override
    public void getBaseDeviceInfo() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            DeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
            LogUtil.info(TAG, "getDeviceInfo");
            deviceCommManager.sendRequest(DeviceInfoRequest.defaultInfoRequest());
        }
    }

    @Override
    public void getCallType() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.JIE_LI) {
            JL_BluetoothManager bluetoothManager = controller.getBluetoothManager();
            CommandBase commandBase = CommandBuilder.buildGetSysInfoCmd((byte) 0xff, 0x8000);
            bluetoothManager.sendCommandAsync(bluetoothManager.getConnectedDevice(), commandBase, bluetoothManager.getBluetoothOption().getTimeoutMs(), null);
        }
    }

    /**
     * Fed by BLE notifications, the Bluetrum power LiveData, RCSP broadcasts and both branches of
     * getBattery's JIE_LI path.
     */
    private DeviceModel.IDataCallback<BatteryInfo> batteryCallback;

    @Override
    public void getBattery() {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product != null && product.getDeviceChip() == DeviceChip.JU_XING) {
            BleManager.getInstance().writeCommonData(BleCommand.getBattery());
        } else if (product != null && product.getDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireDevicePower());
        } else {
            //杰里设备
            ADVInfoResponse advInfoResponse = controller.getADVInfo(RCSPController.getInstance().getUsingDevice());
            if (advInfoResponse == null) {
                controller.getDeviceSettingsInfo(controller.getUsingDevice(), 1, new OnRcspActionCallback<ADVInfoResponse>() {
                    @Override
                    public void onSuccess(BluetoothDevice bluetoothDevice, ADVInfoResponse advInfoResponse) {
                        BatteryInfo batteryInfo = new BatteryInfo();
                        batteryInfo.setLeftBattery(advInfoResponse.getLeftDeviceQuantity());
                        batteryInfo.setRightBattery(advInfoResponse.getRightDeviceQuantity());
                        batteryInfo.setCaseBattery(advInfoResponse.getChargingBinQuantity());
                        // For a SINGLE battery type the case slot is overwritten with the left
                        // value: left 80, right 0, bin 0 gives case 80. The cached branch and
                        // onDeviceBroadcast apply the same rule, so the three must stay in step.
                        if (product!=null && product.getBatteryType() == BatteryType.SINGLE) {
                            batteryInfo.setCaseBattery(advInfoResponse.getLeftDeviceQuantity());
                        }
                        notifyBatteryInfo(batteryInfo);
                    }

                    @Override
                    public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    }
                });
            } else {
                BatteryInfo batteryInfo = new BatteryInfo();
                batteryInfo.setLeftBattery(advInfoResponse.getLeftDeviceQuantity());
                batteryInfo.setRightBattery(advInfoResponse.getRightDeviceQuantity());
                batteryInfo.setCaseBattery(advInfoResponse.getChargingBinQuantity());
                if (product!=null && product.getBatteryType() == BatteryType.SINGLE) {
                    batteryInfo.setCaseBattery(advInfoResponse.getLeftDeviceQuantity());
                }
                notifyBatteryInfo(batteryInfo);
            }
        }
    }

    @Override
    public void setBatteryListener(IDataCallback<BatteryInfo> callback) {
        // The observer is attached through a main-looper post, so this method may be called from
        // any thread. Attachment happens on a later looper pass, not before the method returns.
        this.batteryCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            handler.post(() -> {
                deviceCommManager.getDevicePower().observeForever(dealDevicePower);
            });
        }
    }

    private void notifyBatteryInfo(BatteryInfo batteryInfo) {
        if (batteryCallback == null) return;
        batteryCallback.onResult(batteryInfo);
    }

    /**
     * Filled only by onVoiceModeList. setAncMode on JIE_LI does nothing until a list has arrived,
     * which getAncMode asks for.
     */
    private List<VoiceMode> mVoiceModes;

    @Override
    public void getAncMode() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireAncMode());
        } else {
            controller.getAllVoiceModes(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtil.info(TAG, "getAllVoiceModes onSuccess");
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtil.error(TAG, "getAllVoiceModes onError " + baseError);
                }
            });
            controller.getCurrentVoiceMode(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtil.info(TAG, "getCurrentVoiceMode onSuccess");
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtil.error(TAG, "getCurrentVoiceMode onError " + baseError);
                }
            });
        }
    }

    @Override
    public void setAncMode(AncMode ancMode) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            AncModeRequest request = new AncModeRequest((byte) ancMode.getValue());
            deviceCommManager.sendRequest(request);
        } else {
            if (mVoiceModes == null) return;
            VoiceMode voiceMode = null;
            // The scan has no early exit, so if two modes share a value, the last one wins. With
            // no match, nothing is sent and no error is raised.
            for (VoiceMode v : mVoiceModes) {
                if (v.getMode() == ancMode.getValue()) voiceMode = v;
            }
            if (voiceMode == null) return;
            controller.setCurrentVoiceMode(controller.getUsingDevice(), voiceMode, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                    LogUtil.info(TAG, "setCurrentVoiceMode onSuccess");
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtil.error(TAG, "setCurrentVoiceMode onError " + baseError);
                }
            });
        }
    }

    private DeviceModel.IDataCallback<AncMode> ancModeCallback;

    @Override
    public void setAncModeListener(IDataCallback<AncMode> callback) {
        this.ancModeCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceAncMode().observeForever(dealAncMode);
        }
    }

    private void notifyAncMode(AncMode ancMode) {
        if (ancModeCallback == null) return;
        ancModeCallback.onResult(ancMode);
    }

    private DeviceModel.IDataCallback<WorkMode> workModeCallback;

    @Override
    public void getWorkMode() {
        controller.getDeviceSettingsInfo(controller.getUsingDevice(), 32, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice bluetoothDevice, ADVInfoResponse advInfoResponse) {
                int workModel = advInfoResponse.getWorkModel();
                LogUtil.info(TAG, "getWorkMode = " + workModel);
                notifyWorkMode(WorkMode.valueOf(workModel));
            }

            @Override
            public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {

            }
        });
    }

    @Override
    public void getSpatialAudioMode() {
        // The leading 0x01 is the selector dealCustomData uses to route replies to the spatial
        // audio callback. This request differs from the set command only in its second byte.
        sendCustomCmd(new byte[]{0x01, (byte) 0xff});
    }

    @Override
    public void setSpatialAudioMode(SpatialAudioMode spatialAudioMode) {
        // The mode value is narrowed to one byte and placed after the same 0x01 selector.
        sendCustomCmd(new byte[]{0x01, (byte) spatialAudioMode.getValue()});
    }

    private DeviceModel.IDataCallback<SpatialAudioMode> spatialAudioModeCallback;

    @Override
    public void setSpatialAudioModeListener(IDataCallback<SpatialAudioMode> callback) {
        // Fed only by dealCustomData when a custom reply carries selector 0x01.
        this.spatialAudioModeCallback = callback;
    }

    @Override
    public void setWorkMode(WorkMode workMode) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            // Only two states exist on this chip: GAME sends 0x01 and every other mode sends 0x00.
            WorkModeRequest request = new WorkModeRequest(workMode == WorkMode.GAME ? (byte) 0x01 : (byte) 0x00);
            deviceCommManager.sendRequest(request);
        } else {
            byte[] data = new byte[]{(byte) workMode.getValue()};
            // The raw mode value is written as a single byte, and the listener hears the requested
            // mode only after RCSP reports success.
            controller.modifyDeviceSettingsInfo(controller.getUsingDevice(), 5, data, new OnRcspActionCallback<Integer>() {
                @Override
                public void onSuccess(BluetoothDevice bluetoothDevice, Integer integer) {
                    LogUtil.info(TAG, "setWorkMode onSuccess");
                    notifyWorkMode(workMode);
                }

                @Override
                public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                    LogUtil.info(TAG, "setWorkMode onError " + baseError);
                }
            });
        }
    }

    @Override
    public void setWorkModeListener(IDataCallback<WorkMode> callback) {
        workModeCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceWorkMode().observeForever(dealWorkMode);
        }
    }

    private void notifyWorkMode(WorkMode workMode) {
        if (workModeCallback == null) return;
        workModeCallback.onResult(workMode);
    }

    private void notifySpatialAudioMode(SpatialAudioMode spatialAudioMode) {
        if (spatialAudioModeCallback == null) return;
        spatialAudioModeCallback.onResult(spatialAudioMode);
    }

    private DeviceModel.IDataCallback<Integer> volumeCallback;

    @Override
    public void getVolume() {
        // Reported synchronously from the volume manager's current percent.
        notifyVolume();
    }

    @Override
    public void setVolume(int percent) {
        // The percent is handed straight to the volume manager; the listener then hears the change
        // through volumeChangeListener.
        volumeChangeManager.setVolumePercent(percent);
    }

    @Override
    public void setVolumeListener(IDataCallback<Integer> callback) {
        this.volumeCallback = callback;
    }

    private void notifyVolume() {
        if (volumeCallback == null) return;
        volumeCallback.onResult(volumeChangeManager.getVolumePercent());
    }

    @Override
    public void playOrPause() {
        LogUtil.info(TAG, "musicPlayOrPause");
        // JIE_LI ID3 control; both outcomes are ignored, as in previousSong. nextSong only logs
        // its outcome.
        controller.iD3MusicPlayOrPause(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {

            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    @Override
    public void previousSong() {
        controller.iD3MusicPlayPrev(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {

            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {

            }
        });
    }

    @Override
    public void nextSong() {
        controller.iD3MusicPlayNext(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                LogUtil.info(TAG, "nextSong " + message);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.info(TAG, "nextSong " + error);
            }
        });
    }

    @Override
    public void getPlayState() {
        controller.getID3MusicInfo(controller.getUsingDevice(), new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
            }
        });
    }

    private DeviceModel.IDataCallback<Boolean> playStateCallback;

    @Override
    public void setPlayStateListener(IDataCallback<Boolean> callback) {
        this.playStateCallback = callback;
    }

    private void notifyPlayState(boolean isPlaying) {
        if (playStateCallback == null) return;
        playStateCallback.onResult(isPlaying);
    }

    private DeviceModel.IDataCallback<Boolean> rebootDeviceCallback;

    @Override
    public void rebootDevice() {
        // The saved state for the MAC is set to false before RCSP is asked to disconnect, and
        // nothing in this method reconnects.
        String mac = DeviceManager.getInstance().getCurrentMac();
        DeviceManager.getInstance().saveDeviceState(mac, false);
        controller.disconnectDevice(BluetoothUtil.getBluetoothDevice(mac));
    }

    private void notifyRebootDevice(boolean isSuccess) {
        if (rebootDeviceCallback == null) return;
        rebootDeviceCallback.onResult(isSuccess);
    }

    @Override
    public boolean isDeviceCall() {
        if (controller.getDeviceInfo() != null) {
            return controller.getDeviceInfo().getPhoneStatus() == 1;
        } else {
            return false;
        }
    }

    @Override
    public boolean isMusicActive() {
        return volumeChangeManager.isMusicActive();
    }

    @Override
    public void deleteDevice() {
        String mac = DeviceManager.getInstance().getCurrentMac();
        DeviceManager.getInstance().removeDevice(mac);
        controller.disconnectDevice(BluetoothUtil.getBluetoothDevice(mac));
    }

    @Override
    public String getVersionName() {
        TargetInfoResponse response = DeviceStatusManager.getInstance().getDeviceInfo(controller.getUsingDevice());
        if (response == null) return "";
        String version = response.getVersionName();
        LogUtil.info(TAG, "getFirmwareVersion = " + version);
        if (version == null) return "";
        version = version.substring(version.indexOf(".") + 1);
        return version;
    }

    private DeviceModel.IDataCallback<CommonOffOn> earDetectCallback;

    @Override
    public void setInEarDetectListener(IDataCallback<CommonOffOn> callback) {
        this.earDetectCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceInEarStatus().observeForever(dealInEarStatus);
        }
    }

    @Override
    public void getInEarDetect() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireInEarStatus());
        }
    }

    @Override
    public void setInEarDetect(CommonOffOn inEar) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            // This request takes a boolean, while the LDAC, one-drag-two and immerse-sleep
            // requests below take byte 0x01 for ON and 0x00 otherwise.
            deviceCommManager.sendRequest(new InEarDetectRequest(inEar == CommonOffOn.ON));
        }
    }

    private DeviceModel.IDataCallback<CommonOffOn> ldacCallback;

    @Override
    public void setLdacListener(IDataCallback<CommonOffOn> callback) {
        this.ldacCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceLdac().observeForever(dealLdac);
        }
    }

    @Override
    public void getLdac() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireLdac());
        }
    }

    @Override
    public void setLdac(CommonOffOn ldac) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(new LdacRequest(ldac == CommonOffOn.ON ? (byte)0x01 : (byte)0x00));
        }
    }

    private DeviceModel.IDataCallback<CommonOffOn> oneDragTwoCallback;

    @Override
    public void setOneDragTwoListener(IDataCallback<CommonOffOn> callback) {
        this.oneDragTwoCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceOneDragTwo().observeForever(dealOneDragTwo);
        }
    }

    @Override
    public void getOneDragTwo() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireOneDragTwo());
        }
    }

    @Override
    public void setOneDragTwo(CommonOffOn oneDragTwo) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(new OneDragTwoRequest(oneDragTwo == CommonOffOn.ON ? (byte)0x01 : (byte)0x00));
        }
    }

    private DeviceModel.IDataCallback<CommonOffOn> immerseSleepModeCallback;

    @Override
    public void setImmerseSleepModeListener(IDataCallback<CommonOffOn> callback) {
        this.immerseSleepModeCallback = callback;
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.getDeviceImmerseSleepMode().observeForever(dealImmerseSleepMode);
        }
    }

    @Override
    public void getImmerseSleepMode() {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireImmerseSleepMode());
        }
    }

    @Override
    public void setImmerseSleepMode(CommonOffOn immerseSleepMode) {
        if (DeviceManager.getInstance().getCurrentDeviceChip() == DeviceChip.BLUETRUM_5656C3) {
            deviceCommManager.sendRequest(new ImmerseSleepModeRequest(immerseSleepMode == CommonOffOn.ON ? (byte)0x01 : (byte)0x00));
        }
    }

    /**
     * Fed only by rcspEventListener, and only for JIE_LI devices.
     */
    private DeviceModel.IDataCallback<CallType> callTypeCallback;

    @Override
    public void setCallTypeListener(IDataCallback<CallType> callback) {
        this.callTypeCallback = callback;
    }

    private void notifyInEarStatus(CommonOffOn commonOffOn) {
        if (earDetectCallback == null) return;
        earDetectCallback.onResult(commonOffOn);
    }

    private void notifyLdac(CommonOffOn commonOffOn) {
        if (ldacCallback == null) return;
        ldacCallback.onResult(commonOffOn);
    }

    private void notifyOneDragTwo(CommonOffOn commonOffOn) {
        if (oneDragTwoCallback == null) return;
        oneDragTwoCallback.onResult(commonOffOn);
    }

    private void notifyImmerseSleepMode(CommonOffOn commonOffOn) {
        if (immerseSleepModeCallback == null) return;
        immerseSleepModeCallback.onResult(commonOffOn);
    }

    private void notifyCallType(CallType callType) {
        if (callTypeCallback == null) return;
        callTypeCallback.onResult(callType);
    }

    private void dealCustomData(byte[] data) {
        // Only two-byte payloads are handled: the first byte picks the target and the second is
        // its value, and any other selector is ignored.
        if (data == null || data.length != 2) return;
        switch (data[0]) {
            case 0x01 -> notifySpatialAudioMode(SpatialAudioMode.valueOf(data[1]));
            // Unlike dealWorkMode, there is no offset here: {0x03, 0x02} becomes
            // WorkMode.valueOf(2).
            case 0x03 -> notifyWorkMode(WorkMode.valueOf(data[1]));
        }
    }

    private void sendCustomCmd(byte[] data) {
        // The bytes are wrapped in an RCSP custom command sent to the device in use. The device's
        // custom data is not read in this callback; it reaches dealCustomData through
        // DeviceManager's onJLCustomData.
        CommandBase commandBase = CommandBuilder.buildCustomCmd(data);
        // 发送自定义命令给设备
        controller.sendRcspCommand(controller.getUsingDevice(), commandBase, new RcspCommandCallback() {

            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                // A non-zero status is turned into a BaseError and routed to onErrCode, which only
                // logs it.
                if (command.getStatus() != 0x00) {
                    BaseError error = new BaseError(12296, "Device response an bad status : " + command.getStatus());
                    error.setOpCode(255);
                    onErrCode(device, error);
                    return;
                }
                // On success the command is answered with an empty parameter and status 0, sent
                // back to the same device.
                CustomCmd customCmd = (CustomCmd) command;
                byte[] param = new byte[0];
                // 设置自定义CMD 的参数
                customCmd.setParam(new CustomParam(param));
                // 设置自定义CMD的状态
                customCmd.setStatus(0x00);
                // 发送自定义CMD的响应命令给设备
                controller.sendRcspResponse(device, customCmd);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                Log.i(TAG, "onErrCode: " + error.toString());
            }
        });
    }

    /**
     * Handles RCSP events for JIE_LI devices. It is registered in the constructor and removed in
     * onClean, so events arrive only between those two calls.
     */
    private final BTRcspEventCallback btRcspEventCallback = new BTRcspEventCallback() {
        @Override
        public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg devBroadcastMsg) {
            super.onDeviceBroadcast(device, devBroadcastMsg);
            // Broadcast battery levels use the same mapping as getBattery, including the SINGLE
            // rule that copies left into the case slot.
            BatteryInfo batteryInfo = new BatteryInfo();
            batteryInfo.setLeftBattery(devBroadcastMsg.getLeftDeviceQuantity());
            batteryInfo.setRightBattery(devBroadcastMsg.getRightDeviceQuantity());
            batteryInfo.setCaseBattery(devBroadcastMsg.getChargingBinQuantity());
            Product product = DeviceManager.getInstance().getCurrentProduct();
            if (product!=null && product.getBatteryType() == BatteryType.SINGLE) {
                batteryInfo.setCaseBattery(devBroadcastMsg.getLeftDeviceQuantity());
            }
            notifyBatteryInfo(batteryInfo);
        }

        @Override
        public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode mode) {
            LogUtil.info(TAG, "onCurrentVoiceMode " + mode);
            // The device's mode number goes straight to AncMode, the same numbering setAncMode
            // matches against.
            notifyAncMode(AncMode.valueOf(mode.getMode()));
        }

        @Override
        public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modes) {
            super.onVoiceModeList(device, modes);
            // Each list replaces the cache wholesale, and setAncMode searches whichever list
            // arrived last.
            mVoiceModes = modes;
            LogUtil.info(TAG, "VoiceModeList = " + mVoiceModes);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            LogUtil.info(TAG, "BTRcspEventCallback onConnection mac = " + device.getAddress() + " status = " + status);
            // Statuses 1 and 4 report connected and 0 and 2 report disconnected; any other status,
            // such as 3, is ignored.
            switch (status) {
                case 1, 4 -> notifyConnectState(true);
                case 0, 2 -> notifyConnectState(false);
            }
        }

        @Override
        public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo info) {
            super.onID3MusicInfo(device, info);
            // Every ID3 update carries a play flag, so any track info refreshes the play-state
            // listener.
            notifyPlayState(info.isPlayStatus());
        }
    };

    /**
     * The lambda ignores the volume it is given and rereads the percent, so the listener always
     * gets getVolumePercent's value.
     */
    private final VolumeChangeManager.VolumeChangeListener volumeChangeListener = volume -> notifyVolume();

    private final DeviceManager.IDeviceEventListener deviceEventListener = new DeviceManager.IDeviceEventListener() {
        @Override
        public void onConnectionChange(DeviceInfo device, int status) {
            // Events for devices other than the current one are ignored, as are states other than
            // CONNECTED and DISCONNECTED, such as CONNECTING. The SPP handler below filters the
            // same way, on the Bluetrum device's address.
            DeviceInfo curDevice = DeviceManager.getInstance().getCurrentDeviceInfo();
            if (curDevice == null) return;
            if (device.getMac().equals(curDevice.getMac())) {
                if (status == BluetoothProfile.STATE_CONNECTED) notifyConnectState(true);
                else if (status == BluetoothProfile.STATE_DISCONNECTED) notifyConnectState(false);
            }
        }

        @Override
        public void onSppConnection(BluetrumDevice device, int status) {
            DeviceInfo curDevice = DeviceManager.getInstance().getCurrentDeviceInfo();
            if (curDevice == null) return;
            if (device.getAddress().equals(curDevice.getMac())) {
                if (status == BluetoothProfile.STATE_CONNECTED) notifyConnectState(true);
                else if (status == BluetoothProfile.STATE_DISCONNECTED) notifyConnectState(false);
            }
        }

        @Override
        public void onJLCustomData(byte[] data) {
            // Custom data from the JIE_LI device is routed through dealCustomData, which covers
            // replies to sendCustomCmd.
            dealCustomData(data);
        }

        @Override
        public void onLowLatencyStateChange() {
            // A low-latency change triggers a fresh work-mode query over RCSP instead of deriving
            // the mode locally.
            getWorkMode();
        }
    };

    OnRcspEventListener rcspEventListener = new OnRcspEventListener() {
        @Override
        public void onPhoneCallStatusChange(BluetoothDevice bluetoothDevice, int status) {
            String mac = bluetoothDevice.getAddress();
            LogUtil.info(TAG, "mac: " + mac + " onPhoneCallStatusChange " + status);
            // The MAC comes from the event and may belong to a device other than the current one.
            // The listener is called first, and the stored DeviceInfo's call status is updated
            // afterwards.
            if(DeviceManager.getInstance().getProductChip(mac) == DeviceChip.JIE_LI) {
                notifyCallType(CallType.valueOf(status));
                DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceInfo(mac);
                if (deviceInfo != null) {
                    deviceInfo.setPhoneCallStatus(status);
                }
            }
        }
    };
}
