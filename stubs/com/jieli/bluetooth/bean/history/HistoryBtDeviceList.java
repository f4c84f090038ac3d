/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): HistoryBtDeviceList, the saved list of
 * connected devices; toString is its JSON form. */
package com.jieli.bluetooth.bean.history;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HistoryBtDeviceList {
    private List<HistoryBluetoothDevice> list = new ArrayList<>();

    public List<HistoryBluetoothDevice> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public void setList(List<HistoryBluetoothDevice> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
