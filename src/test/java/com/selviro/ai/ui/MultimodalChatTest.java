package com.selviro.ai.ui;

import androidx.lifecycle.LiveData;

import com.selviro.ai.AiService;
import com.selviro.ai.FeatureAi;
import com.selviro.ai.data.AIChatListItem;
import com.selviro.ai.model.multimodalai.MultimodalChatConfig;
import com.selviro.ai.service.MultimodalAIChatBgService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Multimodal realtime chat as the host runs it (AiService, its chat service as Android starts it):
 * the microphone hears a loud tone for 0.4 s every 2 s; the realtime stand-in ends each spoken turn
 * at the pause after the tone, and each turn's transcript (the audio it held) and answer come into
 * the chat list, two turns in one session.
 */
@RunWith(RobolectricTestRunner.class)
public class MultimodalChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        servers.Servers.start();
    }

    @Test
    public void qwenOmniAnswersEachSpokenTurn() throws Exception {
        // the session's turn detection ends a turn after 800 ms of quiet
        assertTurnsAnswered(MultimodalChatConfig.createQwenMultimodalChatConfig(Collections.emptyList(), null),
                "(1200 ms of audio, 0 images)", "(2000 ms of audio, 0 images)");
    }

    @Test
    public void xfyunAiotAnswersEachSpokenTurn() throws Exception {
        // the agent's voice detection ends a turn after 600 ms of quiet
        assertTurnsAnswered(MultimodalChatConfig.createMultimodalChatConfig(Collections.emptyList(), null),
                "(1000 ms of audio)", "(2000 ms of audio)");
    }

    private static void assertTurnsAnswered(MultimodalChatConfig config, String first, String second) throws Exception {
        AiTestSupport.initAiWithServers(400, 2000);
        FeatureAi.getInstance().setMultimodalChatConfig(config);
        ServiceController<MultimodalAIChatBgService> service = Robolectric.buildService(MultimodalAIChatBgService.class).create();
        AiService.getInstance().startMultimodalAIChat();
        LiveData<List<AIChatListItem>> chat = MultimodalAIChatBgService.getChatListLiveData();
        List<String> expected = Arrays.asList("0 " + first, "1 I heard " + first + ".", "0 " + second, "1 I heard " + second + ".");
        AiTestSupport.waitFor(() -> expected.equals(chat.getValue().stream().limit(4)
                .map(item -> item.getRole() + " " + item.getMsg()).collect(Collectors.toList())));
        service.destroy();
    }
}
