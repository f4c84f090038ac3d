/*
 * Stand-in for the maker's earbuds and speakers over Bluetooth LE (no device can be had): what a pair
 * shows the phone - its advertisement (the app's manufacturer data: product id, brand id, classic mac,
 * classic link state and, when it has one, its 16-character licence) and its GATT server (services,
 * characteristics, notifications). It works through Android's Bluetooth API only; a host (Robolectric's
 * shadows in the tests and the start class, see src/test/java/standin/device/DeviceHost.java) hands it
 * each connection the app opens. What the device does with the bytes the app writes is its firmware's
 * part: YsLinkEarbuds, JieLiEarbuds.
 */
package standin.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

public abstract class BleEarbuds {
    /** Client characteristic configuration: the descriptor notifications are switched on with */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Bluetooth SIG company id the advertisement carries (0xFFFF: none assigned) */
    private static final int COMPANY_ID = 0xFFFF;

    public final String bleMac;
    public final String edrMac;
    private final String name;
    private final int productId;
    private final int brandId;
    private String license = "";
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    protected BleEarbuds(String bleMac, String edrMac, String name, int productId, int brandId) {
        this.bleMac = bleMac;
        this.edrMac = edrMac;
        this.name = name;
        this.productId = productId;
        this.brandId = brandId;
    }

    /** The GATT services the device offers */
    public abstract List<BluetoothGattService> services();

    /** Bytes the app wrote to one of the device's characteristics */
    protected abstract void onWrite(UUID characteristic, byte[] value);

    /** The link came up (mtu agreed) or went down (mtu 0) */
    protected void onLink(int mtu) {
    }

    /** The device's licence (16 characters), which the advertisement then carries */
    public BleEarbuds setLicense(String license) {
        this.license = license;
        return this;
    }

    /** The advertisement: flags, complete name, manufacturer data as BleAdvMsg reads it */
    public byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        byte[] data = new byte[12 + license.length()];
        data[0] = (byte) COMPANY_ID;
        data[1] = (byte) (COMPANY_ID >> 8);
        data[2] = (byte) (productId >> 8);
        data[3] = (byte) productId;
        data[4] = (byte) brandId;
        String[] parts = edrMac.split(":");
        for (int i = 0; i < 6; i++) data[5 + i] = (byte) Integer.parseInt(parts[i], 16);
        data[11] = 1;
        System.arraycopy(license.getBytes(StandardCharsets.US_ASCII), 0, data, 12, license.length());
        out.write(data.length + 1);
        out.write(0xFF);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    public String getName() {
        return name;
    }

    /** A characteristic with the notify descriptor */
    protected static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Sends a notification on one of the device's characteristics */
    protected synchronized void notifyApp(UUID service, UUID characteristic, byte[] value) {
        BluetoothGatt g = gatt;
        BluetoothGattService s = g == null ? null : g.getService(service);
        BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(characteristic);
        if (c == null) return;
        c.setValue(value);
        app.onCharacteristicChanged(g, c);
    }

    /**
     * Takes one connection the app opened: the returned callback stands between the GATT and the app's
     * callback, hearing every write and the link's state.
     */
    public synchronized BluetoothGattCallback serve(BluetoothGatt connection, BluetoothGattCallback appCallback) {
        gatt = connection;
        app = appCallback;
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                if (state != android.bluetooth.BluetoothProfile.STATE_CONNECTED) onLink(0);
                appCallback.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                onLink(23);
                appCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                onLink(mtu);
                appCallback.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                appCallback.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
                appCallback.onCharacteristicWrite(g, c, status);
                onWrite(c.getUuid(), value);
            }
        };
    }

    /**
     * A whole firmware image: "FWIM", product id, version (16 bytes, zero-padded), body length, body, CRC-32 of
     * all before it (little-endian). Its error as the upgrades tell it: 0 none, 2 not an image of this product,
     * 11 CRC error.
     */
    protected static byte imageError(ByteBuffer image, int productId) {
        CRC32 crc = new CRC32();
        crc.update(image.array(), 0, image.limit() - 4);
        return !new String(image.array(), 0, 4, StandardCharsets.US_ASCII).equals("FWIM") || image.getInt(4) != productId ? (byte) 2
                : image.getInt(image.limit() - 4) != (int) crc.getValue() ? (byte) 11 : 0;
    }
}
