/*
 * Stand-in for class BaseLibrary of the iFlytek AIKit SDK (com.iflytek.aikit.core), which is not served. Its authorisation server and engines are not reachable, so authorisation fails and engines are refused with AiHelper.ERROR_NO_SERVICE.
 */
package com.iflytek.aikit.core;

public class BaseLibrary {
    public static class Params {
        private String appId;
        private String apiKey;
        private String apiSecret;
        private String workDir;
        private String customDeviceId;
        private int authInterval;

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final Params params = new Params();

            public Builder appId(String appId) {
                params.appId = appId;
                return this;
            }

            public Builder apiKey(String apiKey) {
                params.apiKey = apiKey;
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                params.apiSecret = apiSecret;
                return this;
            }

            public Builder workDir(String workDir) {
                params.workDir = workDir;
                return this;
            }

            public Builder customDeviceId(String customDeviceId) {
                params.customDeviceId = customDeviceId;
                return this;
            }

            public Builder authInterval(int authInterval) {
                params.authInterval = authInterval;
                return this;
            }

            public Params build() {
                return params;
            }
        }
    }
}
