/*
 * Wraps the StarrySky player control in a lazily created singleton and hands playback commands
 * straight to it. The constructor registers one internal event listener with the player under this
 * class's tag. That listener forwards each playback stage change to every listener registered
 * here.
 */
package com.tellerix.audio.manager;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.manager.PlaybackStage;

import java.util.HashSet;
import java.util.List;

public class PlayerManager {

    private static final String TAG = "PlayerManager";

    /**
     * A plain HashSet: duplicates are ignored, and listeners must not register or unregister from
     * inside onPlaybackStageChange, because the forwarding loop iterates the set directly.
     */
    private final HashSet<OnPlayerManagerEventListener> playerManagerEventListeners = new HashSet<>();
    private final PlayerControl playerControl;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PlayerManager instance;

    // 播放器回调
    private final OnPlayerEventListener playerEventListener = stage -> {
        for (OnPlayerManagerEventListener listener : playerManagerEventListeners) {
            listener.onPlaybackStageChange(stage);
        }
    };

    /**
     * 单例
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    private PlayerManager() {
        // Obtained once and reused by every delegating method.
        playerControl = StarrySky.with();
        // 注册播放回调
        registerPlayerEventListener();

    }

    /**
     * 注册播放事件监听
     */
    private void registerPlayerEventListener() {
        // Registered once per instance, so every player event reaches the listeners through
        // playerEventListener.
        playerControl.addPlayerEventListener(playerEventListener, TAG);
    }

    public void playMusicById(String songId) {
        playerControl.playMusicById(songId);
    }

    public void pauseMusic() {
        playerControl.pauseMusic();
    }

    public void stopMusic() {
        playerControl.stopMusic();
    }

    public void setRepeatMode(int repeatMode, boolean flag) {
        playerControl.setRepeatMode(repeatMode, flag);
    }

    public void clearPlayList() {
        playerControl.clearPlayList();
    }

    public void addPlayList(List<SongInfo> songInfoList) {
        playerControl.addPlayList(songInfoList);
    }

    public void cacheSwitch(boolean flag) {
        playerControl.cacheSwitch(flag);
    }

    public boolean isPlaying() {
        return playerControl.isPlaying();
    }

    public String getNowPlayingSongId() {
        return playerControl.getNowPlayingSongId();
    }

    public void registerPlayerEventListener(OnPlayerManagerEventListener listener) {
        playerManagerEventListeners.add(listener);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void unregisterPlayerEventListener(OnPlayerManagerEventListener listener) {
        playerManagerEventListeners.remove(listener);
    }

    public interface OnPlayerManagerEventListener {
        void onPlaybackStageChange(PlaybackStage stage);
    }
}
