/*
 * Checks which EQ model EqViewModel picks for the current device. modelFor registers a device
 * carrying a product's id and makes it current. It then builds a fresh view model and reads its
 * private model field by reflection. The expected classes give the order of choice: the connect
 * type decides first, and otherwise the chip does, so B15 and M192 share the default model.
 */
package com.tellerix.audio.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.data.DeviceInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.EqModelBTImpl;
import com.tellerix.audio.model.EqModelImpl;
import com.tellerix.audio.model.EqModelWqImpl;
import com.tellerix.audio.model.EqModelYsImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The EQ page talks to the current device through the model of its connect type, else of its chip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EqViewModelModelChoiceTest {

    @Before
    public void setUp() {
        ContextUtil.setAppContext(RuntimeEnvironment.getApplication());
        // YSLink is initialised before any view model is built, since one of the expected models
        // is the YSLink one.
        YSLink.init(RuntimeEnvironment.getApplication());
    }

    private static Class<?> modelFor(Product product) throws ReflectiveOperationException {
        DeviceInfo deviceInfo = new DeviceInfo();
        // The last MAC byte is the product's ordinal in two hex digits, so each product gets its
        // own device entry; for example, ordinal 10 gives "0A".
        deviceInfo.setMac("00:11:22:33:44:" + String.format("%02X", product.ordinal()));
        deviceInfo.setProductId(product.getProductId());
        DeviceManager.getInstance().addDevice(deviceInfo);
        DeviceManager.getInstance().setCurrentMac(deviceInfo.getMac());
        // A new EqViewModel is built after setCurrentMac, and its model is already set when read,
        // so the choice is made from the device that is current at construction; the field is
        // private and is read by reflection.
        Field model = EqViewModel.class.getDeclaredField("model");
        model.setAccessible(true);
        return model.get(new EqViewModel()).getClass();
    }

    @Test
    public void connectTypeWinsOverChipThenChipPicksTheModel() throws ReflectiveOperationException {
        // E18T has a Bluetrum chip but connects over YSLink.
        assertEquals(EqModelYsImpl.class, modelFor(Product.E18T));
        assertEquals(EqModelBTImpl.class, modelFor(Product.B18));
        assertEquals(EqModelWqImpl.class, modelFor(Product.E11T));
        assertEquals(EqModelImpl.class, modelFor(Product.B15));
        assertEquals(EqModelImpl.class, modelFor(Product.M192));
    }
}
