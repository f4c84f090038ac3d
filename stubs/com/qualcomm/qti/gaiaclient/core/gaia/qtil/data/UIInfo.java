/* Stand-in for the Qualcomm GAIA client core library (not served): UIInfo, the functions set on the buttons of each side. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.data;

import java.util.EnumMap;
import java.util.Map;

public class UIInfo {
    private final Map<DeviceSide, Map<UiAction, UiFunction>> functions = new EnumMap<>(DeviceSide.class);

    public Map<DeviceSide, Map<UiAction, UiFunction>> getFunctions() {
        return functions;
    }
}
