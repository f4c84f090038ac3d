package com.selviro.ai.model.multimodalai.qwenomni;

/**
 * Connection options of the Qwen-Omni realtime service (DashScope): region, workspace, API key
 * source and the models used for the conversation and for input transcription.
 */
public final class QwenOmniRealtimeOptions {

    public static final String DEFAULT_MODEL = "qwen3-omni-flash-realtime";
    public static final String DEFAULT_TRANSCRIPTION_MODEL = "gummy-realtime-v1";

    public enum Region {
        BEIJING("dashscope.aliyuncs.com");

        private final String host;

        Region(String host) {
            this.host = host;
        }
    }

    public interface ApiKeyProvider {
        String getApiKey();
    }

    private final String workspaceId;
    private final Region region;
    private final ApiKeyProvider apiKeyProvider;

    private QwenOmniRealtimeOptions(Builder builder) {
        this.workspaceId = builder.workspaceId;
        this.region = builder.region;
        this.apiKeyProvider = builder.apiKeyProvider;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getModel() {
        return DEFAULT_MODEL;
    }

    public String getTranscriptionModel() {
        return DEFAULT_TRANSCRIPTION_MODEL;
    }

    /**
     * @throws IllegalStateException when no key source is set or it gives a blank key
     */
    public String resolveApiKey() {
        String key = apiKeyProvider == null ? null : apiKeyProvider.getApiKey();
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalStateException("DashScope API key is not set");
        }
        return key.trim();
    }

    /** The realtime WebSocket address of the region, for the conversation model. */
    public String webSocketUrl() {
        return "wss://" + region.host + "/api-ws/v1/realtime?model=" + getModel();
    }

    /** The OpenAI-compatible HTTP base of the region. */
    String compatibleBaseUrl() {
        return "https://" + region.host + "/compatible-mode/v1";
    }

    String getWorkspaceId() {
        return workspaceId;
    }

    public static final class Builder {
        private String workspaceId;
        private Region region = Region.BEIJING;
        private ApiKeyProvider apiKeyProvider;

        public Builder workspaceId(String value) {
            workspaceId = value;
            return this;
        }

        public Builder region(Region value) {
            region = value;
            return this;
        }

        public Builder apiKeyProvider(ApiKeyProvider value) {
            apiKeyProvider = value;
            return this;
        }

        public QwenOmniRealtimeOptions build() {
            return new QwenOmniRealtimeOptions(this);
        }
    }
}
