/*
 * Writes a list of KeySettings as TLV entries whose keys are the list positions, so list order
 * decides which key carries which setting.
 */
package com.selviro.lib.yslink.device.audio.cmd.request;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettings;
import com.selviro.lib.yslink.protocol.command.request.TLVRequest;

import java.util.List;

public class KeySettingsRequest extends TLVRequest {

    public KeySettingsRequest() {
        super(AudioDeviceCommands.CMD_KEY_SETTINGS);
    }

    public KeySettingsRequest setKeySettings(List<KeySettings> keySettingsList) {
        clear();
        for (int i = 0; i < keySettingsList.size(); i++) {
            // The index is narrowed to a byte, so position 128 becomes key -128 and position 256
            // repeats key 0. A null list raises NullPointerException after clear().
            putKV((byte) i, keySettingsList.get(i).getPayload());
        }
        return this;
    }


}
