/* Stand-in for the Qualcomm GAIA client core library (not served): QtilManager, which holds the QTIL plugins. */
package com.qualcomm.qti.gaiaclient.core.gaia.qtil.plugins;

public class QtilManager {
    private final BasicPlugin basicPlugin = new BasicPlugin();

    public BasicPlugin getBasicPlugin() {
        return basicPlugin;
    }
}
