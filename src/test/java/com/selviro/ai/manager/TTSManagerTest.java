package com.selviro.ai.manager;

import static org.junit.Assert.assertEquals;

import com.selviro.ai.FeatureAi;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocolTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import servers.Servers;

/**
 * Reading a text aloud (overseas, iFlytek web TTS) through TTSManager, as the screens call it: the
 * synthesised audio of the TTS stand-in is written to the player between start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class TTSManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start(); // before the app's start, which fetches the cloud keys
    }

    @Test
    public void textIsSpokenThroughThePlayer() throws Exception {
        FeatureAi.getInstance().init(RuntimeEnvironment.getApplication());
        FeatureAi.getInstance().setOversea(true).setUseIflyApi(true);
        BluetoothProtocolTest.idleUntil(KeyManager.getInstance()::isInit);
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        List<String> events = new CopyOnWriteArrayList<>();
        CountDownLatch ended = new CountDownLatch(1);
        TTSManager.getInstance().addTTSCallbackListener("t1", new TTSManager.TTSCallbackListener() {
            @Override
            public void onPlayStart(String seq) {
                events.add("start " + seq);
            }

            @Override
            public void onPlayEnd(String seq) {
                events.add("end " + seq);
                ended.countDown();
            }
        });

        TTSManager.getInstance().playTTS("t1", "hello", "en-US");
        BluetoothProtocolTest.idleUntil(() -> ended.getCount() == 0);
        assertEquals(List.of("start t1", "end t1"), events);
        // five characters of 80 ms each at 16 kHz, 16 bit
        assertEquals(5 * 1280 * 2, played.get());
    }
}
