/*
 * Stand-in for the maker's WuQi earbuds (E11T, product id 22; no device can be had) on the app's common
 * protocol (CommonFrameDevice: the common GATT service and its frames).
 * It keeps the key functions (left then right: click, double click, triple hit, long press) and answers
 * the key query and key setting with them, keeps its EQ (command 2: a preset id, or 0x65 and the ten custom gains),
 * game mode (0x0B) and LDAC (0x2D: 0 off, 1 on), answering a query or a setting of each with it, answers the battery
 * query (0x01) with its levels (left, right, case) and keeps its firmware version, answering the version query
 * (0x2C) with [0][major][minor][patch]; other commands get no reply.
 */
package standin.device;

import com.tellerix.audio.constant.BleSleepCommand;

public class WuQiEarbuds extends CommonFrameDevice {
    public static final int PRODUCT_ID = 22;
    /** Key functions: left click, double click, triple hit, long press, then the same on the right */
    private final byte[] keys = new byte[8];
    /** EQ: a preset id (0: natural), or 0x65 and the ten custom gains */
    private volatile byte[] eq = {0};
    /** Firmware version: major, minor, patch */
    private final byte[] version = {1, 0, 0};
    /** Battery levels in percent (bit 7 set: charging): left, right, case */
    private volatile byte[] battery = {100, 100, 90};
    private volatile byte gameMode;
    private volatile byte ldac;

    public WuQiEarbuds(String bleMac, String edrMac, String name) {
        super(bleMac, edrMac, name, PRODUCT_ID);
    }

    /** Battery levels in percent: left, right, case */
    public void setPower(int left, int right, int box) {
        battery = new byte[]{(byte) left, (byte) right, (byte) box};
    }

    @Override
    protected byte[] answer(byte command, byte[] data) {
        switch (command) {
            case BleSleepCommand.COMMAND_ID_BATTERY:
                return battery.clone();
            case BleSleepCommand.COMMAND_ID_GAME_MODE:
                if (data.length == 1) gameMode = data[0];
                return new byte[]{gameMode};
            case BleSleepCommand.COMMAND_ID_LDAC:
                if (data.length == 1) ldac = data[0];
                return new byte[]{ldac};
            case BleSleepCommand.COMMAND_ID_QUERY_KEY:
            case BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION:
                break;
            case BleSleepCommand.COMMAND_ID_EQ:
                if (data.length == 1 || (data.length == 11 && data[0] == 0x65)) eq = data.clone();
                break;
            case BleSleepCommand.COMMAND_ID_SET_KEY: {
                int side = data.length == 3 ? data[0] : 0;
                int action = data.length == 3 ? data[1] : 0;
                if (side < 1 || side > 2 || action < 1 || action > 4) return null;
                synchronized (keys) {
                    keys[(side - 1) * 4 + action - 1] = data[2];
                }
                break;
            }
            default:
                return null;
        }
        if (command == BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION) {
            return new byte[]{0, version[0], version[1], version[2]};
        } else if (command == BleSleepCommand.COMMAND_ID_EQ) {
            return eq.clone();
        } else synchronized (keys) {
            return keys.clone();
        }
    }
}
