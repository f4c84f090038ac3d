/*
 * Packs a list of alarms into one TLV payload, storing each alarm's encoded bytes under its list
 * index as the tag, and unpacks them again in parsePayload.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表
 */
public class AlarmInfoList extends TLVPayload {

    private List<AlarmInfo> list;

    /**
     * Before any set or parse this returns a new empty list that is not kept, so adding to it does
     * not change the payload.
     */
    public List<AlarmInfo> getList() {
        if (list == null) {
            return new ArrayList<>();
        }
        return list;
    }

    public AlarmInfoList setList(List<AlarmInfo> list) {
        this.list = list;
        // clear() drops earlier tags so a shorter list leaves no stale entries; the index is cast
        // to a byte, so index 256 would reuse tag 0.
        clear();
        for (int i = 0; i < list.size(); i++) {
            AlarmInfo alarmInfo = list.get(i);
            putKV((byte) i, alarmInfo.getPayload());
        }
        return this;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
        this.list = new ArrayList<>();
        // Entries whose bytes fail to parse are skipped instead of aborting the whole list.
        this.getAll().forEach((t, v) -> {
            AlarmInfo alarmInfo = null;
            try {
                alarmInfo = new AlarmInfo();
                alarmInfo.parsePayload(v);
            } catch (Exception e) {
                // 解析失败的条目跳过
                alarmInfo = null;
            }
            if (alarmInfo != null) {
                list.add(alarmInfo);
            }
        });
    }


    @Override
    public String toString() {
        return "AlarmInfoList{" +
                "list=" + list +
                '}';
    }
}
