/*
 * Stand-in for the maker's JieLi earbuds (M194, product id 4; no device can be had): the RCSP GATT
 * service (AE00: write AE01, notify AE02) that the JieLi SDK stand-in connects to. The SDK stand-in
 * (com.jieli.bluetooth.impl.rcsp.RCSPController) keeps the settings and answers the app itself, so no
 * RCSP frames are sent over this link and the device reads none.
 */
package standin.device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JieLiEarbuds extends BleEarbuds {
    public static final int PRODUCT_ID = 4;

    /** JieLi pairs advertise and connect under their classic address */
    public JieLiEarbuds(String mac, String name) {
        super(mac, mac, name, PRODUCT_ID, 1);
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
    }
}
