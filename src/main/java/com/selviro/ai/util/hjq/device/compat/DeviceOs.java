package com.selviro.ai.util.hjq.device.compat;

import android.os.Build;

/**
 * The vendor OS the phone runs (HarmonyOS, HyperOS, MIUI, ColorOS, OriginOS, MagicOS, One UI ...),
 * read from vendor system properties; plain Android otherwise.
 */
public class DeviceOs {

    /** {os name, version property keys...} checked in order */
    private static final String[][] OS_PROPERTIES = {
            {"HarmonyOS", "hw_sc.build.platform.version"},
            {"HyperOS", "ro.mi.os.version.name"},
            {"MIUI", "ro.miui.ui.version.name"},
            {"ColorOS", "ro.build.version.opporom"},
            {"OriginOS", "ro.vivo.os.version"},
            {"MagicOS", "ro.build.version.magic"},
            {"EMUI", "ro.build.version.emui"},
            {"One UI", "ro.build.version.oneui"},
    };

    private static String osName;
    private static String osVersionName;

    private static void load() {
        if (osName != null) {
            return;
        }
        for (String[] os : OS_PROPERTIES) {
            String version = SystemPropertyCompat.get(os[1]);
            if (!version.isEmpty()) {
                osName = os[0];
                osVersionName = version;
                return;
            }
        }
        osName = "Android";
        osVersionName = Build.VERSION.RELEASE;
    }

    public static String getOsName() {
        load();
        return osName;
    }

    public static String getOsVersionName() {
        load();
        return osVersionName;
    }

    /**
     * 系统大版本号：版本名中的第一个数字（"V14.0.5" 为 14），没有时为 0
     */
    public static int getOsBigVersionCode() {
        load();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(osVersionName);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    /**
     * 是否为 HarmonyOS NEXT（5 及以上）上以安卓兼容方式运行
     */
    public static boolean isHarmonyOsNextAndroidCompatible() {
        return "HarmonyOS".equals(getOsName()) && getOsBigVersionCode() >= 5;
    }
}
