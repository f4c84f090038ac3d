/*
 * Stand-in for the maker's WuQi earbuds (E11T, product id 22; no device can be had): the common GATT
 * service (FF77: write FF88, notify FF99) and the frames of the app's common protocol on it (0xFE,
 * command, status, length, payload, CRC-16 as com.tellerix.audio.constant.BleSleepCommand builds them).
 * It keeps the key functions (left then right: click, double click, triple hit, long press) and answers
 * the key query and key setting with them, keeps its EQ (command 2: a preset id, or 0x65 and the ten custom gains),
 * answering a query or a setting with it, and keeps its firmware version, answering the version query
 * (0x2C) with [0][major][minor][patch]; other commands get no reply.
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.tellerix.audio.constant.BleSleepCommand;
import com.tellerix.audio.constant.BluetoothConstant;
import com.tellerix.audio.constant.CommonMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class WuQiEarbuds extends BleEarbuds {
    public static final int PRODUCT_ID = 22;
    private static final UUID SERVICE = UUID.fromString(BluetoothConstant.COMMON_SERVICE_UUID);
    private static final UUID WRITE = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_WRITE_UUID);
    private static final UUID NOTIFY = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_NOTIFY_UUID);

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Key functions: left click, double click, triple hit, long press, then the same on the right */
    private final byte[] keys = new byte[8];
    /** EQ: a preset id (0: natural), or 0x65 and the ten custom gains */
    private volatile byte[] eq = {0};
    /** Firmware version: major, minor, patch */
    private final byte[] version = {1, 0, 0};

    public WuQiEarbuds(String bleMac, String edrMac, String name) {
        super(bleMac, edrMac, name, PRODUCT_ID, 1);
    }

    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        return services;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!WRITE.equals(characteristic) || value.length < 7 || value[0] != BleSleepCommand.HEAD_FLAG) return;
        // a frame whose CRC does not match is dropped
        byte[] crc = BleSleepCommand.crc16(value, value.length - 2);
        if (crc[0] != value[value.length - 2] || crc[1] != value[value.length - 1]) return;
        CommonMsg msg = new CommonMsg(value);
        byte[] data = msg.getData();
        switch (msg.getCommandId()) {
            case BleSleepCommand.COMMAND_ID_QUERY_KEY:
            case BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION:
                break;
            case BleSleepCommand.COMMAND_ID_EQ:
                if (data.length == 1 || (data.length == 11 && data[0] == 0x65)) eq = data.clone();
                break;
            case BleSleepCommand.COMMAND_ID_SET_KEY: {
                int side = data.length == 3 ? data[0] : 0;
                int action = data.length == 3 ? data[1] : 0;
                if (side < 1 || side > 2 || action < 1 || action > 4) return;
                synchronized (keys) {
                    keys[(side - 1) * 4 + action - 1] = data[2];
                }
                break;
            }
            default:
                return;
        }
        byte[] payload;
        if (msg.getCommandId() == BleSleepCommand.COMMAND_ID_FIRMWARE_VERSION) {
            payload = new byte[]{0, version[0], version[1], version[2]};
        } else if (msg.getCommandId() == BleSleepCommand.COMMAND_ID_EQ) {
            payload = eq.clone();
        } else synchronized (keys) {
            payload = keys.clone();
        }
        byte[] frame = Arrays.copyOf(new byte[]{BleSleepCommand.HEAD_FLAG, msg.getCommandId(), BleSleepCommand.STATUS_CODE_SUCCESS,
                (byte) (payload.length >> 8), (byte) payload.length}, 5 + payload.length);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        byte[] sum = BleSleepCommand.crc16(frame, frame.length);
        byte[] reply = Arrays.copyOf(frame, frame.length + sum.length);
        System.arraycopy(sum, 0, reply, frame.length, sum.length);
        handler.post(() -> notifyApp(SERVICE, NOTIFY, reply));
    }
}
