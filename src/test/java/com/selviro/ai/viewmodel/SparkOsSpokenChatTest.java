package com.selviro.ai.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.service.AiCallRecordService;
import com.selviro.ai.util.ContextUtil;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import servers.Servers;

/**
 * A spoken turn through the two SparkOS models (in China, without Microsoft speech) as their view
 * models run them, against the SparkOS stand-in: the microphone hears half a second of a loud tone,
 * then quiet; what was heard and the answer come into the chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class SparkOsSpokenChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Before the app starts: its AI library fetches its keys as it starts.
        Servers.start();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setAppContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The host's part: the manifest's recording service answers the bind.
        AiCallRecordService service = Robolectric.buildService(AiCallRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AiCallRecordService.class), service.onBind(new Intent()));
        // The microphone, at the pace of 16 kHz 16-bit mono.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long heard;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2, heard += 2) {
                    short sample = heard < 16000 ? (short) ((heard / 2) % 16 < 8 ? 8000 : -8000) : 0;
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aiCallHearsTheSpeechAndAnswers() {
        AIChatCallViewModel viewModel = new AIChatCallViewModel();
        LiveData<List<AIChatListItem>> chat = viewModel.getChatMsgLiveData();
        viewModel.startAICall();
        assertHeardAndAnswered(chat);
        viewModel.stopAICall();
    }

    @Test
    public void voiceAssistantHearsTheSpeechAndAnswers() {
        VoiceAssistantViewModel viewModel = new VoiceAssistantViewModel();
        LiveData<List<AIChatListItem>> chat = viewModel.getChatMsgLiveData();
        viewModel.startAICall();
        assertHeardAndAnswered(chat);
        viewModel.stopAICall();
    }

    /** The user's turn names the length of the tone heard (half a second, to a 40 ms frame), and the answer repeats it. */
    private static void assertHeardAndAnswered(LiveData<List<AIChatListItem>> chat) {
        long end = System.currentTimeMillis() + 30000;
        while (!(chat.getValue() != null && chat.getValue().size() >= 2 && chat.getValue().get(1).getMsg().endsWith("."))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<AIChatListItem> items = chat.getValue();
        assertTrue(String.valueOf(items), items != null && items.size() >= 2);
        assertEquals(0, items.get(0).getRole());
        Matcher heard = Pattern.compile("\\[(\\d+) ms of speech]").matcher(items.get(0).getMsg());
        assertTrue(items.get(0).getMsg(), heard.matches());
        int ms = Integer.parseInt(heard.group(1));
        assertTrue(String.valueOf(ms), ms >= 480 && ms <= 560);
        assertEquals(1, items.get(1).getRole());
        assertEquals("I heard " + ms + " ms of speech.", items.get(1).getMsg());
    }
}
