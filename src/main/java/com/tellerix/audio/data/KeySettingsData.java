/*
 * Immutable record of one key assignment. Each constructor fills exactly one of the two function
 * fields and sets the other to null, so an instance carries either a UiFunction or a
 * UiM192Function, never both.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.constant.protocol.UiM192Function;

/**
 * One default key assignment: side, action and function (a speaker's function for M192).
 */
public class KeySettingsData {
    private final DeviceSide deviceSide;
    private final UiAction uiAction;
    private final UiFunction uiFunction;
    private final UiM192Function uiM192Function;

    /**
     * Built this way, uiM192Function is null. With the other constructor, getUiFunction returns
     * null, so callers must know which kind of entry they hold.
     */
    public KeySettingsData(DeviceSide deviceSide, UiAction uiAction, UiFunction uiFunction) {
        this.deviceSide = deviceSide;
        this.uiAction = uiAction;
        this.uiFunction = uiFunction;
        this.uiM192Function = null;
    }

    public KeySettingsData(DeviceSide deviceSide, UiAction uiAction, UiM192Function uiM192Function) {
        this.deviceSide = deviceSide;
        this.uiAction = uiAction;
        this.uiFunction = null;
        this.uiM192Function = uiM192Function;
    }

    public DeviceSide getDeviceSide() {
        return deviceSide;
    }

    public UiAction getUiAction() {
        return uiAction;
    }

    public UiFunction getUiFunction() {
        return uiFunction;
    }
}
