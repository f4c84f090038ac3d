/*
 * Reads and writes earbud key bindings over BLE using byte commands built by BleSleepCommand. The
 * constructor registers a BLE listener that onClean removes, so each instance must be cleaned up
 * to stop receiving notifications. getUiInfo only writes a query. The answer comes back as a
 * notification, which the listener passes to dealUIInfo, and dealUIInfo decodes eight bytes into a
 * UiInfo for the stored listener. setUi and resetUi write set-key commands, translating the common
 * function to the Wq form first.
 */
package com.tellerix.audio.model;

import android.bluetooth.BluetoothDevice;

import com.tellerix.audio.ble.BleManager;
import com.tellerix.audio.constant.BleServiceType;
import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.CommonMsg;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.constant.protocol.WqUiFunction;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.lib.util.ByteUtil;
import com.selviro.lib.util.LogUtil;

public class KeySettingModelWqImpl implements KeySettingModel {

    private static final String TAG = "KeySettingModelWqImpl";

    private IDataListener<UiInfo> uiInfoListener;

    /**
     * Notifications with an empty payload, or with a command id that is neither query-key nor
     * set-key, are ignored. Replies to either of those two ids are decoded the same way and
     * refresh the listener.
     */
    private final BleManager.IBleEventListener bleEventListener = new BleManager.IBleEventListener() {
        @Override
        public void onBleDataNotify(BluetoothDevice device, BleServiceType bleServiceType, byte[] data) {
            super.onBleDataNotify(device, bleServiceType, data);
            CommonMsg commonMsg = new CommonMsg(data);
            if (commonMsg.getData().length == 0) return;
            if (commonMsg.getCommandId() == BleSleepCommand.COMMAND_ID_QUERY_KEY || commonMsg.getCommandId() == BleSleepCommand.COMMAND_ID_SET_KEY) {
                LogUtil.info(TAG, "onBleDataNotify data:" + ByteUtil.bytesToHexString(commonMsg.getData()));
                dealUIInfo(commonMsg.getData());
            }
        }
    };

    public KeySettingModelWqImpl() {
        BleManager.getInstance().addBleEventListener(bleEventListener);
    }

    @Override
    public void onClean() {
        BleManager.getInstance().removeBleEventListener(bleEventListener);
    }

    @Override
    public void getUiInfo() {
        BleManager.getInstance().writeCommonData(BleSleepCommand.getKeySet());
    }

    @Override
    public void setUiInfoListener(IDataListener<UiInfo> uiInfoListener) {
        this.uiInfoListener = uiInfoListener;
    }

    @Override
    public void setUi(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {
        // Maps the common function to the device's Wq function before the command is built;
        // dealUIInfo does the reverse mapping.
        WqUiFunction wqUiFunction = WqUiFunction.transformWq(uiFunction);
        BleManager.getInstance().writeCommonData(BleSleepCommand.setKey(deviceSide, uiAction, wqUiFunction));
    }

    @Override
    public void resetUi(DeviceSide deviceSide) {
        // Each setUi call is a separate BLE write, so a reset sends four commands for one side. A
        // side other than LEFT or RIGHT sends nothing.
        if (deviceSide == DeviceSide.LEFT) {
            setUi(deviceSide, UiAction.CLICK, UiFunction.DECREASE_VOLUME);
            setUi(deviceSide, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE);
            setUi(deviceSide, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG);
            setUi(deviceSide, UiAction.LONG_PRESS, UiFunction.SPATIAL_AUDIO);
        } else if (deviceSide == DeviceSide.RIGHT) {
            setUi(deviceSide, UiAction.CLICK, UiFunction.INCREASE_VOLUME);
            setUi(deviceSide, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE);
            setUi(deviceSide, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG);
            setUi(deviceSide, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT);
        }
    }

    /**
     * With fewer than eight bytes or no current product, the data is dropped without calling the
     * listener. Byte order is fixed: bytes 0 to 3 are left click, double, triple and long press,
     * and bytes 4 to 7 are the same for the right. For example, keySet[6] sets the right
     * triple-click function.
     */
    private void dealUIInfo(byte[] keySet) {
        if (keySet == null || keySet.length < 8) return;
        UiInfo uiInfo = new UiInfo();
        Product product = DeviceManager.getInstance().getCurrentProduct();
        if (product == null) return;
        uiInfo.setUiActionList(product.getUiActions());
        uiInfo.setUiFunctionList(product.getUiFunction());
        uiInfo.setLeftOneClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[0])));
        uiInfo.setLeftTwoClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[1])));
        uiInfo.setLeftThreeClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[2])));
        uiInfo.setLeftLongClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[3])));
        uiInfo.setRightOneClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[4])));
        uiInfo.setRightTwoClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[5])));
        uiInfo.setRightThreeClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[6])));
        uiInfo.setRightLongClickFunction(WqUiFunction.transformCommon(WqUiFunction.valueOf(keySet[7])));
        // With no listener set, the decoded info is discarded.
        if (null != uiInfoListener) {
            uiInfoListener.onResult(uiInfo);
        }
    }
}
