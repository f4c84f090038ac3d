/*
 * Immutable chunk of model output with a numeric state and text; the two-argument constructor
 * leaves totalTokens at 0.
 */
package com.selviro.ai.data;

/**
 * 大模型输出片段：state 2 为最后一段，totalTokens 为本轮消耗
 */
public class LLMData {

    private int state;
    private String text;
    /**
     * 0 means no count was supplied, not necessarily that no tokens were used.
     */
    private int totalTokens;

    public LLMData(int state, String text) {
        this.state = state;
        this.text = text;
    }

    public LLMData(int state, String text, int totalTokens) {
        this.state = state;
        this.text = text;
        this.totalTokens = totalTokens;
    }

    public int getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public int getTotalTokens() {
        return totalTokens;
    }
}
