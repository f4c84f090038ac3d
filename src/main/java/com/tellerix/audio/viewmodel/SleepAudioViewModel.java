/*
 * Keeps the sleep audio list shown by the UI in step with the StarrySky player, with the device's
 * selected tones, and with local DIY mp3 files, and it also drives packaging and firmware OTA
 * through the upgrade model. Every LiveData is created lazily by its getter, and several getters
 * also bind a model listener the first time they run. The audio list getter registers one player
 * stage listener, and onCleared removes it and releases both models. Most list updates deep-copy
 * the current list with Gson, change flags on the copy, and set it on the main thread, so
 * observers get a new list instance. saveSleepAudioList turns the checked entries into four device
 * slots, packages them, runs OTA, and then publishes the slots.
 */
package com.tellerix.audio.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.FileUtils;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.constant.protocol.UpgradeError;
import com.tellerix.audio.data.DiySleepAudioData;
import com.tellerix.audio.data.SleepAudioInfo;
import com.tellerix.audio.data.SleepAudioItem;
import com.tellerix.audio.data.response.ProductInfo;
import com.tellerix.audio.data.response.SleepAudioData;
import com.tellerix.audio.data.response.SleepAudioListResponse;
import com.tellerix.audio.manager.DiyWhiteNoisePlayManager;
import com.tellerix.audio.manager.PlayerManager;
import com.tellerix.audio.model.SleepAudioModel;
import com.tellerix.audio.model.SleepAudioModelImpl;
import com.tellerix.audio.model.WqFirmwareUpgradeModel;
import com.tellerix.audio.model.WuQiPackagingUpgradeModelImpl;
import com.tellerix.audio.util.CollectionUtil;
import com.tellerix.audio.util.HandlerUtil;
import com.google.gson.Gson;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.manager.MediaSessionManager;
import com.lzx.starrysky.manager.PlaybackManager;
import com.lzx.starrysky.manager.PlaybackStage;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SleepAudioViewModel extends ViewModel {

    private static final String TAG = "SleepAudioViewModel";
    /**
     * Song id meaning nothing is playing. Since entries are matched with equals, passing it leaves
     * every play flag false as long as no entry has the id "-1".
     */
    public static final String NO_PLAYING = "-1";
    /**
     * The one player control object that all play, pause, playlist and now-playing reads in this
     * class go through.
     */
    private final PlayerControl playerControl = StarrySky.with();
    /**
     * Makes sure the player stage listener is registered at most once per view model, from
     * getSleepAudioListLiveData.
     */
    private boolean needRegister = true;
    /**
     * Set by playMusic and cleared again by the next PLAYING event, refreshItem and
     * refreshPlayingItem. While it is true, player stage events are dropped so they cannot
     * overwrite the item chosen by the user.
     */
    private boolean activePlay = false;
    private MutableLiveData<SleepAudioInfo> sleepAudioInfoLiveData;
    private MutableLiveData<List<SleepAudioItem>> sleepAudioItemsLiveData;
    private MutableLiveData<List<SleepAudioData>> sleepAudioListLiveData;

    /**
     * On a PLAYING stage, the playing song's id is marked. On any other stage, all play flags are
     * cleared. Example: playMusic marks entry "5" and sets activePlay. The next non-PLAYING event
     * is then dropped, and the first PLAYING event is dropped too but clears the flag. Later stage
     * events update the list normally.
     */
    private final PlayerManager.OnPlayerManagerEventListener playerManagerEventListener = stage -> {
        if (PlaybackStage.PLAYING.equals(stage.getStage())) {
            SongInfo songInfo = stage.getSongInfo();
            // A PLAYING event with no song info changes nothing, and it does not clear activePlay
            // either.
            if (songInfo == null) {
                return;
            }
            //主动播放的优先
            if (activePlay) {
                activePlay = false;
                return;
            }
            refreshPlayingItem(songInfo.getSongId());
        } else {
            //主动播放的优先
            if (activePlay) {
                return;
            }
            refreshPlayingItem(NO_PLAYING);
        }
    };

    /**
     * Both models belong to this view model and are released in onCleared.
     */
    private final SleepAudioModel model = new SleepAudioModelImpl();
    private final WqFirmwareUpgradeModel upgradeModel = new WuQiPackagingUpgradeModelImpl();
    /**
     * Each of these LiveData is null until its getter runs.
     */
    private MutableLiveData<Boolean> connectionStateLiveData;
    private MutableLiveData<ProductInfo> productInfoLiveData;
    private MutableLiveData<Boolean> sppConnectLiveData;
    private MutableLiveData<Boolean> isUpgradingLiveData;
    private MutableLiveData<String> currentVersionLiveData;
    private MutableLiveData<String> cloudVersionLiveData;


    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing the listener matters because it is registered with the PlayerManager instance
        // and refers to this view model. If it stayed, stage events would keep reaching a cleared
        // view model.
        model.onClean();
        upgradeModel.onClean();
        PlayerManager.getInstance().unregisterPlayerEventListener(playerManagerEventListener);
    }

    
    /**
     * Changes the play flags on the given list in place: an entry plays only if its id equals
     * playingMusicId and the player is playing at this moment. postValue is used because the
     * callers include the Retrofit callback thread. Example: id "7" while playing marks only entry
     * "7", and while not playing every entry ends false.
     */
    private void notifySleepAudioList(String playingMusicId, List<SleepAudioData> musicDataList) {
        if (sleepAudioListLiveData == null) {
            sleepAudioListLiveData = new MutableLiveData<>();
        }

        // 批量更新状态
        boolean isPlaying = playerControl.isPlaying();
        for (SleepAudioData musicData : musicDataList) {
            // Each entry needs a non-null id, because equals is called on it.
            boolean newIsPlaying = musicData.getId().equals(playingMusicId) && isPlaying;
            musicData.setPlay(newIsPlaying);
        }
        sleepAudioListLiveData.postValue(musicDataList);
    }

    /**
     * The first call creates the LiveData and points the model's info listener at it, and later
     * calls return the same instance. Model reports are posted, so they may come from any thread.
     */
    public MutableLiveData<SleepAudioInfo> getSleepAudioInfoLiveData() {
        if (sleepAudioInfoLiveData == null) {
            sleepAudioInfoLiveData = new MutableLiveData<>();
            model.setSleepAudioInfoListener(sleepAudioInfo -> {
                sleepAudioInfoLiveData.postValue(sleepAudioInfo);
            });
        }
        return sleepAudioInfoLiveData;
    }

    /**
     * Only saveSleepAudioList writes this LiveData, after an OTA that succeeded.
     */
    public MutableLiveData<List<SleepAudioItem>> getSleepAudioItemsLiveData() {
        if (sleepAudioItemsLiveData == null) {
            sleepAudioItemsLiveData = new MutableLiveData<>();
        }
        return sleepAudioItemsLiveData;
    }

    
    /**
     * Works the play flags out again from the player's live state. It changes the existing entry
     * objects but posts a new list container, so observers see a different reference. If no list
     * has been loaded yet, it returns without posting.
     */
    public void refreshMusicList() {
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        List<SleepAudioData> newList = new ArrayList<>();
        if (currentList == null) {
            return;
        }
        // 批量更新状态
        boolean isPlaying = playerControl.isPlaying();
        for (SleepAudioData musicData : currentList) {
            String currentPlayingId=playerControl.getNowPlayingSongId();
            boolean newIsPlaying = musicData.getId().equals(currentPlayingId) && isPlaying;
            musicData.setPlay(newIsPlaying);
            newList.add(musicData);
        }
        sleepAudioListLiveData.postValue(newList);
    }

    /**
     * The first call creates the LiveData and registers the player stage listener. Every method
     * that reads the list goes through here, so reading also ensures the registration.
     */
    public MutableLiveData<List<SleepAudioData>> getSleepAudioListLiveData() {
        if (sleepAudioListLiveData == null) {
            sleepAudioListLiveData = new MutableLiveData<>();
            if (needRegister) {
                needRegister = false;
                PlayerManager.getInstance().registerPlayerEventListener(playerManagerEventListener);
            }
        }
        return sleepAudioListLiveData;
    }

    public void getSleepAudioList() {
        model.getSleepAudioList();
    }


    /**
     * A null info is ignored and never reaches the model.
     */
    public void setSleepAudioList(SleepAudioInfo sleepAudioInfo) {
        if (sleepAudioInfo == null) {
            return;
        }
        model.setSleepAudioList(sleepAudioInfo);
    }

    public void getSleepAudioStatus() {
        model.getSleepAudioStatus();
    }

    /**
     * Fetches the server list asynchronously. A non-success response, a failed call, a null body
     * or null data leaves both the UI list and the player playlist untouched. On success, the play
     * flags are set from the player state, and then the player's playlist is replaced with the
     * same entries.
     */
    public void getSleepAudioListApi() {
        LogUtil.info("AppLog", "=====getSleepAudioListApi=============");

        WookApi.create().getDeMusicList().enqueue(new Callback<SleepAudioListResponse>() {
            @Override
            public void onResponse(Call<SleepAudioListResponse> call, Response<SleepAudioListResponse> response) {
                if (!response.isSuccessful()){
                    //todo 错误处理
                    return;
                }
                SleepAudioListResponse sleepAudioListResponse = response.body();
                if (sleepAudioListResponse == null){
                    return;
                }
                List<SleepAudioData> musicDataList= sleepAudioListResponse.getData();
                LogUtil.info("AppLog", "=====getSleepAudioListApi22============="+new Gson().toJson(musicDataList));
                if (musicDataList==null){
                    return;
                }
                if (playerControl.isPlaying()){
                    notifySleepAudioList(playerControl.getNowPlayingSongId(), musicDataList);
                }else {
                    notifySleepAudioList(NO_PLAYING, musicDataList);
                }
                // The playlist is cleared before the add, so songs from an earlier load do not
                // remain next to the new ones.
                playerControl.setRepeatMode(200, true);
                playerControl.clearPlayList();
                playerControl.addPlayList(getSongInfoList(musicDataList));
                playerControl.cacheSwitch(false);
            }

            @Override
            public void onFailure(Call<SleepAudioListResponse> call, Throwable t) {

            }
        });
    }



    /**
     * The trailing separator makes the startsWith test in reloadDiyAudioList match only paths
     * inside this directory, and not a sibling such as diySleepAudio2.
     */
    private String diyNoiseToneSaveDir=ContextUtil.getAppContext().getExternalCacheDir()+ File.separator+"diySleepAudio"+File.separator;
    /**
     * Rescans the DIY directory for files whose extension is mp3 in any letter case. Each new file
     * becomes an entry whose id and name are the file name without its extension. It adds entries
     * for new files, drops entries whose files are gone, and publishes the current list, changed
     * in place.
     */
    public void loadDiyAudioList() {
        List<File> files= FileUtils.listFilesInDirWithFilter(diyNoiseToneSaveDir, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String extension=FileUtils.getFileExtension(pathname);
                if (extension.equalsIgnoreCase("mp3")){
                    return true;
                }
                return false;
            }
        });
        List<SleepAudioData> addList = new ArrayList<>();
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        if (currentList == null) {
            currentList = new ArrayList<>();
        }
        final List<SleepAudioData> finalCurrentList = currentList;
        // New entries follow the list's mode. If any existing entry is in choose mode, they join
        // it. If none is, they also start unchecked and not playing.
        boolean chooseState=false;
        for (SleepAudioData currentData : finalCurrentList) {
            if (currentData.isChoose()){
                chooseState=true;
                break;
            }
        }
        for (File file : files) {
            DiySleepAudioData diySleepAudioData = new DiySleepAudioData();
            String fileName = FileUtils.getFileNameNoExtension(file);
            diySleepAudioData.setId(fileName);
            diySleepAudioData.setName(fileName);
            diySleepAudioData.setFilePath(file.getAbsolutePath());
            // Whether a file counts as already listed depends on the equals of the data classes,
            // so duplicates are judged by that and not by path alone.
            boolean contains = finalCurrentList.contains(diySleepAudioData);
            if (!contains) {
                diySleepAudioData.setChoose(chooseState);
                if (!chooseState){
                    diySleepAudioData.setChecked(false);
                    diySleepAudioData.setPlay(false);
                }
                addList.add(diySleepAudioData);
            }
        }
        //重新加载新的数据
        reloadDiyAudioList(files,finalCurrentList);
        finalCurrentList.addAll(addList);
        // Publishing with NO_PLAYING clears every play flag, including the flag of a server track
        // that is still playing.
        notifySleepAudioList(NO_PLAYING, finalCurrentList);
    }

    /**
     * An entry is removed only if it has a file path inside the DIY directory that is missing from
     * the fresh scan. File.equals compares paths. Server entries with no path, or with a path
     * elsewhere, are always kept.
     */
    private void reloadDiyAudioList(List<File> files,List<SleepAudioData> currentList) {
        List<SleepAudioData> removeList = currentList.stream()
                .filter(entity -> entity.getFilePath() != null && entity.getFilePath().startsWith(diyNoiseToneSaveDir)
                        && !files.contains(new File(entity.getFilePath())))
                .collect(Collectors.toCollection(ArrayList::new));
        for (SleepAudioData sleepAudioData : removeList) {
            currentList.remove(sleepAudioData);
        }
    }

    /**
     * The result of delete is ignored. If the file cannot be removed, the rescan finds it again
     * and its entry stays.
     */
    public void deleteDiyAudio(SleepAudioData diySleepAudioData) {
        File file=new File(diySleepAudioData.getFilePath());
        if (file.exists()){
            file.delete();
        }
        loadDiyAudioList();
    }

    // 将 sleepAudioDataList 转换为 List<SongInfo>
    private List<SongInfo> getSongInfoList(List<SleepAudioData> sleepAudioDataList) {
        List<SongInfo> songInfoList = new ArrayList<>();
        for (SleepAudioData sleepAudioData : sleepAudioDataList) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(String.valueOf(sleepAudioData.getId()));
            songInfo.setSongUrl(sleepAudioData.getFilePath());
            songInfo.setSongName(sleepAudioData.getName());
            songInfo.setSongCover(sleepAudioData.getImage());
            songInfoList.add(songInfo);
        }
        return songInfoList;
    }

    //用于被动联动
    private void refreshPlayingItem(String songId) {
        activePlay = false;
        List<SleepAudioData> musicDataList = getSleepAudioListLiveData().getValue();
        if (musicDataList == null) {
            return;
        }
        List<SleepAudioData> copyMusicDataList = CollectionUtil.deepCopyWithGson(musicDataList,SleepAudioData.class);
        boolean isPlaying = playerControl.isPlaying();
        for (SleepAudioData musicData : copyMusicDataList) {
            boolean newIsPlaying =musicData.getId().equals(songId) && isPlaying;
            musicData.setPlay(newIsPlaying);
        }
        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
            sleepAudioListLiveData.setValue(copyMusicDataList);
        });

    }

    //用于主动播放，更现白噪音UI状态
    private void refreshItem(String songId) {
        activePlay = false;
        List<SleepAudioData> musicDataList = getSleepAudioListLiveData().getValue();
        if (musicDataList == null) {
            return;
        }
        List<SleepAudioData> newList = CollectionUtil.deepCopyWithGson(musicDataList,SleepAudioData.class);
        for (SleepAudioData musicData : newList) {
            boolean newIsPlaying = musicData.getId().equals(songId);
            musicData.setPlay(newIsPlaying);
        }
        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
            sleepAudioListLiveData.setValue(newList);
        });
    }

    /**
     * Replaces the player's playlist from the given entries without covers. It turns caching on,
     * while the server load turns it off. The UI list is not touched.
     */
    public void setSongInfoList(List<SleepAudioData> musicDataList) {
        List<SongInfo> songInfoList = new ArrayList<>();
        for (SleepAudioData sleepAudioData : musicDataList) {
            SongInfo songInfo = new SongInfo();
            songInfo.setSongId(sleepAudioData.getId());
            songInfo.setSongUrl(sleepAudioData.getFilePath());
            songInfo.setSongName(sleepAudioData.getName());
            songInfoList.add(songInfo);
        }
        playerControl.setRepeatMode(200, true);
        playerControl.clearPlayList();
        playerControl.addPlayList(songInfoList);
        playerControl.cacheSwitch(true);
    }

    /**
     * The order matters here. refreshItem resets activePlay, so the flag must be set after it and
     * before playback starts. If the order were reversed, the flag would already be false, and the
     * first player events could overwrite the item the user chose.
     */
    public void playMusic(SleepAudioData musicData) {
        //主动播放的互斥
        DiyWhiteNoisePlayManager.getInstance().pause123();
        DiyWhiteNoisePlayManager.getInstance().pause456();

        refreshItem(musicData.getId());
        activePlay = true;
        LogUtil.info("AppLog", "=====playMusic============="+musicData.getFilePath());
        playerControl.playMusicById(String.valueOf( musicData.getId()));
    }

    /**
     * The UI clears all play flags right away instead of waiting for the pause stage event.
     */
    public void pauseMusic() {
        playerControl.pauseMusic();
        refreshItem(NO_PLAYING);
    }

    public void stopMusic() {
        // stopMusic is only sent when something is playing or paused, but the UI flags are cleared
        // in every case.
        if (playerControl.isPlaying()||playerControl.isPaused()) {
            playerControl.stopMusic();
        }
        refreshItem(NO_PLAYING);
    }

    //更新底层通知上来的打勾状态
    public void updateSleepAudioCheckedUI(SleepAudioInfo sleepAudioInfo) {
        List<SleepAudioItem> sleepAudioItemList = sleepAudioInfo.getSleepAudioItems();
        if (sleepAudioItemList == null || sleepAudioItemList.isEmpty()) {
            return;
        }
        List<SleepAudioItem> activeSleepAudioItemList = sleepAudioItemList.stream()
                .filter(entity -> entity.getSwitchSleepAudio() == 1)
                .collect(Collectors.toCollection(ArrayList::new));
        if (activeSleepAudioItemList.isEmpty()) {
            return;
        }
        List<Integer> toneIds = activeSleepAudioItemList.stream()
                .map(SleepAudioItem::getToneId)
                .collect(Collectors.toCollection(ArrayList::new));
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        if (currentList == null) {
            return;
        }
        LogUtil.info("AppLog", "jol----currentList:" + currentList.size()+"  "+new Gson().toJson(currentList));
        LogUtil.info("AppLog", "jol----toneIds:" + toneIds.size()+"  "+new Gson().toJson(toneIds));
        List<SleepAudioData> copyMusicDataList = CollectionUtil.deepCopyWithGson(currentList,SleepAudioData.class);
        for (SleepAudioData musicData : copyMusicDataList) {
            musicData.setChecked(toneIds.contains(musicData.getToneId()));
        }
        LogUtil.info("AppLog", "jol----currentList222:" + copyMusicDataList.size()+"  "+new Gson().toJson(copyMusicDataList));
        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
            sleepAudioListLiveData.setValue(copyMusicDataList);
        });
    }


    //手动更新打勾状态
    public int updateSleepAudioCheckedUI(SleepAudioData sleepAudioData) {
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        if (currentList == null) {
            return -1;
        }
        LogUtil.info("AppLog", "jol----currentList:" + currentList.size()+"  "+new Gson().toJson(currentList));
        List<SleepAudioData> copyMusicDataList = CollectionUtil.deepCopyWithGson(currentList,SleepAudioData.class);
        for (SleepAudioData musicData : copyMusicDataList) {
            if (musicData.getId().equals(sleepAudioData.getId()) && !musicData.isChecked()){
                musicData.setChecked(true);
            }else if (musicData.getId().equals(sleepAudioData.getId()) && musicData.isChecked()){
                musicData.setChecked(false);
            }

        }
        //列表为空
        if (copyMusicDataList.isEmpty()) {
            return -1;
        }
        //当前声音打勾数量
        List<SleepAudioData> checkedAudioList = copyMusicDataList.stream()
                .filter(SleepAudioData::isChecked)
                .collect(Collectors.toCollection(ArrayList::new));
        //打勾超过4个
        if (checkedAudioList.size() > 4) {
            return 1;
        }
        LogUtil.info("AppLog", "jol----currentList222:" + copyMusicDataList.size()+"  "+new Gson().toJson(copyMusicDataList));
        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
            sleepAudioListLiveData.setValue(copyMusicDataList);
        });
        return 0;
    }

    /**
     * Sets choose mode on every entry. Leaving the mode also clears the checked and play flags and
     * calls pauseMusic once for each entry.
     */
    public void updateSleepAudioChooseUI(boolean choose) {
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        if (currentList == null) {
            return;
        }
        LogUtil.info("AppLog", "jol----currentList:" + currentList.size()+"  "+new Gson().toJson(currentList));
        List<SleepAudioData> copyMusicDataList = CollectionUtil.deepCopyWithGson(currentList,SleepAudioData.class);
        for (SleepAudioData sleepAudioData : copyMusicDataList) {
            sleepAudioData.setChoose(choose);
            if (!choose) {
                sleepAudioData.setChecked(false);
                sleepAudioData.setPlay(false);
                pauseMusic();
            }
        }
        HandlerUtil.getInstance().runTaskOnMainThread(() -> {
            sleepAudioListLiveData.setValue(copyMusicDataList);
        });
    }

    /**
     * Returns without calling the listener when there is no list or the list is empty. Otherwise
     * the checked entries, in list order, become device slots "1" to "n", and the listener reports
     * the result of packaging and OTA.
     */
    public void saveSleepAudioList(Context mContext, WqFirmwareUpgradeModel.IUpgradeListener listener) {
        List<SleepAudioData> currentList = getSleepAudioListLiveData().getValue();
        if (currentList == null || currentList.isEmpty()) {
            return;
        }
        ArrayList<SleepAudioData> activeSleepAudioDataList = (ArrayList<SleepAudioData>) currentList.stream()
                .filter(SleepAudioData::isChecked)
                .collect(Collectors.toCollection(ArrayList::new));
        List<SleepAudioItem> sleepAudioItems = new ArrayList<>();
        for (int i = 0; i < activeSleepAudioDataList.size(); i++) {
            SleepAudioItem sleepAudioItem = new SleepAudioItem();
            sleepAudioItem.setToneId(activeSleepAudioDataList.get(i).getToneId());
            // A non-empty fixed name takes precedence over the display name.
            String name = android.text.TextUtils.isEmpty(activeSleepAudioDataList.get(i).getFixedName()) ? activeSleepAudioDataList.get(i).getName() : activeSleepAudioDataList.get(i).getFixedName();
            sleepAudioItem.setName(name);
            sleepAudioItem.setIndex(String.valueOf(i + 1));
            sleepAudioItem.setSwitchSleepAudio(1);
            sleepAudioItems.add(sleepAudioItem);
        }
        // Empty slots are filled up to four, with tone 0, an empty name and switch 0. Example: two
        // checked entries give active slots "1" and "2" and empty slots "3" and "4". More than
        // four checked entries are all kept, because the padding only fills up.
        if (sleepAudioItems.size() < 4) {
            for (int i = sleepAudioItems.size(); i < 4; i++) {
                SleepAudioItem sleepAudioItem = new SleepAudioItem();
                sleepAudioItem.setToneId(0);
                sleepAudioItem.setName("");
                sleepAudioItem.setIndex(String.valueOf(i + 1));
                sleepAudioItem.setSwitchSleepAudio(0);
                sleepAudioItems.add(sleepAudioItem);
            }
        }
        LogUtil.info("AppLog", "jol----sleepAudioItems:" + sleepAudioItems.size()+"  "+new Gson().toJson(sleepAudioItems));
        // Packaging uses the cloud version value, which may still be null if no version has been
        // posted. When packaging fails, the caller's listener gets onFail with UPGRADE_ERROR.
        model.packagingSleepAudio(mContext, getCloudVersionLiveData().getValue(), sleepAudioItems, new SleepAudioModel.OnPackagingCompleteListener() {
            @Override
            public void onPackagingComplete(boolean success, String filePath, Exception ex) {
                if (success) {
                    // This OTA run forwards every event to the caller's listener but does not
                    // touch isUpgradingLiveData, unlike startOTA below.
                    upgradeModel.startOTA(new WqFirmwareUpgradeModel.IUpgradeListener() {
                        @Override
                        public void onStart() {
                            LogUtil.info(TAG, "组包 onStartOTA");
                            listener.onStart();
                        }

                        @Override
                        public void onProgress(int progress) {
                            LogUtil.info(TAG, "组包 onProgress " + progress + "%");
                            listener.onProgress(progress);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtil.info(TAG, "组包 onSuccess");
                            listener.onSuccess();
                            // The slots are published only after the OTA succeeds, so this
                            // LiveData reflects what the device has received.
                            getSleepAudioItemsLiveData().postValue(sleepAudioItems);
                        }

                        @Override
                        public void onFail(UpgradeError upgradeError) {
                            listener.onFail(upgradeError);
                            LogUtil.info(TAG, "组包 onFail upgradeError = " + upgradeError);
                        }

                        @Override
                        public void onPause(String content, int action) {
                            listener.onPause(content, action);
                            LogUtil.info(TAG, "组包 onPause " + content + " " + action);
                        }
                    });
            } else {
                    listener.onFail(UpgradeError.UPGRADE_ERROR);
            }
            }
        });
    }

    /**
     * Connection reports from the upgrade model reach this LiveData only after this getter has run
     * once, because the listener is bound here.
     */
    public MutableLiveData<Boolean> getSppConnectLiveData() {
        if (sppConnectLiveData == null) {
            sppConnectLiveData = new MutableLiveData<>();
            upgradeModel.setSppConnectListener(connect -> {
                sppConnectLiveData.postValue(connect);
            });
        }
        return sppConnectLiveData;
    }

    /**
     * Only startOTA's callbacks write this value: true on start, and false on success, failure or
     * pause.
     */
    public MutableLiveData<Boolean> getIsUpgradingLiveData() {
        if (isUpgradingLiveData == null) {
            isUpgradingLiveData = new MutableLiveData<>();
        }
        return isUpgradingLiveData;
    }

    /**
     * Version reports arrive only after this first call, because the listener is bound here.
     * isVersionReady depends on that.
     */
    public MutableLiveData<String> getCurrentVersionLiveData() {
        if (currentVersionLiveData == null) {
            currentVersionLiveData = new MutableLiveData<>();
            upgradeModel.setCurrentVersionListener(version -> {
                currentVersionLiveData.postValue(version);
            });
        }
        return currentVersionLiveData;
    }

    /**
     * saveSleepAudioList reads this value directly, so it stays null until the model has reported
     * a cloud version.
     */
    public MutableLiveData<String> getCloudVersionLiveData() {
        if (cloudVersionLiveData == null) {
            cloudVersionLiveData = new MutableLiveData<>();
            upgradeModel.setCloudVersionListener(version -> {
                cloudVersionLiveData.postValue(version);
            });
        }
        return cloudVersionLiveData;
    }

    /**
     * As with the other getters, the product info listener is bound on the first call.
     */
    public MutableLiveData<ProductInfo> getProductInfoLiveData() {
        if (productInfoLiveData == null) {
            productInfoLiveData = new MutableLiveData<>();
            upgradeModel.setProductInfoListener(productInfo -> {
                productInfoLiveData.postValue(productInfo);
            });
        }
        return productInfoLiveData;
    }

    public void getOtaInfo() {
        upgradeModel.getOtaInfo();
    }

    public boolean isNeedUpgrade() {
        return upgradeModel.isNeedUpgrade();
    }

    /**
     * Returns true only when both version LiveData exist and hold non-null values. getValue does
     * not yet see a postValue that has not been dispatched to the main thread.
     */
    public boolean isVersionReady() {
        if (currentVersionLiveData == null || currentVersionLiveData.getValue()==null){
            return false;
        }
        if (cloudVersionLiveData == null || cloudVersionLiveData.getValue()==null){
            return false;
        }
        return true;
    }

    //开始升级
    public void startOTA(WqFirmwareUpgradeModel.IUpgradeListener listener) {
        upgradeModel.startOTA(new WqFirmwareUpgradeModel.IUpgradeListener() {
            @Override
            public void onStart() {
                listener.onStart();
                isUpgradingLiveData.postValue(true);
            }

            @Override
            public void onProgress(int progress) {
                listener.onProgress(progress);
            }

            @Override
            public void onSuccess() {
                isUpgradingLiveData.postValue(false);
                listener.onSuccess();
            }

            @Override
            public void onFail(UpgradeError upgradeError) {
                listener.onFail(upgradeError);
                isUpgradingLiveData.postValue(false);
            }

            @Override
            public void onPause(String content, int action) {
                isUpgradingLiveData.postValue(false);
                listener.onPause(content, action);
            }
        });

    }

    //中断升级
    public void abortOTA() {
        upgradeModel.abortOTA();

    }

    public void connectSpp() {
        upgradeModel.connectSpp();

    }

    /**
     * The action value is passed to the upgrade model unchanged.
     */
    public void upgradeContinue(int action) {
        upgradeModel.upgradeContinue(action);
    }

    public void cancelUpgrade() {
        upgradeModel.cancelUpgrade();

    }


    /**
     * Reads the private field "playbackManager" of the player control's own class.
     * getDeclaredField does not search superclasses. It returns null for null input, a missing
     * field, or a value of another type, and it prints any exception instead of throwing it.
     */
    private PlaybackManager getPlaybackManagerByReflection(PlayerControl playerControl) {
        if (playerControl == null) return null;

        try {
            // 获取 playerControl 的 playbackManager 字段
            Field playbackManagerField = playerControl.getClass().getDeclaredField("playbackManager");
            playbackManagerField.setAccessible(true);
            Object playbackManagerObj = playbackManagerField.get(playerControl);

            // 确保获取到的是 PlaybackManager 实例
            if (playbackManagerObj instanceof PlaybackManager) {
                System.out.println("成功获取 PlaybackManager: " + playbackManagerObj);
                return (PlaybackManager) playbackManagerObj;

            }
        } catch (Exception e) {
            e.printStackTrace(); // 捕获异常，防止逃逸
        }
        return null;
    }

    /**
     * Reads the private field "sessionManager" the same way. It returns null for null input, a
     * missing field, a failed access or a value that is not a MediaSessionManager.
     */
    private MediaSessionManager getMediaSessionManagerByReflection(PlaybackManager playbackManager) {
        if (playbackManager == null) return null;

        try {
            // 获取 PlaybackManager 的 sessionManager 字段
            Field sessionManagerField = playbackManager.getClass().getDeclaredField("sessionManager");
            sessionManagerField.setAccessible(true);
            Object sessionManagerObj = sessionManagerField.get(playbackManager);

            // 确保获取到的是 MediaSessionManager 实例
            if (sessionManagerObj instanceof MediaSessionManager) {
                System.out.println("成功获取 MediaSessionManager: " + sessionManagerObj);
                return (MediaSessionManager) sessionManagerObj;
            }
        } catch (Exception e) {
            e.printStackTrace(); // 捕获异常，防止逃逸
        }
        return null;
    }
}
