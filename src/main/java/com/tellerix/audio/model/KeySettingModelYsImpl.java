/*
 * Reads and writes earbud key bindings through the YSLink audio device client rather than raw BLE
 * bytes. getUiInfo requests the key settings asynchronously, and notifyUiInfo turns the returned
 * list into a UiInfo for the stored listener. setUi and resetUi send a KeySettingsRequest and call
 * getUiInfo again once it is answered. After a change, the listener therefore receives the
 * bindings as read back from the device, not the ones requested.
 */
package com.tellerix.audio.model;

import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.constant.protocol.YsUiFunction;
import com.tellerix.audio.data.KeySettingsData;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.device.audio.api.AudioDeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettings;
import com.selviro.lib.yslink.device.audio.cmd.request.KeySettingsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class KeySettingModelYsImpl implements KeySettingModel {

    public static final String TAG = "KeySettingModelYsImpl";

    /**
     * Obtained once when the instance is created and reused for every request.
     */
    private final AudioDeviceClient audioDevice = YSLink.get().audio();

    private IDataListener<UiInfo> uiInfoListener;

    /**
     * Nothing is registered with the client here, so there is nothing to release.
     */
    @Override
    public void onClean() {

    }

    @Override
    public void getUiInfo() {
        audioDevice.getKeySettings().onResult(new Consumer<List<KeySettings>>() {
            @Override
            public void accept(List<KeySettings> keySettings) {
                notifyUiInfo(keySettings);
            }
        }, null);
    }

    @Override
    public void setUiInfoListener(IDataListener<UiInfo> uiInfoListener) {
        this.uiInfoListener = uiInfoListener;
    }

    @Override
    public void setUi(DeviceSide airpodsDeviceSide, UiAction airpodsUiAction, UiFunction airpodsUiFunction) {
        // Translates the common function to its Ys function value; side and action values are sent
        // as they are.
        YsUiFunction ysUiFunction = YsUiFunction.transformYs(airpodsUiFunction);

        // The request holds a single entry, so only that one binding changes.
        List<KeySettings> keySettingsList = new ArrayList<>();
        KeySettings keySettings = new KeySettings();
        keySettings.setKey(airpodsDeviceSide.getValue());
        keySettings.setAction(airpodsUiAction.getValue());
        keySettings.setFunction(ysUiFunction.getValue());
        keySettingsList.add(keySettings);

        KeySettingsRequest keySettingsRequest = new KeySettingsRequest();
        keySettingsRequest.setKeySettings(keySettingsList);
        // The response body is not inspected; its arrival only triggers a fresh read.
        audioDevice.sendKeySettingsRequest(keySettingsRequest).onResult(keySettingsResponse -> getUiInfo(), null);
    }

    @Override
    public void resetUi(DeviceSide deviceSide) {
        // Without a current product there is no reset list, so nothing is sent.
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;

        List<KeySettings> keySettingsList = new ArrayList<>();
        List<UiAction> uiActions = product.getUiActions();
        List<UiFunction> uiFunctions = product.getUiFunction();
        List<KeySettingsData> keySettingsDataList = product.getResetUi();
        for (KeySettingsData keySettingsData : keySettingsDataList) {
            // Entries whose action or function is not listed for the current product are skipped,
            // so a reset never sends a binding the product does not offer. Each kept entry uses
            // its own side from the reset list.
            if (uiActions.contains(keySettingsData.getUiAction()) && uiFunctions.contains(keySettingsData.getUiFunction())) {
                DeviceSide deviceSide1 = keySettingsData.getDeviceSide();
                UiAction uiAction = keySettingsData.getUiAction();
                UiFunction uiFunction = keySettingsData.getUiFunction();
                YsUiFunction ysUiFunction = YsUiFunction.transformYs(uiFunction);
                KeySettings keySettings = new KeySettings();
                keySettings.setKey(deviceSide1.getValue());
                keySettings.setAction(uiAction.getValue());
                keySettings.setFunction(ysUiFunction.getValue());
                keySettingsList.add(keySettings);
            }
        }
        // If every entry was filtered out, no request is made and the listener is not refreshed.
        if (keySettingsList.isEmpty()) return;
        KeySettingsRequest keySettingsRequest = new KeySettingsRequest();
        keySettingsRequest.setKeySettings(keySettingsList);
        audioDevice.sendKeySettingsRequest(keySettingsRequest).onResult(keySettingsResponse -> getUiInfo(), null);
    }

    private void notifyUiInfo(List<KeySettings> keySettingsList) {
        // Returns without calling the listener when there is no listener, no entries or no current
        // product.
        if (uiInfoListener == null || keySettingsList == null || keySettingsList.isEmpty()) return;
        UiInfo uiInfo = new UiInfo();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;
        uiInfo.setUiActionList(product.getUiActions());
        uiInfo.setUiFunctionList(product.getUiFunction());
        // Each entry fills one slot chosen by side, then by action. For example, side RIGHT with
        // action DOUBLE_CLICK sets the right two-click function. Other actions and other sides are
        // skipped, and slots with no entry keep their UiInfo default. A later entry for the same
        // slot overwrites an earlier one.
        for (KeySettings keySettings : keySettingsList) {
            DeviceSide side = DeviceSide.valueOf(keySettings.getKey());
            UiAction action = UiAction.valueOf(keySettings.getAction());
            UiFunction function = YsUiFunction.transformCommon(YsUiFunction.valueOf(keySettings.getFunction()));
            switch (side) {
                case LEFT:
                    switch (action) {
                        case CLICK:
                            uiInfo.setLeftOneClickFunction(function);
                            break;
                        case DOUBLE_CLICK:
                            uiInfo.setLeftTwoClickFunction(function);
                            break;
                        case TRIPLE_HIT:
                            uiInfo.setLeftThreeClickFunction(function);
                            break;
                        case LONG_PRESS:
                            uiInfo.setLeftLongClickFunction(function);
                            break;
                        case FOUR_CLICK:
                            uiInfo.setLeftFourClickFunction(function);
                            break;
                        default:
                            break;
                    }
                    break;
                case RIGHT:
                    switch (action) {
                        case CLICK:
                            uiInfo.setRightOneClickFunction(function);
                            break;
                        case DOUBLE_CLICK:
                            uiInfo.setRightTwoClickFunction(function);
                            break;
                        case TRIPLE_HIT:
                            uiInfo.setRightThreeClickFunction(function);
                            break;
                        case LONG_PRESS:
                            uiInfo.setRightLongClickFunction(function);
                            break;
                        case FOUR_CLICK:
                            uiInfo.setRightFourClickFunction(function);
                            break;
                        default:
                            break;
                    }
            }
        }
        uiInfoListener.onResult(uiInfo);
    }
}
