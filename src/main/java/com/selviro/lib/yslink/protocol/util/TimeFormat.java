/*
 * Current local time in the device format, e.g. 2024-03-15 08:05:09, with Locale.US digits.
 */
package com.selviro.lib.yslink.protocol.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 设备时间格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeFormat {

    public static String getCurDeviceFormatTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
