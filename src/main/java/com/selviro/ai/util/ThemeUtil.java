package com.selviro.ai.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.WindowInsetsControllerCompat;

public class ThemeUtil {

    /**
     * @param mode AppCompatDelegate.MODE_NIGHT_*（-1 跟随系统，1 白天，2 黑夜）
     */
    public static void changeNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static boolean isDarkMode(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void setStatusBarTransparent(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * @param lightMode true 时状态栏文字/图标为深色（用于浅色背景）
     */
    public static void setStatusBarLightMode(Window window, boolean lightMode) {
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(lightMode);
    }
}
