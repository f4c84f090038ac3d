/*
 * Checks where the specification row in the device settings leads, for a B15 and for another
 * product. settingsOf saves JieLi earbuds under the chosen product id, makes them the current
 * device, and opens the settings screen directly. The B15 test expects the bundled PDF, named for
 * the app's language, and the other test expects a manual URL from the servers, loaded in the web
 * screen.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.api.YSLink;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.Product;
import com.tellerix.audio.manager.DeviceManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.Servers;
import standin.device.JieLiEarbuds;

/** The device settings' specification row: the B15's bundled manual, and the server's manual page for the others. */
@RunWith(RobolectricTestRunner.class)
public class DocumentScreensTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
    }

    /** The settings of the product's JieLi earbuds, found, connected and saved as the add-device screen does. */
    private static DeviceSettingActivity settingsOf(Product product, String mac) throws Exception {
        EarphoneScreensTest.scanAndSave(new JieLiEarbuds(mac, product.getProductName()) {
            @Override
            public byte[] advertisement() {
                return DevicePagesTest.asProduct(super.advertisement(), product.getProductId());
            }
        });
        // The settings screen is built without an intent, so it reads the device from the current
        // address set here.
        DeviceManager.getInstance().setCurrentMac(mac);
        return Robolectric.buildActivity(DeviceSettingActivity.class).setup().get();
    }

    @Test
    public void b15SpecificationRowOpensTheBundledManualInTheAppsLanguage() throws Exception {
        DeviceSettingActivity from = settingsOf(Product.B15, "E0:00:00:00:04:15");
        from.findViewById(R.id.ll_specification).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The PDF's name comes as an intent extra, and the app's language is English under the
        // test configuration.
        assertEquals("FitB15yonghu_en.pdf", intent.getStringExtra("pdf_name"));
        PdfViewActivity pdf = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.specification), ((TextView) pdf.findViewById(R.id.tv_title)).getText().toString());
        // The back button finishes the PDF screen.
        pdf.findViewById(R.id.iv_back).performClick();
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void otherProductsOpenTheServersManualInTheWebScreen() throws Exception {
        DeviceSettingActivity from = settingsOf(Product.M193, "E0:00:00:00:04:16");
        from.findViewById(R.id.ll_specification).performClick();
        // The URL comes from the server, so the test waits for the start instead of checking right
        // after the tap.
        BluetoothProtocolTest.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        // The URL is matched by its ending, built from M193's product id and the language, so it
        // does not depend on the server's host and port.
        assertTrue(url, url.endsWith("/manuals/" + Product.M193.getProductId() + "_en.html"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.specification), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web screen hides its PDF view and loads exactly the URL it was given.
        assertEquals(View.GONE, web.findViewById(R.id.pdfView).getVisibility());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
