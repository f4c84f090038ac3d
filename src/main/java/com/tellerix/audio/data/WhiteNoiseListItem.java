/*
 * A row over a server track. The play flag is fixed when the row is built, while checked can
 * change through setChecked. The id and file path read through to the wrapped MusicData.
 */
package com.tellerix.audio.data;

import com.tellerix.audio.data.response.MusicData;

/**
 * A row of the cloud white-noise list: the track, whether it plays and whether it is checked.
 */
public class WhiteNoiseListItem {
    private final boolean play;
    private final MusicData musicData;
    private boolean checked;

    /**
     * Starts not playing and unchecked.
     */
    public WhiteNoiseListItem(MusicData musicData) {
        this(false, musicData);
    }

    public WhiteNoiseListItem(boolean play, MusicData musicData) {
        this.play = play;
        this.musicData = musicData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    /**
     * musicData must not be null, because this getter and getFilePath dereference it.
     */
    public String getId() {
        return musicData.getId();
    }

    public String getFilePath() {
        return musicData.getFilePath();
    }

    public boolean isPlay() {
        return play;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
