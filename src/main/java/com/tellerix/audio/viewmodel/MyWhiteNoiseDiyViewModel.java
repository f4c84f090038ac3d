/*
 * Manages a user-chosen subset of white-noise tracks. The full track list comes from the server
 * and the chosen subset is stored as JSON in preferences. The player's playlist is rebuilt from
 * that subset, or from the whole list when nothing is chosen. The constructor starts and binds
 * AudioPlaybackService, whose binder supplies the object used by playMusic, playMusicById and
 * pauseMusic. It also registers a PlayerManager listener that feeds a play-state LiveData, and
 * onCleared undoes both the listener and the binding. Selection changes toggle flags on the items
 * held in the list LiveData, then republish a copied list so observers see a new reference.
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
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.data.response.MusicListResponse;
import com.tellerix.audio.manager.PlayerManager;
import com.tellerix.audio.service.AudioPlaybackService;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.GsonUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.SpUtil;
import com.selviro.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyWhiteNoiseDiyViewModel extends ViewModel {

    private static final String TAG = "MyWhiteNoiseDiyViewModel";

    private final PlayerControl playerControl = StarrySky.with();

    private MutableLiveData<List<WhiteNoiseDiyListItem>> whiteNoiseDiyListLiveData;
    private MutableLiveData<Boolean> playStateLiveData;


    /**
     * isBound follows the live connection. isBindRequested records whether bindService accepted
     * the request, which decides whether onCleared must unbind.
     */
    private boolean isBound = false;
    private boolean isBindRequested = false;
    private final Context context;
    private AudioPlaybackService audioPlaybackService;

    /**
     * Any stage other than PLAYING sets the play state to false. PLAYING sets it to true only when
     * the song is in the current list (see refreshPlayingState). The listener writes the field
     * directly, so getPlayStateLiveData must have run before events arrive.
     */
    private final PlayerManager.OnPlayerManagerEventListener playerManagerEventListener = playbackStage -> {
        LogUtil.info(TAG, "playbackStage:" + playbackStage.getStage());
        if ("PLAYING".equals(playbackStage.getStage())) {
            SongInfo songInfo = playbackStage.getSongInfo();
            if (songInfo == null) return;
            refreshPlayingState(songInfo.getSongId());
        } else {
            playStateLiveData.setValue(false);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service returns its AudioPlaybackBinder here, and the binder hands out the
            // service instance for direct calls.
            AudioPlaybackService.AudioPlaybackBinder binder = (AudioPlaybackService.AudioPlaybackBinder) service;
            MyWhiteNoiseDiyViewModel.this.audioPlaybackService = binder.getService();
            isBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBound = false;
            MyWhiteNoiseDiyViewModel.this.audioPlaybackService = null;
        }
    };

    public MyWhiteNoiseDiyViewModel() {
        PlayerManager.getInstance().registerPlayerEventListener(playerManagerEventListener);
        context = ContextUtil.getAppContext();
        // 启动并绑定服务
        Intent intent = new Intent(context, AudioPlaybackService.class);
        // Starting as a foreground service keeps the service running beyond this binding.
        // bindService with BIND_AUTO_CREATE connects asynchronously, so isBound stays false until
        // onServiceConnected.
        context.startForegroundService(intent);
        isBindRequested = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        PlayerManager.getInstance().unregisterPlayerEventListener(playerManagerEventListener);
        // Unbinds only if the bind call succeeded; unbinding an unbound connection throws.
        if (isBindRequested) {
            context.unbindService(serviceConnection);
            isBindRequested = false;
            isBound = false;
        }
    }

    public MutableLiveData<List<WhiteNoiseDiyListItem>> getWhiteNoiseDiyListLiveData() {
        if (whiteNoiseDiyListLiveData == null) {
            whiteNoiseDiyListLiveData = new MutableLiveData<>();
        }
        return whiteNoiseDiyListLiveData;
    }

    public MutableLiveData<Boolean> getPlayStateLiveData() {
        if (playStateLiveData == null) {
            playStateLiveData = new MutableLiveData<>();
        }
        return playStateLiveData;
    }

    public void getMusicList() {
        // Requests the list with the argument "0". An unsuccessful response, an empty body and a
        // network failure all leave the LiveData unchanged.
        WookApi.create().getMusicList("0").enqueue(new Callback<MusicListResponse>() {
            @Override
            public void onResponse(Call<MusicListResponse> call, Response<MusicListResponse> response) {
                if (response.isSuccessful()) {
                    MusicListResponse musicListResponse = response.body();
                    if (musicListResponse == null) return;
                    handleMyWhiteNoiseDiy(musicListResponse);
                }
            }

            @Override
            public void onFailure(Call<MusicListResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Builds one item per server track, then chooses the playlist. With no saved selection the
     * whole list plays; otherwise the saved items play and matching ids are marked selected in the
     * new list. The list LiveData field is used directly, so its getter must have been called
     * first.
     */
    private void handleMyWhiteNoiseDiy(MusicListResponse musicListResponse) {
        List<MusicData> data = musicListResponse.getData();
        if (data == null || data.isEmpty()) return;

        List<WhiteNoiseDiyListItem> myWhiteNoiseDiyList = new ArrayList<>();
        for (MusicData musicData : data) {
            myWhiteNoiseDiyList.add(new WhiteNoiseDiyListItem(musicData));

            if (playerControl.isPlaying() && musicData.getId().equals(playerControl.getNowPlayingSongId())) {
                playStateLiveData.setValue(true);
            }
        }

        List<WhiteNoiseDiyListItem> whiteNoiseDiyListToSp = getWhiteNoiseDiyListToSp();
        if (whiteNoiseDiyListToSp == null || whiteNoiseDiyListToSp.isEmpty()) {
            whiteNoiseDiyListLiveData.setValue(myWhiteNoiseDiyList);
            setPlayerControl(myWhiteNoiseDiyList);
            return;
        }
        setPlayerControl(whiteNoiseDiyListToSp);

        // Ids are collected into a set so each fetched item is matched in constant time, and saved
        // entries without data or id are skipped. Saved entries whose id is no longer on the
        // server still stay in the playlist set above.
        HashSet<String> selectedIds = new HashSet<>();
        for (WhiteNoiseDiyListItem whiteNoiseDiyListItem : whiteNoiseDiyListToSp) {
            if (whiteNoiseDiyListItem.getMusicData() != null && whiteNoiseDiyListItem.getMusicData().getId() != null) {
                selectedIds.add(whiteNoiseDiyListItem.getMusicData().getId());
            }
        }

        for (WhiteNoiseDiyListItem item : myWhiteNoiseDiyList) {
            if (item.getMusicData() != null && item.getMusicData().getId() != null) {
                if (selectedIds.contains(item.getMusicData().getId())) {
                    item.setSelect(true);
                }
            }
        }
        whiteNoiseDiyListLiveData.setValue(myWhiteNoiseDiyList);
    }

    public List<WhiteNoiseDiyListItem> getWhiteNoiseDiyListToSp() {
        String jsonPlayList = SpUtil.getInstance().getString("white_noise_diy_save", "");
        if (StringUtil.isNullOrEmpty(jsonPlayList)) return null;
        // Returns null when nothing is stored, or when setAllCancelSelect has saved an empty
        // string.
        return GsonUtil.fromJsonToList(jsonPlayList, WhiteNoiseDiyListItem.class);
    }

    /**
     * Replaces the player's whole playlist: repeat mode and caching are set, the list is cleared,
     * then the given items are added in order.
     */
    private void setPlayerControl(List<WhiteNoiseDiyListItem> list) {
        playerControl.setRepeatMode(100, true);
        playerControl.clearPlayList();
        playerControl.addPlayList(getSongInfoList(list));
        playerControl.cacheSwitch(true);
    }

    /**
     * A null list yields an empty playlist. Each item's music id, file path, name and image become
     * the song id, URL, name and cover.
     */
    private List<SongInfo> getSongInfoList(List<WhiteNoiseDiyListItem> list) {
        List<SongInfo> songInfoList = new ArrayList<>();
        if (list == null) return songInfoList;
        for (WhiteNoiseDiyListItem item : list) {
            MusicData musicData = item.getMusicData();

            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(musicData.getId());
            songInfo.setSongUrl(musicData.getFilePath());
            songInfo.setSongName(musicData.getName());
            songInfo.setSongCover(musicData.getImage());

            songInfoList.add(songInfo);
        }
        return songInfoList;
    }

    public void setSelectItem(WhiteNoiseDiyListItem whiteNoiseDiyListItem) {
        if (whiteNoiseDiyListItem == null || whiteNoiseDiyListItem.getMusicData() == null
                || whiteNoiseDiyListItem.getMusicData().getId() == null)
            return;

        // The saved list is read before the toggle, so the check further down can tell whether the
        // selection was empty before this change.
        List<WhiteNoiseDiyListItem> whiteNoiseDiyListToSp = getWhiteNoiseDiyListToSp();

        // isSelect still holds the state before the toggle, so true here means the playing track
        // is being deselected, and playback pauses.
        if (whiteNoiseDiyListItem.isSelect() &&
                whiteNoiseDiyListItem.getMusicData().getId().equals(playerControl.getNowPlayingSongId())) {
            pauseMusic();
        }

        List<WhiteNoiseDiyListItem> value = getWhiteNoiseDiyListLiveData().getValue();
        List<WhiteNoiseDiyListItem> selectList = new ArrayList<>();
        // Toggles the list item with the same id and copies its new flag back onto the passed
        // item, which may be a separate object. Every item still selected afterwards is collected
        // in list order.
        for (WhiteNoiseDiyListItem item : value) {
            if (item.getMusicData() != null && item.getMusicData().getId() != null
                    && item.getMusicData().getId().equals(whiteNoiseDiyListItem.getMusicData().getId())) {
                item.setSelect(!item.isSelect());
                whiteNoiseDiyListItem.setSelect(item.isSelect());
            }
            if (item.isSelect()) {
                selectList.add(item);
            }
        }
        // Persists the new selection. When the selection becomes empty, the playlist falls back to
        // the whole list, matching handleMyWhiteNoiseDiy.
        SpUtil.getInstance().putString("white_noise_diy_save", GsonUtil.toJson(selectList));
        if (!selectList.isEmpty()) {
            setPlayerControl(selectList);
        } else {
            setPlayerControl(getWhiteNoiseDiyListLiveData().getValue());
        }

        // Playback restarts only for a selection made while playing and while the saved selection
        // was empty before. It then begins at the first song of the playlist built from the new
        // selection.
        if (whiteNoiseDiyListItem.isSelect() && playerControl.isPlaying()
                && (whiteNoiseDiyListToSp == null || whiteNoiseDiyListToSp.isEmpty())) {
            playMusic();
        }

        // A copied list is posted because the items were changed in place; the new reference lets
        // observers see a change.
        whiteNoiseDiyListLiveData.setValue(new ArrayList<>(value));
    }

    /**
     * Only ever sets the play state to true, and only when the player is playing and songId
     * belongs to the current list.
     */
    private void refreshPlayingState(String songId) {
        List<WhiteNoiseDiyListItem> value = getWhiteNoiseDiyListLiveData().getValue();
        if (value == null) return;

        boolean playWhite = playerControl.isPlaying();
        for (WhiteNoiseDiyListItem item : value) {
            if (item.getMusicData() == null || item.getMusicData().getId() == null) continue;
            if (playWhite && songId.equals(item.getMusicData().getId())) {
                playStateLiveData.setValue(true);
            }
        }
    }

    public void setAllSelectOrCancel() {
        List<WhiteNoiseDiyListItem> myWhiteNoiseDiyListValue = getWhiteNoiseDiyListLiveData().getValue();
        if (myWhiteNoiseDiyListValue == null) return;

        // An empty list counts as all selected, so it goes to setAllCancelSelect, which returns
        // without any change.
        boolean allSelected = true;
        for (WhiteNoiseDiyListItem item : myWhiteNoiseDiyListValue) {
            if (!item.isSelect()) {
                allSelected = false;
            }
        }
        if (!allSelected) {
            setAllSelect();
        } else {
            setAllCancelSelect();
        }
    }

    public void setAllSelect() {
        List<WhiteNoiseDiyListItem> value = getWhiteNoiseDiyListLiveData().getValue();
        if (value == null || value.isEmpty()) return;
        // The JSON is written before the flags are set, so stored entries keep the select flags
        // they had at this point. Only their ids are used when reading back.
        SpUtil.getInstance().putString("white_noise_diy_save", GsonUtil.toJson(value));

        for (WhiteNoiseDiyListItem item : value) {
            item.setSelect(true);
        }
        setPlayerControl(value);
        whiteNoiseDiyListLiveData.setValue(new ArrayList<>(value));
    }

    public void setAllCancelSelect() {
        List<WhiteNoiseDiyListItem> value = getWhiteNoiseDiyListLiveData().getValue();
        if (value == null || value.isEmpty()) return;
        // Clearing the stored string makes getWhiteNoiseDiyListToSp return null, so later
        // playlists fall back to the whole list.
        SpUtil.getInstance().putString("white_noise_diy_save", "");

        for (WhiteNoiseDiyListItem item : value) {
            item.setSelect(false);
        }

        setPlayerControl(value);
        whiteNoiseDiyListLiveData.setValue(new ArrayList<>(value));
    }

    public void setPlayerControlList() {
        List<WhiteNoiseDiyListItem> whiteNoiseDiyListToSp = getWhiteNoiseDiyListToSp();
        if (whiteNoiseDiyListToSp != null && !whiteNoiseDiyListToSp.isEmpty()) {
            setPlayerControl(whiteNoiseDiyListToSp);
        } else {
            setPlayerControl(getWhiteNoiseDiyListLiveData().getValue());
        }
    }

    /**
     * Rebuilds the playlist, then asks the service to play its first song. Calls made before the
     * service connects do nothing.
     */
    public void playMusic() {
        setPlayerControlList();
        List<SongInfo> songInfoList = playerControl.getPlayList();
        if (songInfoList != null && !songInfoList.isEmpty() && isBound) {
            audioPlaybackService.playMusic(songInfoList.get(0).getSongId());
        }
    }

    public void playMusicById(String songId) {
        if (isBound) {
            audioPlaybackService.playMusic(songId);
        }
    }

    public void pauseMusic() {
        if (isBound) {
            audioPlaybackService.pauseMusic();
        }
    }
}
