/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): OnReconnectHistoryRecordListener. */
package com.jieli.bluetooth.interfaces;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;

public interface OnReconnectHistoryRecordListener {
    void onSuccess(HistoryBluetoothDevice history);

    void onFailed(HistoryBluetoothDevice history, BaseError error);
}
