/*
 * Runs the subclass's onClick() only when more than interval milliseconds (1000 by default) have
 * passed since the last accepted click, and drops the clicks in between.
 */
package com.selviro.ai.util;

import android.os.SystemClock;
import android.view.View;

public abstract class DebounceListener implements View.OnClickListener{

    private long lastClickTime;

    private long interval = 1000;

    public DebounceListener() {
    }

    public DebounceListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long nowTime = SystemClock.elapsedRealtime();
        // The comparison is strict, so a click exactly interval ms later is dropped. Only accepted
        // clicks move lastClickTime, so a burst of rapid taps does not keep extending the window.
        if(nowTime - lastClickTime >interval){
            onClick();
            lastClickTime=nowTime;
        }
    }

    protected abstract void onClick();
}
