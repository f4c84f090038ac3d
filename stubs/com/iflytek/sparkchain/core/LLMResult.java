/*
 * Stand-in for class LLMResult of the iFlytek SparkChain SDK (com.iflytek.sparkchain.core), which is not served. No iFlytek cloud is reachable from here, so sessions are refused with SparkChain.ERROR_NO_SERVICE.
 */
package com.iflytek.sparkchain.core;

public class LLMResult {
    private String sid;
    private String role;
    private String content;
    private byte[] image;
    private int status;
    private int promptTokens;
    private int completionTokens;
    private int totalTokens;

    LLMResult(String sid, String content, int status) {
        this.sid = sid;
        this.content = content;
        this.status = status;
    }

    public String getSid() {
        return sid;
    }

    public String getRole() {
        return role;
    }

    public String getContent() {
        return content;
    }

    public byte[] getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }

    public int getPromptTokens() {
        return promptTokens;
    }

    public int getCompletionTokens() {
        return completionTokens;
    }

    public int getTotalTokens() {
        return totalTokens;
    }
}
