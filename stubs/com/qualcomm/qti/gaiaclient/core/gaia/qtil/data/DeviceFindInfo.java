/* Stand-in for the Qualcomm GAIA client core library (not served): DeviceFindInfo, the find-device ring state of each side. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

import java.util.EnumMap;
import java.util.Map;

public class DeviceFindInfo {
    private final Map<DeviceSide, DeviceFindState> states = new EnumMap<>(DeviceSide.class);

    public Map<DeviceSide, DeviceFindState> getStates() {
        return states;
    }
}
