/*
 * Stand-in for the maker's JieLi earbuds (M194, product id 4; no device can be had): the RCSP GATT
 * service (AE00: write AE01, notify AE02) that the JieLi SDK stand-in connects to, and the device
 * settings behind it: battery, name, key functions, work mode and firmware version. It reads the settings frames of the
 * SDK stand-in (com.jieli.bluetooth.impl.rcsp.RCSPController: [operation][sequence][length][payload])
 * and answers each on AE02 from its kept state: a read with a record [length][attribute][value] for each
 * attribute its mask selects (bit 0 battery, 1 name, 2 keys, 5 work mode, 7 firmware version: four numbers), a change with a status byte
 * (0 done, 1 refused). It keeps the custom settings too, each under its first byte (8 light mode, 5 timed shutdown, 9 Bluetooth
 * broadcast): a custom command [key][value] changes one, a lone 0xFF value asks for it, an empty command asks for all; each is
 * answered with status 0, then the device sends [key][value] of those settings of itself (operation 4). A battery
 * change on the earbuds themselves is sent as its record (operation 5). The firmware upgrade (the JieLi OTA stand-in
 * writes the image to AE01 as it is) is kept and, once a whole image of its product with a matching CRC came (the
 * server stand-in's layout, see servers.MediaServer), its version runs and is sent as a record (operation 5).
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.constant.BluetoothConstant;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JieLiEarbuds extends BleEarbuds {
    public static final int PRODUCT_ID = 4;
    private static final int OP_READ = 1, OP_MODIFY = 2, OP_CUSTOM = 3, OP_DEVICE_CUSTOM = 4, OP_DEVICE_CHANGE = 5;
    private static final int ATTR_BATTERY = 0, ATTR_NAME = 1, ATTR_KEYS = 2, ATTR_WORK_MODE = 5, ATTR_VERSION = 7;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Each attribute as the value the device answers with; keys are (key, action, function) triples */
    private final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    /** Custom settings: light mode (2, smart), timed shutdown (0: none), Bluetooth broadcast (off) */
    private final Map<Byte, byte[]> custom = new ConcurrentHashMap<>(Map.of((byte) 8, new byte[]{2}, (byte) 5, new byte[]{0, 0}, (byte) 9, new byte[]{0}));
    /** The firmware image being written */
    private final ByteArrayOutputStream upload = new ByteArrayOutputStream();

    /** JieLi pairs advertise and connect under their classic address */
    public JieLiEarbuds(String mac, String name) {
        super(mac, mac, name, PRODUCT_ID, 1);
        settings.put(ATTR_BATTERY, new byte[]{100, 100, 90});
        settings.put(ATTR_NAME, name.getBytes(StandardCharsets.UTF_8));
        // keys as shipped: left (1) and right (2) click play/pause, double click previous / next song, triple click
        // (action 4) voice assistant, long press (3) volume down / up; a headset's volume-down key (3) click volume
        // down, double click next song, long press previous song
        settings.put(ATTR_KEYS, new byte[]{1, 1, 5, 1, 2, 3, 1, 4, 12, 1, 3, 10, 2, 1, 5, 2, 2, 4, 2, 4, 12, 2, 3, 9, 3, 1, 10, 3, 2, 4, 3, 3, 3});
        settings.put(ATTR_WORK_MODE, new byte[]{1});
        settings.put(ATTR_VERSION, new byte[]{1, 1, 0, 0});
    }

    /** Battery levels in percent: left, right, case; the device tells the app */
    public void setPower(int left, int right, int box) {
        settings.put(ATTR_BATTERY, new byte[]{(byte) left, (byte) right, (byte) box});
        changed(ATTR_BATTERY);
    }

    /** Sends the app the record of an attribute the device changed of itself: [5][0][length][record] */
    private void changed(int attribute) {
        byte[] v = settings.get(attribute);
        byte[] notice = new byte[v.length + 5];
        notice[0] = OP_DEVICE_CHANGE;
        notice[2] = (byte) (v.length + 2);
        notice[3] = (byte) (v.length + 1);
        notice[4] = (byte) attribute;
        System.arraycopy(v, 0, notice, 5, v.length);
        handler.post(() -> notifyApp(BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_NOTIFICATION, notice));
    }

    /**
     * One packet of a firmware image (its layout: imageError). A whole image of this product with a matching CRC
     * runs: its version (three numbers) follows the first of the device's four; any other is dropped.
     */
    private synchronized void upgrade(byte[] packet) {
        upload.writeBytes(packet);
        ByteBuffer image = ByteBuffer.wrap(upload.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        if (image.limit() < 28 || image.limit() < 32 + image.getInt(24)) return;
        upload.reset();
        if (imageError(image, PRODUCT_ID) != 0) return;
        String[] version = new String(image.array(), 8, 16, StandardCharsets.US_ASCII).trim().split("\\.");
        byte[] running = settings.get(ATTR_VERSION).clone();
        for (int i = 0; i < 3 && i < version.length; i++) running[i + 1] = (byte) Integer.parseInt(version[i]);
        settings.put(ATTR_VERSION, running);
        changed(ATTR_VERSION);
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
        if (BluetoothConstant.UUID_WRITE.equals(characteristic)
                && (upload.size() > 0 || new String(value, 0, Math.min(4, value.length), StandardCharsets.US_ASCII).equals("FWIM"))) {
            upgrade(value);
            return;
        }
        if (!BluetoothConstant.UUID_WRITE.equals(characteristic) || value.length < 3 || value.length != 3 + (value[2] & 0xFF)) return;
        byte[] payload = Arrays.copyOfRange(value, 3, value.length);
        byte[] answer;
        List<byte[]> sent = new ArrayList<>();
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
        } else if (value[0] == OP_CUSTOM) {
            answer = new byte[]{0};
            if (payload.length > 1 && !(payload.length == 2 && payload[1] == (byte) 0xFF)) {
                custom.put(payload[0], Arrays.copyOfRange(payload, 1, payload.length));
            }
            for (Map.Entry<Byte, byte[]> kept : custom.entrySet()) {
                if (payload.length > 0 && kept.getKey() != payload[0]) continue;
                byte[] data = new byte[kept.getValue().length + 4];
                data[0] = OP_DEVICE_CUSTOM;
                data[2] = (byte) (data.length - 3);
                data[3] = kept.getKey();
                System.arraycopy(kept.getValue(), 0, data, 4, kept.getValue().length);
                sent.add(data);
            }
        } else if (value[0] == OP_MODIFY && payload.length > 0) {
            answer = new byte[]{(byte) (modify(payload[0], Arrays.copyOfRange(payload, 1, payload.length)) ? 0 : 1)};
        } else {
            return;
        }
        byte[] reply = Arrays.copyOf(new byte[]{value[0], value[1], (byte) answer.length}, 3 + answer.length);
        System.arraycopy(answer, 0, reply, 3, answer.length);
        handler.post(() -> notifyApp(BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_NOTIFICATION, reply));
        for (byte[] data : sent) handler.post(() -> notifyApp(BluetoothConstant.UUID_SERVICE, BluetoothConstant.UUID_NOTIFICATION, data));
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
