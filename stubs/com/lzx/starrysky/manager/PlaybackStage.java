// Stand-in for com.lzx.starrysky.manager.PlaybackStage of the unserved StarrySky player library:
// a playback stage and the song it is about.
package com.lzx.starrysky.manager;

import com.lzx.starrysky.SongInfo;

public class PlaybackStage {
    public static final String PLAYING = "PLAYING";
    public static final String PAUSE = "PAUSE";
    public static final String STOP = "STOP";
    public static final String ERROR = "ERROR";

    private final String stage;
    private final SongInfo songInfo;

    public PlaybackStage(String stage, SongInfo songInfo) {
        this.stage = stage;
        this.songInfo = songInfo;
    }

    public String getStage() {
        return stage;
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }
}
