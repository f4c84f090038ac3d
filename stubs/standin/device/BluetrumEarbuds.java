/*
 * Stand-in for the maker's Bluetrum earbuds (classic Bluetooth only, no device can be had): the serial
 * port (SPP/RFCOMM) the app's com.tellerix.audio.bluetrum.BluetrumDevice opens, speaking the frame format
 * of the Bluetrum SDK stand-in (com.bluetrum.devicemanager.DefaultDeviceCommManager): requests
 * [command][length][payload] in, reports [info type][length][value] out. It keeps its battery, name,
 * firmware version, EQ, keys, ANC and work mode, switches and its auth info (company id, product id),
 * takes each setting the app sends and answers each info request with a report of every type asked for
 * that it holds. A host (src/test/java/standin/device/DeviceHost.java) hands it the link's two streams.
 */
package standin.device;

import com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest;
import com.tellerix.audio.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetrumEarbuds {
    /** Request commands: device info, then the settings in the order of the info types they set */
    private static final byte CMD_INFO = 0x10, CMD_EQ = 0x20, CMD_KEY = 0x21, CMD_NAME = 0x28;

    public final String mac;
    private final String name;
    /** Each info type as the value the device reports */
    private final Map<Byte, byte[]> info = new ConcurrentHashMap<>();
    private volatile OutputStream reports;

    public BluetrumEarbuds(String mac, String name, int productId) {
        this.mac = mac;
        this.name = name;
        info.put(DeviceInfoRequest.INFO_AUTH, new byte[]{(byte) (Constant.COMPANY_ID_RE >> 8), (byte) Constant.COMPANY_ID_RE,
                (byte) (productId >> 8), (byte) productId});
        info.put(DeviceInfoRequest.INFO_POWER, new byte[]{100, 100, 90});
        info.put(DeviceInfoRequest.INFO_FIRMWARE_VERSION, ByteBuffer.allocate(4).putInt(0x01000000).array());
        info.put(DeviceInfoRequest.INFO_NAME, name.getBytes(StandardCharsets.UTF_8));
        info.put(DeviceInfoRequest.INFO_EQ_SETTING, new byte[11]);
        // each of the eight key events (left, right: click, double click, triple hit, long press), with no function yet
        info.put(DeviceInfoRequest.INFO_KEY_SETTINGS, new byte[]{1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0});
        for (byte type = DeviceInfoRequest.INFO_ANC_MODE; type <= DeviceInfoRequest.INFO_IMMERSE_SLEEP_MODE; type++) {
            info.put(type, new byte[]{0});
        }
    }

    public String getName() {
        return name;
    }

    /** Battery levels in percent (bit 7 set: charging); a linked device reports the change */
    public void setPower(int left, int right, int box) throws IOException {
        info.put(DeviceInfoRequest.INFO_POWER, new byte[]{(byte) left, (byte) right, (byte) box});
        if (reports != null) report(DeviceInfoRequest.INFO_POWER);
    }

    /** Serves one link: reads the app's requests until it closes */
    public void serve(InputStream requests, OutputStream reports) {
        this.reports = reports;
        Thread firmware = new Thread(() -> {
            DataInputStream in = new DataInputStream(requests);
            try {
                while (true) {
                    byte cmd = in.readByte();
                    byte[] payload = new byte[in.readUnsignedByte()];
                    in.readFully(payload);
                    take(cmd, payload);
                }
            } catch (IOException e) {
                // the link closed
            }
        }, "bluetrum-" + mac);
        firmware.setDaemon(true);
        firmware.start();
    }

    private void take(byte cmd, byte[] payload) throws IOException {
        if (cmd == CMD_INFO) {
            for (byte type : payload) report(type);
        } else if (cmd == CMD_KEY && payload.length == 2) {
            // one key event's function replaces the one before
            ByteArrayOutputStream keys = new ByteArrayOutputStream();
            byte[] kept = info.get(DeviceInfoRequest.INFO_KEY_SETTINGS);
            for (int i = 0; i + 1 < kept.length; i += 2) {
                if (kept[i] != payload[0]) keys.write(kept, i, 2);
            }
            keys.write(payload, 0, 2);
            info.put(DeviceInfoRequest.INFO_KEY_SETTINGS, keys.toByteArray());
        } else if (cmd == CMD_NAME) {
            info.put(DeviceInfoRequest.INFO_NAME, payload);
        } else if (cmd >= CMD_EQ && cmd < CMD_NAME && payload.length > 0) {
            // EQ (mode, gains), then ANC, work mode and the switches: one byte each
            info.put((byte) (cmd - CMD_EQ + DeviceInfoRequest.INFO_EQ_SETTING), cmd == CMD_EQ ? payload : new byte[]{payload[0]});
        }
    }

    private synchronized void report(byte type) throws IOException {
        byte[] value = info.get(type);
        if (value == null) return;
        byte[] frame = new byte[value.length + 2];
        frame[0] = type;
        frame[1] = (byte) value.length;
        System.arraycopy(value, 0, frame, 2, value.length);
        reports.write(frame);
        reports.flush();
    }
}
