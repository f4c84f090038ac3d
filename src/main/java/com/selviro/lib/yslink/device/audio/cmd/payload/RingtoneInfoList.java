/*
 * Converts between a list of RingtoneInfo items and this TLV payload in both directions, with one
 * entry per item keyed by its position.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.List;

// 播放列表
public class RingtoneInfoList extends TLVPayload {
    private List<RingtoneInfo> list;

    public List<RingtoneInfo> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    public RingtoneInfoList setList(List<RingtoneInfo> list) {
        // The list is kept by reference, not copied, so later edits to it show in getList() but
        // reach the TLV entries only on another setList call.
        this.list = list;
        // 同步更新去传输层
        clear();
        // A null argument throws at list.size(), after the field has already been set to null and
        // clear() has run.
        for (int i = 0; i < list.size(); i++) {
            byte key = (byte) i;
            RingtoneInfo ringtoneInfo = list.get(i);
            putKV(key, ringtoneInfo.getPayload());
        }
        return this;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
        list = new ArrayList<>();
        getAll().forEach((k, v) -> {
            RingtoneInfo ringtoneInfo = null;
            try {
                ringtoneInfo = new RingtoneInfo();
                ringtoneInfo.parsePayload(v);
            }catch (Exception ignored){
                ringtoneInfo = null;
            }
            if(ringtoneInfo != null){
                list.add(ringtoneInfo);
            }
        });
    }

    @Override
    public String toString() {
        return "RingtoneInfoList{" +
                "list=" + list +
                '}';
    }
}
