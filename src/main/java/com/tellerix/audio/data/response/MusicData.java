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
    private boolean play;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
