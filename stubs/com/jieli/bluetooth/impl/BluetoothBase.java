/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): BluetoothBase, the base of its
 * Bluetooth parts: context, options, a main-looper handler for timeout tasks, and checks of the
 * Bluetooth environment. */
package com.jieli.bluetooth.impl;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.JL_Log;

public abstract class BluetoothBase {
    protected final String TAG = getClass().getSimpleName();
    protected final Context mContext;
    protected BluetoothOption mBluetoothOption;
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), this::handleTaskMessage);

    public BluetoothBase(Context context, BluetoothOption option) {
        this.mContext = context;
        this.mBluetoothOption = option == null ? BluetoothOption.createDefaultOption() : option;
    }

    public abstract String getFunctionType();

    public Context getContext() {
        return mContext;
    }

    public BluetoothOption getBluetoothOption() {
        return mBluetoothOption;
    }

    public void setBluetoothOption(BluetoothOption option) {
        if (option != null) mBluetoothOption = option;
    }

    /** Handles the timeout tasks; a subclass handles its own and hands the rest here. */
    public boolean handleTaskMessage(Message msg) {
        return false;
    }

    public void startTimeoutTask(int what, BluetoothDevice device, long timeout) {
        mHandler.removeMessages(what);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, device), timeout);
    }

    public void removeTimeTask(int what) {
        mHandler.removeMessages(what);
    }

    /** Runs at once on the main thread, else posts there; false if it could not be posted. */
    public boolean runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        }
        return mHandler.post(runnable);
    }

    public boolean isBtConnectPermissionDenied() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mContext.checkSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkBtEnvIsInvalid(String method) {
        if (!BluetoothUtil.isBluetoothEnable()) {
            JL_Log.w(TAG, method, "Bluetooth is off.");
            return true;
        }
        if (isBtConnectPermissionDenied()) {
            JL_Log.w(TAG, method, "No BLUETOOTH_CONNECT permission.");
            return true;
        }
        return false;
    }

    public boolean checkBtEnvIsInvalid(String method, BluetoothDevice device) {
        return checkBtEnvIsInvalid(method, true, device);
    }

    /** isCheckBt: whether Bluetooth must be on (a disconnect may run with it off). */
    public boolean checkBtEnvIsInvalid(String method, boolean isCheckBt, BluetoothDevice device) {
        if (device == null) {
            JL_Log.w(TAG, method, "No device.");
            return true;
        }
        return isCheckBt ? checkBtEnvIsInvalid(method) : isBtConnectPermissionDenied();
    }

    public String printDeviceInfo(BluetoothDevice device) {
        return BluetoothUtil.printBtDeviceInfo(mContext, device);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
