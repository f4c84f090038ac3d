package com.tellerix.audio.constant;

import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiM192Function;

import java.nio.charset.StandardCharsets;

import static com.selviro.lib.util.ByteUtil.intToTwoBytes;
import static com.selviro.lib.util.ByteUtil.mergeArrays;

/**
 * Request frames of the speakers (M192 family), in the frame format of BleSleepCommand: HEAD_FLAG,
 * command id, status, two-byte payload length, payload, CRC-16 over all bytes before it. A getter
 * sends no payload; its setter sends the new value under the same id. Replies come back under
 * the same ids.
 */
public class BleCommand {
    public static final byte COMMAND_ID_BATTERY = 0x01;
    public static final byte COMMAND_ID_EQ = 0x02;
    public static final byte COMMAND_ID_ANC = 0x03;
    public static final byte COMMAND_ID_DEVICE_NAME = 0x0A;
    public static final byte COMMAND_ID_GAME_MODE = 0x0B;
    public static final byte COMMAND_ID_KEY = 0x0C;
    public static final byte COMMAND_ID_DISCONNECT = 0x0D;
    public static final byte COMMAND_ID_TIMED_SHUTDOWN = 0x0E;
    public static final byte COMMAND_ID_PLAYER_SETTINGS = 0x11;
    public static final byte COMMAND_ID_SET_UP_THE_NEXT_SONG = 0x12;
    public static final byte COMMAND_ID_SHUTDOWN = 0x13;
    public static final byte COMMAND_ID_VERSION = 0x15;

    /**
     * Payload of the key command that puts every key back to its factory function.
     */
    private static final byte KEY_RESET = (byte) 0xFF;

    private static byte[] frame(byte commandId, byte... payload) {
        byte[] header = mergeArrays(new byte[]{BleSleepCommand.HEAD_FLAG, commandId, BleSleepCommand.STATUS_CODE_SUCCESS}, intToTwoBytes(payload.length));
        header = mergeArrays(header, payload);
        return mergeArrays(header, BleSleepCommand.crc16(header, header.length));
    }

    public static byte[] getBattery() {
        return frame(COMMAND_ID_BATTERY);
    }

    public static byte[] getVersion() {
        return frame(COMMAND_ID_VERSION);
    }

    public static byte[] getEq() {
        return frame(COMMAND_ID_EQ);
    }

    public static byte[] setPresetEq(EqPresetM192 eqPreset) {
        return frame(COMMAND_ID_EQ, (byte) eqPreset.getIndex());
    }

    /**
     * Custom curve: the custom slot marker 0x86 (bit 7 set, index 6), then one signed gain byte a band.
     */
    public static byte[] setCustomEq(byte[] gains) {
        return frame(COMMAND_ID_EQ, mergeArrays(new byte[]{(byte) 0x86}, gains));
    }

    public static byte[] getAncMode() {
        return frame(COMMAND_ID_ANC);
    }

    public static byte[] setAncMode(AncMode ancMode) {
        return frame(COMMAND_ID_ANC, (byte) ancMode.getValue());
    }

    public static byte[] getGameMode() {
        return frame(COMMAND_ID_GAME_MODE);
    }

    public static byte[] setGameMode(int gameMode) {
        return frame(COMMAND_ID_GAME_MODE, (byte) gameMode);
    }

    public static byte[] getKeySet() {
        return frame(COMMAND_ID_KEY);
    }

    public static byte[] setKey(DeviceSide side, UiAction action, UiM192Function function) {
        return frame(COMMAND_ID_KEY, (byte) side.getValue(), (byte) action.getValue(), (byte) function.getValue());
    }

    public static byte[] resetKey() {
        return frame(COMMAND_ID_KEY, KEY_RESET);
    }

    public static byte[] getPlayerSetting() {
        return frame(COMMAND_ID_PLAYER_SETTINGS);
    }

    public static byte[] setPlayerSetting(int playMode) {
        return frame(COMMAND_ID_PLAYER_SETTINGS, (byte) playMode);
    }

    public static byte[] setUpTheNextSong(int next) {
        return frame(COMMAND_ID_SET_UP_THE_NEXT_SONG, (byte) next);
    }

    public static byte[] getTimedShutdown() {
        return frame(COMMAND_ID_TIMED_SHUTDOWN);
    }

    /**
     * Sends the choice 0 to 3 (5, 10, 30 or 60 minutes); the reply carries the minutes in its
     * second byte.
     */
    public static byte[] setTimedShutdown(int choice) {
        return frame(COMMAND_ID_TIMED_SHUTDOWN, (byte) choice);
    }

    public static byte[] setDeviceName(String name) {
        return frame(COMMAND_ID_DEVICE_NAME, name.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] disConnect() {
        return frame(COMMAND_ID_DISCONNECT, (byte) 0x01);
    }

    public static byte[] shutdown() {
        return frame(COMMAND_ID_SHUTDOWN, (byte) 0x01);
    }
}
