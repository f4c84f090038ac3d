/*
 * Passes a click to onDebouncedClick only when more than interval milliseconds (1000 by default)
 * have passed since the last accepted click. It measures with elapsedRealtime, so changes to the
 * wall clock do not affect it.
 */
package com.tellerix.audio.util;

import android.os.SystemClock;
import android.view.View;

/**
 * 防抖的点击监听实现
 */
public abstract class DebounceListener implements View.OnClickListener {

    private long interval;
    private long lastClickTime;

    public DebounceListener() {
        interval = 1000;
    }

    public DebounceListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = SystemClock.elapsedRealtime();
        // lastClickTime starts at 0, so the first click passes. Ignored clicks do not restart the
        // window.
        if (nowTime - lastClickTime > interval) {
            onDebouncedClick(v);
            lastClickTime = nowTime;
        }
    }

    //强制实现点击事件
    protected abstract void onDebouncedClick(View v);
}
