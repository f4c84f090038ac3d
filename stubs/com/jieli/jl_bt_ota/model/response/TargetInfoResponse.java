/* Stand-in for the JieLi OTA SDK (jl_bt_ota, not served): TargetInfoResponse, the target's upgrade info. */
package com.jieli.jl_bt_ota.model.response;

public class TargetInfoResponse {
    private boolean supportDoubleBackup;

    public boolean isSupportDoubleBackup() {
        return supportDoubleBackup;
    }
}
