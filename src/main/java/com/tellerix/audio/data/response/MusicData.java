package com.tellerix.audio.data.response;

/**
 * A white-noise track of the server; play and checked are screen state.
 */
public class MusicData {
    private String id;
    private String name;
    private String image;
    private String icon;
    /** The icon shown while the sound is picked into a DIY mix. */
    private String iconSelect;
    private String filePath;
    private String cateId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconSelect() {
        return iconSelect;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCateId() {
        return cateId;
    }
}
