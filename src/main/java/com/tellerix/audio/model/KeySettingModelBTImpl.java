/*
 * Handles key (button) settings for devices reached through the Bluetrum comm manager that
 * DeviceManager supplies. Reading takes two steps: setUiInfoListener attaches a forever-observer
 * to the manager's key-settings LiveData, and getUiInfo asks the device to report its key
 * settings. The reported map then reaches dealUIInfo, which builds a UiInfo. Writing maps a side
 * and gesture to a key event code, pairs it with a function code and sends a KeyRequest. Methods
 * that use the manager return early when none is available.
 */
package com.tellerix.audio.model;

import androidx.lifecycle.Observer;

import com.bluetrum.devicemanager.DefaultDeviceCommManager;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.bluetrum.devicemanager.cmd.request.KeyRequest;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.data.BTUiAction;
import com.tellerix.audio.data.BTUiFunction;
import com.tellerix.audio.data.KeySettingsData;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.LogUtil;

import java.util.List;
import java.util.Map;

public class KeySettingModelBTImpl implements KeySettingModel {
    public static final String TAG = "KeySettingModelBTImpl";
    private KeySettingModel.IDataListener<UiInfo> uiInfoListener;

    @Override
    public void onClean() {
        DefaultDeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null) {
            return;
        }
        // Removes the same observer instance that setUiInfoListener added; an observer added with
        // observeForever stays attached until it is removed.
        deviceCommManager.getDeviceKeySettings().removeObserver(keySettingsObserver);
    }

    @Override
    public void getUiInfo() {
        DeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null) {
            return;
        }
        deviceCommManager.sendRequest(DeviceInfoRequest.simpleInfoRequest().requireKeySettings());
    }

    @Override
    public void setUiInfoListener(IDataListener<UiInfo> listener) {
        // The listener is stored even when no manager exists, but then no observer is registered,
        // so nothing arrives until this method is called again while a manager is present.
        uiInfoListener = listener;
        DefaultDeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null) {
            return;
        }
        deviceCommManager.getDeviceKeySettings().observeForever(keySettingsObserver);
    }

    @Override
    public void setUi(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {
        DefaultDeviceCommManager deviceCommManager = DeviceManager.getInstance().getDeviceCommManager();
        if (deviceCommManager == null) {
            return;
        }
        // Stays NONE for a side other than LEFT or RIGHT, or for a gesture outside the four
        // handled ones.
        BTUiAction btKeyEvent = BTUiAction.NONE;
        // Example: LEFT with DOUBLE_CLICK selects LEFT_DOUBLE_CLICK; RIGHT with LONG_PRESS selects
        // RIGHT_LONG_PRESS.
        if (deviceSide == DeviceSide.LEFT) {
            switch (uiAction) {
                case CLICK:
                    btKeyEvent = BTUiAction.LEFT_CLICK;
                    break;
                case DOUBLE_CLICK:
                    btKeyEvent = BTUiAction.LEFT_DOUBLE_CLICK;
                    break;
                case TRIPLE_HIT:
                    btKeyEvent = BTUiAction.LEFT_TRIPLE_HIT;
                    break;
                case LONG_PRESS:
                    btKeyEvent = BTUiAction.LEFT_LONG_PRESS;
                    break;
                default:
                    break;
            }
        } else if (deviceSide == DeviceSide.RIGHT) {
            switch (uiAction) {
                case CLICK:
                    btKeyEvent = BTUiAction.RIGHT_CLICK;
                    break;
                case DOUBLE_CLICK:
                    btKeyEvent = BTUiAction.RIGHT_DOUBLE_CLICK;
                    break;
                case TRIPLE_HIT:
                    btKeyEvent = BTUiAction.RIGHT_TRIPLE_HIT;
                    break;
                case LONG_PRESS:
                    btKeyEvent = BTUiAction.RIGHT_LONG_PRESS;
                    break;
                default:
                    break;
            }
        }
        BTUiFunction btKeyFunction = BTUiFunction.valueOf(uiFunction);
        // Both codes are narrowed to byte, so only their low eight bits are sent.
        deviceCommManager.sendRequest(new KeyRequest((byte) btKeyEvent.getValue(), (byte) btKeyFunction.getValue()), new DeviceCommManager.RequestCallback() {
            @Override
            public void onComplete(Request request, Object o) {

            }

            @Override
            public void onTimeout(Request request) {

            }
        });
    }

    @Override
    public void resetUi(DeviceSide deviceSide) {
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        List<UiAction> uiActionList = product.getUiActions();
        List<UiFunction> uiFunctionList = product.getUiFunction();
        // An entry is applied only if it is for the requested side and both its action and its
        // function are in the product's supported lists; each applied entry goes out as its own
        // KeyRequest through setUi.
        for (KeySettingsData keySettingsData : product.getResetUi()) {
            if ((keySettingsData.getDeviceSide() == deviceSide) && uiActionList.contains(keySettingsData.getUiAction()) && uiFunctionList.contains(keySettingsData.getUiFunction())) {
                setUi(deviceSide, keySettingsData.getUiAction(), keySettingsData.getUiFunction());
            }
        }
    }

    private void dealUIInfo(Map<Integer, Integer> map) {
        // A null or empty map produces no UiInfo and no callback.
        if (map == null || map.size() == 0) return;
        LogUtil.debug(TAG, "dealUIInfo " + map);
        UiInfo uiInfo = new UiInfo();
        // With no current product nothing is delivered, because the supported action and function
        // lists come from the product.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) {
            return;
        }
        uiInfo.setUiActionList(product.getUiActions());
        uiInfo.setUiFunctionList(product.getUiFunction());
        for (Integer key : map.keySet()) {
            Integer curValue = map.get(key);
            // A null key or value ends the method, so the remaining entries are skipped and the
            // listener is not called for this map.
            if (key == null || curValue == null) {
                return;
            }
            // Keys pair left and right for each gesture: odd keys are left and even keys are
            // right, with 0x01/0x02 single click, 0x03/0x04 double, 0x05/0x06 triple and 0x07/0x08
            // long press. Example: {0x04=v} sets the right two-click function from
            // BTUiFunction.valueOf(v). Other keys are ignored, and slots missing from the map keep
            // UiInfo's defaults.
            switch (key) {
                case 0x01:
                    uiInfo.setLeftOneClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x02:
                    uiInfo.setRightOneClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x03:
                    uiInfo.setLeftTwoClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x04:
                    uiInfo.setRightTwoClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x05:
                    uiInfo.setLeftThreeClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x06:
                    uiInfo.setRightThreeClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x07:
                    uiInfo.setLeftLongClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
                case 0x08:
                    uiInfo.setRightLongClickFunction(BTUiFunction.valueOf(curValue.intValue()).getUiFunction());
                    break;
            }
        }
        // If no listener is set when the LiveData emits, the built UiInfo is discarded.
        if (uiInfoListener != null) {
            uiInfoListener.onResult(uiInfo);
        }
    }

    /**
     * Held in one field so the instance registered in setUiInfoListener is the same one removed in
     * onClean; it is set during construction, before any method can use it.
     */
    private final Observer<Map<Integer, Integer>> keySettingsObserver = this::dealUIInfo;
}
