/*
 * Packs a list of SleepAudioInfo into this TLV payload, storing the item at index i under key
 * (byte) i, and parsePayload unpacks it again.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.List;

public class SleepAudioList extends TLVPayload {
    private List<SleepAudioInfo> list;

    public List<SleepAudioInfo> getList() {
        // Before any setList or parsePayload call the field is null, and this returns a new empty
        // list that is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    public SleepAudioList setList(List<SleepAudioInfo> list) {
        this.list = list;
        // 同步更新去传输层
        clear();
        for (int i = 0; i < list.size(); i++) {
            byte key = (byte) i;
            SleepAudioInfo sleepAudioInfo = list.get(i);
            putKV(key, sleepAudioInfo.getPayload());
        }
        return this;
    }

    @Override
    public void parsePayload(byte[] payload) throws Exception {
        super.parsePayload(payload);
        list = new ArrayList<>();
        // The keys are ignored. Items are appended in the order getAll() yields its entries, and
        // an item whose bytes throw while parsing is skipped without notice.
        getAll().forEach((k, v) -> {
            SleepAudioInfo sleepAudioInfo = null;
            try {
                sleepAudioInfo = new SleepAudioInfo();
                sleepAudioInfo.parsePayload(v);
            }catch (Exception ignored){
                sleepAudioInfo = null;
            }
            if(sleepAudioInfo != null){
                list.add(sleepAudioInfo);
            }
        });
    }

    @Override
    public String toString() {
        return "SleepAudioList{" +
                "list=" + list +
                '}';
    }
}
