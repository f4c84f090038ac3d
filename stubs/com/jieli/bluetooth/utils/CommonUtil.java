/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): CommonUtil. */
package com.jieli.bluetooth.utils;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.IActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

import java.util.Locale;

public final class CommonUtil {
    private static Context mainContext;

    private CommonUtil() {
    }

    public static void setMainContext(Context context) {
        mainContext = context == null ? null : context.getApplicationContext();
    }

    /** The context given by setMainContext, else the running application. */
    public static Context getMainContext() {
        if (mainContext == null) {
            try {
                mainContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return mainContext;
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static boolean checkHasConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || context.checkSelfPermission(
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public static String formatString(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    public static String formatInt(int value) {
        return String.format(Locale.ENGLISH, "0x%04X", value);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static <T> void callbackErrorEvent(String tag, String method, OnRcspActionCallback<T> callback,
                                              BluetoothDevice device, BaseError error) {
        JL_Log.w(tag, method, String.valueOf(error));
        if (callback != null) {
            callback.onError(device, error);
        }
    }

    public static <T> void callbackActionError(String tag, String method, IActionCallback<T> callback, BaseError error) {
        JL_Log.w(tag, method, String.valueOf(error));
        if (callback != null) {
            callback.onError(error);
        }
    }
}
