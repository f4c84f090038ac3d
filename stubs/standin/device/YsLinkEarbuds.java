/*
 * Stand-in for the maker's YSLink earbuds (the E18T sleep earbuds, product id 36; no device can be had):
 * the YSLink firmware behind the FFF0 GATT service. Frames the app writes to FFF1 are taken apart by a
 * device-side com.selviro.lib.yslink BluetoothProtocol (the protocol's own framing, CRC and reassembly),
 * each request goes to a dispatcher by command id, and the reply, built with the protocol's payload
 * classes from the kept state (battery, name, firmware, EQ, keys, ANC, work mode, on/off settings, alarms and ringtones,
 * sleep records, the sleep settings and sleep audio tracks, files), goes back as frames on FFF2; a battery change is reported as a notification. Commands it
 * keeps no state for get no reply (the app's request times out). What the wearer changes on the earbuds themselves
 * (noise control, game mode, Bluetooth/sleep mode, starting or stopping sleep audio, the EQ) is kept and reported
 * as the notification the app waits for.
 * Beside it, the OTA service the Bluetrum upgrade uses
 * (FF12: image packets written to FF15, notify FF14): it keeps the firmware image written there and, once a whole image
 * of its product with a matching CRC came (the server stand-in's layout, see servers.MediaServer), runs the image's
 * version, which the firmware info then reports; it tells the upgrade on FF14 whether it took the image or why not.
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.BluetoothSleepModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ContinuousPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.EqInfoPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettings;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettingsList;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.request.AbsSwitchControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AlarmControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.BluetoothSleepRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.EqSettingRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepPlayControlRequest;
import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.device.cmd.enums.FileError;
import com.selviro.lib.yslink.device.cmd.request.FileOpRequest;
import com.selviro.lib.yslink.device.cmd.payload.ByteAarayPayload;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.protocol.command.Command;
import com.selviro.lib.yslink.protocol.command.Request;
import com.selviro.lib.yslink.protocol.command.TLVHelper;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayload;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadT1L2;
import com.selviro.lib.yslink.protocol.command.payload.TLVPayloadT1L4;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocol;
import com.selviro.lib.yslink.protocol.core.CmdKey;
import com.selviro.lib.yslink.protocol.core.OnDeviceRequestHandler;
import com.selviro.lib.yslink.protocol.util.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class YsLinkEarbuds extends BleEarbuds {
    public static final int PRODUCT_ID = 36;
    private static final UUID SERVICE = UUID.fromString(Command.UUID_SERVICE);
    private static final UUID WRITE = UUID.fromString(Command.UUID_WRITE_CONTROL);
    private static final UUID NOTIFY = UUID.fromString(Command.UUID_NOTIFY_CONTROL);
    private static final UUID FILE = UUID.fromString(Command.UUID_WRITE_AND_NOTIFY_FILE);
    /** The OTA service: image packets are written to OTA_WRITE */
    private static final UUID OTA_SERVICE = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_WRITE = UUID.fromString("0000ff15-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_NOTIFY = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb");
    /** The commands the device answers */
    private static final short[] COMMANDS = {DeviceCommands.CMD_DEVICE_INFO, DeviceCommands.CMD_BLUETOOTH_NAME, DeviceCommands.CMD_FILE_OP,
            DeviceCommands.CMD_DATE_TIME, DeviceCommands.CMD_FACTORY_RESET, AudioDeviceCommands.CMD_EQ_SETTING,
            AudioDeviceCommands.CMD_KEY_SETTINGS, AudioDeviceCommands.CMD_ANC_MODE, AudioDeviceCommands.CMD_WORK_MODE,
            AudioDeviceCommands.CMD_ALARM_CONTROL, AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW,
            AudioDeviceCommands.CMD_SLEEP_REPORT_QXW, AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL,
            AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL, AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL,
            AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL, AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE,
            AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL,
            AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL};
    private static final byte OK = 0;
    /** The sleep volume's range */
    private static final byte VOLUME_MIN = 0, VOLUME_MAX = 15;

    /** The kept state: each device-info item (command 0x10 ids) as the bytes the device answers with */
    private final Map<Byte, byte[]> state = new ConcurrentHashMap<>();
    /** On/off settings (auto stop, smart toggle, sleep monitoring, key lock) by command */
    private final Map<Short, Byte> switches = new ConcurrentHashMap<>();
    /** Sleep settings by command, each as the value its query answers: Bluetooth/sleep mode, continuous play, the track and its play state, sleep volume */
    private final Map<Short, byte[]> sleep = new ConcurrentHashMap<>();
    /** The files the device holds, by path ("/folder/name"), each with its size; folders are the paths' parents */
    private final Map<String, Long> files = new ConcurrentSkipListMap<>();
    /** How many requests of each command the device has taken */
    private final Map<Short, Integer> handled = new ConcurrentHashMap<>();
    /** The sleep audio tracks the device holds, in their order */
    private final List<SleepAudioInfo> tracks = new CopyOnWriteArrayList<>();
    /** The alarm ringtones the device holds */
    private final List<RingtoneInfo> ringtones = new ArrayList<>();
    /** Alarms by their sequence number */
    private final Map<Integer, AlarmInfo> alarms = Collections.synchronizedMap(new TreeMap<>());
    /** Sleep records by night's date (its 4 date bytes): each night as the TLV run the device reports */
    private final Map<String, byte[]> nights = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The last date and time the app set, "yyyy-MM-dd HH:mm:ss" */
    private volatile String dateTime = "";
    /** The firmware image being written on the OTA service, and the last whole one the device took */
    private final ByteArrayOutputStream upload = new ByteArrayOutputStream();
    private volatile byte[] firmware;
    private final BluetoothProtocol link = new BluetoothProtocol();
    private volatile boolean linked;

    public YsLinkEarbuds(String bleMac, String edrMac, String name) {
        super(bleMac, edrMac, name, PRODUCT_ID, 2);
        reset();
        for (short cmd : COMMANDS) {
            link.getPayloadHandler().registerDeviceRequest(cmd, (byte) 0, ByteAarayPayload.class);
            link.awaitRequest(new CmdKey(cmd, (byte) 0), null, (OnDeviceRequestHandler<ByteAarayPayload, CodePayload>)
                    (request, responder) -> {
                        try {
                            byte[] reply = answer(cmd, request.getValue());
                            handled.merge(cmd, 1, Integer::sum);
                            if (reply != null) responder.sendRaw(reply);
                        } catch (Exception e) {
                            // a request the device can't read gets no reply
                        }
                    });
        }
    }

    /** Factory state: full batteries but the case, the advertised name, the shipped keys, no alarms */
    private void reset() {
        state.put(DeviceCommands.INFO_DEVICE_POWER, new byte[]{100, 100, 90});
        state.put(DeviceCommands.INFO_BLUETOOTH_NAME, getName().getBytes(StandardCharsets.UTF_8));
        // the firmware that runs stays
        state.putIfAbsent(DeviceCommands.INFO_FIRMWARE_INFO, new TLVPayload().putBoolean((byte) 0, true)
                .putString((byte) 3, "1.0.0").putString((byte) 4, "1.0.0").getPayload());
        EqInfoPayload flat = new EqInfoPayload();
        flat.setBandCount(10);
        flat.setFreqs(new int[]{31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000});
        flat.setGains(new float[10]);
        state.put(AudioDeviceCommands.INFO_EQ_SETTING, new EqSettingRequest().putEqInfo(flat).getPayload());
        // keys as shipped: left (1) and right (2) double click (action 2) play/pause, triple click (3) previous / next
        // song, long press (4) Bluetooth sleep mode
        List<KeySettings> keys = new ArrayList<>();
        for (int[] k : new int[][]{{1, 2, 1}, {2, 2, 1}, {1, 3, 2}, {2, 3, 3}, {1, 4, 9}, {2, 4, 9}}) {
            KeySettings key = new KeySettings();
            key.setKey(k[0]);
            key.setAction(k[1]);
            key.setFunction(k[2]);
            keys.add(key);
        }
        state.put(AudioDeviceCommands.INFO_KEY_SETTINGS, new KeySettingsList().setList(keys).getPayload());
        state.put(AudioDeviceCommands.INFO_ANC_MODE, new byte[]{0});
        state.put(AudioDeviceCommands.INFO_WORK_MODE, new byte[]{0});
        alarms.clear();
        nights.clear();
        switches.clear();
        files.clear();
        sleep.put(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, new byte[]{BluetoothSleepModeInfo.MODE_BLUETOOTH});
        ContinuousPlayInfo keep = new ContinuousPlayInfo();
        keep.setPlayMode(ContinuousPlayInfo.PLAY_MODE_AFTER_SLEEP);
        keep.setAfterSleepTime(30);
        sleep.put(AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL, keep.getPayload());
        SleepPlayInfo play = new SleepPlayInfo();
        play.setAudioSeq(1);
        play.setPlayState(SleepPlayInfo.PLAY_STATE_PAUSE);
        sleep.put(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, play.getPayload());
        sleep.put(AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL, new byte[]{8});
        ringtones.clear();
        String[] bells = {"Morning", "Birds", "Chime"};
        for (int i = 0; i < bells.length; i++) {
            RingtoneInfo ringtone = new RingtoneInfo();
            ringtone.setRingtoneNum(i + 1);
            ringtone.setRingtoneName(bells[i]);
            ringtones.add(ringtone);
        }
        // the built-in tracks
        tracks.clear();
        String[] names = {"Rain", "Ocean", "Forest"};
        for (int i = 0; i < names.length; i++) {
            SleepAudioInfo track = new SleepAudioInfo();
            track.setSeq(i + 1);
            track.setShowState(true);
            track.setToneId(i + 1);
            track.setName(names[i]);
            tracks.add(track);
        }
    }

    /** Battery levels in percent (bit 7 set: charging); a connected device reports the change */
    public void setPower(int left, int right, int box) {
        byte[] power = {(byte) left, (byte) right, (byte) box};
        state.put(DeviceCommands.INFO_DEVICE_POWER, power);
        if (linked) report(DeviceCommands.CMD_NOTIFY, new TLVPayload().putKV(DeviceCommands.NOTIFY_DEVICE_POWER, power).getPayload());
    }

    /** The wearer's key sets the noise control (0 off, 1 ANC, 2 pass-through); the app is told */
    public void switchAncMode(int mode) {
        state.put(AudioDeviceCommands.INFO_ANC_MODE, new byte[]{(byte) mode});
        notice(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_ANC_MODE, new byte[]{(byte) mode});
    }

    /** The wearer's key turns game mode on or off; the app is told */
    public void switchWorkMode(boolean game) {
        byte[] mode = {(byte) (game ? 1 : 0)};
        state.put(AudioDeviceCommands.INFO_WORK_MODE, mode);
        notice(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_WORK_MODE, mode);
    }

    /** The wearer's key picks an EQ (its index and ten gains); the app is told */
    public void pickEq(int index, float[] gains) {
        EqInfoPayload eq = new EqInfoPayload();
        eq.setEqIndex(index);
        eq.setBandCount(gains.length);
        eq.setFreqs(new int[]{31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000});
        eq.setGains(gains);
        byte[] picked = new EqSettingRequest().putEqInfo(eq).getPayload();
        state.put(AudioDeviceCommands.INFO_EQ_SETTING, picked);
        notice(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_EQ_SETTING, picked);
    }

    /** The wearer's key puts the earbuds to sleep mode or back to Bluetooth mode (BluetoothSleepModeInfo); the app is told */
    public void switchSleepMode(byte mode) {
        sleep.put(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, new byte[]{mode});
        notice(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, BluetoothSleepRequest.NOTIFY_SUB_CMD_BLUETOOTH_SLEEP_MODE, new byte[]{mode});
    }

    /** The wearer's key starts or stops one of the sleep audio tracks; the app is told */
    public void playSleepAudio(int seq, boolean play) {
        SleepPlayInfo info = new SleepPlayInfo();
        info.setAudioSeq(seq);
        info.setPlayState(play ? SleepPlayInfo.PLAY_STATE_PLAY : SleepPlayInfo.PLAY_STATE_PAUSE);
        sleep.put(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, info.getPayload());
        notice(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, SleepPlayControlRequest.SUB_CMD_SLEEP_PLAY_CONTROL_NOTIFY, info.getPayload());
    }

    /** A connected app is told of one changed item: the notification's sub-type with its value */
    private void notice(short cmd, byte type, byte[] value) {
        if (linked) report(cmd, new TLVPayload().putKV(type, value).getPayload());
    }

    /**
     * Pushes a notification. The protocol frames only what it sends as a request, so the notification
     * goes out as a request whose frames carry the notify type; nothing answers it and its wait ends
     * after a second.
     */
    private void report(short cmd, byte[] payload) {
        Request notification = new Request(cmd) {
            @Override
            public byte getCommandType() {
                return CMD_TYPE_NOTIFY;
            }

            @Override
            public byte[] getPayload() {
                return payload;
            }

            @Override
            public boolean autoCancelLastRequest() {
                return false;
            }
        };
        notification.setTimeout(1000);
        notification.setRetryCount(1);
        link.sendRequest(notification);
    }

    /**
     * Records one night: its start, one (sleep state, posture) pair per minute and the score.
     */
    public void addNight(Calendar start, byte[][] minutes, int score) {
        int year = start.get(Calendar.YEAR);
        byte[] time = {(byte) year, (byte) (year >> 8), (byte) (start.get(Calendar.MONTH) + 1), (byte) start.get(Calendar.DAY_OF_MONTH),
                (byte) start.get(Calendar.HOUR_OF_DAY), (byte) start.get(Calendar.MINUTE), (byte) start.get(Calendar.SECOND)};
        ByteArrayOutputStream night = new ByteArrayOutputStream();
        night.writeBytes(TLVHelper.buildTLVUnorderedArray(Collections.singletonList(time), (byte) 1, 1));
        night.writeBytes(TLVHelper.buildTLVUnorderedArray(Arrays.asList(minutes), (byte) 2, 1));
        night.writeBytes(TLVHelper.buildTLVUnorderedArray(Collections.singletonList(new byte[]{(byte) score}), (byte) 3, 1));
        String day = new String(ConvertUtils.dateToByteArray(start.getTime()), StandardCharsets.ISO_8859_1);
        synchronized (nights) {
            byte[] before = nights.getOrDefault(day, new byte[0]);
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.writeBytes(before);
            all.writeBytes(night.toByteArray());
            nights.put(day, all.toByteArray());
        }
    }

    /** A file the device has recorded */
    public void addFile(String path, long size) {
        files.put(path, size);
    }

    /** How many requests of a command the device has taken (a set the app sends without waiting is done once counted) */
    public int handled(short cmd) {
        return handled.getOrDefault(cmd, 0);
    }

    public String getDateTime() {
        return dateTime;
    }

    /** The reply to one request, or null for none */
    byte[] answer(short cmd, byte[] payload) throws Exception {
        switch (cmd) {
            case DeviceCommands.CMD_DEVICE_INFO: {
                // the keys asked for, each with the kept value
                TLVPayload asked = new TLVPayload();
                asked.parsePayload(payload);
                TLVPayload reply = new TLVPayload();
                for (Byte key : asked.getAll().keySet()) {
                    byte[] value = state.get(key);
                    if (value != null) reply.putKV(key, value);
                }
                return reply.getPayload();
            }
            case DeviceCommands.CMD_BLUETOOTH_NAME:
                state.put(DeviceCommands.INFO_BLUETOOTH_NAME, payload);
                return code(OK);
            case DeviceCommands.CMD_DATE_TIME: {
                TLVPayload time = new TLVPayload();
                time.parsePayload(payload);
                dateTime = time.getOrDefString((byte) 1, "");
                return code(OK);
            }
            case DeviceCommands.CMD_FILE_OP:
                return file(payload);
            case DeviceCommands.CMD_FACTORY_RESET:
                reset();
                return code(OK);
            case AudioDeviceCommands.CMD_EQ_SETTING: {
                EqInfoPayload eq = new EqInfoPayload();
                eq.parsePayload(payload);
                state.put(AudioDeviceCommands.INFO_EQ_SETTING, eq.getPayload());
                return eq.getPayload();
            }
            case AudioDeviceCommands.CMD_KEY_SETTINGS:
                return code(setKeys(payload));
            case AudioDeviceCommands.CMD_ANC_MODE:
                if (payload.length < 1 || payload[0] < 0 || payload[0] > 2) return code((byte) 1);
                state.put(AudioDeviceCommands.INFO_ANC_MODE, new byte[]{payload[0]});
                return code(OK);
            case AudioDeviceCommands.CMD_WORK_MODE:
                if (payload.length < 1) return code((byte) 1);
                state.put(AudioDeviceCommands.INFO_WORK_MODE, new byte[]{payload[0]});
                return code(OK);
            case AudioDeviceCommands.CMD_ALARM_CONTROL:
                return alarm(payload);
            case AudioDeviceCommands.CMD_SLEEP_REPORT_SUMMARIZE_QXW:
                return sleepSummary(payload);
            case AudioDeviceCommands.CMD_SLEEP_REPORT_QXW:
                // the nights of the date asked for
                return nights.getOrDefault(new String(payload, StandardCharsets.ISO_8859_1), new byte[0]);
            case AudioDeviceCommands.CMD_AUTO_STOP_SWITCH_CONTROL:
            case AudioDeviceCommands.CMD_SMART_TOGGLE_SWITCH_CONTROL:
            case AudioDeviceCommands.CMD_SLEEP_MONITORING_SWITCH_CONTROL:
            case AudioDeviceCommands.CMD_KEY_FUNCTION_LOCK_SWITCH_CONTROL:
                return onOff(cmd, payload);
            case AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE:
            case AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL:
            case AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL:
            case AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL:
            case AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL:
                return sleepSetting(cmd, payload);
            default:
                return null;
        }
    }

    /** An on/off setting: sub-command 1 asks for it, 2 sets it (one byte, 1 on) */
    private byte[] onOff(short cmd, byte[] payload) throws Exception {
        TLVPayload request = new TLVPayload();
        request.parsePayload(payload);
        TLVPayload reply = new TLVPayload();
        if (request.hasKey(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_QUERY)) {
            reply.putKV(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_QUERY, code(switches.getOrDefault(cmd, (byte) 0)));
        } else if (request.getValue(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_SET) != null
                && request.getValue(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_SET).length == 1) {
            switches.put(cmd, request.getValue(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_SET)[0]);
            reply.putKV(AbsSwitchControlRequest.SUB_CMD_SWITCH_CONTROL_SET, code(OK));
        } else {
            return null;
        }
        return reply.getPayload();
    }

    /**
     * A sleep setting: one sub-command per request, 1 asks for the setting and 2 sets it; the volume's
     * 3 asks for its range, the track list's 2 deletes and 3 syncs tracks. The track list's values are
     * two bytes long.
     */
    private byte[] sleepSetting(short cmd, byte[] payload) throws Exception {
        boolean list = cmd == AudioDeviceCommands.CMD_SLEEP_AUDIO_LIST_CONTROL;
        TLVPayload request = list ? new TLVPayloadT1L2() : new TLVPayload();
        request.parsePayload(payload);
        byte sub = request.getAll().size() == 1 ? request.getAll().keySet().iterator().next() : 0;
        if (sub < 1 || sub > (list || cmd == AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL ? 3 : 2)) return null;
        byte[] value = request.getValue(sub);
        byte[] answer = sleep.get(cmd);
        switch (cmd) {
            case AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE:
                // the set is answered with the mode now in force
                if (sub == 2 && value.length == 1 && (value[0] == BluetoothSleepModeInfo.MODE_BLUETOOTH
                        || value[0] == BluetoothSleepModeInfo.MODE_SLEEP)) sleep.put(cmd, answer = value);
                break;
            case AudioDeviceCommands.CMD_CONTINUOUS_PLAY_CONTROL:
                if (sub == 2) {
                    ContinuousPlayInfo keep = new ContinuousPlayInfo();
                    keep.parsePayload(value);
                    boolean known = keep.getPlayMode() == ContinuousPlayInfo.PLAY_MODE_AFTER_SLEEP
                            || keep.getPlayMode() == ContinuousPlayInfo.PLAY_MODE_ALL_NIGHT;
                    if (known) sleep.put(cmd, keep.getPayload());
                    answer = code(known ? OK : 1);
                }
                break;
            case AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL:
                if (sub == 2) {
                    SleepPlayInfo play = new SleepPlayInfo();
                    play.parsePayload(value);
                    boolean held = tracks.stream().anyMatch(t -> t.getSeq() == play.getAudioSeq())
                            && (play.getPlayState() == SleepPlayInfo.PLAY_STATE_PAUSE || play.getPlayState() == SleepPlayInfo.PLAY_STATE_PLAY);
                    if (held) sleep.put(cmd, play.getPayload());
                    answer = code(held ? OK : 1);
                }
                break;
            case AudioDeviceCommands.CMD_SLEEP_VOLUME_CONTROL:
                // a volume outside the range is held at its nearest end
                if (sub == 2 && value.length == 1) sleep.put(cmd, answer = new byte[]{(byte) Math.max(VOLUME_MIN, Math.min(VOLUME_MAX, value[0] & 0xFF))});
                if (sub == 3) answer = new TLVPayload().putByte((byte) 1, VOLUME_MIN).putByte((byte) 2, VOLUME_MAX).getPayload();
                break;
            default:
                if (sub == 1) {
                    answer = new SleepAudioList().setList(new ArrayList<>(tracks)).getPayload();
                    break;
                }
                SleepAudioList given = new SleepAudioList();
                given.parsePayload(value);
                synchronized (tracks) {
                    if (sub == 3) tracks.clear();
                    for (SleepAudioInfo t : given.getList()) {
                        if (sub == 2) tracks.removeIf(kept -> kept.getSeq() == t.getSeq());
                        else tracks.add(t);
                    }
                }
                answer = code(OK);
        }
        TLVPayload reply = list ? new TLVPayloadT1L2() : new TLVPayload();
        return reply.putKV(sub, answer).getPayload();
    }

    /**
     * A file operation: one sub-command (four-byte length) whose value holds the path and, for a page,
     * its index and size. Folders can be entered, listed a page at a time and deleted with all they hold;
     * files can be read and deleted. Downloading is not offered (the capability says so).
     */
    private byte[] file(byte[] payload) throws Exception {
        TLVPayloadT1L4 request = new TLVPayloadT1L4();
        request.parsePayload(payload);
        if (request.getAll().size() != 1) return null;
        byte sub = request.getAll().keySet().iterator().next();
        TLVPayload params = new TLVPayload();
        params.parsePayload(request.getValue(sub));
        String path = params.getOrDefString((byte) 1, "/");
        String dir = path.endsWith("/") ? path : path + "/";
        // what the folder holds: its files and the first level of its folders
        Map<String, Long> inside = new TreeMap<>();
        files.forEach((p, size) -> {
            if (!p.startsWith(dir)) return;
            int slash = p.indexOf('/', dir.length());
            inside.put(slash < 0 ? p.substring(dir.length()) : p.substring(dir.length(), slash), slash < 0 ? size : -1);
        });
        FileError status = files.containsKey(path) ? FileError.NOT_A_DIRECTORY
                : inside.isEmpty() && !dir.equals("/") ? FileError.PATH_NOT_FOUND : FileError.OK;
        TLVPayload answer = new TLVPayload();
        switch (sub) {
            case FileOpRequest.SUB_CMD_GET_CAPABILITY:
                answer.putBoolean((byte) 1, true).putBoolean((byte) 2, true).putBoolean((byte) 3, false);
                break;
            case FileOpRequest.SUB_CMD_ENTER_DIR:
                answer.putByte((byte) 1, status.getValue()).putString((byte) 2, path).putInt((byte) 3, inside.size());
                break;
            case FileOpRequest.SUB_CMD_LIST_PAGE: {
                int index = params.getOrDefInt((byte) 2, 0), size = params.getOrDefInt((byte) 3, 0);
                if (status == FileError.OK && (index < 0 || size < 1)) status = FileError.INVALID_PAGE;
                List<byte[]> page = new ArrayList<>();
                List<Map.Entry<String, Long>> all = new ArrayList<>(inside.entrySet());
                for (int i = index * size; status == FileError.OK && i < Math.min(all.size(), (index + 1) * size); i++) {
                    page.add(entry(all.get(i).getKey(), all.get(i).getValue()));
                }
                answer = new TLVPayloadT1L4().putByte((byte) 1, status.getValue())
                        .putBoolean((byte) 2, status == FileError.OK && (long) (index + 1) * size < all.size())
                        .putKV((byte) 3, TLVHelper.buildTLVUnorderedArray(page, (byte) 0, 1));
                break;
            }
            case FileOpRequest.SUB_CMD_GET_DETAIL:
                // a file, or a folder; nothing for a path the device lacks
                if (status == FileError.PATH_NOT_FOUND) return null;
                return new TLVPayloadT1L4().putKV(sub, entry(path.substring(path.lastIndexOf('/') + 1),
                        files.getOrDefault(path, -1L))).getPayload();
            case FileOpRequest.SUB_CMD_DELETE:
                if (status != FileError.PATH_NOT_FOUND) files.keySet().removeIf(p -> p.equals(path) || p.startsWith(dir));
                answer.putByte((byte) 1, (status == FileError.PATH_NOT_FOUND ? status : FileError.OK).getValue());
                break;
            case FileOpRequest.SUB_CMD_DOWNLOAD:
                answer.putByte((byte) 1, FileError.PERMISSION_DENIED.getValue());
                break;
            default:
                return null;
        }
        return new TLVPayloadT1L4().putKV(sub, answer.getPayload()).getPayload();
    }

    /** One entry of a folder's list: a file with its size, or a folder (size -1) */
    private static byte[] entry(String name, long size) {
        return new TLVPayload().putString((byte) 1, name).putLong((byte) 2, Math.max(size, 0))
                .putBoolean((byte) 3, size < 0).getPayload();
    }

    private static byte[] code(byte code) {
        return new CodePayload().setCode(code).getPayload();
    }

    /** Each key setting replaces the one for the same key and action */
    private byte setKeys(byte[] payload) throws Exception {
        KeySettingsList asked = new KeySettingsList();
        asked.parsePayload(payload);
        KeySettingsList kept = new KeySettingsList();
        kept.parsePayload(state.get(AudioDeviceCommands.INFO_KEY_SETTINGS));
        List<KeySettings> keys = new ArrayList<>(kept.getList());
        for (KeySettings k : asked.getList()) {
            keys.removeIf(old -> old.getKey() == k.getKey() && old.getAction() == k.getAction());
            keys.add(k);
        }
        state.put(AudioDeviceCommands.INFO_KEY_SETTINGS, new KeySettingsList().setList(keys).getPayload());
        return OK;
    }

    /** Alarm control: one sub-command (T1L2) whose value is an alarm list or empty; 4 asks for the ringtones */
    private byte[] alarm(byte[] payload) throws Exception {
        TLVPayloadT1L2 request = new TLVPayloadT1L2();
        request.parsePayload(payload);
        if (request.getAll().size() != 1) return null;
        byte sub = request.getAll().keySet().iterator().next();
        AlarmInfoList given = new AlarmInfoList();
        given.parsePayload(request.getValue(sub));
        TLVPayloadT1L2 reply = new TLVPayloadT1L2();
        switch (sub) {
            case AlarmControlRequest.SUB_CMD_ALARM_CONTROL_QUERY:
                synchronized (alarms) {
                    reply.putKV(sub, new AlarmInfoList().setList(new ArrayList<>(alarms.values())).getPayload());
                }
                break;
            case AlarmControlRequest.SUB_CMD_ALARM_CONTROL_SET:
                for (AlarmInfo a : given.getList()) alarms.put(a.getSeq(), a);
                reply.putKV(sub, code(OK));
                break;
            case AlarmControlRequest.SUB_CMD_ALARM_CONTROL_DELETE:
                for (AlarmInfo a : given.getList()) alarms.remove(a.getSeq());
                reply.putKV(sub, code(OK));
                break;
            case AlarmControlRequest.SUB_CMD_ALARM_CONTROL_RINGTONE_LIST:
                reply.putKV(sub, new RingtoneInfoList().setList(ringtones).getPayload());
                break;
            default:
                return null;
        }
        return reply.getPayload();
    }

    /** Sleep summary (sub-command 1: the days with records) or deleting all records (2) */
    private byte[] sleepSummary(byte[] payload) throws Exception {
        TLVPayload request = new TLVPayload();
        request.parsePayload(payload);
        TLVPayload reply = new TLVPayload();
        if (request.hasKey((byte) 1)) {
            ByteArrayOutputStream dates = new ByteArrayOutputStream();
            synchronized (nights) {
                for (String day : nights.keySet()) dates.writeBytes(day.getBytes(StandardCharsets.ISO_8859_1));
                reply.putKV((byte) 1, new TLVPayload().putByte((byte) 1, (byte) nights.size())
                        .putKV((byte) 2, dates.toByteArray()).getPayload());
            }
        } else if (request.hasKey((byte) 2)) {
            nights.clear();
            reply.putKV((byte) 2, code(OK));
        } else {
            return null;
        }
        return reply.getPayload();
    }

    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        service.addCharacteristic(characteristic(FILE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        BluetoothGattService ota = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(characteristic(OTA_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        ota.addCharacteristic(characteristic(OTA_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        services.add(ota);
        return services;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (WRITE.equals(characteristic)) link.onDataReceived(value);
        if (OTA_WRITE.equals(characteristic)) upgrade(value);
    }

    /**
     * One packet of a firmware image: "FWIM", product id, version (16 bytes, zero-padded), body length,
     * body, CRC-32 of all before it (little-endian). A whole image of this product with a matching CRC is
     * kept and its version runs; any other is dropped. Either way the device says so on OTA_NOTIFY as
     * ABOta reads it: [5] taken, [7][error] refused (error 2: not an image of this product, 11: CRC error).
     */
    private synchronized void upgrade(byte[] packet) {
        upload.writeBytes(packet);
        ByteBuffer image = ByteBuffer.wrap(upload.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (image.limit() < 28 || image.limit() < 32 + image.getInt(24)) return;
        upload.reset();
        byte error = imageError(image, PRODUCT_ID);
        if (error != 0) {
            notifyApp(OTA_SERVICE, OTA_NOTIFY, new byte[]{7, error});
            return;
        }
        firmware = image.array();
        TLVPayload info = new TLVPayload();
        try {
            info.parsePayload(state.get(DeviceCommands.INFO_FIRMWARE_INFO));
        } catch (Exception e) {
            // the kept info is the device's own
        }
        state.put(DeviceCommands.INFO_FIRMWARE_INFO, info.putString((byte) 3,
                new String(firmware, 8, 16, StandardCharsets.US_ASCII).trim()).getPayload());
        notifyApp(OTA_SERVICE, OTA_NOTIFY, new byte[]{5});
    }

    @Override
    protected void onLink(int mtu) {
        linked = mtu > 0;
        if (mtu == 0) {
            link.clearResources();
            return;
        }
        link.setMaxPacketSize(mtu);
        link.readyDataSender((frame, timeout, unit, retry) -> {
            notifyApp(SERVICE, NOTIFY, frame);
            return true;
        });
    }
}
