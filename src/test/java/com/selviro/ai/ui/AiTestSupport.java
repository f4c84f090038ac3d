package com.selviro.ai.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.response.CommonResponse;
import com.selviro.ai.data.response.LoginResponse;
import com.selviro.ai.manager.KeyManager;
import com.selviro.ai.service.AudioRecordService;
import com.selviro.ai.viewmodel.UserViewModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit2.Callback;
import servers.AiAccountServer;

/**
 * What the AI screens' tests share: FeatureAi.init as the host app runs it, and waiting for work that
 * the app runs on its background threads.
 */
final class AiTestSupport {
    private AiTestSupport() {
    }

    static Application initAi() {
        Application app = RuntimeEnvironment.getApplication();
        FeatureAi.getInstance().init(app);
        return app;
    }

    /** As initAi(), once the app's start has fetched its service keys from the key server stand-in */
    static Application initAiWithKeys() {
        Application app = initAi();
        waitFor(KeyManager.getInstance()::isInit);
        return app;
    }

    /** Waits for a request's reply, as the app receives it on the main thread. */
    static <T> T await(Consumer<Callback<T>> request) throws Exception {
        return com.tellerix.audio.ui.AccountScreensTest.await(request);
    }

    /** Signs up a new account with the code the server sent and signs in with it; its e-mail. */
    static String signIn(String password) throws Exception {
        UserViewModel users = new UserViewModel();
        String user = "u" + System.nanoTime() + "@mail.test";
        AiTestSupport.<CommonResponse<JsonObject>>await(c -> users.sendVerifyCode("", user, "1", "1", c));
        AiTestSupport.<CommonResponse<JsonObject>>await(c -> users.registerUser("", user, AiAccountServer.sentCode(user), password, c));
        assertEquals(0, AiTestSupport.<LoginResponse>await(c -> users.login("1", "", user, password, c)).getErrorCode());
        return user;
    }

    /**
     * The host's set-up for the cloud jobs (the server stand-ins are started before the Application:
     * servers.Servers.start() in the class's @BeforeClass): a device, the overseas API
     * services (FeatureAi.setOversea, a host option) and the microphone service bound as Android
     * binds it; the microphone hears silence at its real pace (16 kHz, 16 bit: 32 bytes a ms), read
     * in bytes or in samples.
     */
    static Application initAiWithServers() throws Exception {
        return initAiWithServers(0);
    }

    /** As initAiWithServers(), the microphone first hearing a loud tone for the given time. */
    static Application initAiWithServers(int speechMs) throws Exception {
        return initAiWithServers(speechMs, 0);
    }

    /** As initAiWithServers(speechMs), the tone starting again every repeatMs (0: never). */
    static Application initAiWithServers(int speechMs, int repeatMs) throws Exception {
        Application app = initAiWithKeys();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FeatureAi.getInstance().setDeviceId("00:11:22:33:44:55").setOversea(true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long heard;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, heard += 2) {
                    short sample = (repeatMs > 0 ? heard % (repeatMs * 32L) : heard) < speechMs * 32L ? (short) ((heard / 2) % 16 < 8 ? 8000 : -8000) : 0;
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

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                byte[] bytes = new byte[size * 2];
                readInByteArray(bytes, 0, bytes.length, blocking);
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
                }
                return size;
            }
        });
        AudioRecordService recorder = Robolectric.setupService(AudioRecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioRecordService.class), recorder.onBind(new Intent()));
        return app;
    }

    /**
     * Runs a FeatureAi start, which opens the licence gate, and returns the screen intent the gate
     * holds: the tests begin behind the gate, which stays shut here.
     */
    static Intent behindGate(Application app, Runnable start) {
        start.run();
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(AuthProxyActivity.class.getName(), proxy.getComponent().getClassName());
        return proxy.getParcelableExtra(AuthProxyActivity.TARGET_INTENT);
    }

    /** Taps a view after the screen's tap guards (up to two seconds) have passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a row of the list shows, in the given text view, text matching the pattern. */
    static boolean rowShows(RecyclerView list, int textViewId, String pattern) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            if (text != null && text.getText().toString().matches(pattern)) return true;
        }
        return false;
    }

    /** Runs the main looper for about a second, letting background work finish. */
    static void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds,
     * for at most a minute.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }
}
