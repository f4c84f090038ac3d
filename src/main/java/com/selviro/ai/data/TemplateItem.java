/*
 * Summary-template option with a fixed id and name and a mutable selection flag that starts false.
 */
package com.selviro.ai.data;

/**
 * 摘要模板选项
 */
public class TemplateItem {

    private int templateId;
    private String templateName;
    /**
     * Only setSelect changes this flag; keeping a single selected item across a list is left to
     * the caller.
     */
    private boolean isSelect;

    public TemplateItem(int templateId, String templateName) {
        this.templateId = templateId;
        this.templateName = templateName;
    }

    public int getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
