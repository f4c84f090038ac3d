package com.selviro.lib.yslink.api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;

import com.selviro.lib.bluetoothconnect.ble.BleConnector;
import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.bluetoothconnect.ble.BtConstant;
import com.selviro.lib.bluetoothconnect.ble.ConnectConfig;
import com.selviro.lib.bluetoothconnect.ble.UuidConfig;
import com.selviro.lib.yslink.api.callback.OnConnectStateChangeListener;
import com.selviro.lib.yslink.protocol.util.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * Bluetooth connector
 */
public class BleConnectorManager {
    private static final String TAG = "BleConnectorManager";
    /**
     * The single underlying connector; every connect, send and notify call in this class goes
     * through it.
     */
    private final BleConnector bleConnector = new BleConnector();
    private Context mContext;
    private OnConnectStateChangeListener mOnConnectStateChangeListener;
    private Runnable mUserDisconnectCallback;

    public BleConnectorManager(Context context) {
        this.initInternal(context);
    }

    /**
     * Initialize internal Toolbox
     *
     * @param context
     */
    private void initInternal(Context context) {
        this.mContext = context.getApplicationContext();
        // Requests MTU 512 with a 2000 ms operation timeout. It subscribes to two notify
        // characteristics on the same service. The second is marked setRequired(false), unlike the
        // first, which keeps the default.
        bleConnector.init(mContext,
                new ConnectConfig()
                        .setMtu(512)
                        .setOperateTimeout(2000)
                        .addNotifyConfig("0000FFF0-0000-1000-8000-00805f9b34fb", "0000FFF2-0000-1000-8000-00805f9b34fb")
                        .addNotifyConfig(new UuidConfig("0000FFF0-0000-1000-8000-00805f9b34fb", "0000FFF3-0000-1000-8000-00805f9b34fb").setRequired(false)));

        // Registers the internal listener that turns connection events into
        // OnConnectStateChangeListener callbacks.
        checkAndAddCurrentBluetoothEventListener();
    }

    private void checkAndAddCurrentBluetoothEventListener() {
        // Also called from connect(), so the internal listener is registered again before every
        // connection attempt.
        addBluetoothEventListener(mCurrentBluetoothEventListener);
    }

    void setPreBluetoothEventListener(BluetoothEventListener listener) {
        mCurrentBluetoothEventListener.setPreListener(listener);
    }

    private final PreBluetoothEventListener mCurrentBluetoothEventListener = new PreBluetoothEventListener() {

        @Override
        public void onConnection(BluetoothDevice device, int state) {
            // super.onConnection runs before the user listener is notified, so the pre-listener
            // handles the event first.
            super.onConnection(device, state);

            if (BtConstant.isConnected(state)) {
                notifyConnectStateChange(device, true);
            } else if (BtConstant.isDisconnected(state)) {
                notifyConnectStateChange(device, false);
            }

        }
    };

    /**
     * The runnable runs only from an explicit disconnect() call, not when the link drops on its
     * own.
     */
    void setUserDisconnectCallback(Runnable userDisconnectCallback) {
        this.mUserDisconnectCallback = userDisconnectCallback;
    }

    public void addBluetoothEventListener(BluetoothEventListener listener) {
        bleConnector.addBluetoothEventListener(listener);
    }

    public void removeBluetoothEventListener(BluetoothEventListener listener) {
        bleConnector.removeBluetoothEventListener(listener);
    }

    /**
     * Retrieve the currently connected Bluetooth device
     *
     * @return Connected Bluetooth device (may be empty)
     */
    public BluetoothDevice getConnectedDevice() {
        return bleConnector.getConnectedDevice();
    }

    /**
     * Retrieve the currently connected Bluetooth instance
     *
     * @return Connected Bluetooth instance (may be null)
     */
    public BluetoothGatt getConnectedBluetoothGatt() {
        return bleConnector.getConnectedBluetoothGatt();
    }

    /**
     * Retrieve Bluetooth connection MTU
     *
     * @return MTU value (if no connection is established, return 0)
     */
    public int getConnectedBleMtu() {
        return bleConnector.getConnectedBleMtu();
    }

    /**
     * Set the global OTA (Over-the-Air) status for firmware upgrade
     *
     * @param isFirmwareOTA:
     */
    public void setFirmwareOTA(boolean isFirmwareOTA) {
        bleConnector.setFirmwareOTA(isFirmwareOTA);
    }

    /**
     * Is it in the process of global firmware upgrades? (true: yes false: no)
     *
     * @return
     */
    public boolean isFirmwareOTA() {
        return bleConnector.isFirmwareOTA();
    }

    /**
     * Is there a Bluetooth device connected?
     *
     * @return true: Yes false: No
     */
    public boolean isConnected() {
        return bleConnector.isConnected();
    }

    /**
     * Is the Bluetooth device connected? Confirm if the connected Bluetooth device matches the incoming Bluetooth device
     *
     * @param device
     * @return true: equivalent false: not equivalent
     */
    public boolean isConnected(BluetoothDevice device) {
        return bleConnector.isConnected(device);
    }

    /**
     * Release resources, recycle internal resources, and disconnect Bluetooth
     */
    public void release() {
        bleConnector.release();
        // Drops the user listener, so no later state changes are delivered after release.
        mOnConnectStateChangeListener = null;
    }

    /**
     * Disconnect Bluetooth connection
     */
    public void disconnect() {
        disconnect(true);
    }

    /**
     * Disconnect Bluetooth connection
     */
    public void disconnect(boolean isNotify) {
        LogUtil.d("disconnect----->");
        // With isNotify false, the listener is cleared before disconnecting, so the disconnected
        // state is not reported. It also stays cleared until the next connect(listener).
        if (!isNotify) {
            mOnConnectStateChangeListener = null;
        }
        // Connection state is reset before the link is torn down.
        if (mUserDisconnectCallback != null) {
            mUserDisconnectCallback.run();
        }
        bleConnector.disconnect();
    }

    /**
     * Connect Bluetooth device
     */
    public void connect(BluetoothDevice device, OnConnectStateChangeListener listener) {

        checkAndAddCurrentBluetoothEventListener();

        // Only one user listener is kept; a new connect replaces the previous one.
        mOnConnectStateChangeListener = listener;
        connect(device, false);
    }

    public void connect(BluetoothDevice device, boolean autoConnect) {

        // Disconnects first only when already connected to this same device; that disconnect
        // notifies the listener.
        if (isConnected(device)) {
            disconnect();
        }
        bleConnector.connect(device, autoConnect);

    }

    /**
     * Start Bluetooth notification notify
     *
     */
    public void enableNotify(String serviceUuid, String characteristicUuid, int waitTimeoutMs) {
        bleConnector.enableNotify(serviceUuid, characteristicUuid, waitTimeoutMs);
    }

    /**
     * Turn off Bluetooth notification notify
     *
     */
    public void disableNotify(String serviceUuid, String characteristicUuid) {
        bleConnector.disableNotify(serviceUuid, characteristicUuid);
    }

    /**
     * Sending Bluetooth commands is to decompose them into single commands and send them one by one
     * Sends the specified single UUID Bluetooth command. Do not use asynchronous commands or send them frequently
     * Wait for the receive timeout
     * Timeout set, use timeout to wait synchronously for reception
     * If the timeout is not set, it will be sent directly and then returned
     *
     * @return
     */
    public boolean sendCommand(String serviceUuid, String characteristicUuid,
                               byte[] data, long addTimeout, TimeUnit timeUnit, int autoRetryCount) throws Exception {
        return bleConnector.sendCommand(serviceUuid, characteristicUuid,
                data, addTimeout, timeUnit, autoRetryCount);
    }

    /**
     * Asynchronous sending of Bluetooth commands
     *
     * @param serviceUuid       Bluetooth SERVICE UUID
     * @param characteristicUuid
     * @param data
     * @param addTimeout
     * @param timeUnit
     * @param autoRetryCount
     * @return
     */
    public boolean asyncSendCommand(String serviceUuid, String characteristicUuid,
                                    byte[] data, long addTimeout, TimeUnit timeUnit, int autoRetryCount) {
        return bleConnector.asyncSendCommand(serviceUuid, characteristicUuid, data,
                addTimeout, timeUnit, autoRetryCount);
    }

    public boolean sendControlCommand(byte[] data, long timeout, TimeUnit timeUnit, int autoRetryCount) throws Exception {
        // Control writes go to a different characteristic from the control notify channel, but on
        // the same service.
        String control_service_uuid = "0000FFF0-0000-1000-8000-00805f9b34fb";
        String control_char_uuid = "0000FFF1-0000-1000-8000-00805f9b34fb";
        return sendCommand(control_service_uuid, control_char_uuid, data, timeout, timeUnit, autoRetryCount);
    }

    public boolean sendFileCommand(byte[] data, long timeout, TimeUnit timeUnit, int autoRetryCount) throws Exception {
        String control_service_uuid = "0000FFF0-0000-1000-8000-00805f9b34fb";
        // File frames are written to the same characteristic that carries file notifications.
        String file_char_uuid = "0000FFF3-0000-1000-8000-00805f9b34fb";
        return sendCommand(control_service_uuid, file_char_uuid, data, timeout, timeUnit, autoRetryCount);
    }

    public static boolean isControlNotifyUuidMatched(String serviceUuid, String characteristicUuid) {
        return isUuidMatched(serviceUuid, characteristicUuid
                , "0000FFF0-0000-1000-8000-00805f9b34fb", "0000FFF2-0000-1000-8000-00805f9b34fb");
    }

    public static boolean isFileNotifyUuidMatched(String serviceUuid, String characteristicUuid) {
        return isUuidMatched(serviceUuid, characteristicUuid
                , "0000FFF0-0000-1000-8000-00805f9b34fb", "0000FFF3-0000-1000-8000-00805f9b34fb");
    }

    private static boolean isUuidMatched(String serviceUuid, String characteristicUuid,
                                         String matchServiceUuid, String matchCharUUid) {
        // Null or empty input on either side gives false. Comparison ignores case, so upper- and
        // lower-case UUID strings match.
        return !TextUtils.isEmpty(serviceUuid) && !TextUtils.isEmpty(characteristicUuid)
                && !TextUtils.isEmpty(matchServiceUuid) && !TextUtils.isEmpty(matchCharUUid)
                && serviceUuid.equalsIgnoreCase(matchServiceUuid) && characteristicUuid.equalsIgnoreCase(matchCharUUid);
    }

    /**
     * Bluetooth connection status listener
     *
     * @param device    Bluetooth device
     * @param connected Whether connected
     */
    private void notifyConnectStateChange(BluetoothDevice device, boolean connected) {
        // Events arriving with no listener set are dropped, not queued.
        if (mOnConnectStateChangeListener != null) {
            mOnConnectStateChangeListener.onConnectStateChanged(device, connected);
        }
    }

}
