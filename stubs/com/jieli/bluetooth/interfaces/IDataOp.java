/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IDataOp, a bean read from and written to bytes. */
package com.jieli.bluetooth.interfaces;

public interface IDataOp {
    int parseData(byte[] data);

    byte[] toData();
}
