/*
 * Translation request body in three JSON sections. common holds app_id. business holds the from
 * and to values. data holds the text, which the constructor's parameter name marks as Base64. All
 * four arguments are stored unchecked.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;

/**
     * 讯飞AI机器翻译请求类
     */
    public class IflyMTRequest {

        private Common common;
        private Business business;
        private Data data;

        /**
         * Arguments map in order: appId goes to common, from and to go to business, and textBase64
         * goes to data.text. Swapping from and to reverses the translation direction.
         */
        public IflyMTRequest(String appId, String from, String to, String textBase64) {
            this.common = new Common(appId);
            this.business = new Business(from, to);
            this.data = new Data(textBase64);
        }

        /**
         * 公共参数
         */
        public static class Common {
            @SerializedName("app_id")
            private String appId;

            public Common(String appId) {
                this.appId = appId;
            }
        }

        /**
         * 业务参数
         */
        public static class Business {
            private String from;
            private String to;

            public Business(String from, String to) {
                this.from = from;
                this.to = to;
            }
        }

        /**
         * 数据参数
         */
        public static class Data {
            /**
             * No encoding is done here. The caller supplies text already in the form the parameter
             * name gives.
             */
            private String text;

            public Data(String text) {
                this.text = text;
            }
        }
    }
