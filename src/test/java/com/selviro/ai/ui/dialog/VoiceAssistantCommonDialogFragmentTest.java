package com.selviro.ai.ui.dialog;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.selviro.ai.model.ASRModel;
import com.selviro.ai.model.LLMModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;

/**
 * The voice assistant dialog as a host screen shows it with its own recognition and chat models.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantCommonDialogFragmentTest {

    /** A model that hears and answers nothing. */
    private static <T> T silent(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    @Test
    public void dialogOpenWhenTheScreenIsRecreatedCloses() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new VoiceAssistantCommonDialogFragment(silent(ASRModel.class), silent(LLMModel.class))
                .show(screen.get().getSupportFragmentManager(), "assistant");
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate(); // e.g. the phone is turned while the dialog is open
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("assistant"));
    }
}
