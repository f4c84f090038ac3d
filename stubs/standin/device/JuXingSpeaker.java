/*
 * Stand-in for the maker's speaker on the JU_XING chip (M192, product id 2; no device can be had): the
 * commands of com.tellerix.audio.constant.BleCommand on the app's common protocol (CommonFrameDevice:
 * the common GATT service and its frames). It keeps its battery level,
 * key functions (power button as the left side, encoder as the right: click, double click, triple hit,
 * long press; the key reset 0xFF puts the factory ones back), EQ (a preset index and its gains, or 0x86
 * and the ten custom gains), timed shutdown (choice 0 to 3: 5, 10, 30, 60 minutes; else off), player
 * setting, name and firmware version, and answers each query or setting of them under its command id
 * with what it keeps; other commands get no reply.
 */
package standin.device;

import com.tellerix.audio.constant.BleCommand;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class JuXingSpeaker extends CommonFrameDevice {
    public static final int PRODUCT_ID = 2;
    /** Factory key functions: left (power button) click, double click, triple hit, long press, then the right (encoder) */
    private static final byte[] FACTORY_KEYS = {1, 2, 5, 0x0B, 1, 3, 4, 0x0C};
    private static final int[] SHUTDOWN_MINUTES = {5, 10, 30, 60};

    private final byte[] keys = FACTORY_KEYS.clone();
    /** EQ: a preset index and the ten gains it plays (flat for a preset), or 0x86 and the custom gains */
    private byte[] eq = new byte[11];
    /** Minutes until the speaker shuts down by itself, 0: off */
    private int shutdownMinutes;
    /** Player setting: 1 playing, 0 paused */
    private byte playing;
    private byte[] name;
    private final byte battery = 80;
    /** Firmware version: major, minor, patch */
    private final byte[] version = {1, 2, 0};

    public JuXingSpeaker(String bleMac, String edrMac, String name) {
        super(bleMac, edrMac, name, PRODUCT_ID);
        this.name = name.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected synchronized byte[] answer(byte command, byte[] data) {
        byte[] payload;
        switch (command) {
            case BleCommand.COMMAND_ID_BATTERY:
                payload = new byte[]{battery};
                break;
            case BleCommand.COMMAND_ID_KEY:
                if (data.length == 1 && data[0] == (byte) 0xFF) {
                    System.arraycopy(FACTORY_KEYS, 0, keys, 0, keys.length);
                } else if (data.length == 3) {
                    if (data[0] < 1 || data[0] > 2 || data[1] < 1 || data[1] > 4) return null;
                    keys[(data[0] - 1) * 4 + data[1] - 1] = data[2];
                }
                payload = new byte[keys.length * 3];
                for (int i = 0; i < keys.length; i++) {
                    payload[i * 3] = (byte) (i / 4 + 1);
                    payload[i * 3 + 1] = (byte) (i % 4 + 1);
                    payload[i * 3 + 2] = keys[i];
                }
                break;
            case BleCommand.COMMAND_ID_EQ:
                if (data.length == 1 && data[0] >= 0 && data[0] < 6) eq = Arrays.copyOf(data, 11);
                else if (data.length == 11 && data[0] == (byte) 0x86) eq = data.clone();
                payload = eq.clone();
                break;
            case BleCommand.COMMAND_ID_TIMED_SHUTDOWN:
                if (data.length == 1) shutdownMinutes = data[0] >= 0 && data[0] < 4 ? SHUTDOWN_MINUTES[data[0]] : 0;
                payload = new byte[]{(byte) (shutdownMinutes > 0 ? 1 : 0), (byte) shutdownMinutes};
                break;
            case BleCommand.COMMAND_ID_PLAYER_SETTINGS:
                if (data.length == 1) playing = data[0];
                payload = new byte[]{playing};
                break;
            case BleCommand.COMMAND_ID_DEVICE_NAME:
                if (data.length > 0) name = data.clone();
                payload = name.clone();
                break;
            case BleCommand.COMMAND_ID_VERSION:
                payload = version.clone();
                break;
            default:
                return null;
        }
        return payload;
    }
}
