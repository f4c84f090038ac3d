package com.selviro.ai.util.hjq.device.compat;

import android.os.Build;

public class DeviceBrand {

    /**
     * 手机品牌，如 "HUAWEI"、"Xiaomi"
     */
    public static String getBrandName() {
        return Build.BRAND;
    }
}
