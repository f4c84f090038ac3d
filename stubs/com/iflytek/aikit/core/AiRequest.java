/*
 * Stand-in for class AiRequest of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiRequest {
    private final Map<String, Object> params;
    private final List<Object> payloads;

    private AiRequest(Builder builder) {
        params = builder.params;
        payloads = builder.payloads;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, Object> params = new HashMap<>();
        private final List<Object> payloads = new ArrayList<>();

        public Builder param(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder customText(String key, String path, int index) {
            payloads.add(new Object[]{key, path, index});
            return this;
        }

        public Builder payload(AiAudio audio) {
            payloads.add(audio);
            return this;
        }

        public AiRequest build() {
            return new AiRequest(this);
        }
    }
}
