package com.selviro.ai.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.adapter.CallChatListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import servers.Servers;
import standin.device.DeviceHost;
import standin.device.RecordCard;

/**
 * Call translation, opened behind the licence gate with the recording card (Opus build) in a call:
 * the other side's words come up with their translation and both parties hear translated speech.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTranslationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // before the Application, whose start (FeatureAi.init) already asks the key server
        Servers.start();
    }

    @Test
    public void callIsTranslatedBothWays() {
        AiTestSupport.initAiWithKeys();
        SettingsManager.getInstance().setOversea(true);
        SettingsManager.getInstance().setUseIflyApi(true);
        RecordCard card = DeviceHost.attachRecordCard(new RecordCard(0));
        card.placeCall();

        CallTranslationActivity screen = Robolectric.buildActivity(CallTranslationActivity.class).setup().get();
        // the start button ignores taps within a second of the last one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.findViewById(R.id.iv_record_start).performClick();

        CallChatListAdapter lines = (CallChatListAdapter) ((RecyclerView) screen.findViewById(R.id.rv_content)).getAdapter();
        // the other side is heard and recognised; the spoken notice of the translation reaches them
        AiTestSupport.waitFor(() -> otherSide(lines) != null && !otherSide(lines).getSrc().isEmpty());
        AiTestSupport.waitFor(() -> card.voicedMillis(RecordCard.OTHER) > 0);
        // hanging up ends the session; the other side's last sentence is translated
        card.hangUp();
        AiTestSupport.waitFor(() -> screen.findViewById(R.id.iv_record_start).isShown());
        AiTestSupport.waitFor(() -> !otherSide(lines).getTrans().isEmpty());
    }

    @Test
    public void muteStaysAfterRotation() {
        AiTestSupport.initAiWithKeys();
        DeviceHost.attachRecordCard(new RecordCard(0));

        ActivityController<CallTranslationActivity> controller = Robolectric.buildActivity(CallTranslationActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().findViewById(R.id.iv_unmute_or_mute).isSelected());
        // the user mutes their side, then turns the phone
        AiTestSupport.tap(controller.get().findViewById(R.id.iv_unmute_or_mute));
        assertTrue(controller.get().findViewById(R.id.iv_unmute_or_mute).isSelected());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().findViewById(R.id.iv_unmute_or_mute).isSelected());
    }

    private static ChatListItem otherSide(CallChatListAdapter lines) {
        for (ChatListItem line : lines.getCurrentList()) {
            if (line.getRole() == Role.B) return line;
        }
        return null;
    }
}
