package com.selviro.lib.yslink.api.internal;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.selviro.lib.bluetoothconnect.ble.BluetoothEventListener;
import com.selviro.lib.bluetoothconnect.ble.BtConstant;
import com.selviro.lib.yslink.filetransfer.api.FileTransferManager;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocol;
import com.selviro.lib.yslink.protocol.core.IDataSender;
import com.selviro.lib.yslink.protocol.util.LogUtil;

import java.util.concurrent.TimeUnit;

/**
 * One object fills three roles: reset on explicit disconnect (Runnable), control sender for the
 * protocol (IDataSender), and pre-listener for BLE events.
 */
public class BleDataEventProcessor implements Runnable,
        IDataSender, BluetoothEventListener {

    private static final String TAG = "BluetoothEventProcessor";
    private final BleConnectorManager connector;
    private final BluetoothProtocol mProtocol;
    private final FileTransferManager mFileTransferManager;

    private boolean isAutoSyncTime = true;

    public void setAutoSyncTime(boolean isAutoSyncTime) {
        this.isAutoSyncTime = isAutoSyncTime;
    }


    public BleDataEventProcessor(BleConnectorManager connector,
                                 BluetoothProtocol protocol,
                                 FileTransferManager fileTransferManager) {
        this.connector = connector;
        this.mProtocol = protocol;
        this.mFileTransferManager = fileTransferManager;

        // Registers itself with the connector on construction.
        connector.setUserDisconnectCallback(this);
        connector.setPreBluetoothEventListener(this);
    }

    /**
     * Reset connection related status
     */
    @Override
    public void run() {
        // Stops time sync and clears protocol and file transfer buffers. This runs through
        // the connector's explicit disconnect() and on any reported disconnection.
        if (isAutoSyncTime) {
            DateTimeSynchronizer.getInstance().stopSyncDateTime();
        }

        //Clear receive cache state
        if (mProtocol != null) {
            mProtocol.clearResources();
        }
        //Clean up file transmitting and receiving status
        if (mFileTransferManager != null) {
            mFileTransferManager.clearResources();
        }
    }

    /**
     * Sending device control instructions
     *
     * @param data       Command data
     * @param timeout    Timeout duration
     * @param unit       Time unit
     * @param retryCount Retry count
     * @return true if sent successfully
     * @throws Exception Exception during sending process
     */
    @Override
    public boolean sendCommand(byte[] data, long timeout, TimeUnit unit, int retryCount) throws Exception {
        // Returns false instead of throwing when there is no connector.
        return connector != null && connector.sendControlCommand(data, timeout, unit, retryCount);
    }

    public boolean sendFrame(byte[] data, long timeout, TimeUnit unit) throws Exception {
        // File frames always use a retry count of 1.
        return connector != null && connector.sendFileCommand(data, timeout, unit, 1);
    }

    /**
     * on connection event
     *
     * @param device
     * @param connectType
     */
    @Override
    public void onConnection(BluetoothDevice device, int connectType) {

        if (BtConstant.isConnected(connectType)) {
            // A throw here skips the remaining steps. For example, a failure in the protocol setup
            // leaves file transfer and time sync unstarted; the error is only logged.
            try {
                //Set up active command sending channels for protocol layers and file transmission layers, and pass in command sending methods
                if (mProtocol != null) {
                    mProtocol.readyDataSender(this);
                }
                if (mFileTransferManager != null) {
                    mFileTransferManager.readyFileTransfer(this::sendFrame);
                }

                if (isAutoSyncTime) {
                    DateTimeSynchronizer.getInstance().startSyncDateTime();
                }
            } catch (Throwable e) {
                LogUtil.w(TAG, "onConnection ready error: " + e.getMessage());
            }
        } else if (BtConstant.isDisconnected(connectType)) {
            run();
        }
    }

    /**
     * MTU changes may cause BLE sending data to be fragmented
     *
     * @param gatt   Bluetooth GATT instance
     * @param mtu    Bluetooth MTU
     * @param status status
     */
    @Override
    public void onBleMtuChange(BluetoothGatt gatt, int mtu, int status) {
        //Update the maximum transmission unit for protocol layers (actual data packet maximum available size = MTU - 3)
        if (mProtocol != null) {
            // Payload size is MTU minus the 3-byte ATT header, with a floor of 20. For example,
            // MTU 512 gives 509, and MTU 23 or less gives 20.
            mProtocol.setMaxPacketSize(Math.max(20, mtu - 3));
        }
    }

    /**
     * Receive and distribute Bluetooth data
     * Distribute different protocol channels based on uuid
     *
     * @param serviceUUID        Bluetooth SERVICE UUID
     * @param characteristicUUID Bluetooth CHARACTERISTIC UUID
     * @param device             Bluetooth device
     * @param data               Bluetooth data
     */
    @Override
    public void onReceiveData(String serviceUUID, String characteristicUUID, BluetoothDevice device, byte[] data) {
        //Distribute different protocol channels based on uuid
        if (BleConnectorManager.isControlNotifyUuidMatched(serviceUUID, characteristicUUID)) {
            //Command parsing
            if (mProtocol != null) {
                // Data from any other characteristic is ignored.
                mProtocol.onDataReceived(data);
            }
        } else if (BleConnectorManager.isFileNotifyUuidMatched(serviceUUID, characteristicUUID)) {
            //File transmission reception
            if (mFileTransferManager != null) {
                mFileTransferManager.onDataReceived(data);
            }
        }
    }

}
