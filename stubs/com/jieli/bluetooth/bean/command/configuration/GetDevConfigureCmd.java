/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): GetDevConfigureCmd, asks for the device configuration. */
package com.jieli.bluetooth.bean.command.configuration;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;

public class GetDevConfigureCmd extends CommandBase {
    public static final int OP_CODE = 0x3A;
    private Response response = new Response(null);

    public GetDevConfigureCmd() {
        super(OP_CODE);
    }

    public Response getResponse() {
        return response;
    }

    /** The device's answer. */
    public static class Response {
        private final DeviceConfiguration deviceConfiguration;

        public Response(DeviceConfiguration deviceConfiguration) {
            this.deviceConfiguration = deviceConfiguration;
        }

        public DeviceConfiguration getDeviceConfiguration() {
            return deviceConfiguration;
        }
    }
}
