package com.tellerix.audio.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Finding the product of a device: by the id it advertises, or by its Bluetooth name. */
public class ProductRulesTest {

    @Test
    public void productIdLookupReturnsTheFirstMatchOrNull() {
        assertEquals(Product.B15, Product.getProductById(1));
        assertEquals(DeviceChip.JIE_LI, Product.getProductById(1).getDeviceChip());
        // Ten products share id 0; the first declared one wins.
        assertEquals(Product.B38, Product.getProductById(Product.PID_ALL));
        assertNull(Product.getProductById(0xFFFF));
        assertFalse(Product.isSupportDevice(0xFFFF));
        assertTrue(Product.isSupportDevice(1));
    }

    @Test
    public void productNameLookupIsExactAndFirstMatch() {
        assertEquals(Product.B15, Product.getProductByName("TelleRix Free Bl5"));
        // B35 is declared first under this name.
        assertEquals(Product.B35, Product.getProductByName("TelleRix Free B15"));
        assertNull(Product.getProductByName("telleRix free bl5"));
        assertNull(Product.getProductByName(null));
    }
}
