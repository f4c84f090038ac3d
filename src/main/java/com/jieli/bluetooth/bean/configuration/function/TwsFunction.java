/*
 * Parses one LTV entry of type 0x02 and reads bits 0 and 1 of its first payload byte as TWS
 * support and device-name modification support.
 */
package com.jieli.bluetooth.bean.configuration.function;

import com.jieli.bluetooth.bean.base.LtvData;
import com.jieli.bluetooth.utils.CHexConver;

public class TwsFunction extends LtvData {
    private boolean isSupportTws;
    private boolean isSupportModifyDeviceName;

    public boolean isSupportModifyDeviceName() {
        return isSupportModifyDeviceName;
    }

    public boolean isSupportTws() {
        return isSupportTws;
    }

    public int getFunction() {
        return 0x02;
    }

    @Override
    public int parseData(byte[] data){
        int nextIndex = super.parseData(data);
        if (nextIndex <= 0) {
            return nextIndex;
        }
        // A wrong type or an empty payload returns 0 and leaves both flags as they were; otherwise
        // the index from the base parse is returned.
        if (getType() != getFunction()) {
            return 0;
        }
        byte[] payload = getData();
        if (payload == null || payload.length == 0) {
            return 0;
        }
        // Example: a byte of 0x02 gives isSupportTws false and isSupportModifyDeviceName true; the
        // higher bits are ignored.
        byte value = payload[0];
        isSupportTws = CHexConver.checkBitValue(value, 0);
        isSupportModifyDeviceName = CHexConver.checkBitValue(value, 1);
        return nextIndex;
    }

    @Override
    public String toString() {
        return "TwsFunction{" +
                "isSupportTws=" + isSupportTws +
                ", isSupportModifyDeviceName=" + isSupportModifyDeviceName +
                '}';
    }
}
