/*
 * Describes one sleep-sound entry: its index, tone id, switch value, display name, current
 * playback status and deleted flag. Being Serializable, every non-transient field it holds must be
 * serializable too, which includes SleepAudioStatusInfo.
 */
package com.tellerix.audio.data;

import java.io.Serializable;

public class SleepAudioItem implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Unlike the int indexes of other classes in this package, this index is a String.
     */
    private String index; // 自定义的音频的索引
    private int toneId;
    private int switchSleepAudio;
    private String name; // 自定义的音频的文件名
    /**
     * Null unless set, so toString prints "null" for a new item.
     */
    private SleepAudioStatusInfo sleepAudioStatusInfo;
    /**
     * Stored as an int rather than a boolean. The default is 0.
     */
    private int isDeleted;  // 是否被删除了

    public SleepAudioItem() {
    }

    /**
     * Leaves sleepAudioStatusInfo null and isDeleted at 0.
     */
    public SleepAudioItem(String index, int toneId, int switchSleepAudio, String name) {
        this.index = index;
        this.toneId = toneId;
        this.switchSleepAudio = switchSleepAudio;
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getToneId() {
        return toneId;
    }

    public void setToneId(int toneId) {
        this.toneId = toneId;
    }

    public int getSwitchSleepAudio() {
        return switchSleepAudio;
    }

    public void setSwitchSleepAudio(int switchSleepAudio) {
        this.switchSleepAudio = switchSleepAudio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SleepAudioStatusInfo getSleepAudioStatusInfo() {
        return sleepAudioStatusInfo;
    }

    public void setSleepAudioStatusInfo(SleepAudioStatusInfo sleepAudioStatusInfo) {
        this.sleepAudioStatusInfo = sleepAudioStatusInfo;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public String toString() {
        return "SleepAudioItem{" +
                "index=" + index +
                ", toneId=" + toneId +
                ", switchSleepAudio=" + switchSleepAudio +
                ", name='" + name + '\'' +
                ", sleepAudioStatusInfo=" + sleepAudioStatusInfo +
                ", isDeleted=" + isDeleted +
                '}';
    }
}
