/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): RecordOpImpl, recording on the device: start asks
 * the device to record; the voice blocks would come back as state 2 events. */
package com.jieli.bluetooth.impl.rcsp.record;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.record.RecordParam;
import com.jieli.bluetooth.bean.record.RecordState;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.record.OnRecordStateCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordOpImpl {
    public static final int OP_START_RECORD = 0x34;
    private final RcspOpImpl rcspOp;
    private final List<OnRecordStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public RecordOpImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
    }

    public void addOnRecordStateCallback(OnRecordStateCallback callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeOnRecordStateCallback(OnRecordStateCallback callback) {
        callbacks.remove(callback);
    }

    public void startRecord(BluetoothDevice device, RecordParam param, OnRcspActionCallback<Boolean> callback) {
        rcspOp.sendRcspCommand(device, new CommandBase(OP_START_RECORD), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                for (OnRecordStateCallback cb : callbacks) cb.onStateChange(device, new RecordState(1, 0, param, null));
                if (callback != null) callback.onSuccess(device, true);
            }

            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    public void destroy() {
        callbacks.clear();
    }
}
