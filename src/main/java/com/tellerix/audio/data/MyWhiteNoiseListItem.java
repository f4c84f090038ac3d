package com.tellerix.audio.data;

import com.tellerix.audio.database.entity.WhiteNoiseInfoEntity;

/**
 * A saved DIY mix in the list of "my white noise", and whether it plays.
 */
public class MyWhiteNoiseListItem {
    private boolean play;
    private final WhiteNoiseInfoEntity whiteNoiseInfoEntity;

    public MyWhiteNoiseListItem(WhiteNoiseInfoEntity whiteNoiseInfoEntity) {
        this(false, whiteNoiseInfoEntity);
    }

    public MyWhiteNoiseListItem(boolean play, WhiteNoiseInfoEntity whiteNoiseInfoEntity) {
        this.play = play;
        this.whiteNoiseInfoEntity = whiteNoiseInfoEntity;
    }

    public WhiteNoiseInfoEntity getWhiteNoiseInfoEntity() {
        return whiteNoiseInfoEntity;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
