/*
 * Holds SPP connection settings: a timeout handed to ConnectParam and an ordered list of service
 * UUIDs that begins with BluetoothConstant.UUID_SPP. Callers can append UUIDs, replace the whole
 * list with a single one, or copy the settings with cloneObj. getSppUUIDs returns the live list,
 * so it can be emptied from outside; getFirstUUID puts the default back in that case.
 */
package com.jieli.bluetooth.bean.spp;

import com.jieli.bluetooth.bean.base.ConnectParam;
import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Spp连接参数
 */
public class SppConnectParam extends ConnectParam {

    private final List<UUID> sppUUIDs = new ArrayList<>();

    public SppConnectParam() {
        // Default timeout is 30000.
        this(30000);
    }

    public SppConnectParam(long timeout) {
        super(1, timeout);
        sppUUIDs.add(BluetoothConstant.UUID_SPP);
    }

    public SppConnectParam addSppUUID(UUID uuid) {
        sppUUIDs.add(uuid);
        return this;
    }

    public SppConnectParam cloneObj() {
        SppConnectParam param = new SppConnectParam();
        param.setTimeout(getTimeout());
        List<UUID> uuidList = param.getSppUUIDs();
        // The new instance already holds UUID_SPP from its constructor, so it is cleared first;
        // otherwise the copy would start with an extra default entry.
        uuidList.clear();
        uuidList.addAll(sppUUIDs);
        return param;
    }

    public UUID getFirstUUID() {
        if(sppUUIDs.isEmpty()) {
            sppUUIDs.add(BluetoothConstant.UUID_SPP);
        }
        return sppUUIDs.get(0);
    }

    public List<UUID> getSppUUIDs() {
        return sppUUIDs;
    }

    public SppConnectParam setSppUUID(UUID uuid) {
        // Afterwards the list holds exactly the given UUID.
        sppUUIDs.clear();
        return addSppUUID(uuid);
    }

    @Override
    public String toString() {
        return "SppConnectParam{" +
                "timeout=" + timeout +
                ", sppUUIDs=" + sppUUIDs +
                '}';
    }
}
