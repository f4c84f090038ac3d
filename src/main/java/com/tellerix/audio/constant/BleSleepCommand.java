/*
 * Builds the byte frames written to the device, with one static method per command and no state
 * kept between calls. Every frame starts with HEAD_FLAG, then the command id, STATUS_CODE_SUCCESS
 * twice, a payload length byte and the payload. It ends with the two bytes crc16 computes over
 * everything before it. setDeviceName is the one exception: a single status byte is followed by
 * the two bytes intToTwoBytes gives for the name length. Most get methods send length 0, while the
 * matching setter reuses the same id with a nonzero length, so the length byte tells the two
 * apart.
 */
package com.tellerix.audio.constant;

import com.tellerix.audio.constant.protocol.AncMode;
import com.tellerix.audio.constant.protocol.CommonOffOn;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.GameMode;
import com.tellerix.audio.constant.protocol.MusicSleepMode;
import com.tellerix.audio.constant.protocol.SleepAudioDel;
import com.tellerix.audio.constant.protocol.SleepAudioKeep;
import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.WqUiFunction;
import com.tellerix.audio.data.SleepAudioStatus;

import java.nio.charset.StandardCharsets;

import static com.selviro.lib.util.ByteUtil.intToTwoBytes;
import static com.selviro.lib.util.ByteUtil.mergeArrays;

public class BleSleepCommand {
    /**
     * First byte of every frame built here, placed just ahead of the command id.
     */
    public static final byte HEAD_FLAG = (byte) 0xFE;

    /**
     * Command ids go in the second byte, and a get and a set for the same feature share one id;
     * for example, getAncMode and setAncMode both send 0x03.
     */
    public static final byte COMMAND_ID_BATTERY = 0x01;

    public static final byte COMMAND_ID_EQ = 0x02;

    public static final byte COMMAND_ID_ANC = 0x03;

    public static final byte COMMAND_ID_ANC_GRADE = 0x04;

    public static final byte COMMAND_ID_VOLUME = 0x05;

    public static final byte COMMAND_ID_PREVIOUS_SONG = 0x06;

    public static final byte COMMAND_ID_NEXT_SONG = 0x07;

    public static final byte COMMAND_ID_PLAY_OR_PAUSE = 0x08;

    public static final byte COMMAND_ID_LAMP = 0x09;

    public static final byte COMMAND_ID_DEVICE_NAME = 0x0A;

    public static final byte COMMAND_ID_GAME_MODE = 0x0B;

    public static final byte COMMAND_ID_FACTORY_DATA_RESET = 0x0C;

    public static final byte COMMAND_ID_QUERY_KEY = 0x0E;

    public static final byte COMMAND_ID_SET_KEY = 0x0F;

    public static final byte COMMAND_ID_SET_SPEC_ALARM = 0x10;

    public static final byte COMMAND_ID_GET_ALL_ALARM = 0x11;

    public static final byte COMMAND_ID_DEL_ALARM = 0x1F;

    public static final byte COMMAND_ID_INTELLIGENT_MODE = 0x13;

    public static final byte COMMAND_ID_SLEEP_AUDIO_SWITCH = 0x14;

    public static final byte COMMAND_ID_SLEEP_AUDIO_DEL = 0x15;

    public static final byte COMMAND_ID_MAX_PROMPT_SOUND = 0x17;

    public static final byte COMMAND_ID_ANC_PROMPT_SOUND = 0x18;

    public static final byte COMMAND_ID_LS_PROMPT_SOUND = 0x19;

    public static final byte COMMAND_ID_TOUCH_PROMPT_SOUND = 0x1A;

    public static final byte COMMAND_ID_OFF_PROMPT_SOUND = 0x1B;

    public static final byte COMMAND_ID_LOW_PROMPT_SOUND = 0x1C;

    public static final byte COMMAND_ID_SLEEP_AUDIO_KEEP = 0x1D;

    public static final byte COMMAND_ID_SLEEP_AUDIO_STOP = 0x16;

    public static final byte COMMAND_ID_GET_SLEEP_LIST = 0x23;

    public static final byte COMMAND_ID_CONNECT_PROMPT_SOUND = 0x22;

    public static final byte COMMAND_ID_SET_SLEEP_STATUS = 0x24;

    public static final byte COMMAND_ID_SLEEP_DETECTION = 0x20;

    public static final byte COMMAND_ID_SLEEP_VOLUME = 0x26;

    public static final byte COMMAND_ID_FIRMWARE_VERSION = 0x2C;

    public static final byte COMMAND_ID_MUSIC_SLEEP_MODE = 0x12;

    public static final byte COMMAND_ID_CALL_SOUND = 0x2A;

    public static final byte COMMAND_ID_SPATIAL_AUDIO = 0x2B;

    public static final byte COMMAND_ID_LDAC = 0x2D;

    public static final byte COMMAND_ID_ONE_DRAG_TWO = 0x2E;

    /**
     * Written into the third and fourth bytes of request frames; setDeviceName writes it only into
     * the third.
     */
    public static final byte STATUS_CODE_SUCCESS = 0x00;

    /**
     * Five-byte query FE 01 00 00 00 with payload length 0, followed by its two CRC bytes, so the
     * result is 7 bytes long; every zero-length getter below has this same shape with its own id.
     */
    public static byte[] getBattery() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_BATTERY, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getEq() {
        // Same shape as getBattery; setPresetEq and setCustomEq below reuse id 0x02 with payloads
        // of 1 and 11 bytes.
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * Sends one payload byte, the preset index cast to byte, so the length is 0x01 and crc16
     * covers 6 bytes; an index above 255 keeps only its low 8 bits.
     */
    public static byte[] setPresetEq(EqPreset eqPreset) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) eqPreset.getIndex()};
        return mergeArrays(header, crc16(header, 6));
    }

    /**
     * Length byte 0x0B counts the byte 0x65 plus ten band values. eq65536 must hold at least ten
     * entries or the loop throws ArrayIndexOutOfBoundsException, and entries past the tenth are
     * ignored.
     */
    public static byte[] setCustomEq(int[] eq65536) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_EQ, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x0B, 0X65};
        byte[] byteArray = new byte[10];  // 固定10组数据
        for (int i = 0; i < byteArray.length; i++) {
            // The cast keeps only the low 8 bits, so 300 becomes 44 and -1 becomes 0xFF.
            byteArray[i] = (byte) eq65536[i];
        }
        byte[] bytes = mergeArrays(header, byteArray);
        // The CRC covers all 16 bytes of header and values, giving an 18-byte frame.
        return mergeArrays(bytes, crc16(bytes, bytes.length));
    }

    public static byte[] getAncMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ANC, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setAncMode(AncMode ancMode) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ANC, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) ancMode.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getAncGradeMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ANC_GRADE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setMusicSleepMode(MusicSleepMode musicSleepMode) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_MUSIC_SLEEP_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) musicSleepMode.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getMusicSleepMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_MUSIC_SLEEP_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getDeviceName() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_DEVICE_NAME, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * The length sent is the UTF-8 byte count, not the character count: "Ab" gives 2, while a
     * single character such as é takes 2 bytes by itself. A null name throws NullPointerException
     * at getBytes.
     */
    public static byte[] setDeviceName(String name) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_DEVICE_NAME, STATUS_CODE_SUCCESS};
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        // These two bytes fill the fourth and fifth positions, which other frames use for a second
        // status byte and a one-byte length.
        byte[] payload = intToTwoBytes(nameBytes.length);
        header = mergeArrays(header, payload);
        header = mergeArrays(header, nameBytes);
        // header now holds the id, length and name together, so the CRC covers all of them.
        byte[] crc16 = crc16(header, header.length);
        return mergeArrays(header, crc16);
    }

    public static byte[] getGameMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_GAME_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setGameMode(GameMode gameMode) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_GAME_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) gameMode.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    /**
     * Takes no parameters: the single payload byte is fixed at 0x01, so each call returns the same
     * 8-byte frame.
     */
    public static byte[] setFactoryDataReset() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_FACTORY_DATA_RESET, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, 0x01};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getKeySet() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_QUERY_KEY, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * Three payload bytes in the order side, action, function; changing that order changes what
     * the device receives. The CRC covers all 8 bytes, giving a 10-byte frame.
     */
    public static byte[] setKey(DeviceSide side, UiAction action, WqUiFunction function) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SET_KEY, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x03, (byte) side.getValue(), (byte) action.getValue(), (byte) function.getValue()};
        byte[] crc16 = crc16(header, header.length);
        return mergeArrays(header, crc16);
    }

    /**
     * Unlike every other getter, this query carries one payload byte, the alarm value. It reuses
     * the set-alarm id 0x10 rather than COMMAND_ID_GET_ALL_ALARM.
     */
    public static byte[] getSpecAlarm(SpecAlarm specAlarm) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SET_SPEC_ALARM, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) specAlarm.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    /**
     * Six payload bytes in fixed order (alarmNum, enable, Repeat, hours, minutes, week), each cast
     * to byte; for example, hours 23 and minutes 59 go out as 0x17 and 0x3B. 11 bytes plus CRC
     * give 13.
     */
    public static byte[] setSpecAlarm(int alarmNum, int enable, int Repeat, int hours, int minutes, int week) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SET_SPEC_ALARM, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x06, (byte) alarmNum, (byte) enable, (byte) Repeat, (byte) hours, (byte) minutes, (byte) week};
        return mergeArrays(header, crc16(header, header.length));
    }

    /**
     * Takes all alarm data as one block of exactly 24 bytes. A null array or any other length
     * returns null instead of a frame, so callers must check for null before writing.
     */
    public static byte[] setSpecAlarm(byte[] alarmAll) {
        if (alarmAll == null || alarmAll.length != 24) {
            return null;
        }

        int totalLength = 5 + alarmAll.length;
        byte[] header = new byte[totalLength];

        header[0] = HEAD_FLAG;
        header[1] = COMMAND_ID_SET_SPEC_ALARM;
        header[2] = STATUS_CODE_SUCCESS;
        header[3] = STATUS_CODE_SUCCESS;
        // 0x18 is 24, the payload length the guard above enforces.
        header[4] = (byte) 0x18;

        // The payload starts at index 5, right after the length byte, and fills the array to its
        // 29-byte end.
        System.arraycopy(alarmAll, 0, header,5 , alarmAll.length);

        // The CRC covers all 29 bytes, so the frame is 31 bytes long.
        byte[] crc16 = crc16(header, totalLength);

        return mergeArrays(header, crc16);
    }

    public static byte[] getAllAlarm() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_GET_ALL_ALARM, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * Same one-byte shape as getSpecAlarm but with id 0x1F, so only the command id separates the
     * two frames.
     */
    public static byte[] delSpecAlarm(SpecAlarm specAlarm) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_DEL_ALARM, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) specAlarm.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getIntelligentMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_INTELLIGENT_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setIntelligentMode(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_INTELLIGENT_MODE, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getSleepAudioSwitch() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_SWITCH, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setSleepAudioSwitch(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_SWITCH, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] setSleepAudioDel(SleepAudioDel sleepAudioDel) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_DEL, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) sleepAudioDel.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getSleepAudioStop() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_STOP, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setSleepAudioStop(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_STOP, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getSleepAudioKeep() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_KEEP, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * Two payload bytes, mode then minute. minute is cast to byte, so 300 would go out as 44, and
     * values 128 to 255 are negative as Java bytes but send the same bits.
     */
    public static byte[] setSleepAudioKeep(SleepAudioKeep sleepAudioKeep, int minute) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_AUDIO_KEEP, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x02, (byte) sleepAudioKeep.getValue(), (byte) minute};
        return mergeArrays(header, crc16(header, 7));
    }

    public static byte[] getMaxPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_MAX_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setMaxPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_MAX_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    /**
     * Uses COMMAND_ID_CALL_SOUND (0x2A), and getMaxPromptCall below queries that same id.
     */
    public static byte[] setMaxPromptCall(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_CALL_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getMaxPromptCall() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_CALL_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getAncPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ANC_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setAncPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ANC_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getLsPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LS_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setLsPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LS_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getTouchPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_TOUCH_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setTouchPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_TOUCH_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getOffPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_OFF_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setOffPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_OFF_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getLowPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LOW_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setLowPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LOW_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getConnectPromptSound() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_CONNECT_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setConnectPromptSound(CommonOffOn enable) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_CONNECT_PROMPT_SOUND, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) enable.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getSleepAudioList() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_GET_SLEEP_LIST, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * Accepts exactly 92 bytes and returns null otherwise. It writes under
     * COMMAND_ID_GET_SLEEP_LIST, the same id getSleepAudioList queries with length 0.
     */
    public static byte[] setSleepAudioList(byte[] array) {
        if (array == null || array.length != 92) {
            return null;
        }
        int lenght = array.length + 5;
        byte[] header = new byte[lenght];
        header[0] = HEAD_FLAG;
        header[1] = COMMAND_ID_GET_SLEEP_LIST;
        header[2] = STATUS_CODE_SUCCESS;
        header[3] = STATUS_CODE_SUCCESS;
        // 0x5C is 92, matching the size check above.
        header[4] = (byte) 0x5C;
        System.arraycopy(array, 0, header, 5, array.length);
        // The CRC covers all 97 bytes, so the full frame is 99 bytes.
        byte[] crc16 = crc16(header, header.length);
        return mergeArrays(header, crc16);
    }

    /**
     * Two payload bytes: the list index cast to byte, then the status value. getSleepAudioStatus
     * below queries the same 0x24 id with length 0.
     */
    public static byte[] setSleepAudioStatus(int index, SleepAudioStatus sleepAudioStatus) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SET_SLEEP_STATUS, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x02, (byte) index, (byte) sleepAudioStatus.getValue()};
        return mergeArrays(header, crc16(header, 7));
    }

    public static byte[] getSleepAudioStatus() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SET_SLEEP_STATUS, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    /**
     * The volume is sent as a single byte, cast with no range check here, so only its low 8 bits
     * reach the frame.
     */
    public static byte[] setSleepVolume(int volume) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_VOLUME, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) volume};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getSleepVolume() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_VOLUME, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getSleepDetection() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SLEEP_DETECTION, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getSpatialAudioMode() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SPATIAL_AUDIO, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setSpatialAudioMode(CommonOffOn spatialAudio) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_SPATIAL_AUDIO, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) spatialAudio.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getFirmwareVersion() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_FIRMWARE_VERSION, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] getLDAC() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LDAC, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setLDAC(CommonOffOn ldac) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_LDAC, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) ldac.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    public static byte[] getOneDragTwo() {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ONE_DRAG_TWO, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x00};
        return mergeArrays(header, crc16(header, 5));
    }

    public static byte[] setOneDragTwo(CommonOffOn oneDragTwo) {
        byte[] header = new byte[]{HEAD_FLAG, COMMAND_ID_ONE_DRAG_TWO, STATUS_CODE_SUCCESS, STATUS_CODE_SUCCESS, 0x01, (byte) oneDragTwo.getValue()};
        return mergeArrays(header, crc16(header, 6));
    }

    /**
     * Computes a 16-bit checksum over the first len bytes, or fewer if the array is shorter, using
     * the shift-and-xor form of the 0x1021 polynomial with start value 0xFFFF. A null array yields
     * an empty array rather than an exception.
     */
    public static byte[] crc16(byte[] bytes, int len) {
        if (bytes == null) {
            return new byte[0];
        }
        // Start value; after the first frame byte 0xFE (HEAD_FLAG), the steps below give 0xEF21.
        int crc = 0xFFFF;
        for (int i = 0; i < bytes.length && i < len; i++) {
            // Swaps the high and low bytes, and the mask keeps crc within 16 bits after the left
            // shift; 0xFFFF stays 0xFFFF.
            crc = ((crc << 8) | (crc >> 8)) & 0xFFFF;
            // Mixes in the next data byte, masked to 0..255 so negative Java bytes such as
            // HEAD_FLAG don't sign-extend: 0xFFFF ^ 0xFE gives 0xFF01.
            crc ^= (bytes[i] & 0xFF);
            // Folds the high nibble of the low byte into its low nibble; for 0xFF01 that nibble is
            // 0, so crc stays 0xFF01.
            crc ^= (crc & 0xFF) >> 4;
            // Xors the low nibble into the top 4 bits, with the mask dropping anything above bit
            // 15: 0xFF01 picks up 0x1000 and becomes 0xEF01.
            crc ^= ((crc << 8) << 4) & 0xFFFF;
            // Xors in the low byte shifted left by 5, which needs no mask since the result is at
            // most 0x1FE0: 0xEF01 picks up 0x20 and becomes 0xEF21.
            crc ^= (((crc & 0xFF) << 4) << 1);
        }
        // intToTwoBytes turns the final value into the two bytes each builder appends to its
        // frame.
        return intToTwoBytes(crc);
    }
}
