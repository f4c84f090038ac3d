/*
 * Packs a list of KeySettings into one TLV payload, storing each item's encoded bytes under its
 * list index. On parsing, it rebuilds the list by decoding every entry as a KeySettings.
 */
package com.selviro.lib.yslink.device.audio.cmd.payload;

import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * 按键设置列表
 * <p>KeySettings列表</p>
 */
public class KeySettingsList extends TLVPayload {

    private List<KeySettings> list;

    public List<KeySettings> getList() {
        // A fresh empty list is returned without being stored, so adding to it changes nothing
        // here.
        if (this.list == null) return new ArrayList<>();
        return list;
    }

    public KeySettingsList setList(List<KeySettings> list) {
        this.list = list;
        this.clear();
        // The index is cast to a byte key, so in a list longer than 256 items, index 256 gets the
        // same key as index 0.
        for (int i = 0; i < list.size(); i++) {
            this.putKV((byte) i, list.get(i).getPayload());
        }
        return this;
    }

    @Override
    public void parsePayload(byte[] payloadBArray) throws Exception {
        super.parsePayload(payloadBArray);
        this.list = new ArrayList<>();
        this.getAll().forEach((k, v) -> {
            KeySettings keySettings;
            try {
                keySettings = new KeySettings();
                keySettings.parsePayload(v);
            } catch (Exception e) {
                keySettings = null;
            }
            if (keySettings != null) this.list.add(keySettings);
        });
    }

    @Override
    public String toString() {
        return "KeySettingsList{" +
                "list=" + list +
                '}';
    }
}
