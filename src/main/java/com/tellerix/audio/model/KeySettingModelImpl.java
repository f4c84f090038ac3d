/*
 * Reads key settings by asking the controller for one settings attribute, builds a UiInfo from the
 * returned list plus the current product's action and function lists, and passes it to the
 * listener. setUi maps the app action to the JieLi action by name and sends a three-byte entry.
 * Once the device confirms, it calls getUiInfo again so the listener receives the updated state.
 * resetUi sends the product's default entries through setUi. onClean only drops the listener, so
 * replies that arrive later are still built but not delivered.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.ai.util.LogUtil;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.JLUiAction;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.KeySettingsData;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;

import java.util.List;

/**
 * Key settings of the JieLi (RCSP) devices, device setting attribute 2: each entry is the key
 * (DeviceSide value), the action (JLUiAction value) and the function (UiFunction value).
 */
public class KeySettingModelImpl implements KeySettingModel {
    public static final String TAG = "KeySettingModelImpl";
    /**
     * The attribute number is used as a shift for the read mask and directly as the write id.
     */
    private static final int ATTR_KEY_SETTINGS = 2;
    private final RCSPController controller = RCSPController.getInstance();
    private IDataListener<UiInfo> uiInfoListener;

    @Override
    public void onClean() {
        uiInfoListener = null;
    }

    @Override
    public void getUiInfo() {
        // The read takes a bit mask: 1 << 2 = 4 selects attribute 2 alone.
        controller.getDeviceSettingsInfo(controller.getUsingDevice(), 1 << ATTR_KEY_SETTINGS, new OnRcspActionCallback<ADVInfoResponse>() {
            @Override
            public void onSuccess(BluetoothDevice device, ADVInfoResponse response) {
                dealUiInfo(response.getKeySettingsList());
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.error(TAG, "getUiInfo onError " + error);
            }
        });
    }

    @Override
    public void setUiInfoListener(IDataListener<UiInfo> listener) {
        uiInfoListener = listener;
    }

    /**
     * Sends one key; the settings are read again once the device confirms.
     */
    @Override
    public void setUi(DeviceSide side, UiAction uiAction, UiFunction uiFunction) {
        // JieLi numbers triple and long press the other way round, so the action maps by name;
        // JieLi keys have no four-click action.
        JLUiAction jlUiAction;
        try {
            // valueOf throws IllegalArgumentException when JLUiAction has no constant of the same
            // name; the method then logs and sends nothing.
            jlUiAction = JLUiAction.valueOf(uiAction.name());
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "no JieLi action for " + uiAction);
            return;
        }
        // The entry layout is key, action, function, one byte each.
        byte[] data = new byte[]{(byte) side.getValue(), (byte) jlUiAction.getValue(), (byte) uiFunction.getValue()};
        controller.modifyDeviceSettingsInfo(controller.getUsingDevice(), ATTR_KEY_SETTINGS, data, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer result) {
                // Re-reading means the listener gets the device's own report of the new settings.
                getUiInfo();
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                LogUtil.error(TAG, "setUi onError " + error);
            }
        });
    }

    /**
     * Sends the product's defaults for the side.
     */
    @Override
    public void resetUi(DeviceSide side) {
        // With no current product nothing is sent.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        for (KeySettingsData keySettingsData : product.getResetUi()) {
            // Defaults for other sides, or with no function, are skipped. Each matching default is
            // a separate write, and each confirmed write triggers its own getUiInfo.
            if (keySettingsData.getDeviceSide() == side && keySettingsData.getUiFunction() != null) {
                setUi(side, keySettingsData.getUiAction(), keySettingsData.getUiFunction());
            }
        }
    }

    private void dealUiInfo(List<ADVInfoResponse.KeySettings> keySettingsList) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        // A null list or no current product means nothing reaches the listener.
        if (keySettingsList == null || product == null) return;
        UiInfo uiInfo = new UiInfo();
        uiInfo.setUiActionList(product.getUiActions());
        uiInfo.setUiFunctionList(product.getUiFunction());
        for (ADVInfoResponse.KeySettings keySettings : keySettingsList) {
            // Each device entry is mapped from its raw numbers to DeviceSide, JLUiAction and
            // UiFunction before it is placed.
            DeviceSide side = DeviceSide.valueOf(keySettings.getKeyNum());
            JLUiAction action = JLUiAction.valueOf(keySettings.getAction());
            UiFunction function = UiFunction.valueOf(keySettings.getFunction());
            // A later entry for the same key and action overwrites an earlier one, so the last one
            // wins.
            setFunction(uiInfo, side, action, function);
        }
        if (uiInfoListener != null) {
            uiInfoListener.onResult(uiInfo);
        }
    }

    /**
     * Stores one function in the UiInfo slot for its key and action. Only LEFT, RIGHT and
     * VOLUME_DECREASE combined with CLICK, DOUBLE_CLICK, TRIPLE_HIT or LONG_PRESS have slots; any
     * other pair is ignored.
     */
    private static void setFunction(UiInfo uiInfo, DeviceSide side, JLUiAction action, UiFunction function) {
        switch (side) {
            case LEFT:
                switch (action) {
                    case CLICK: uiInfo.setLeftOneClickFunction(function); break;
                    case DOUBLE_CLICK: uiInfo.setLeftTwoClickFunction(function); break;
                    case TRIPLE_HIT: uiInfo.setLeftThreeClickFunction(function); break;
                    case LONG_PRESS: uiInfo.setLeftLongClickFunction(function); break;
                    default: break;
                }
                break;
            case RIGHT:
                switch (action) {
                    case CLICK: uiInfo.setRightOneClickFunction(function); break;
                    case DOUBLE_CLICK: uiInfo.setRightTwoClickFunction(function); break;
                    case TRIPLE_HIT: uiInfo.setRightThreeClickFunction(function); break;
                    case LONG_PRESS: uiInfo.setRightLongClickFunction(function); break;
                    default: break;
                }
                break;
            case VOLUME_DECREASE:
                switch (action) {
                    case CLICK: uiInfo.setVolumeDecreaseOneClickFunction(function); break;
                    case DOUBLE_CLICK: uiInfo.setVolumeDecreaseTwoClickFunction(function); break;
                    case TRIPLE_HIT: uiInfo.setVolumeDecreaseThreeClickFunction(function); break;
                    case LONG_PRESS: uiInfo.setVolumeDecreaseLongClickFunction(function); break;
                    default: break;
                }
                break;
            default:
                break;
        }
    }
}
