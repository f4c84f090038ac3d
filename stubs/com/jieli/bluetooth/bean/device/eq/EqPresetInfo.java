/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): EqPresetInfo, the device's EQ presets. */
package com.jieli.bluetooth.bean.device.eq;

import java.util.ArrayList;
import java.util.List;

public class EqPresetInfo {
    private final List<EqInfo> eqInfos = new ArrayList<>();

    public List<EqInfo> getEqInfos() {
        return eqInfos;
    }
}
