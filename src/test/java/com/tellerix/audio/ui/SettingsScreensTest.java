/*
 * Tests the settings screen reached from Home's settings icon with the user signed out. Local
 * servers are started once for the class. Each test builds HomeActivity, clicks iv_setting, and
 * builds MoreSettingActivity from the captured intent before following one row to the screen or
 * dialog it opens. The privacy test also fetches the page over HTTP from the URL the web view
 * loaded. The popup test changes Bluetooth, location and permission state mid-test to show the
 * switch is saved only when all three allow it.
 */
package com.tellerix.audio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.MultiLanguageUtils;
import com.selviro.lib.yslink.api.YSLink;
import com.tellerix.audio.R;
import com.tellerix.audio.constant.ApiConstant;
import com.tellerix.audio.manager.LoginManager;
import com.tellerix.audio.ui.dialog.PickerDialogFragment;
import com.tellerix.audio.viewmodel.DevicePopViewModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import servers.Servers;

/** The app settings screen as Home opens it: account header, language, about, the policy pages, the device popup switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private Application app;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once before any test; the privacy test reads its page from these servers.
        Servers.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        YSLink.init(app);
        // Every test begins signed out, so the header shows not_logged_in and the avatar leads to
        // LoginActivity.
        LoginManager.getInstance().setLogin(false);
    }

    /**
     * Each call builds a fresh Home and settings pair, so no test depends on another's screens.
     */
    private MoreSettingActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MoreSettingActivity.class, intent).setup().get();
    }

    /**
     * getNextStartedActivity consumes the started intent, so each call reads the activity started
     * by this click.
     */
    private static String nextScreen(MoreSettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signedOutHeaderLeadsToLoginAndAboutShowsTheVersion() {
        MoreSettingActivity settings = openFromHome();
        assertEquals(app.getString(R.string.not_logged_in), ((TextView) settings.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(LoginActivity.class.getName(), nextScreen(settings, R.id.iv_user_icon));

        settings.findViewById(R.id.ll_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Compared through the same format resource, so only the version argument is checked, not
        // the surrounding wording.
        assertEquals(app.getString(R.string.current_firmware_version, "1.193"), ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void pickingEnglishSavesTheAppLanguage() {
        MoreSettingActivity settings = openFromHome();
        settings.findViewById(R.id.ll_language).performClick();
        // The picker fragment is added only once the main looper runs, so the fragment list is
        // searched after idling.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PickerDialogFragment).findFirst().get();
        // the wheel turned to the third entry, English
        ((OptionWheelLayout) picker.requireDialog().findViewById(R.id.wheel_option)).getWheelView().setDefaultPosition(2);
        // Confirms whichever position the wheel holds, here position 2.
        picker.requireDialog().findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checked through MultiLanguageUtils, the saved setting, not through any text on screen.
        assertEquals(Locale.ENGLISH.getLanguage(), MultiLanguageUtils.getLanguageSetting().getLanguage());
    }

    @Test
    public void privacyRowOpensThePolicyPageInTheAppsWebScreen() throws Exception {
        MoreSettingActivity settings = openFromHome();
        settings.findViewById(R.id.ll_privacy_policy).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.privacy_policy), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = web.findViewById(R.id.web_view);
        // The exact URL is asserted, so the web screen must load BASE_URL plus the policy path
        // without extra query or fragment.
        assertEquals(ApiConstant.BASE_URL + "agreement/privacy", shadowOf(view).getLastLoadedUrl());
        // the account server's page
        URLConnection page = new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Privacy Policy"));
        // Both the body text and the HTML content type must match, so a plain-text reply with the
        // same words would fail.
        assertTrue(page.getContentType().startsWith("text/html"));
    }

    @Test
    public void devicePopupSwitchIsSavedOnlyWithBluetoothAndLocationOn() {
        MoreSettingActivity settings = openFromHome();
        CompoundButton popup = settings.findViewById(R.id.sw_auto_pop);
        // The switch starts on for a fresh install.
        assertTrue(popup.isChecked());
        // a tap: pressed while it clicks
        popup.setPressed(true);
        popup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth is off: switching it off is saved all the same
        assertFalse(DevicePopViewModel.isDevicePopupOn());
        // switching it on is not: the switch turns back
        popup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch is reverted as well as left unsaved, so view and stored value agree.
        assertFalse(popup.isChecked());
        assertFalse(DevicePopViewModel.isDevicePopupOn());

        // Earbuds, GPS and PERMISSIONS_V31 are all put in place before the next tap; the earlier
        // taps lacked all three.
        standin.device.DeviceHost.attach(new standin.device.YsLinkEarbuds("C0:00:00:00:02:01", "E0:00:00:00:02:01", "HJ-ME18T"));
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(com.tellerix.audio.constant.Constant.PERMISSIONS_V31);
        popup.setPressed(true);
        popup.performClick();
        // Asserted without idling the looper, so the saved value must change within the click
        // itself.
        assertTrue(popup.isChecked());
        assertTrue(DevicePopViewModel.isDevicePopupOn());
    }

    @Test
    public void findDevicesRowAsksForThePermissionsFirst() throws Exception {
        MoreSettingActivity settings = openFromHome();
        settings.findViewById(R.id.ll_location).performClick();
        // With no permissions the first tap shows a prompt instead of starting a screen; the
        // message and OK helpers come from AccountScreensTest.
        assertEquals(app.getString(R.string.scanning_permission_prompt), AccountScreensTest.message(settings));
        AccountScreensTest.ok(settings);
        shadowOf(app).grantPermissions(com.tellerix.audio.constant.Constant.PERMISSIONS_V31);
        // The same row, tapped after the grant, now starts DeviceListFindActivity.
        assertEquals(DeviceListFindActivity.class.getName(), nextScreen(settings, R.id.ll_location));
    }
}
