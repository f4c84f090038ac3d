// Stand-in for com.lzx.starrysky.manager.PlaybackManager of the unserved StarrySky player library:
// plays the play list through media3 ExoPlayer (files, http(s) and android.resource:// URLs),
// optionally through a disk cache, and reports each stage to the listeners. Every player call runs
// on the main thread; the state that callers read is mirrored in fields.
package com.lzx.starrysky.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaybackManager {
    /** StarrySky's repeat modes: the list in order, or the current song again. */
    public static final int REPEAT_MODE_NONE = 100;
    public static final int REPEAT_MODE_ONE = 200;
    private static final long CACHE_BYTES = 256L * 1024 * 1024;
    private static SimpleCache cache;
    private static File cacheDir;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MediaSessionManager sessionManager;
    private final List<SongInfo> playList = new CopyOnWriteArrayList<>();
    private final Map<String, OnPlayerEventListener> listeners = new ConcurrentHashMap<>();
    private ExoPlayer player;
    private volatile SongInfo nowPlaying;
    private volatile String stage = PlaybackStage.STOP;
    private volatile boolean cacheEnabled;
    private int repeatMode = Player.REPEAT_MODE_OFF;

    public PlaybackManager() {
        this.sessionManager = new MediaSessionManager();
    }

    public void addListener(OnPlayerEventListener listener, String tag) {
        listeners.put(tag, listener);
    }

    public void addPlayList(List<SongInfo> songs) {
        playList.addAll(songs);
    }

    public void clearPlayList() {
        playList.clear();
    }

    public List<SongInfo> getPlayList() {
        return new ArrayList<>(playList);
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void setRepeatMode(int mode, boolean isLoop) {
        int exoMode = mode == REPEAT_MODE_ONE
                ? (isLoop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF)
                : (isLoop ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        onMain(() -> {
            repeatMode = exoMode;
            if (player != null) player.setRepeatMode(exoMode);
        });
    }

    public String getNowPlayingSongId() {
        SongInfo song = nowPlaying;
        return song == null ? "" : song.getSongId();
    }

    public boolean isPlaying() {
        return PlaybackStage.PLAYING.equals(stage);
    }

    public boolean isPaused() {
        return PlaybackStage.PAUSE.equals(stage);
    }

    /**
     * Plays the song of that id from the play list; the rest of the list follows it.
     */
    public void playById(String songId) {
        List<SongInfo> songs = getPlayList();
        int index = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).getSongId().equals(songId)) {
                index = i;
                break;
            }
        }
        if (index < 0) return;
        nowPlaying = songs.get(index);
        stage = PlaybackStage.PLAYING;
        final int start = index;
        onMain(() -> {
            ExoPlayer exo = player();
            Context context = application();
            DataSource.Factory dataSource = new DefaultDataSource.Factory(context);
            if (cacheEnabled) {
                dataSource = new CacheDataSource.Factory().setCache(cache(context))
                        .setUpstreamDataSourceFactory(dataSource)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
            }
            DefaultMediaSourceFactory factory = new DefaultMediaSourceFactory(dataSource);
            List<MediaSource> sources = new ArrayList<>();
            for (SongInfo song : songs) {
                sources.add(factory.createMediaSource(new MediaItem.Builder()
                        .setMediaId(song.getSongId()).setUri(Uri.parse(song.getSongUrl())).build()));
            }
            exo.setMediaSources(sources, start, 0);
            exo.setRepeatMode(repeatMode);
            exo.prepare();
            exo.play();
        });
    }

    public void pause() {
        if (nowPlaying == null) return;
        setStage(PlaybackStage.PAUSE);
        onMain(() -> {
            if (player != null) player.pause();
        });
    }

    public void stop() {
        if (nowPlaying == null) return;
        setStage(PlaybackStage.STOP);
        onMain(() -> {
            if (player != null) player.stop();
        });
    }

    /**
     * Frees the player; the next song builds a new one.
     */
    public void reset() {
        stage = PlaybackStage.STOP;
        nowPlaying = null;
        onMain(() -> {
            if (player != null) {
                player.release();
                player = null;
            }
        });
    }

    private ExoPlayer player() {
        if (player == null) {
            player = new ExoPlayer.Builder(application()).setLooper(Looper.getMainLooper()).build();
            player.addListener(new Player.Listener() {
                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    if (mediaItem == null) return;
                    for (SongInfo song : playList) {
                        if (song.getSongId().equals(mediaItem.mediaId)) nowPlaying = song;
                    }
                    if (player.getPlayWhenReady()) setStage(PlaybackStage.PLAYING);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying) setStage(PlaybackStage.PLAYING);
                }

                @Override
                public void onPlaybackStateChanged(int state) {
                    if (state == Player.STATE_ENDED) setStage(PlaybackStage.STOP);
                }

                @Override
                public void onPlayerError(@NonNull PlaybackException error) {
                    setStage(PlaybackStage.ERROR);
                }
            });
        }
        return player;
    }

    private void setStage(String newStage) {
        stage = newStage;
        SongInfo song = nowPlaying;
        if (song == null) return;
        onMain(() -> {
            if (PlaybackStage.PLAYING.equals(newStage) || PlaybackStage.PAUSE.equals(newStage)) {
                sessionManager.update(application(), song, PlaybackStage.PLAYING.equals(newStage));
            }
            PlaybackStage playbackStage = new PlaybackStage(newStage, song);
            for (OnPlayerEventListener listener : listeners.values()) {
                listener.onPlaybackStageChange(playbackStage);
            }
        });
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private static synchronized SimpleCache cache(Context context) {
        File dir = new File(context.getCacheDir(), "starrysky");
        if (cache == null || !dir.equals(cacheDir)) {
            if (cache != null) cache.release();
            cache = new SimpleCache(dir, new LeastRecentlyUsedCacheEvictor(CACHE_BYTES), new StandaloneDatabaseProvider(context));
            cacheDir = dir;
        }
        return cache;
    }

    /**
     * The real library is initialised with the Application; the app never does that, so the
     * stand-in asks the framework for the running one whenever it builds something.
     */
    @SuppressLint("PrivateApi")
    private static Context application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no running Application", e);
        }
    }
}
