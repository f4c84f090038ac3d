/*
 * Gson target for a task's output. It holds the full-text summary, a mind map and a template
 * summary, each read from a snake-case key as a raw string.
 */
package com.selviro.ai.data.response;

import com.google.gson.annotations.SerializedName;

public class TaskResult {

    @SerializedName("full_text_summary")
    private String fullTextSummary;

    /**
     * The mind map is kept as an unparsed string. Any structure inside it is for the caller to
     * decode.
     */
    @SerializedName("mind_map")
    private String mindMap;

    @SerializedName("template_summary")
    private String templateSummary;

    public String getFullTextSummary() {
        return fullTextSummary;
    }

    public void setFullTextSummary(String fullTextSummary) {
        this.fullTextSummary = fullTextSummary;
    }

    public String getMindMap() {
        return mindMap;
    }

    public void setMindMap(String mindMap) {
        this.mindMap = mindMap;
    }

    public String getTemplateSummary() {
        return templateSummary;
    }

    public void setTemplateSummary(String templateSummary) {
        this.templateSummary = templateSummary;
    }

    @Override
    public String toString() {
        // The output order is template, full text, then mind map, which differs from the field
        // order. Any code that reads this text must follow the order printed here.
        return "TaskResult{" +
                "templateSummary='" + templateSummary + '\'' +
                ", fullTextSummary='" + fullTextSummary + '\'' +
                ", mindMap='" + mindMap + '\'' +
                '}';
    }
}
