/*
 * Gson request body with keys language, paragraphs and templateId; all fields are fixed in the
 * constructor and there are no getters.
 */
package com.selviro.ai.data.request;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 讯飞文本摘要/思维导图请求：目标语言、段落与模板
 */
public class IflyTextSummaryRequest {

    @SerializedName("language")
    private String language;
    @SerializedName("paragraphs")
    private List<ParagraphInfo> paragraphs;
    /**
     * Boxed so the two-argument constructor can leave it null; Gson omits null fields by default,
     * so the key is then absent from the JSON.
     */
    @SerializedName("templateId")
    private Integer templateId;

    public IflyTextSummaryRequest(String language, List<ParagraphInfo> paragraphs) {
        this.language = language;
        this.paragraphs = paragraphs;
    }

    public IflyTextSummaryRequest(String language, List<ParagraphInfo> paragraphs, Integer templateId) {
        this.language = language;
        this.paragraphs = paragraphs;
        this.templateId = templateId;
    }
}
