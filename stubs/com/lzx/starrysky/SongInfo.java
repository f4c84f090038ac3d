// Stand-in for com.lzx.starrysky.SongInfo of the unserved StarrySky player library: one entry of
// the play list.
package com.lzx.starrysky;

public class SongInfo {
    private String songId = "";
    private String songUrl = "";
    private String songName = "";

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    /** No cover is shown here. */
    public void setSongCover(String songCover) {
    }

    @Override
    public String toString() {
        return "SongInfo{songId='" + songId + "', songName='" + songName + "', songUrl='" + songUrl + "'}";
    }
}
