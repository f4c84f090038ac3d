/*
 * Holds one selectable language entry: a code in lang plus display resources, a speaker and
 * engine-specific codes (itsLang, aiAsrLang, raasrChannel, a Bcp47LanguageTag). The
 * Bcp47LanguageTag constructor derives lang from the tag's string form. The int-first constructors
 * copy lang into itsLang and aiAsrLang, so those fields start equal to lang. The resource IDs and
 * the selection flag are marked transient, which excludes them from serializers that honor that
 * modifier. clone rebuilds an item field by field and gives the copy its own tag.
 */
package com.selviro.ai.language;

/**
 * 语言列表项
 *
 */
public class LanguageListItem {
    /** 语种*/
    private String lang;
    /**
     * Transient, like areaImageResId and isSelect, so this value is absent after a round trip
     * through a serializer that skips transient fields.
     */
    private transient int langNameResId;
    /** 语种名*/
    private String langName;
    /** 语种图片*/
    private String imageName;
    /** 国家图id*/
    private transient int areaImageResId;
    /** 发音人*/
    private String spokesman;
    /**
     * Per-item selection state; clone carries it over to the copy.
     */
    private transient boolean isSelect;
    /** 语种*/
    private String language;
    /** 口音*/
    private String accent;
    /** 垂直领域*/
    private String domain;
    /** 讯飞接口语言*/
    private String aiAsrLang;
    /** 科大讯飞文本翻译语种*/
    private String itsLang;
    /** 引擎模式*/
    private String raasrChannel;
    /** MS平台语言标识符*/
    private Bcp47LanguageTag bcp47LanguageTag;


    /**
     * bcp47LanguageTag must be non-null because toTagString is called on it. This is the only
     * constructor that leaves itsLang and aiAsrLang null.
     */
    public LanguageListItem(Bcp47LanguageTag bcp47LanguageTag, int langNameResId, int areaImageResId) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.bcp47LanguageTag = bcp47LanguageTag;
        lang = bcp47LanguageTag.toTagString();
    }

    public LanguageListItem(int areaImageResId, int langNameResId, String lang) {
        this.areaImageResId = areaImageResId;
        this.langNameResId = langNameResId;
        this.lang = lang;
        // Both engine-specific codes start as lang; they can diverge later only through their
        // setters.
        this.itsLang = lang;
        this.aiAsrLang = lang;
    }
    public LanguageListItem(int areaImageResId, int langNameResId, String lang, String audioPerson) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = audioPerson;
    }

    /**
     * The seven-argument form is the one clone uses, so any field it does not take must be copied
     * separately afterwards.
     */
    public LanguageListItem(int areaImageResId, int langNameResId, String lang, String audioPerson, String language, String accent, String domain) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = audioPerson;
        this.language = language;
        this.accent = accent;
        this.domain = domain;
    }
    /** 带引擎模式的*/
    public LanguageListItem(int areaImageResId, int langNameResId, String lang, String speaker, String raasrChannel) {
        this.langNameResId = langNameResId;
        this.areaImageResId = areaImageResId;
        this.lang = lang;
        this.itsLang = lang;
        this.aiAsrLang = lang;
        this.spokesman = speaker;
        // raasrChannel is set only by this constructor or by setRaasrChannel; all other
        // constructors leave it null.
        this.raasrChannel = raasrChannel;
    }

    public int getAreaImageResId() {
        return areaImageResId;
    }

    public void setAreaImageResId(int areaImageResId) {
        this.areaImageResId = areaImageResId;
    }

    public String getLang() {
        return lang;
    }

    /**
     * Changes only lang; itsLang, aiAsrLang and the tag keep their old values.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getLangNameResId() {
        return langNameResId;
    }

    public void setLangNameResId(int langNameResId) {
        this.langNameResId = langNameResId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getSpokesman() {
        return spokesman;
    }

    public void setSpokesman(String spokesman) {
        this.spokesman = spokesman;
    }

    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAccent() {
        return accent;
    }

    public void setAccent(String accent) {
        this.accent = accent;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAiAsrLang() {
        return aiAsrLang;
    }

    public void setAiAsrLang(String aiAsrLang) {
        this.aiAsrLang = aiAsrLang;
    }

    public String getItsLang() {
        return itsLang;
    }

    public void setItsLang(String itsLang) {
        this.itsLang = itsLang;
    }

    public String getRaasrChannel() {
        return raasrChannel;
    }

    public void setRaasrChannel(String raasrChannel) {
        this.raasrChannel = raasrChannel;
    }

    public Bcp47LanguageTag getBcp47LanguageTag() {
        return bcp47LanguageTag;
    }

    public void setBcp47LanguageTag(Bcp47LanguageTag bcp47LanguageTag) {
        this.bcp47LanguageTag = bcp47LanguageTag;
    }

    /**
     * Builds the copy through the seven-argument constructor, then overwrites aiAsrLang and
     * itsLang, which that constructor would otherwise set to lang. The tag is replaced through
     * copy() only when the source has one, so a tagless source gives a tagless clone.
     */
    @Override
    public LanguageListItem clone() {
        // 克隆的数据
        LanguageListItem item = new LanguageListItem(this.areaImageResId, this.langNameResId, this.lang, this.spokesman, this.language, this.accent, this.domain);
        item.setImageName(this.imageName);
        item.setLangName(this.langName);
        item.setIsSelect(this.isSelect);
        item.setAiAsrLang(this.aiAsrLang);
        item.setItsLang(this.itsLang);
        item.setRaasrChannel(this.raasrChannel);
        if(this.bcp47LanguageTag != null) {
            item.setBcp47LanguageTag(this.bcp47LanguageTag.copy());
        }
        return item;
    }

    @Override
    public String toString() {
        // Includes the transient fields as well, so the log output shows resource IDs and
        // selection state that serialization would leave out.
        return "LanguageListItem{" +
                "langNameResId=" + langNameResId +
                ", areaImageResId=" + areaImageResId +
                ", isSelect=" + isSelect +
                ", lang='" + lang + '\'' +
                ", langName='" + langName + '\'' +
                ", imageName='" + imageName + '\'' +
                ", spokesman='" + spokesman + '\'' +
                ", language='" + language + '\'' +
                ", accent='" + accent + '\'' +
                ", domain='" + domain + '\'' +
                ", aiAsrLang='" + aiAsrLang + '\'' +
                ", itsLang='" + itsLang + '\'' +
                ", raasrChannel='" + raasrChannel + '\'' +
                ", bcp47LanguageTag=" + bcp47LanguageTag +
                '}';
    }
}
