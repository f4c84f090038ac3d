/*
 * Bundles what one multimodal chat session needs into a single immutable value: a trimmed model
 * name, a factory that builds the conversation model, the session settings, an optional tool
 * executor and a realtime-image-input flag. Static preset methods each build backend options and a
 * session config, then either pass the caller's tool executor through or wrap it. Callers read the
 * settings through getters and call createModel once they have a callback executor and a listener.
 * createModel delegates to the stored factory, so each call yields whatever that factory builds.
 * ToolExecutor routes a tool call back through a Callback, whose success can carry a JPEG image
 * alongside the text output.
 */
package com.selviro.ai.model.multimodalai;

import com.google.gson.JsonObject;
import com.selviro.ai.AiService;
import com.selviro.ai.model.multimodalai.qwenomni.QwenOmniImageUnderstandingClient;
import com.selviro.ai.model.multimodalai.qwenomni.QwenOmniRealtimeModel;
import com.selviro.ai.model.multimodalai.qwenomni.QwenOmniRealtimeOptions;
import com.selviro.ai.model.multimodalai.xfyunaiot.XfyunAiotConversationModel;
import com.selviro.ai.model.multimodalai.xfyunaiot.XfyunAiotOptions;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class MultimodalChatConfig {

    public static final String TAG = "MultimodalChatConfig";
    private final String modelName;
    private final ModelFactory modelFactory;
    private final MultimodalSessionConfig sessionConfig;
    /**
     * May be null: the constructor does not check it, and wrapImageToolExecutor returns null when
     * given a null delegate.
     */
    private final ToolExecutor toolExecutor;
    /**
     * The four-argument constructor sets this to true; only the preset that wraps tools with
     * wrapImageToolExecutor passes false.
     */
    private final boolean realtimeImageInputEnabled;

    public MultimodalChatConfig(String modelName,
                                ModelFactory modelFactory,
                                MultimodalSessionConfig sessionConfig,
                                ToolExecutor toolExecutor) {
        // Defaults realtime image input to true.
        this(modelName, modelFactory, sessionConfig, toolExecutor, true);
    }

    public MultimodalChatConfig(String modelName,
                                ModelFactory modelFactory,
                                MultimodalSessionConfig sessionConfig,
                                ToolExecutor toolExecutor,
                                boolean realtimeImageInputEnabled) {
        // Validated first, so a blank name throws even when the factory or session config is also
        // null; surrounding spaces are stripped, so "  m " is stored as "m".
        this.modelName = requireText(modelName, "modelName");
        if (modelFactory == null) {
            throw new IllegalArgumentException("modelFactory must not be null");
        }
        if (sessionConfig == null) {
            throw new IllegalArgumentException("sessionConfig must not be null");
        }
        this.modelFactory = modelFactory;
        this.sessionConfig = sessionConfig;
        // Not validated: a null executor is accepted and returned as is by getToolExecutor.
        this.toolExecutor = toolExecutor;
        this.realtimeImageInputEnabled = realtimeImageInputEnabled;
    }


    /**
     * Delegates to the preset that takes a caller-supplied tool list, so the given tools and
     * executor pass through unchanged and realtime image input stays enabled.
     */
    public static MultimodalChatConfig createMultimodalChatConfig(List<MultimodalFunctionTool> functionToolList, ToolExecutor toolExecutor) {
        return createXfyunAiotMultimodalChatConfig(functionToolList, toolExecutor);
    }

    /**
     * 创建多模态大模型聊天配置-通义千问
     */
    public static MultimodalChatConfig createQwenMultimodalChatConfig(List<MultimodalFunctionTool> functionToolList, ToolExecutor toolExecutor) {
        // One options object is captured by both the model factory lambda and the
        // image-understanding client, so both use the same region and key provider.
        QwenOmniRealtimeOptions options = QwenOmniRealtimeOptions.builder()
                .workspaceId("YOUR_WORKSPACE_ID")
                .region(QwenOmniRealtimeOptions.Region.BEIJING)
                .apiKeyProvider(() -> "YOUR_DASHSCOPE_API_KEY")
                .build();

        // The silence timeout here is 60000 ms, one minute, ten times the 6000 ms the other
        // presets use; output mode is text only.
        MultimodalSessionConfig sessionConfig = MultimodalSessionConfig.builder()
                .voice("Ethan")
                .instructions("你是智能助手。仅在确有需要时调用工具。")
                .vad(MultimodalSessionConfig.VadConfig.semanticVad(0.5f, 800))
                .outputMode(MultimodalSessionConfig.OutputMode.TEXT_ONLY)
                .silenceTimeoutMs(60000L)
                .tools(functionToolList)
                .build();

        // 包装工具执行器：工具返回图片时先做图像理解再回调
        ToolExecutor wrapExecutor = wrapImageToolExecutor(toolExecutor, options);
        // The model name comes from the options rather than a fixed string, and the factory lambda
        // builds a new model on each createModel call, all sharing the same options.
        return new MultimodalChatConfig(
                options.getModel(),
                (callbackExecutor, listener) -> new QwenOmniRealtimeModel(options, callbackExecutor, listener),
                sessionConfig,
                wrapExecutor,
                false
        );
    }


    /**
     * 创建配置-讯飞眼镜
     */
    public static MultimodalChatConfig createGlassesConfig(ToolExecutor toolExecutor) {
        // Each call builds its own options and tool list, so configs from separate calls share
        // nothing but the caller's executor.
        XfyunAiotOptions options = XfyunAiotOptions.builder()
                .appId("YOUR_XFYUN_APP_ID")
                .sn("glass-001")
                .environment("test")
                .appSecret("YOUR_XFYUN_APP_SECRET")
                .build();

        List<MultimodalFunctionTool> functionToolList = new ArrayList<>();
        // The parameter schema is an empty JSON object, so goodbye takes no arguments.
        functionToolList.add(new MultimodalFunctionTool("goodbye","用户想要结束对话时触发，比如说再见、结束、别说了、别吵了的时候","{\"type\":\"object\",\"properties\":{}}"));
        // No voice or instructions are set, only the tools and a 6000 ms silence timeout.
        MultimodalSessionConfig sessionConfig = MultimodalSessionConfig.builder()
                .tools(functionToolList)
                .silenceTimeoutMs(6000L)
                .build();

        return new MultimodalChatConfig(
                "xfyun-aiot-websocket-v2",
                (callbackExecutor, listener) -> new XfyunAiotConversationModel(options, callbackExecutor, listener),
                sessionConfig,
                new ToolExecutor() {
                    @Override
                    public void execute(String functionName,
                                        String argumentsJson,
                                        Callback callback) {
                        // goodbye is answered locally and never reaches the caller's executor:
                        // success with {"success":true} is reported first, and only then is the
                        // chat stopped through the AiService singleton.
                        if ("goodbye".equals(functionName)) {
                            LogUtil.debug(TAG,"goodbye");
                            callback.onSuccess("{\"success\":true}");
                            // 结束对话
                            AiService.getInstance().stopMultimodalAIChat();
                            return;
                        }
                        // Every other tool name goes to the caller's executor without a null
                        // check, so that executor must be non-null for any tool besides goodbye.
                        toolExecutor.execute(functionName, argumentsJson, callback);
                    }
                }
        );
    }


    /**
     * 创建配置-智能音响
     */
    public static MultimodalChatConfig createSpeakerConfig(ToolExecutor toolExecutor) {
        // Declares 25 tools, each with an empty-object parameter schema; the model tells them
        // apart by their descriptions. Only goodbye is handled in this class, and the other 24 are
        // passed by name to the caller's executor.
        List<MultimodalFunctionTool> functionToolList = new ArrayList<>();
        functionToolList.add(new MultimodalFunctionTool("power_off","识别到需要关机时触发"  ,"{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("light_on","识别到需要开启灯光时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("light_off","识别到需要关闭灯光时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("light_brightness_up","识别到需要增加灯光亮度时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("light_brightness_down","识别到需要降低灯光亮度时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("sound_on","识别到需要打开声音（取消静音）时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("sound_mute","识别到需要静音或关闭声音时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("volume_up","识别到需要增加音量时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("volume_down","识别到需要减小音量时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("music_prev","识别到需要播放上一曲时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("music_next","识别到需要播放下一曲时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("music_play","识别到需要播放音乐时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("music_pause","识别到需要暂停音乐时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("alarm_off","识别到需要关闭闹钟时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_greeting","识别到需要执行打招呼动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_hide_seek","识别到需要执行躲猫猫动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_encourage","识别到需要执行鼓励动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_shy","识别到需要执行害羞动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_cute","识别到需要执行卖萌动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_angry","识别到需要执行生气动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_music_rhythm","识别到需要执行听歌律动动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_love","识别到需要执行喜爱动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_glow_stick","识别到需要执行荧光棒动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("action_blink","识别到需要执行眨眼动作时触发","{\"type\":\"object\",\"properties\":{}}"));
        functionToolList.add(new MultimodalFunctionTool("goodbye","用户想要结束对话时触发，比如说再见、结束、别说了、别吵了的时候","{\"type\":\"object\",\"properties\":{}}"));

        // Same options as the glasses preset except for the device serial.
        XfyunAiotOptions options = XfyunAiotOptions.builder()
                .appId("YOUR_XFYUN_APP_ID")
                .sn("speaker-002")
                .environment("test")
                .appSecret("YOUR_XFYUN_APP_SECRET")
                .build();


        MultimodalSessionConfig sessionConfig = MultimodalSessionConfig.builder()
                .tools(functionToolList)
                .silenceTimeoutMs(6000L)
                .build();

        // Tool routing is the same as in createGlassesConfig: goodbye ends the chat here, and
        // everything else goes to the caller's executor.
        return new MultimodalChatConfig(
                "xfyun-aiot-websocket-v2",
                (callbackExecutor, listener) -> new XfyunAiotConversationModel(options, callbackExecutor, listener),
                sessionConfig,
                new ToolExecutor() {
                    @Override
                    public void execute(String functionName,
                                        String argumentsJson,
                                        Callback callback) {
                        if ("goodbye".equals(functionName)) {
                            LogUtil.debug(TAG,"goodbye");
                            callback.onSuccess("{\"success\":true}");
                            // 结束对话
                            AiService.getInstance().stopMultimodalAIChat();
                            return;
                        }
                        toolExecutor.execute(functionName, argumentsJson, callback);
                    }
                }
        );
    }

    /**
     * 创建多模态大模型聊天配置-讯飞AIOT平台
     */
    public static MultimodalChatConfig createXfyunAiotMultimodalChatConfig(List<MultimodalFunctionTool> functionToolList, ToolExecutor toolExecutor) {
        // Same options as the glasses preset, but the tools come from the caller and every call,
        // goodbye included, goes straight to the caller's executor.
        XfyunAiotOptions options = XfyunAiotOptions.builder()
                .appId("YOUR_XFYUN_APP_ID")
                .sn("glass-001")
                .environment("test")
                .appSecret("YOUR_XFYUN_APP_SECRET")
                .build();
        MultimodalSessionConfig sessionConfig = MultimodalSessionConfig.builder()
                .tools(functionToolList)
                .silenceTimeoutMs(6000L)
                .build();
        return new MultimodalChatConfig(
                "xfyun-aiot-websocket-v2",
                (callbackExecutor, listener) -> new XfyunAiotConversationModel(options, callbackExecutor, listener),
                sessionConfig,
                toolExecutor,
                true
        );
    }

    /**
     * When a tool answers with a JPEG, the wrapper sends that image, together with a question
     * built from the tool name and arguments, to an image-understanding client. The combined JSON
     * then replaces the plain tool output. One client is created per wrapper and shared by every
     * call made through it.
     */
    private static ToolExecutor wrapImageToolExecutor(final ToolExecutor delegate,
                                                      QwenOmniRealtimeOptions options) {
        if (delegate == null) {
            return null;
        }
        QwenOmniImageUnderstandingClient imageClient = new QwenOmniImageUnderstandingClient(options);
        // Each execute call builds a new Callback adapter, which forwards to that call's own
        // callback.
        return (functionName, argumentsJson, callback) -> delegate.execute(functionName, argumentsJson, new ToolExecutor.Callback() {
            @Override
            public void onSuccess(String output) {
                // Text-only results pass through unchanged.
                callback.onSuccess(output);
            }

            @Override
            public void onSuccess(String output, byte[] jpegImage) {
                // A null or empty image counts as no image, so the text is forwarded just as the
                // one-argument form does.
                if (jpegImage == null || jpegImage.length == 0) {
                    callback.onSuccess(output);
                    return;
                }
                // For example, tool "snap" with arguments "{}" gives "工具名称：snap；工具参数：{}"; a null
                // name or null arguments become empty strings.
                String question = "工具名称：" + value(functionName) + "；工具参数：" + value(argumentsJson);
                imageClient.recognize(jpegImage, question, new QwenOmniImageUnderstandingClient.ResultCallback() {
                    @Override
                    public void onSuccess(String imageUnderstanding) {
                        // Produces, for example,
                        // {"success":true,"tool_output":"ok","image_understanding":"..."}; Gson
                        // escapes the strings, and a null tool output becomes "".
                        JsonObject merged = new JsonObject();
                        merged.addProperty("success", true);
                        merged.addProperty("tool_output", value(output));
                        merged.addProperty("image_understanding", imageUnderstanding);
                        callback.onSuccess(merged.toString());
                    }

                    @Override
                    public void onFailure(String message) {
                        // If recognition fails, the whole tool call fails with the client's
                        // message, and the tool's own text output is dropped.
                        callback.onFailure(message);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Maps null to "" so that string concatenation and JSON properties never contain the word
     * null.
     */
    private static String value(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns the trimmed value, so the stored name never has leading or trailing spaces.
     */
    private static String requireText(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " must not be blank");
        }
        return value.trim();
    }

    public String getModelName() {
        return modelName;
    }

    public MultimodalSessionConfig getSessionConfig() {
        return sessionConfig;
    }

    public ToolExecutor getToolExecutor() {
        return toolExecutor;
    }

    public boolean isRealtimeImageInputEnabled() {
        return realtimeImageInputEnabled;
    }

    /**
     * Both arguments are checked before the factory runs, so a factory never receives null.
     */
    public MultimodalConversationModel createModel(Executor callbackExecutor,
                                                   MultimodalConversationModel.Listener listener) {
        if (callbackExecutor == null) {
            throw new IllegalArgumentException("callbackExecutor must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        return modelFactory.create(callbackExecutor, listener);
    }

    public interface ModelFactory {

        MultimodalConversationModel create(Executor callbackExecutor,
                                           MultimodalConversationModel.Listener listener);
    }

    public interface ToolExecutor {

        void execute(String functionName, String argumentsJson, Callback callback);

        /**
         * A result with an image uses the two-argument onSuccess. Its default drops the image and
         * forwards the text, so an implementation that overrides only the one-argument form
         * ignores images.
         */
        interface Callback {

            void onSuccess(String output);

            default void onSuccess(String output, byte[] jpegImage) {
                onSuccess(output);
            }

            void onFailure(String message);

            /**
             * Does nothing by default, so implementers override it only if they want the image.
             */
            default void onJpegImageAvailable(byte[] jpegImage) {
            }
        }
    }
}
