package com.tellerix.audio.data;

import com.tellerix.audio.data.response.MusicData;

/**
 * A track of the DIY mixer with its local icon; play and select are screen state. Kept as JSON
 * in the preferences for "my white noise".
 */
public class WhiteNoiseDiyListItem {
    private int imageResId;
    private MusicData musicData;
    private boolean play;
    private boolean select;

    public WhiteNoiseDiyListItem(MusicData musicData) {
        this.musicData = musicData;
    }

    public WhiteNoiseDiyListItem(int imageResId, MusicData musicData) {
        this.imageResId = imageResId;
        this.musicData = musicData;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
