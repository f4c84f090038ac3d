/*
 * Stand-in for the maker's JieLi earbuds (M194, product id 4; no device can be had): the RCSP GATT
 * service (AE00: write AE01, notify AE02) that the JieLi SDK stand-in connects to, and the device
 * settings behind it: battery, name, key functions, work mode and firmware version. It reads the settings frames of the
 * SDK stand-in (com.jieli.bluetooth.impl.rcsp.RCSPController: [operation][sequence][length][payload])
 * and answers each on AE02 from its kept state: a read with a record [length][attribute][value] for each
 * attribute its mask selects (bit 0 battery, 1 name, 2 keys, 5 work mode, 7 firmware version: four numbers), a change with a status byte
 * (0 done, 1 refused).
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.constant.BluetoothConstant;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JieLiEarbuds extends BleEarbuds {
    public static final int PRODUCT_ID = 4;
    private static final int OP_READ = 1, OP_MODIFY = 2;
    private static final int ATTR_BATTERY = 0, ATTR_NAME = 1, ATTR_KEYS = 2, ATTR_WORK_MODE = 5, ATTR_VERSION = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Each attribute as the value the device answers with; keys are (key, action, function) triples */
    private final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();

    /** JieLi pairs advertise and connect under their classic address */
    public JieLiEarbuds(String mac, String name) {
        super(mac, mac, name, PRODUCT_ID, 1);
        settings.put(ATTR_BATTERY, new byte[]{100, 100, 90});
        settings.put(ATTR_NAME, name.getBytes(StandardCharsets.UTF_8));
        settings.put(ATTR_KEYS, new byte[0]);
        settings.put(ATTR_WORK_MODE, new byte[]{1});
        settings.put(ATTR_VERSION, new byte[]{1, 1, 0, 0});
    }

    /** Battery levels in percent: left, right, case */
    public void setPower(int left, int right, int box) {
        settings.put(ATTR_BATTERY, new byte[]{(byte) left, (byte) right, (byte) box});
    }

    @Override
    public List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(characteristic(BluetoothConstant.UUID_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE));
        service.addCharacteristic(characteristic(BluetoothConstant.UUID_NOTIFICATION, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        return services;
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!BluetoothConstant.UUID_WRITE.equals(characteristic) || value.length < 3 || value.length != 3 + (value[2] & 0xFF)) return;
        byte[] payload = Arrays.copyOfRange(value, 3, value.length);
        byte[] answer;
        if (value[0] == OP_READ && payload.length == 1) {
            ByteArrayOutputStream records = new ByteArrayOutputStream();
            for (int attribute = 0; attribute < 8; attribute++) {
                byte[] v = settings.get(attribute);
                if ((payload[0] & (1 << attribute)) == 0 || v == null) continue;
                records.write(v.length + 1);
                records.write(attribute);
                records.write(v, 0, v.length);
            }
            answer = records.toByteArray();
        } else if (value[0] == OP_MODIFY && payload.length > 0) {
            answer = new byte[]{(byte) (modify(payload[0], Arrays.copyOfRange(payload, 1, payload.length)) ? 0 : 1)};
        } else {
            return;
        }
        byte[] reply = Arrays.copyOf(new byte[]{value[0], value[1], (byte) answer.length}, 3 + answer.length);
        System.arraycopy(answer, 0, reply, 3, answer.length);
        handler.post(() -> notifyApp(BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_NOTIFICATION, reply));
    }

    /** Takes a new name, one key function (replacing the one for the same key and action) or a work mode */
    private boolean modify(int attribute, byte[] v) {
        if (attribute == ATTR_NAME && v.length > 0) {
            settings.put(ATTR_NAME, v);
        } else if (attribute == ATTR_KEYS && v.length == 3) {
            ByteArrayOutputStream keys = new ByteArrayOutputStream();
            byte[] kept = settings.get(ATTR_KEYS);
            for (int i = 0; i + 2 < kept.length; i += 3) {
                if (kept[i] != v[0] || kept[i + 1] != v[1]) keys.write(kept, i, 3);
            }
            keys.write(v, 0, 3);
            settings.put(ATTR_KEYS, keys.toByteArray());
        } else if (attribute == ATTR_WORK_MODE && v.length == 1) {
            settings.put(ATTR_WORK_MODE, v);
        } else {
            return false;
        }
        return true;
    }
}
