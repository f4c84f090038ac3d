package com.selviro.ai.data;

/**
 * A summary template (id sent to the summary service, shown name) and whether it is picked.
 */
public class TemplateItem {
    private final int templateId;
    private final String templateName;
    private boolean select;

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
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
