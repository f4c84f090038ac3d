// Stand-in for com.lzx.starrysky.control.PlayerControl of the unserved StarrySky player library:
// the controls the app calls, handed on to the PlaybackManager it keeps in the private field
// "playbackManager" (two ViewModels read that field, and the manager's "sessionManager", by
// reflection).
package com.lzx.starrysky.control;

import android.content.Context;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.manager.PlaybackManager;

import java.util.List;

public class PlayerControl {
    private final PlaybackManager playbackManager;

    public PlayerControl() {
        playbackManager = new PlaybackManager();
    }

    public void addPlayList(List<SongInfo> songs) {
        playbackManager.addPlayList(songs);
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        playbackManager.addListener(listener, tag);
    }

    /**
     * Whether songs from the network are kept in a disk cache; applies from the next song on.
     */
    public void cacheSwitch(boolean enabled) {
        playbackManager.setCacheEnabled(enabled);
    }

    public void clearPlayList() {
        playbackManager.clearPlayList();
    }

    public String getNowPlayingSongId() {
        return playbackManager.getNowPlayingSongId();
    }

    public List<SongInfo> getPlayList() {
        return playbackManager.getPlayList();
    }

    public boolean isPaused() {
        return playbackManager.isPaused();
    }

    public boolean isPlaying() {
        return playbackManager.isPlaying();
    }

    public void pauseMusic() {
        playbackManager.pause();
    }

    public void playMusicById(String songId) {
        playbackManager.playById(songId);
    }

    /**
     * The app adds no progress listeners, so there is none to remove under the tag.
     */
    public void removeProgressListener(String tag) {
    }

    /**
     * Lets the page that played go: the player is freed and nothing counts as playing any more.
     */
    public void resetVariable(Context context) {
        playbackManager.reset();
    }

    /**
     * @param repeatMode 100: the list in order; 200: the current song again
     * @param isLoop     whether to start over at the end
     */
    public void setRepeatMode(int repeatMode, boolean isLoop) {
        playbackManager.setRepeatMode(repeatMode, isLoop);
    }

    public void stopMusic() {
        playbackManager.stop();
    }
}
