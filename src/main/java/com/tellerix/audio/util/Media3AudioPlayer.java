/*
 * Wraps one Media3 ExoPlayer behind a MediaPlayer-style API for playing a single audio source
 * given as a URI string. The constructor builds the player at once. setDataSource loads the item,
 * reapplies single-item repeat when looping is on, and prepares it, after which start, pause,
 * seekTo and the getters act on that item. The playing flag is written both by the player's own
 * callback and directly by start, pause and stop. The looping flag is kept apart from the player
 * so a later source picks it up.
 */
package com.tellerix.audio.util;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于Media3 ExoPlayer的音频播放器
 * 提供音频播放功能
 */
public class Media3AudioPlayer {
    private static final String TAG = "Media3AudioPlayer";
    
    private Context mContext;
    private ExoPlayer mExoPlayer;
    /**
     * Set at once by start, pause and stop, and later brought in line with the player by its
     * onIsPlayingChanged callback.
     */
    private boolean mIsPlaying;
    private AtomicBoolean mIsLooping;
    private String mDataSource;
    private Player.Listener mPlayerListener;
    
    public Media3AudioPlayer(Context context) {
        mContext = context;
        mIsPlaying = false;
        mIsLooping = new AtomicBoolean(false);
        initializePlayer();
    }
    
    /**
     * 初始化ExoPlayer
     */
    private void initializePlayer() {
        mExoPlayer = new ExoPlayer.Builder(mContext).build();
        
        // 设置播放器状态监听
        mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Keeps mIsPlaying in step when the player stops by itself, for example at the end
                // of a non-looping item.
                mIsPlaying = isPlaying;
            }
        });
    }
    
    /**
     * 设置数据源路径
     * @param dataSource 音频文件路径
     */
    public void setDataSource(String dataSource) {
        mDataSource = dataSource;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(dataSource));
        mExoPlayer.setMediaItem(mediaItem);
        // Repeat mode is only forced on here; when looping is off, the player keeps whatever mode
        // setLooping last gave it.
        if (mIsLooping.get()) {
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        mExoPlayer.prepare();
    }
    
    public void setDataSource(String dataSource, boolean async) {
        mDataSource = dataSource;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mDataSource));
        mExoPlayer.setMediaItem(mediaItem);
        
        if (mIsLooping.get()) {
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        }
        
        // 无论async取值如何，都使用prepare()准备
        if (async) {
            mExoPlayer.prepare();
        } else {
            // ExoPlayer 没有直接等价于 prepareSync() 的方法。
            // 在 Media3 中，prepare() 是异步的，需要通过监听状态来确认准备完成。
            // 这里我们仍然调用 prepare()。
            mExoPlayer.prepare();
        }
    }
    
    /**
     * 设置播放准备完成监听器
     * @param listener 监听器
     */
    public void setOnPreparedListener(Player.Listener listener) {
        // Each non-null call registers one more listener; earlier ones stay attached while the
        // field holds only the latest.
        mPlayerListener = listener;
        if (listener != null) {
            mExoPlayer.addListener(listener);
        }
    }
    
    /**
     * 异步准备播放器
     */
    public void prepareAsync() {
        mExoPlayer.prepare();
    }
    
    /**
     * 开始播放
     */
    public void start() {
        mExoPlayer.play();
        mIsPlaying = true;
    }
    
    /**
     * 暂停播放
     */
    public void pause() {
        mExoPlayer.pause();
        mIsPlaying = false;
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        // Stop leaves the player idle, so prepareAsync or setDataSource must run before start
        // plays again.
        mExoPlayer.stop();
        mIsPlaying = false;
    }
    
    /**
     * 释放播放器资源
     */
    public void release() {
        // The null check makes a second release harmless; no other method checks for the released
        // player.
        if (mExoPlayer != null) {
            mExoPlayer.release();
            mExoPlayer = null;
        }
    }
    
    /**
     * 获取当前是否在播放中
     * @return 是否在播放
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }
    
    /**
     * 获取当前播放位置
     * @return 当前位置（毫秒）
     */
    public long getCurrentPosition() {
        return mExoPlayer.getCurrentPosition();
    }
    
    /**
     * 获取音频总时长
     * @return 总时长（毫秒）
     */
    public long getDuration() {
        // Returns C.TIME_UNSET instead of a length while the duration is still unknown, for
        // example just after prepare.
        return mExoPlayer.getDuration();
    }
    
    /**
     * 设置音量
     * @param volume 音量(0.0-1.0)
     */
    public void setVolume(float volume) {
        mExoPlayer.setVolume(volume);
    }
    
    /**
     * 设置播放位置
     * @param position 位置（毫秒）
     */
    public void seekTo(long position) {
        mExoPlayer.seekTo(position);
    }
    
    /**
     * 设置是否循环播放
     * @param looping 是否循环播放
     */
    public void setLooping(boolean looping) {
        // The flag is stored first so that a later setDataSource reapplies REPEAT_MODE_ONE to the
        // new item.
        mIsLooping.set(looping);
        if (looping) {
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        } else {
            mExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        }
    }
    
    /**
     * 获取当前是否循环播放
     * @return 是否循环播放
     */
    public boolean isLooping() {
        return mIsLooping.get();
    }
}
