/*
 * Mutable bean for one translation entry. It holds the source text and language, the translated
 * text and language, and a separate int state for each side, identified by id and pid with an int
 * role. Only the implicit no-argument constructor exists, so every field starts as null or 0 and
 * is filled through setters.
 */
package com.selviro.ai.data;

public class TransData {
    private String id;
    private String pid;
    private int role;
    /**
     * 源语言
     */
    private String srcLang;
    /**
     * 翻译语言
     */
    private String transLang;

    /**
     * 翻译前
     */
    private String srcText;
    /**
     * 翻译后
     */
    private String transText;

    /**
     * The two states are independent fields, so the source side and the translated side can be
     * updated separately; nothing here keeps them consistent with each other.
     */
    private int srcState;
    private int transState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getTransLang() {
        return transLang;
    }

    public void setTransLang(String transLang) {
        this.transLang = transLang;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getTransText() {
        return transText;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public int getSrcState() {
        return srcState;
    }

    public void setSrcState(int srcState) {
        this.srcState = srcState;
    }

    public int getTransState() {
        return transState;
    }

    public void setTransState(int transState) {
        this.transState = transState;
    }

    /**
     * Lists all nine fields; role and both states print as bare numbers, and unset strings print
     * as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "TransData{" +
                "id='" + id + '\'' +
                ", pid='" + pid + '\'' +
                ", role=" + role +
                ", srcLang='" + srcLang + '\'' +
                ", transLang='" + transLang + '\'' +
                ", srcText='" + srcText + '\'' +
                ", transText='" + transText + '\'' +
                ", srcState=" + srcState +
                ", transState=" + transState +
                '}';
    }
}
