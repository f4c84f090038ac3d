/*
 * Keeps a LiveData list of white-noise items, each flagged as playing or not, in step with the
 * StarrySky player and a bound AudioPlaybackService. The constructor starts and binds the service,
 * and the first call to getWhiteNoiseListLiveData registers a player-event listener. getMusicList
 * fetches the items and posts them flagged against the current song. playMusic and pauseMusic load
 * the list into the player, flag the choice at once and forward the request to the service when
 * bound. Later player events re-flag the list, except the events that activePlay marks as
 * following the user's own request.
 */
package com.tellerix.audio.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.data.WhiteNoiseListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.data.response.MusicListResponse;
import com.tellerix.audio.manager.PlayerManager;
import com.tellerix.audio.service.AudioPlaybackService;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.manager.PlaybackStage;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.HandlerUtil;
import com.selviro.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhiteNoiseViewModel extends ViewModel {
    public static final String TAG = "WhiteNoiseViewModel";
    /**
     * Passed as the playing id when nothing should be flagged; it is meant to match no item's id.
     */
    public static final String NO_PLAYING = "-1";
    private final PlayerControl playerControl;
    /**
     * Keeps the player listener from being registered more than once by the lazy getter.
     */
    private boolean needRegister = true;
    private MutableLiveData<List<WhiteNoiseListItem>> whiteNoiseListLiveData;
    /**
     * Set by playMusic so that the player events its own request causes do not rebuild the list it
     * has already flagged.
     */
    private boolean activePlay = false;
    private AudioPlaybackService audioPlaybackService;
    private boolean isBound = false;
    /**
     * Holds the result of bindService; onCleared unbinds only when this is true.
     */
    private boolean isBindRequested = false;
    private final PlayerManager.OnPlayerManagerEventListener playerManagerEventListener = stage -> {
        if (PlaybackStage.PLAYING.equals(stage.getStage())) {
            SongInfo songInfo = stage.getSongInfo();
            if (songInfo == null) {
                return;
            }
            // A PLAYING event the user did not start, for example from the service or a
            // notification, flags the reported song; one caused by playMusic only clears
            // activePlay.
            if (!activePlay) {
                refreshPlayingItem(songInfo.getSongId());
            } else {
                activePlay = false;
            }
        } else {
            // While playMusic's request is pending, other stages such as buffering are ignored so
            // the chosen item stays flagged.
            if (!activePlay) {
                refreshPlayingItem(NO_PLAYING);
            }
        }
    };
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlaybackService.AudioPlaybackBinder binder = (AudioPlaybackService.AudioPlaybackBinder) service;
            audioPlaybackService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            audioPlaybackService = null;
        }
    };
    private final Context context = ContextUtil.getAppContext();

    public WhiteNoiseViewModel() {
        playerControl = StarrySky.with();
        Intent intent = new Intent(context, AudioPlaybackService.class);
        // The service is started as well as bound. Because startForegroundService is used, the
        // service has to call startForeground soon after it starts.
        context.startForegroundService(intent);
        isBindRequested = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregistering is done even if the getter never registered the listener.
        PlayerManager.getInstance().unregisterPlayerEventListener(playerManagerEventListener);
        // The binding stays registered until unbindService, even after onServiceDisconnected.
        if (isBindRequested) {
            context.unbindService(serviceConnection);
            isBindRequested = false;
            isBound = false;
        }

    }

    public MutableLiveData<List<WhiteNoiseListItem>> getWhiteNoiseListLiveData() {
        if (whiteNoiseListLiveData == null) {
            whiteNoiseListLiveData = new MutableLiveData<>();
            if (needRegister) {
                needRegister = false;
                PlayerManager.getInstance().registerPlayerEventListener(playerManagerEventListener);
            }
        }
        return whiteNoiseListLiveData;
    }

    /**
     * 刷新MusicData 的播放状态
     */
    public void refreshMusicList() {
        // Each item is replaced by a new one. An item is flagged only when its id equals the
        // now-playing id and the player is playing: with song "7" playing, only the item with id
        // "7" is flagged, and while paused no item is. postValue lets any thread call this.
        List<WhiteNoiseListItem> oldList = getWhiteNoiseListLiveData().getValue();
        List<WhiteNoiseListItem> musicDataList = new ArrayList<>();
        if (oldList == null) {
            return;
        }
        final boolean isPlaying = playerControl.isPlaying();
        for (WhiteNoiseListItem item : oldList) {
            MusicData musicData = item.getMusicData();
            musicDataList.add(new WhiteNoiseListItem(playerControl.getNowPlayingSongId().equals(musicData.getId()) && isPlaying, musicData));
        }
        whiteNoiseListLiveData.postValue(musicDataList);
    }

    public void getMusicList() {
        // The callback posts straight to whiteNoiseListLiveData, so getWhiteNoiseListLiveData must
        // be called before this. An unsuccessful response or an empty body leaves the list
        // unchanged, and a failure is only logged.
        WookApi.create().getMusicList("1").enqueue(new Callback<MusicListResponse>() {
            @Override
            public void onResponse(Call<MusicListResponse> call, Response<MusicListResponse> response) {
                if (response.isSuccessful()) {
                    MusicListResponse musicListResponse = response.body();
                    if (musicListResponse == null) {
                        return;
                    }
                    List<MusicData> data = musicListResponse.getData();
                    // When nothing is playing, NO_PLAYING is passed so that no item is flagged.
                    if (playerControl.isPlaying()) {
                        String nowPlayingSongId = playerControl.getNowPlayingSongId();
                        notifyWhiteNoiseList(nowPlayingSongId, data);
                    } else {
                        notifyWhiteNoiseList(NO_PLAYING, data);
                    }
                }
            }

            @Override
            public void onFailure(Call<MusicListResponse> call, Throwable t) {
                LogUtil.info(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Maps each MusicData to a SongInfo with the same fields that setSongInfoList copies.
     */
    private List<SongInfo> getSongInfoList(List<MusicData> musicDataList) {
        List<SongInfo> songInfoList = new ArrayList<>();
        for (MusicData musicData : musicDataList) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(musicData.getId());
            songInfo.setSongUrl(musicData.getFilePath());
            songInfo.setSongName(musicData.getName());
            songInfo.setSongCover(musicData.getImage());
            songInfoList.add(songInfo);
        }
        return songInfoList;
    }

    /**
     * Replaces the player's whole playlist with these items, in list order. Clearing before adding
     * keeps the old entries from staying in the list.
     */
    public void setSongInfoList(List<WhiteNoiseListItem> value) {
        List<SongInfo> songInfoList = new ArrayList<>();
        for (WhiteNoiseListItem item : value) {
            MusicData musicData = item.getMusicData();
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(musicData.getId());
            songInfo.setSongUrl(musicData.getFilePath());
            songInfo.setSongName(musicData.getName());
            songInfo.setSongCover(musicData.getImage());
            songInfoList.add(songInfo);
        }
        // 设置循环模式
        playerControl.setRepeatMode(200, true);
        // 清空原始播放列表
        playerControl.clearPlayList();
        // 添加播放列表
        playerControl.addPlayList(songInfoList);
        // 开启缓存
        playerControl.cacheSwitch(true);
    }

    private void notifyWhiteNoiseList(String nowPlayingSongId, List<MusicData> musicDataList) {
        LogUtil.info(TAG, "playingId" + nowPlayingSongId + " musicDataList: " + musicDataList);
        List<WhiteNoiseListItem> musicList = new ArrayList<>();
        // isPlaying is read again here, so an id that was read while playing is not flagged if
        // playback stopped before the response arrived.
        boolean playing = playerControl.isPlaying();
        for (MusicData musicData : musicDataList) {
            musicList.add(new WhiteNoiseListItem(nowPlayingSongId.equals(musicData.getId()) && playing, musicData));
        }
        whiteNoiseListLiveData.postValue(musicList);
    }

    /**
     * 刷新播放状态为正在播放的白噪音
     *
     * @param playingId 播放的白噪音id
     */
    private void refreshPlayingItem(String playingId) {
        // Clears activePlay so the next player event is handled normally again.
        activePlay = false;
        List<WhiteNoiseListItem> oldList = getWhiteNoiseListLiveData().getValue();
        List<WhiteNoiseListItem> musicDataList = new ArrayList<>();
        if (oldList == null) {
            return;
        }
        boolean playing = playerControl.isPlaying();
        for (WhiteNoiseListItem item : oldList) {
            MusicData musicData = item.getMusicData();
            musicDataList.add(new WhiteNoiseListItem(playingId.equals(musicData.getId()) && playing, musicData));
        }
        // LiveData.setValue may only run on the main thread, so the update is posted there; the
        // player listener calls this method.
        HandlerUtil.getInstance().runTaskOnMainThread(() -> whiteNoiseListLiveData.setValue(musicDataList));
    }

    /**
     * 刷新播放状态为正在播放的白噪音
     *
     * @param playingId 播放的白噪音id
     */
    private void refreshItem(String playingId) {
        // Unlike refreshPlayingItem, this does not check isPlaying: the requested id is flagged at
        // once, before the player reports that it is playing.
        activePlay = false;
        List<WhiteNoiseListItem> oldList = getWhiteNoiseListLiveData().getValue();
        List<WhiteNoiseListItem> musicDataList = new ArrayList<>();
        if (oldList == null) {
            return;
        }
        for (WhiteNoiseListItem item : oldList) {
            MusicData musicData = item.getMusicData();
            musicDataList.add(new WhiteNoiseListItem(playingId.equals(musicData.getId()), musicData));
        }
        HandlerUtil.getInstance().runTaskOnMainThread(() -> whiteNoiseListLiveData.setValue(musicDataList));
    }

    public void setPlayerControlList() {
        List<WhiteNoiseListItem> value = getWhiteNoiseListLiveData().getValue();
        // With no list loaded yet, the player's playlist is left as it is.
        if (value == null || value.isEmpty()) {
            return;
        }
        setSongInfoList(value);
    }

    public void playMusic(MusicData musicData) {
        setPlayerControlList();
        // The item is flagged before playback starts so the UI responds at once.
        refreshItem(musicData.getId());
        // Set after refreshItem, because refreshItem clears it.
        activePlay = true;
        // If the service is not bound yet, the item is still flagged but no playback request is
        // sent.
        if (isBound) {
            audioPlaybackService.playMusic(musicData.getId());
        }
    }

    public void pauseMusic() {
        // All items are flagged as not playing right away. activePlay is cleared, so the pause
        // event that follows re-flags the list with NO_PLAYING again.
        refreshItem(NO_PLAYING);
        if (isBound) {
            audioPlaybackService.pauseMusic();
        }
    }
}
