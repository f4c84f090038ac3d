/*
 * Part of the device stand-ins (no device can be had): what the maker's devices on the app's common
 * protocol share. The common GATT service (FF77: write FF88, notify FF99) and its frames (0xFE, command,
 * status, length, payload, CRC-16 as com.tellerix.audio.constant.BleSleepCommand builds them): a written
 * frame whose CRC matches is handed to answer(), and what it returns goes back as a notified frame.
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

public abstract class CommonFrameDevice extends BleEarbuds {
    private static final UUID SERVICE = UUID.fromString(BluetoothConstant.COMMON_SERVICE_UUID);
    private static final UUID WRITE = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_WRITE_UUID);
    private static final UUID NOTIFY = UUID.fromString(BluetoothConstant.COMMON_CHARACTERISTIC_NOTIFY_UUID);

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected CommonFrameDevice(String bleMac, String edrMac, String name, int productId) {
        super(bleMac, edrMac, name, productId, 1);
    }

    /** The payload answered to a frame of this command with this data, or null for no reply */
    protected abstract byte[] answer(byte command, byte[] data);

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
        byte[] payload = answer(msg.getCommandId(), msg.getData());
        if (payload == null) return;
        byte[] frame = Arrays.copyOf(new byte[]{BleSleepCommand.HEAD_FLAG, msg.getCommandId(), BleSleepCommand.STATUS_CODE_SUCCESS,
                (byte) (payload.length >> 8), (byte) payload.length}, 5 + payload.length);
        System.arraycopy(payload, 0, frame, 5, payload.length);
        byte[] sum = BleSleepCommand.crc16(frame, frame.length);
        byte[] reply = Arrays.copyOf(frame, frame.length + sum.length);
        System.arraycopy(sum, 0, reply, frame.length, sum.length);
        handler.post(() -> notifyApp(SERVICE, NOTIFY, reply));
    }
}
