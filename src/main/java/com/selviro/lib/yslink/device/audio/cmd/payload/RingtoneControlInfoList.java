/*
 * Keeps a list of RingtoneControlInfo items in step with this TLV payload: setList writes each
 * item's bytes under its index, and parsePayload rebuilds the list from the parsed entries.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.List;

// 播放列表
public class RingtoneControlInfoList extends TLVPayload {
    private List<RingtoneControlInfo> list;

    public List<RingtoneControlInfo> getList() {
        // While the field is null, before either setList or parsePayload has run, this returns a
        // fresh empty list that is not stored, so adding to it changes nothing here.
        return list == null ? new ArrayList<>() : list;
    }

    public RingtoneControlInfoList setList(List<RingtoneControlInfo> list) {
        this.list = list;
        // 同步更新去传输层
        clear();
        for (int i = 0; i < list.size(); i++) {
            // The cast wraps, so index 200 becomes key -56.
            byte key = (byte) i;
            RingtoneControlInfo controlInfo = list.get(i);
            putKV(key, controlInfo.getPayload());
        }
        return this;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
        list = new ArrayList<>();
        getAll().forEach((k, v) -> {
            RingtoneControlInfo controlInfo = null;
            try {
                controlInfo = new RingtoneControlInfo();
                controlInfo.parsePayload(v);
            }catch (Exception ignored){
                controlInfo = null;
            }
            if(controlInfo != null){
                list.add(controlInfo);
            }
        });
    }

    @Override
    public String toString() {
        return "RingtoneControlInfoList{" +
                "list=" + list +
                '}';
    }
}
