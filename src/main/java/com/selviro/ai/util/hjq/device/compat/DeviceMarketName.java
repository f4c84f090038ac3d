package com.selviro.ai.util.hjq.device.compat;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceMarketName {

    /**
     * 手机的市场名称（如 "HUAWEI Mate 60"），厂商未提供时为系统设备名或型号
     */
    public static String getMarketName(Context context) {
        String name = SystemPropertyCompat.getFirst("ro.product.marketname", "ro.config.marketing_name",
                "ro.vivo.market.name", "ro.oppo.market.name", "ro.product.odm.marketname");
        if (name.isEmpty()) {
            name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        return name == null || name.isEmpty() ? Build.MODEL : name;
    }
}
