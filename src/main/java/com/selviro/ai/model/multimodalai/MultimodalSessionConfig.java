/*
 * Holds the immutable settings for a multimodal realtime session: output mode, voice,
 * instructions, voice-activity detection, input transcription, token and temperature limits,
 * silence timeout and function tools. The Builder checks each value as it is set and supplies
 * defaults. build() passes the Builder to the private constructor, which rejects duplicate tool
 * names and keeps its own copy of the tool list. VadConfig is a nested immutable value made only
 * through its factories. withVad and withResponseBehavior return new copies instead of changing an
 * instance.
 */
package com.selviro.ai.model.multimodalai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多模态 Realtime 会话配置。
 */
public final class MultimodalSessionConfig {
    /**
     * Ten seconds in milliseconds; the Builder uses it when no timeout is set.
     */
    public static final int DEFAULT_SILENCE_DISCONNECT_TIMEOUT_MS = 10_000;
    /**
     * Alias with the same value, matching the getSilenceTimeoutMs and silenceTimeoutMs aliases.
     */
    public static final int DEFAULT_SILENCE_TIMEOUT_MS = DEFAULT_SILENCE_DISCONNECT_TIMEOUT_MS;

    public enum OutputMode {
        TEXT_ONLY,
        TEXT_AND_AUDIO
    }

    public enum VadMode {
        MANUAL,
        SERVER_VAD,
        SEMANTIC_VAD
    }

    private final OutputMode outputMode;
    private final String voice;
    private final String instructions;
    private final VadConfig vadConfig;
    private final boolean inputTranscriptionEnabled;
    /**
     * Null when not set; otherwise the Builder has already checked that it is above zero.
     */
    private final Integer maxTokens;
    /**
     * Null when not set; otherwise within 0 to 2 inclusive.
     */
    private final Float temperature;
    /**
     * Never negative; 0 is accepted here, and MultimodalSilenceTimeout.start treats 0 as turning
     * the timer off.
     */
    private final int silenceDisconnectTimeoutMs;
    /**
     * Unmodifiable copy with unique tool names, so getTools can hand it out directly.
     */
    private final List<MultimodalFunctionTool> tools;

    private MultimodalSessionConfig(Builder builder) {
        this.outputMode = builder.outputMode;
        this.voice = builder.voice;
        this.instructions = builder.instructions;
        this.vadConfig = builder.vadConfig;
        this.inputTranscriptionEnabled = builder.inputTranscriptionEnabled;
        this.maxTokens = builder.maxTokens;
        this.temperature = builder.temperature;
        this.silenceDisconnectTimeoutMs = builder.silenceDisconnectTimeoutMs;
        // The duplicate check runs once at build time, so it covers tools added through addTool,
        // tools() and withVad alike; two tools both named "search" make build() throw with that
        // name.
        Set<String> names = new HashSet<>();
        for (MultimodalFunctionTool tool : builder.tools) {
            if (!names.add(tool.getName())) {
                throw new IllegalArgumentException("Duplicate tool name: " + tool.getName());
            }
        }
        // Copying before wrapping keeps later changes to the Builder's list, which stays usable
        // after build(), from reaching this instance.
        this.tools = Collections.unmodifiableList(new ArrayList<>(builder.tools));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Rebuilds through a fresh Builder, so every copied value passes the same checks again, the
     * tool list is copied and re-checked for duplicates, and this instance is left unchanged.
     */
    public MultimodalSessionConfig withVad(VadConfig newVadConfig) {
        // 保留其它配置，单独切换 VAD。
        return new Builder()
                .outputMode(outputMode)
                .voice(voice)
                .instructions(instructions)
                .vad(newVadConfig)
                .inputTranscriptionEnabled(inputTranscriptionEnabled)
                .maxTokens(maxTokens)
                .temperature(temperature)
                .silenceDisconnectTimeoutMs(silenceDisconnectTimeoutMs)
                .tools(tools)
                .build();
    }

    public OutputMode getOutputMode() {
        return outputMode;
    }

    public String getVoice() {
        return voice;
    }

    public String getInstructions() {
        return instructions;
    }

    public VadConfig getVadConfig() {
        return vadConfig;
    }

    public boolean isInputTranscriptionEnabled() {
        return inputTranscriptionEnabled;
    }

    public Integer getMaxTokens() {
        return maxTokens;
    }

    public Float getTemperature() {
        return temperature;
    }

    public int getSilenceDisconnectTimeoutMs() {
        return silenceDisconnectTimeoutMs;
    }

    /**
     * 静默断开超时的别名。
     */
    public int getSilenceTimeoutMs() {
        return silenceDisconnectTimeoutMs;
    }

    public List<MultimodalFunctionTool> getTools() {
        return tools;
    }

    /**
     * Trims text and turns blank input into null, so voice and instructions are either null or
     * non-empty trimmed text; "  calm " becomes "calm" and "   " becomes null.
     */
    private static String normalizeOptional(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Mutable; each setter validates at once and returns this for chaining, and build() may be
     * called more than once, with each result taking its own copy of the tools.
     */
    public static final class Builder {
        private OutputMode outputMode = OutputMode.TEXT_AND_AUDIO;
        private String voice;
        private String instructions;
        /**
         * Default is semantic VAD with threshold 0.5, 800 ms of silence and the fixed 300 ms
         * prefix padding from semanticVad.
         */
        private VadConfig vadConfig = VadConfig.semanticVad(0.5f, 800);
        private boolean inputTranscriptionEnabled = true;
        private Integer maxTokens;
        private Float temperature;
        private int silenceDisconnectTimeoutMs = DEFAULT_SILENCE_DISCONNECT_TIMEOUT_MS;
        private final List<MultimodalFunctionTool> tools = new ArrayList<>();

        public Builder outputMode(OutputMode outputMode) {
            if (outputMode == null) {
                throw new IllegalArgumentException("outputMode must not be null");
            }
            this.outputMode = outputMode;
            return this;
        }

        public Builder voice(String voice) {
            this.voice = normalizeOptional(voice);
            return this;
        }

        public Builder instructions(String instructions) {
            this.instructions = normalizeOptional(instructions);
            return this;
        }

        public Builder vad(VadConfig vadConfig) {
            if (vadConfig == null) {
                throw new IllegalArgumentException("vadConfig must not be null");
            }
            this.vadConfig = vadConfig;
            return this;
        }

        public Builder inputTranscriptionEnabled(boolean inputTranscriptionEnabled) {
            this.inputTranscriptionEnabled = inputTranscriptionEnabled;
            return this;
        }

        public Builder maxTokens(Integer maxTokens) {
            // Null clears the limit; 0 or negative values throw, so 1 is the smallest accepted.
            if (maxTokens != null && maxTokens <= 0) {
                throw new IllegalArgumentException("maxTokens must be > 0");
            }
            this.maxTokens = maxTokens;
            return this;
        }

        public Builder temperature(Float temperature) {
            // Both ends are inclusive: 0 and 2 pass, 2.1 throws, and null clears the value.
            if (temperature != null && (temperature < 0f || temperature > 2f)) {
                throw new IllegalArgumentException("temperature must be between 0 and 2");
            }
            this.temperature = temperature;
            return this;
        }

        public Builder silenceDisconnectTimeoutMs(int timeoutMs) {
            if (timeoutMs < 0) {
                throw new IllegalArgumentException("silenceDisconnectTimeoutMs must be >= 0");
            }
            this.silenceDisconnectTimeoutMs = timeoutMs;
            return this;
        }

        /**
         * Values above Integer.MAX_VALUE (2,147,483,647) are rejected before the narrowing cast,
         * so 3,000,000,000 throws while 5,000 becomes int 5,000.
         */
        public Builder silenceDisconnectTimeoutMs(long timeoutMs) {
            if (timeoutMs < 0 || timeoutMs > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("silenceDisconnectTimeoutMs must be between 0 and Integer.MAX_VALUE");
            }
            return silenceDisconnectTimeoutMs((int) timeoutMs);
        }

        /**
         * 静默断开超时配置方法的别名。
         */
        public Builder silenceTimeoutMs(long timeoutMs) {
            return silenceDisconnectTimeoutMs(timeoutMs);
        }

        /**
         * Duplicates are not checked here; build() rejects them.
         */
        public Builder addTool(MultimodalFunctionTool tool) {
            if (tool == null) {
                throw new IllegalArgumentException("tool must not be null");
            }
            this.tools.add(tool);
            return this;
        }

        /**
         * Replaces instead of appending: the list is cleared first, so null or an empty list
         * removes all tools, and because each element goes through addTool, a null element throws
         * partway and leaves the tools before it in place.
         */
        public Builder tools(List<MultimodalFunctionTool> tools) {
            this.tools.clear();
            if (tools != null) {
                for (MultimodalFunctionTool tool : tools) {
                    addTool(tool);
                }
            }
            return this;
        }

        public MultimodalSessionConfig build() {
            return new MultimodalSessionConfig(this);
        }
    }

    /**
     * Immutable voice-activity settings; the private constructor is reached only from the three
     * factories and withResponseBehavior, so every instance has passed its checks.
     */
    public static final class VadConfig {
        private final VadMode mode;
        private final float threshold;
        private final int prefixPaddingMs;
        private final int silenceDurationMs;
        private final boolean createResponse;
        private final boolean interruptResponse;

        private VadConfig(
                VadMode mode,
                float threshold,
                int prefixPaddingMs,
                int silenceDurationMs,
                boolean createResponse,
                boolean interruptResponse
        ) {
            if (mode == null) {
                throw new IllegalArgumentException("mode must not be null");
            }
            // MANUAL skips the range checks because manual() passes zeros, which would fail the
            // silence check; other modes need a threshold in 0..1, padding of at least 0 and
            // silence above 0, so serverVad(0.5f, 300, 0) throws.
            if (mode != VadMode.MANUAL && (threshold < 0f || threshold > 1f)) {
                throw new IllegalArgumentException("threshold must be between 0 and 1");
            }
            if (mode != VadMode.MANUAL && prefixPaddingMs < 0) {
                throw new IllegalArgumentException("prefixPaddingMs must be >= 0");
            }
            if (mode != VadMode.MANUAL && silenceDurationMs <= 0) {
                throw new IllegalArgumentException("silenceDurationMs must be > 0");
            }
            this.mode = mode;
            this.threshold = threshold;
            this.prefixPaddingMs = prefixPaddingMs;
            this.silenceDurationMs = silenceDurationMs;
            this.createResponse = createResponse;
            this.interruptResponse = interruptResponse;
        }

        public static VadConfig manual() {
            // 手动模式：不自动创建回答，也不自动打断回答。
            return new VadConfig(VadMode.MANUAL, 0f, 0, 0, false, false);
        }

        /**
         * Turns on both automatic response creation and interruption; withResponseBehavior can
         * change either.
         */
        public static VadConfig serverVad(float threshold, int prefixPaddingMs, int silenceDurationMs) {
            return new VadConfig(VadMode.SERVER_VAD, threshold, prefixPaddingMs, silenceDurationMs, true, true);
        }

        public static VadConfig semanticVad(float threshold, int silenceDurationMs) {
            // Prefix padding is fixed at 300 ms; only the threshold and silence duration come from
            // the caller.
            return new VadConfig(VadMode.SEMANTIC_VAD, threshold, 300, silenceDurationMs, true, true);
        }

        /**
         * Keeps mode and timings and re-runs the constructor checks, which pass because the values
         * come from an already valid instance.
         */
        public VadConfig withResponseBehavior(boolean newCreateResponse, boolean newInterruptResponse) {
            return new VadConfig(mode, threshold, prefixPaddingMs, silenceDurationMs, newCreateResponse, newInterruptResponse);
        }

        public VadMode getMode() {
            return mode;
        }

        public float getThreshold() {
            return threshold;
        }

        public int getPrefixPaddingMs() {
            return prefixPaddingMs;
        }

        public int getSilenceDurationMs() {
            return silenceDurationMs;
        }

        public boolean shouldCreateResponse() {
            return createResponse;
        }

        public boolean shouldInterruptResponse() {
            return interruptResponse;
        }
    }
}
