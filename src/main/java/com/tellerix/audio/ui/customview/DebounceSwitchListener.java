/*
 * Wraps a switch's checked-change listener so onDebouncedClick runs only when more than interval
 * ms (1000 by default) have passed since the last accepted change.
 */
package com.tellerix.audio.ui.customview;

import android.os.SystemClock;
import android.widget.CompoundButton;

public abstract class DebounceSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private long lastClickTime;

    private long interval = 1000;

    public DebounceSwitchListener() {
    }

    public DebounceSwitchListener(long interval) {
        this.interval = interval;
    }


    @Override
    public void onCheckedChanged(CompoundButton switchBtn, boolean isChecked) {
        long nowTime = SystemClock.elapsedRealtime();
        // A change that comes too soon is undone by setting the switch back to its previous state.
        // lastClickTime is left unchanged, so only accepted changes restart the window.
        if(nowTime - lastClickTime >interval){
            onDebouncedClick(switchBtn,isChecked);
            lastClickTime=nowTime;
        } else
            switchBtn.setChecked(!isChecked);
    }

    protected abstract void onDebouncedClick(CompoundButton switchBtn, boolean isChecked);
}
