package com.tellerix.audio.data.response;

import java.util.Objects;

/**
 * A sleep audio track that can be put on the earbuds; checked, choose and play are screen state.
 */
public class SleepAudioData {
    private String id;
    private String name;
    private String image;
    private String filePath;
    private boolean checked;
    private boolean choose;
    private boolean play;
    /**
     * Tone id of the track on the earbuds, and the name it is stored under there when the
     * server gives one.
     */
    private int toneId;
    private String fixedName;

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public int getToneId() {
        return toneId;
    }

    public String getFixedName() {
        return fixedName;
    }

    /**
     * Two tracks are the same when their id and file are; the screen state does not count.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SleepAudioData)) return false;
        SleepAudioData that = (SleepAudioData) o;
        return Objects.equals(id, that.id) && Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, filePath);
    }
}
