/*
 * Builds the definition part of an Azure fast transcription request from one locale and an
 * optional channel list, which Gson writes under the keys locales and channels.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;
import java.util.Collections;
import java.util.List;

/**
 * Azure 快速转写的 definition 部分：语言与声道
 */
public class MsFastTranscriptionDefinition {

    @SerializedName("locales")
    private List<String> locales;
    @SerializedName("channels")
    private List<Integer> channels;

    /**
     * Shortcut for a single locale that passes null as the channel list.
     */
    public static MsFastTranscriptionDefinition fromLocale(String locale) {
        return fromLocale(locale, null);
    }

    /**
     * channels 为 null 时不分声道
     */
    public static MsFastTranscriptionDefinition fromLocale(String locale, List<Integer> channels) {
        MsFastTranscriptionDefinition definition = new MsFastTranscriptionDefinition();
        // singletonList gives an immutable one-element list, so no later code can add a second
        // locale to it.
        definition.locales = Collections.singletonList(locale);
        definition.channels = channels;
        return definition;
    }
}
