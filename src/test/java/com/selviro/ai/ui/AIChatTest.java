package com.selviro.ai.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.FeatureAi;
import com.selviro.ai.R;
import com.selviro.ai.data.ASRData;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.viewmodel.AIChatViewModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * AI chat: a typed or spoken question (heard by the recognition stand-in) is sent to the chat
 * stand-in and its answer is shown below it.
 */
@RunWith(RobolectricTestRunner.class)
public class AIChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start(); // before the Application, whose start asks the key server
    }

    /**
     * The chat screen as the AI library opens it, reading aloud switched off: that first asks ML Kit's
     * language id, which can't run under Robolectric.
     */
    private static AIChatActivity openChat() throws Exception {
        Application app = AiTestSupport.initAiWithServers(3000); // three seconds of speech
        SettingsManager.getInstance().setAutoBroadcast(false);
        Intent screen = AiTestSupport.behindGate(app, FeatureAi.getInstance()::startAIChat);
        return Robolectric.buildActivity(AIChatActivity.class, screen).setup().get();
    }

    @Test
    public void typedQuestionIsAnswered() throws Exception {
        AIChatActivity chat = openChat();
        RecyclerView rv = chat.findViewById(R.id.rv_conv);

        ((EditText) chat.findViewById(R.id.et_input)).setText("What is the weather");
        AiTestSupport.tap(chat.findViewById(R.id.iv_send));
        AiTestSupport.waitFor(() -> rv.getChildCount() == 2
                && "You said: What is the weather".contentEquals(((TextView) rv.getChildAt(1).findViewById(R.id.tv_src)).getText()));
    }

    @Test
    public void spokenQuestionIsAnswered() throws Exception {
        AIChatActivity chat = openChat();
        RecyclerView rv = chat.findViewById(R.id.rv_conv);
        EditText input = chat.findViewById(R.id.et_input);

        AiTestSupport.tap(chat.findViewById(R.id.iv_listen));
        AiTestSupport.waitFor(() -> input.getText().length() > 0);
        AiTestSupport.tap(chat.findViewById(R.id.iv_listen));
        // what the stand-in heard ("[en-US n ms]") goes out as the question
        AiTestSupport.waitFor(() -> rv.getChildCount() == 2 && ((TextView) rv.getChildAt(1).findViewById(R.id.tv_src))
                .getText().toString().matches("You said: \\[en-US \\d+ ms]"));
    }

    @Test
    public void dictationPausesWhileTheChatIsAway() throws Exception {
        Application app = AiTestSupport.initAiWithServers(60_000); // a minute of speech
        SettingsManager.getInstance().setAutoBroadcast(false);
        ActivityController<AIChatActivity> screen = Robolectric.buildActivity(AIChatActivity.class,
                AiTestSupport.behindGate(app, FeatureAi.getInstance()::startAIChat)).setup();
        AIChatActivity chat = screen.get();
        EditText input = chat.findViewById(R.id.et_input);
        AiTestSupport.tap(chat.findViewById(R.id.iv_listen));
        AiTestSupport.waitFor(() -> input.getText().length() > 0);

        screen.pause().stop();
        // the microphone is let go: recognition ends with what it heard so far
        LiveData<ASRData> heard = new ViewModelProvider(chat).get(AIChatViewModel.class).getAsrDataLiveData();
        AiTestSupport.waitFor(() -> heard.getValue().getState() == 2);

        screen.start().resume();
        AiTestSupport.waitFor(() -> heard.getValue().getState() != 2 && chat.findViewById(R.id.iv_listen).isSelected());
    }
}
