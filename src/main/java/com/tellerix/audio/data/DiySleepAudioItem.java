/*
 * Extends the sleep audio entry with the local file path of a user-supplied sound. Everything else
 * is inherited.
 */
package com.tellerix.audio.data;

public class DiySleepAudioItem extends SleepAudioItem {

    private String filePath;

    public DiySleepAudioItem() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Reads the inherited fields through their getters because they are private in SleepAudioItem.
     * The file path is appended last.
     */
    @Override
    public String toString() {
        return "DiySleepAudioItem{" +
                "index=" + getIndex() +
                ", toneId=" + getToneId() +
                ", switchSleepAudio=" + getSwitchSleepAudio() +
                ", name='" + getName() + '\'' +
                ", sleepAudioStatusInfo=" + getSleepAudioStatusInfo() +
                ", isDeleted=" + getIsDeleted() +
                "filePath='" + filePath + '\'' +
                '}';
    }
}
