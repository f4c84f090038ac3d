/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ConnectParam, a connection's way and timeout. */
package com.jieli.bluetooth.bean.base;

public class ConnectParam {
    private final int way;
    protected long timeout;

    public ConnectParam(int way, long timeout) {
        this.way = way;
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public ConnectParam setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    @Override
    public String toString() {
        return "ConnectParam{way=" + way + ", timeout=" + timeout + '}';
    }
}
