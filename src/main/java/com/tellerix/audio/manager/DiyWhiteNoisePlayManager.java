/*
 * Plays looping white-noise layers in two independent groups. Slots 1 to 3 each hold one
 * Media3AudioPlayer started by id through startById; mediaPlayerIdMap and the lastPlayId fields
 * track them, so single layers can be released by id. Slots 4 to 6 form a mix built by the start
 * overloads: one Media3AudioPlayer plus up to two Android MediaPlayers, coordinated by the
 * isPrepare flags so the MediaPlayers begin only when the whole mix is ready. play123, play456 and
 * the start overloads pause StarrySky music first, and one audio-focus listener pauses either
 * group on focus loss.
 */
package com.tellerix.audio.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.media3.common.Player;

import com.tellerix.audio.util.Media3AudioPlayer;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;

public class DiyWhiteNoisePlayManager {
    /**
     * Slots 1–3 belong to the id-based group; slot 4 leads the mix group. A null field means the
     * slot is free or released.
     */
    private Media3AudioPlayer mediaPlayer1, mediaPlayer2, mediaPlayer3, mediaPlayer4;
    /**
     * Mix-group players, prepared asynchronously with prepareAsync.
     */
    private MediaPlayer mediaPlayer5,mediaPlayer6;
    /**
     * Readiness flags for slots 4, 5 and 6 respectively. Every start overload resets them, and
     * each prepared callback reads the others to tell whether it finished last.
     */
    private boolean isPrepare1 = false, isPrepare2 = false, isPrepare3 = false;
    /**
     * Maps a layer id to its slot number 1, 2 or 3. If the same id is started twice, only its
     * newer slot is kept here, while the older player keeps playing until the slots are reset.
     */
    private final HashMap<String, Integer> mediaPlayerIdMap = new HashMap<>();
    private PlayerControl playerControl;
    /**
     * Set by callers through setDiyWhiteNoiseId and reset to 0 by each startById call.
     */
    private long diyWhiteNoiseId = 0;
    /**
     * The id loaded in each slot, or an empty string when the slot is empty. lastPlayId4 is only
     * set from outside and is cleared by pause456.
     */
    private String lastPlayId1 = "", lastPlayId2 = "", lastPlayId3 = "", lastPlayId4 = "";

    private final AudioManager audioManager;

    private PlayStateListener playStateListener;

    public interface PlayStateListener {
        void onPlayStateChange(boolean isPlaying);
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * Private, so only the holder class below creates the instance; the AudioManager comes from
     * the application context.
     */
    private DiyWhiteNoisePlayManager() {
        playerControl = StarrySky.with();
        // 获取系统的AudioManager
        audioManager = (AudioManager) ContextUtil.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static DiyWhiteNoisePlayManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static final class Singleton {
        private static final DiyWhiteNoisePlayManager INSTANCE = new DiyWhiteNoisePlayManager();
    }

    // 音频焦点变化监听器
    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
        LogUtil.info("DiyWhiteNoisePlayManager", "音频焦点变化: " + focusChange);
        // Transient, duckable and permanent losses are all handled alike: each group that is
        // playing is paused. Focus gains fall through, so nothing resumes automatically.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (getPlayState123()) {
                pause123();
            }
            if (getPlayState456()) {
                pause456();
            }
        }
    };

    // 请求音频焦点的方法
    public void getAudioFocus() {
        // Requests long-term music-stream focus with the shared listener. The result is only
        // logged, so callers go on to play even when the request is refused.
        int result = audioManager.requestAudioFocus(
                audioFocusChangeListener,
                // 设定为音乐流
                AudioManager.STREAM_MUSIC,
                //请求长期焦点
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // 获取焦点成功
            LogUtil.info("DiyWhiteNoisePlayManager", "获取音频焦点成功");
        } else {
            // 获取焦点失败
            LogUtil.error("DiyWhiteNoisePlayManager", "获取音频焦点失败");
        }
    }

    /**
     * Fills the first free slot among 1–3 with a looping player that starts itself on reaching
     * STATE_READY. When all three slots are taken, it releases them, clears the map and ids, and
     * calls itself again, so the new layer lands in slot 1. Example: with A, B and C playing,
     * starting D leaves only D, in slot 1. Unlike play123, it neither requests focus nor pauses
     * StarrySky.
     */
    public void startById(String dataSource, String id) throws IOException {
        diyWhiteNoiseId = 0;
        if (mediaPlayer1 == null) {
            mediaPlayer1 = new Media3AudioPlayer(ContextUtil.getAppContext());
            mediaPlayer1.setLooping(true);// 循环播放
            mediaPlayer1.setDataSource(dataSource);
            mediaPlayer1.setOnPreparedListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_READY) {
                        mediaPlayer1.start();
                    }
                }
            });
            mediaPlayerIdMap.put(id, 1);
            lastPlayId1 = id;
        } else if (mediaPlayer2 == null) {
            mediaPlayer2 = new Media3AudioPlayer(ContextUtil.getAppContext());
            mediaPlayer2.setLooping(true);// 循环播放
            mediaPlayer2.setDataSource(dataSource);
            mediaPlayer2.setOnPreparedListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_READY) {
                        mediaPlayer2.start();
                    }
                }
            });
            mediaPlayerIdMap.put(id, 2);
            lastPlayId2 = id;
        } else if (mediaPlayer3 == null) {
            mediaPlayer3 = new Media3AudioPlayer(ContextUtil.getAppContext());
            mediaPlayer3.setLooping(true);// 循环播放
            mediaPlayer3.setDataSource(dataSource);
            mediaPlayer3.setOnPreparedListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_READY) {
                        mediaPlayer3.start();
                    }
                }
            });
            mediaPlayerIdMap.put(id, 3);
            lastPlayId3 = id;
        } else {
            release1();
            release2();
            release3();
            mediaPlayerIdMap.clear();
            lastPlayId1 = "";
            lastPlayId2 = "";
            lastPlayId3 = "";
            // The recursion ends after one step, because all three slots were just emptied.
            startById(dataSource, id);
        }
    }

    /**
     * An unknown id does nothing and sends no notification. A known id frees its slot for a later
     * startById, and listeners are told whether any remaining layer is still playing.
     */
    public void releaseById(String id) {
        Integer mediaPlayerIndex = mediaPlayerIdMap.get(id);
        if (mediaPlayerIndex != null) {
            switch (mediaPlayerIndex.intValue()) {
                case 1:
                    release1();
                    lastPlayId1 = "";
                    break;
                case 2:
                    release2();
                    lastPlayId2 = "";
                    break;
                case 3:
                    release3();
                    lastPlayId3 = "";
                    break;
            }
            mediaPlayerIdMap.remove(id);
            notifyPlayStateChange(getPlayState123());
        }
    }

    /**
     * Each releaseN frees its player and nulls the field; the null is what marks the slot free for
     * startById.
     */
    private void release1() {
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
    }

    private void release2() {
        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
    }

    private void release3() {
        if (mediaPlayer3 != null) {
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
    }

    /**
     * After requesting focus and pausing StarrySky, resumes each slot among 1–3 that exists and is
     * not playing. Listeners are told true even when no slot holds a player.
     */
    public void play123() {
        // 获取音频焦点监听
        getAudioFocus();
        if (playerControl.isPlaying()) {
            playerControl.pauseMusic();
        }
        if (mediaPlayer1 != null && !mediaPlayer1.isPlaying()) {
            mediaPlayer1.start();
        }
        if (mediaPlayer2 != null && !mediaPlayer2.isPlaying()) {
            mediaPlayer2.start();
        }
        if (mediaPlayer3 != null && !mediaPlayer3.isPlaying()) {
            mediaPlayer3.start();
        }
        notifyPlayStateChange(true);
    }

    /**
     * Listeners are told false whether or not anything was actually paused.
     */
    public void pause123() {
        if (mediaPlayer1 != null && mediaPlayer1.isPlaying()) {
            mediaPlayer1.pause();
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            mediaPlayer2.pause();
        }
        if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
            mediaPlayer3.pause();
        }
        notifyPlayStateChange(false);
    }

    /**
     * True if any of slots 1–3 is playing; null slots count as not playing.
     */
    public boolean getPlayState123() {
        if (mediaPlayer1 != null && mediaPlayer1.isPlaying()) {
            return true;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            return true;
        }
        return mediaPlayer3 != null && mediaPlayer3.isPlaying();
    }

    private void notifyPlayStateChange(boolean isPlaying) {
        if (playStateListener != null) {
            playStateListener.onPlayStateChange(isPlaying);
        }
    }

    public String getLastPlayId1() {
        return lastPlayId1;
    }

    public String getLastPlayId2() {
        return lastPlayId2;
    }

    public String getLastPlayId3() {
        return lastPlayId3;
    }

    public String getLastPlayId4() {
        return lastPlayId4;
    }

    /**
     * Reports slot 4 alone, unlike getPlayState456, which also checks slots 5 and 6.
     */
    public boolean getPlayState4() {
        if (mediaPlayer4 != null) {
            return mediaPlayer4.isPlaying();
        }
        return false;
    }

    /**
     * Replaces the mix group with three looping layers. Slot 4 starts itself as soon as it is
     * ready; slots 5 and 6 start only from whichever callback sets the last of the three flags.
     * Example: slot 5 is prepared and sets flag 2 only; slot 4 becomes ready, sets flag 1 and
     * starts itself, but flag 3 is false; slot 6 is prepared, sets flag 3, sees flags 1 and 2 and
     * starts all three.
     */
    public void start(String dataSource1, String dataSource2, String dataSource3) throws IOException {
        if (playerControl.isPlaying()) {
            playerControl.pauseMusic();
        }
        // Cleared first so readiness from the previous mix cannot trigger an early start.
        isPrepare1 = false;
        isPrepare2 = false;
        isPrepare3 = false;
        // Old players are released before being replaced, so only one mix plays at a time.
        if (mediaPlayer4 != null) {
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        if (mediaPlayer6 != null) {
            mediaPlayer6.release();
            mediaPlayer6 = null;
        }
        mediaPlayer4 = new Media3AudioPlayer(ContextUtil.getAppContext());
        mediaPlayer4.setLooping(true);// 循环播放
        mediaPlayer4.setDataSource(dataSource1);
        mediaPlayer4.setOnPreparedListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    isPrepare1 = true;
                    mediaPlayer4.start();
                    if (isPrepare2 && isPrepare3) {
                        mediaPlayer5.start();
                        mediaPlayer6.start();
                    }
                }
            }
        });
        mediaPlayer5 = new MediaPlayer();
        mediaPlayer6 = new MediaPlayer();

        mediaPlayer5.setDataSource(dataSource2);
        mediaPlayer6.setDataSource(dataSource3);

        mediaPlayer5.setLooping(true);
        mediaPlayer6.setLooping(true);

        // Each listener is set before prepareAsync so the prepared callback cannot be missed.
        mediaPlayer5.setOnPreparedListener(mediaPlayer -> {
            isPrepare2 = true;
            if (isPrepare1 && isPrepare3) {
                mediaPlayer4.start();
                mediaPlayer5.start();
                mediaPlayer6.start();
            }
        });
        mediaPlayer5.prepareAsync();
        mediaPlayer6.setOnPreparedListener(mediaPlayer -> {
            isPrepare3 = true;
            if (isPrepare1 && isPrepare2) {
                mediaPlayer4.start();
                mediaPlayer5.start();
                mediaPlayer6.start();
            }
        });
        mediaPlayer6.prepareAsync();
    }

    /**
     * Two-layer variant: slot 6 is released and left null, and flag 3 is unused. Slot 5 starts
     * only once flags 1 and 2 are both set, from whichever callback runs last.
     */
    public void start(String dataSource1, String dataSource2) throws IOException {
        if (playerControl.isPlaying()) {
            playerControl.pauseMusic();
        }
        isPrepare1 = false;
        isPrepare2 = false;
        isPrepare3 = false;
        if (mediaPlayer4 != null) {
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        if (mediaPlayer6 != null) {
            mediaPlayer6.release();
            mediaPlayer6 = null;
        }
        mediaPlayer4 = new Media3AudioPlayer(ContextUtil.getAppContext());
        mediaPlayer4.setLooping(true);// 循环播放
        mediaPlayer4.setDataSource(dataSource1);
        mediaPlayer4.setOnPreparedListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    isPrepare1 = true;
                    mediaPlayer4.start();
                    if (isPrepare2) {
                        mediaPlayer5.start();
                    }
                }
            }
        });
        mediaPlayer5 = new MediaPlayer();

        mediaPlayer5.setDataSource(dataSource2);

        mediaPlayer5.setLooping(true);

        mediaPlayer5.setOnPreparedListener(mediaPlayer -> {
            isPrepare2 = true;
            if (isPrepare1) {
                mediaPlayer5.start();
            }
        });
        mediaPlayer5.prepareAsync();
    }

    /**
     * Single-layer variant: slots 5 and 6 are released and stay null, so the other group-4 methods
     * act only on slot 4, which starts when it reaches STATE_READY.
     */
    public void start(String dataSource1) throws IOException {
        if (playerControl.isPlaying()) {
            playerControl.pauseMusic();
        }
        isPrepare1 = false;
        isPrepare2 = false;
        isPrepare3 = false;
        if (mediaPlayer4 != null) {
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        if (mediaPlayer6 != null) {
            mediaPlayer6.release();
            mediaPlayer6 = null;
        }
        mediaPlayer4 = new Media3AudioPlayer(ContextUtil.getAppContext());
        mediaPlayer4.setLooping(true);// 循环播放
        mediaPlayer4.setDataSource(dataSource1);
        mediaPlayer4.setOnPreparedListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    mediaPlayer4.start();
                }
            }
        });
    }

    public void setLastPlayId4(String id) {
        lastPlayId4 = id;
    }

    /**
     * lastPlayId4 is cleared only when slot 4 exists. No play-state notification is sent for this
     * group.
     */
    public void pause456() {
        if (mediaPlayer4 != null) {
            mediaPlayer4.pause();
            lastPlayId4 = "";
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.pause();
        }
        if (mediaPlayer6 != null) {
            mediaPlayer6.pause();
        }
    }

    /**
     * After requesting focus and pausing StarrySky, calls start on every existing mix player
     * without checking isPlaying, and sends no notification.
     */
    public void play456() {
        // 获取音频焦点监听
        getAudioFocus();
        if (playerControl.isPlaying()) {
            playerControl.pauseMusic();
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.start();
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.start();
        }
        if (mediaPlayer6 != null) {
            mediaPlayer6.start();
        }
    }

    /**
     * True if any of slots 4–6 is playing.
     */
    public boolean getPlayState456() {
        if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
            return true;
        }
        if (mediaPlayer5 != null && mediaPlayer5.isPlaying()) {
            return true;
        }
        return mediaPlayer6 != null && mediaPlayer6.isPlaying();
    }

    public void setDiyWhiteNoiseId(long diyWhiteNoiseId) {
        this.diyWhiteNoiseId = diyWhiteNoiseId;
    }

    public long getDiyWhiteNoiseId() {
        return diyWhiteNoiseId;
    }
}
