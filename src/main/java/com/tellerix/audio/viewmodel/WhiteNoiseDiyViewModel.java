/*
 * Backs a screen for building custom white-noise mixes. It loads categories and then tracks from
 * WookApi, groups the tracks by category with an "all" group in front, and publishes them through
 * LiveData. Saved mixes are written to, deleted from and listed out of a Room database on a
 * handler thread. Playback goes to the shared DiyWhiteNoisePlayManager and to a bound
 * AudioPlaybackService. Mixing downloads tracks, merges them into an mp3 with AudioCommand,
 * converts that to SBC, shortens the duration until the file is at most 100 KB, and moves it into
 * a save directory, posting each stage to diyMixNoiseLiveData.
 */
package com.tellerix.audio.viewmodel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.Room;

import com.blankj.utilcode.util.FileUtils;
import com.tellerix.audio.R;
import com.tellerix.audio.api.WookApi;
import com.tellerix.audio.data.MyWhiteNoiseListItem;
import com.tellerix.audio.data.WhiteNoiseDiyCateListItem;
import com.tellerix.audio.data.WhiteNoiseDiyListItem;
import com.tellerix.audio.data.response.CateData;
import com.tellerix.audio.data.response.CateListResponse;
import com.tellerix.audio.data.response.MusicData;
import com.tellerix.audio.data.response.MusicListResponse;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.WhiteNoiseInfoEntity;
import com.tellerix.audio.manager.DiyWhiteNoisePlayManager;
import com.tellerix.audio.service.AudioPlaybackService;
import com.tellerix.audio.util.AudioCommand;
import com.tellerix.audio.util.DiyHandlerUtil;
import com.tellerix.audio.util.HandlerUtil;
import com.coder.ffmpeg.call.CommonCallBack;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.util.LogUtil;
import com.selviro.lib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WhiteNoiseDiyViewModel extends ViewModel {

    public static final String TAG = "WhiteNoiseDiyViewModel";
    /**
     * Read by getDiyIcon; a track id with no entry here gets R.drawable.ic_logo.
     */
    private final static Map<String, Integer> diyIconMap = new HashMap<>();

    private final static List<WhiteNoiseDiyCateListItem> cateList = new ArrayList<>();
    /**
     * Each LiveData below is created lazily by its getter. Several background tasks post to these
     * fields directly, so the matching getter must have been called before those tasks run.
     */
    private MutableLiveData<List<WhiteNoiseDiyListItem>> lifeListLiveData;
    private MutableLiveData<List<WhiteNoiseDiyListItem>> rainSoundListLiveData;
    private MutableLiveData<List<WhiteNoiseDiyListItem>> natureListLiveData;
    private MutableLiveData<List<WhiteNoiseDiyListItem>> meditationListLiveData;
    private MutableLiveData<List<CateData>> diyCategoryListLiveData;
    private MutableLiveData<List<List<WhiteNoiseDiyListItem>>> diyListLiveData;
    private MutableLiveData<List<MyWhiteNoiseListItem>> myWhiteNoiseListLiveData;
    /**
     * Process-wide singleton, so play state, the last-played ids and the current mix id outlive
     * this ViewModel.
     */
    private final DiyWhiteNoisePlayManager diyWhiteNoisePlayManager;
    private final Context context;
    /**
     * 刷新播放状态
     */
    private MutableLiveData<Boolean> isPlayLiveData;
    /**
     * 保存自定义白噪音
     */
    private MutableLiveData<Long> saveIdLiveData;
    private MutableLiveData<AudioCommand.CommandEvent> diyMixNoiseLiveData;
    private AudioPlaybackService audioPlaybackService;
    /**
     * Set and cleared only by serviceConnection; audioPlaybackService is non-null exactly while
     * connected.
     */
    private boolean isBound = false;
    /**
     * Holds the result of bindService, so onCleared unbinds only after a bind request the system
     * accepted.
     */
    private boolean serviceBindRequested = false;
    /**
     * Fixed files in the external cache dir: mixed mp3, SBC conversion output, its renamed .tone
     * form, and the save directory, which ends with a separator so a file name can be appended
     * directly.
     */
    private String diyNoiseMixPath;
    private String diyNoiseSbcPath;
    private String diyNoiseTonePath;
    private String diyNoiseToneSaveDir;
    /**
     * Set by mixDiyNoise before mixing starts and used only when mp3ToSbc moves the finished file.
     */
    private String diyNoiseToneSaveName;

    /**
     * The service is started as a foreground service as well as bound, so it keeps running after
     * onCleared unbinds. Binding is asynchronous, so audioPlaybackService is still null when the
     * constructor returns.
     */
    public WhiteNoiseDiyViewModel() {
        diyNoiseMixPath = ContextUtil.getAppContext().getExternalCacheDir() + File.separator + "diy_noise_audio.mp3";
        diyNoiseSbcPath = ContextUtil.getAppContext().getExternalCacheDir() + File.separator + "diy_noise_tone_audio.sbc";
        diyNoiseTonePath = ContextUtil.getAppContext().getExternalCacheDir() + File.separator + "diy_noise_tone_audio.tone";
        diyNoiseToneSaveDir = ContextUtil.getAppContext().getExternalCacheDir() + File.separator + "diySleepAudio" + File.separator;
        diyWhiteNoisePlayManager = DiyWhiteNoisePlayManager.getInstance();
        context = ContextUtil.getAppContext();
        // 绑定服务
        Intent intent = new Intent(context, AudioPlaybackService.class);
        context.startForegroundService(intent);
        serviceBindRequested = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The cast assumes AudioPlaybackService returns an AudioPlaybackBinder from onBind. The
     * platform invokes these callbacks on the main thread.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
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

    /**
     * The listener is cleared only when getIsPlayLiveData registered one. Otherwise the singleton
     * manager would keep posting into this ViewModel's LiveData after it is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // 解绑服务
        if (serviceBindRequested) {
            context.unbindService(serviceConnection);
            serviceBindRequested = false;
            isBound = false;
        }
        if (isPlayLiveData != null) {
            diyWhiteNoisePlayManager.setPlayStateListener(null);
        }
    }

    public MutableLiveData<List<WhiteNoiseDiyListItem>> getMeditationListLiveData() {
        if (meditationListLiveData == null)
            meditationListLiveData = new MutableLiveData<>();
        return meditationListLiveData;
    }

    public MutableLiveData<List<WhiteNoiseDiyListItem>> getLifeListLiveData() {
        if (lifeListLiveData == null)
            lifeListLiveData = new MutableLiveData<>();
        return lifeListLiveData;
    }

    public MutableLiveData<List<WhiteNoiseDiyListItem>> getRainSoundListLiveData() {
        if (rainSoundListLiveData == null)
            rainSoundListLiveData = new MutableLiveData<>();
        return rainSoundListLiveData;
    }

    public MutableLiveData<List<WhiteNoiseDiyListItem>> getNatureListLiveData() {
        if (natureListLiveData == null)
            natureListLiveData = new MutableLiveData<>();
        return natureListLiveData;
    }

    public MutableLiveData<List<CateData>> getDiyCategoryListLiveData() {
        if (diyCategoryListLiveData == null)
            diyCategoryListLiveData = new MutableLiveData<>();
        return diyCategoryListLiveData;
    }

    public MutableLiveData<List<List<WhiteNoiseDiyListItem>>> getDiyListLiveData() {
        if (diyListLiveData == null)
            diyListLiveData = new MutableLiveData<>();
        return diyListLiveData;
    }

    /**
     * The first call also registers the manager's play-state listener. postValue is used so the
     * listener may be called from any thread; onCleared removes it again.
     */
    public MutableLiveData<Boolean> getIsPlayLiveData() {
        if (isPlayLiveData == null) {
            isPlayLiveData = new MutableLiveData<>();
            diyWhiteNoisePlayManager.setPlayStateListener(isPlaying -> isPlayLiveData.postValue(isPlaying));
        }
        return isPlayLiveData;
    }

    public MutableLiveData<Long> getSaveIdLiveData() {
        if (saveIdLiveData == null)
            saveIdLiveData = new MutableLiveData<>();
        return saveIdLiveData;
    }

    public MutableLiveData<List<MyWhiteNoiseListItem>> getMyWhiteNoiseListLiveData() {
        if (myWhiteNoiseListLiveData == null)
            myWhiteNoiseListLiveData = new MutableLiveData<>();
        return myWhiteNoiseListLiveData;
    }

    public MutableLiveData<AudioCommand.CommandEvent> getDiyMixNoiseLiveData() {
        if (diyMixNoiseLiveData == null)
            diyMixNoiseLiveData = new MutableLiveData<>();
        return diyMixNoiseLiveData;
    }

    /**
     * audioPlaybackService stays null until the service connects and again after it disconnects.
     * This method and releaseById do nothing without a live connection.
     */
    public void startById(String url, String id) {
        if (audioPlaybackService == null) return;
        audioPlaybackService.playDiyMusic(url, id);
    }

    public void releaseById(String id) {
        if (audioPlaybackService == null) return;
        audioPlaybackService.pauseDiyById(id);
    }

    /**
     * Straight pass-throughs to the singleton manager, so their state is shared with any other
     * holder of that manager.
     */
    public void pause123() {
        diyWhiteNoisePlayManager.pause123();
    }

    public void play123() {
        diyWhiteNoisePlayManager.play123();
    }

    public boolean getPlayState123() {
        return diyWhiteNoisePlayManager.getPlayState123();
    }

    public String getLastPlayId1() {
        return diyWhiteNoisePlayManager.getLastPlayId1();
    }

    public String getLastPlayId2() {
        return diyWhiteNoisePlayManager.getLastPlayId2();
    }

    public String getLastPlayId3() {
        return diyWhiteNoisePlayManager.getLastPlayId3();
    }

    /**
     * 仅播放自定义白噪音
     */
    public void start456(String url1, String url2, String url3) {
        // Pauses the other set first. The number of tracks follows the first empty URL: if url2 is
        // empty, only url1 plays even when url3 is set; if url3 is empty, url1 and url2 play.
        try {
            pause123();
            if (StringUtil.isNullOrEmpty(url2)) {
                diyWhiteNoisePlayManager.start(url1);
            } else if (StringUtil.isNullOrEmpty(url3)) {
                diyWhiteNoisePlayManager.start(url1, url2);
            } else {
                diyWhiteNoisePlayManager.start(url1, url2, url3);
            }
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so a failed start reaches the caller
            // as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public void pause456() {
        diyWhiteNoisePlayManager.pause456();
    }

    public void play456() {
        diyWhiteNoisePlayManager.play456();
    }

    public boolean getPlayState456() {
        return diyWhiteNoisePlayManager.getPlayState456();
    }

    /**
     * Categories are fetched first and then handed to getMusicList. A failed call, a non-2xx
     * response or an empty body ends the chain silently, and no LiveData is updated.
     */
    public void getCateList() {
        WookApi.create().getMusicCateList().enqueue(new Callback<CateListResponse>() {
            @Override
            public void onResponse(Call<CateListResponse> call, Response<CateListResponse> response) {
                if (response.isSuccessful()) {
                    CateListResponse cateListResponse = response.body();
                    if (cateListResponse == null) return;
                    List<CateData> data = cateListResponse.getData();
                    getMusicList(data);
                }
            }

            @Override
            public void onFailure(Call<CateListResponse> call, Throwable t) {
            }
        });
    }

    public void getMusicList(List<CateData> cateList) {
        // The category list is attached to the track response so notifyWhiteNoiseList receives
        // both together.
        WookApi.create().getMusicList("0").enqueue(new Callback<MusicListResponse>() {
            @Override
            public void onResponse(Call<MusicListResponse> call, Response<MusicListResponse> response) {
                if (response.isSuccessful()) {
                    MusicListResponse musicListResponse = response.body();
                    if (musicListResponse == null) return;
                    musicListResponse.setCateList(cateList);
                    notifyWhiteNoiseList(musicListResponse);
                }
            }

            @Override
            public void onFailure(Call<MusicListResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Builds one track list per category in category order. For categories A(id 1) and B(id 2) and
     * tracks t1(cate 1), t2(cate 2), t3(cate 1), allList becomes [[t1,t3],[t2]]. A track whose
     * cateId matches no category is dropped. Then an "all" category with id "0" is inserted at
     * index 0 of the passed list, and [t1,t3,t2] at index 0 of allList, so index i of both posted
     * lists refers to the same category.
     */
    private void notifyWhiteNoiseList(MusicListResponse musicListResponse) {
        List<CateData> cateList = musicListResponse.getCateList();
        List<MusicData> data = musicListResponse.getData();
        // Nothing is posted if either list is null or empty.
        if (cateList == null || cateList.isEmpty() || data == null || data.isEmpty()) return;
        List<List<WhiteNoiseDiyListItem>> allList = new ArrayList<>();
        List<WhiteNoiseDiyListItem> all = new ArrayList<>();
        for (CateData cateData : cateList) {
            allList.add(new ArrayList<>());
        }
        for (MusicData datum : data) {
            for (int i = 0; i < cateList.size(); i++) {
                CateData cateData = cateList.get(i);
                if (cateData.getId().equals(datum.getCateId())) {
                    allList.get(i).add(new WhiteNoiseDiyListItem(getDiyIcon(datum.getId()), datum));
                }
            }
        }
        cateList.add(0, new CateData("0", ContextUtil.getAppContext().getString(R.string.diy_cate_all)));
        for (List<WhiteNoiseDiyListItem> whiteNoiseDiyListItems : allList) {
            // addAll copies references, so each item in the "all" list is the same object as in
            // its category list.
            all.addAll(whiteNoiseDiyListItems);
        }
        allList.add(0, all);

        diyCategoryListLiveData.postValue(cateList);
        diyListLiveData.postValue(allList);
    }

    private int getDiyIcon(String whiteNoiseId) {
        Integer intId = diyIconMap.get(whiteNoiseId);
        return intId == null ? R.drawable.ic_logo : intId;
    }

    public void updateDiyCateList(WhiteNoiseDiyCateListItem whiteNoiseDiyCateListItem) {

    }

    /**
     * Flips the play flag of the first item whose music id matches and reposts the same list
     * object. Because the "all" list shares item objects with the category lists, the flip shows
     * in both places. Does nothing if no list has been posted yet.
     */
    public void updateDiyList(WhiteNoiseDiyListItem whiteNoiseDiyListItem) {
        List<List<WhiteNoiseDiyListItem>> lists = getDiyListLiveData().getValue();
        if (lists == null) return;
        for (List<WhiteNoiseDiyListItem> list : lists) {
            for (WhiteNoiseDiyListItem diyListItem : list) {
                if (diyListItem.getMusicData().getId().equals(whiteNoiseDiyListItem.getMusicData().getId())) {
                    diyListItem.setPlay(!diyListItem.isPlay());
                    diyListLiveData.postValue(lists);
                    return;
                }
            }
        }
    }

    /**
     * Same lookup as the toggle overload, but sets the given state instead of flipping it.
     */
    public void updateDiyList(WhiteNoiseDiyListItem whiteNoiseDiyListItem, boolean isPlay) {
        List<List<WhiteNoiseDiyListItem>> lists = getDiyListLiveData().getValue();
        if (lists == null) return;
        for (List<WhiteNoiseDiyListItem> list : lists) {
            for (WhiteNoiseDiyListItem diyListItem : list) {
                if (diyListItem.getMusicData().getId().equals(whiteNoiseDiyListItem.getMusicData().getId())) {
                    diyListItem.setPlay(isPlay);
                    diyListLiveData.postValue(lists);
                    return;
                }
            }
        }
    }

    /**
     * 保存自定义白噪音
     *
     * @param data1 数据一
     * @param data2 数据二
     * @param data3 数据三
     * @param name  白噪音名字
     */
    public void saveDiyWhiteNoise(WhiteNoiseDiyListItem data1, WhiteNoiseDiyListItem data2, WhiteNoiseDiyListItem data3, String name) {
        // The item count follows the first null argument: data2 null saves one item even if data3
        // is set, data3 null saves two. Each branch opens its own database on the handler thread,
        // inserts, closes it and posts the new row id.
        if (data2 == null) {
            HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
                AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
                long id = db.whiteNoiseInfoDao().addInfo(new WhiteNoiseInfoEntity(data1, name));
                db.close();
                saveIdLiveData.postValue(id);
            });
        } else if (data3 == null) {
            HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
                AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
                long id = db.whiteNoiseInfoDao().addInfo(new WhiteNoiseInfoEntity(data1, data2, name));
                db.close();
                saveIdLiveData.postValue(id);
            });
        } else {
            HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
                AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
                long id = db.whiteNoiseInfoDao().addInfo(new WhiteNoiseInfoEntity(data1, data2, data3, name));
                db.close();
                saveIdLiveData.postValue(id);
            });
        }
    }

    /**
     * Posts 0L after deleting, so observers of saveIdLiveData see 0 for a delete and the new row
     * id for a save.
     */
    public void deleteDiyWhiteNoise(long id) {
        HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
            AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
            db.whiteNoiseInfoDao().deleteInfo(id);
            db.close();
            saveIdLiveData.postValue(0L);
        });
    }

    public void deleteDiyWhiteNoise(WhiteNoiseInfoEntity whiteNoiseInfoEntity) {
        HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
            AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
            db.whiteNoiseInfoDao().removeInfo(whiteNoiseInfoEntity);
            db.close();
            // If the deleted mix is the one the manager has as current, its playback is paused and
            // the id reset to 0 before the list is reloaded.
            if (getDiyWhiteNoiseId() == (whiteNoiseInfoEntity.getId())) {
                diyWhiteNoisePlayManager.pause456();
                setDiyWhiteNoiseId(0L);
            }
            // Queues a separate reload task on the same handler thread, which then posts the
            // refreshed list.
            getMyWhiteNoiseList();
        });
    }

    /**
     * An entry is marked playing only when its id equals the manager's current mix id and the
     * manager reports that set as playing. For example, with id 7 set but paused, every entry is
     * posted as not playing.
     */
    public void getMyWhiteNoiseList() {
        HandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
            AppDatabase db = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database").build();
            List<WhiteNoiseInfoEntity> list = db.whiteNoiseInfoDao().getAllList();
            db.close();
            List<MyWhiteNoiseListItem> items = new ArrayList<>();
            boolean playState456 = getPlayState456();
            long diyWhiteNoiseId = getDiyWhiteNoiseId();
            for (WhiteNoiseInfoEntity whiteNoiseInfoEntity : list) {
                if (whiteNoiseInfoEntity.getId() == diyWhiteNoiseId && playState456) {
                    items.add(new MyWhiteNoiseListItem(true, whiteNoiseInfoEntity));
                } else {
                    items.add(new MyWhiteNoiseListItem(whiteNoiseInfoEntity));
                }
            }
            myWhiteNoiseListLiveData.postValue(items);
            LogUtil.info(TAG, "getMyWhiteNoiseList == " + items);
        });
    }

    /**
     * Sets the matching entry to isPlay and every other entry to false. It changes the existing
     * item objects, then posts a new ArrayList holding them, so observers receive a different list
     * instance. getValue returns the last value delivered, not one still pending from postValue;
     * if none exists, nothing happens.
     */
    public void refreshMyWhiteNoiseList(long id, boolean isPlay) {
        List<MyWhiteNoiseListItem> value = myWhiteNoiseListLiveData.getValue();
        List<MyWhiteNoiseListItem> newValue = new ArrayList<>();
        if (value == null) {
            return;
        }
        for (MyWhiteNoiseListItem itemBean : value) {
            if (itemBean.getWhiteNoiseInfoEntity().getId() == id) {
                itemBean.setPlay(isPlay);
            } else {
                itemBean.setPlay(false);
            }
        }
        newValue.addAll(value);
        myWhiteNoiseListLiveData.postValue(newValue);
    }

    /**
     * 本次设置的自定义白噪音id
     *
     * @param whiteNoiseId id
     */
    public void setDiyWhiteNoiseId(long whiteNoiseId) {
        diyWhiteNoisePlayManager.setDiyWhiteNoiseId(whiteNoiseId);
    }

    /**
     * 上次设置的自定义白噪音id
     */
    public long getDiyWhiteNoiseId() {
        return diyWhiteNoisePlayManager.getDiyWhiteNoiseId();
    }

    /**
     * Tries count 0 as "name.mp3", then "name1.mp3", "name2.mp3" and so on in the save directory,
     * returning the first name not taken. For example, if name.mp3 and name1.mp3 exist, the result
     * is "name2.mp3". Only the file name is returned, not the path.
     */
    public String generateUniqueFileName(String originalName, int count) {
        String baseName = originalName + (count == 0 ? "" : count) + ".mp3";
        String filePath = diyNoiseToneSaveDir + baseName;
        if (!new File(filePath).exists()) return baseName;
        return generateUniqueFileName(originalName, count + 1);
    }

    private String generateUniqueFileName(String originalName, String extension) {
        File directory = new File(diyNoiseToneSaveDir);
        int count = 1;
        String fileName = originalName + count + "." + extension;
        File file = new File(directory, fileName);

        while (file.exists()) {
            count++;
            fileName = originalName + count + "." + extension;
            file = new File(directory, fileName);
        }
        return fileName;
    }

    public void mixDiyNoise(List<WhiteNoiseDiyListItem> noiseIdList, String fileName) {
        diyNoiseToneSaveName = fileName;
        // Runs on the DiyHandlerUtil thread. Any AudioCommand job still running is cancelled
        // before the new one starts.
        DiyHandlerUtil.getInstance().runTaskOnHandlerThread(() -> {
            AudioCommand.cancelCommand();
            String[] noiseFilePathList = new String[noiseIdList.size()];
            for (int i = 0; i < noiseIdList.size(); i++) {
                noiseFilePathList[i] = noiseIdList.get(i).getMusicData().getFilePath();
            }
            // A null result is reported as an error event and an empty array as a cancel event;
            // either ends the task before mixing.
            noiseFilePathList = AudioCommand.downloadAudio(noiseFilePathList);
            if (noiseFilePathList == null) {
                diyMixNoiseLiveData.postValue(AudioCommand.getErrorEvent(4, ""));
                return;
            }
            if (noiseFilePathList.length == 0) {
                diyMixNoiseLiveData.postValue(AudioCommand.getCancelEvent());
                return;
            }
            // 获取时长最长的音频
            float longestDuration = 0;
            String longestDurationFilePath = "";
            for (String filePath : noiseFilePathList) {
                float duration = AudioCommand.getDuration(filePath);
                if (duration >= longestDuration) {
                    longestDuration = duration;
                    longestDurationFilePath = filePath;
                }
            }
            // Caps the mix length at 10. For durations 4, 30 and 12, the 30 track is the reference
            // and maxDuration is 10.
            float maxDuration = Math.min(longestDuration, 10);
            mixAudio(noiseFilePathList, longestDurationFilePath, maxDuration);
        });

    }

    /**
     * Kept on the instance so mp3ToSbc's completion can run mixAudio again with a shorter
     * duration.
     */
    String[] noiseFilePaths;
    String longAudioFile;
    float maxDuration;

    /**
     * The output is always written to diyNoiseMixPath, overwriting the previous mix. Completion
     * does not post a complete event but chains to the SBC conversion; only that step reports
     * completion.
     */
    private void mixAudio(String[] noiseFilePaths, String longAudioFile, float maxDuration) {
        this.noiseFilePaths = noiseFilePaths;
        this.longAudioFile = longAudioFile;
        this.maxDuration = maxDuration;
        String[] cmd = AudioCommand.mixAudioCommand(noiseFilePaths, longAudioFile, maxDuration, diyNoiseMixPath);
        AudioCommand.mixAudio(cmd, new CommonCallBack() {
            @Override
            public void onCancel() {
                diyMixNoiseLiveData.postValue(AudioCommand.getCancelEvent());
            }

            @Override
            public void onStart() {
                diyMixNoiseLiveData.postValue(AudioCommand.getStartEvent());
            }

            @Override
            public void onProgress(int progress, long count) {
                diyMixNoiseLiveData.postValue(AudioCommand.getProgressEvent(progress, count));
            }

            @Override
            public void onComplete() {
                mp3ToSbc();
            }

            @Override
            public void onError(int errCode, String error) {
                diyMixNoiseLiveData.postValue(AudioCommand.getErrorEvent(errCode, error));
            }
        });
    }

    /**
     * Runs the mp3-to-SBC conversion on the DiyHandlerUtil thread. onStart posts nothing.
     */
    public void mp3ToSbc() {
        DiyHandlerUtil.getInstance().runTaskOnHandlerThread(() -> AudioCommand.transformAudio(diyNoiseMixPath, diyNoiseSbcPath, new CommonCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                diyMixNoiseLiveData.postValue(AudioCommand.getCancelEvent());
            }

            @Override
            public void onProgress(int progress, long count) {
                // Progress is posted as 100 + progress with count 0, so 40 in this step reads as
                // 140, following the mixing step's values.
                diyMixNoiseLiveData.postValue(AudioCommand.getProgressEvent(100 + progress, 0L));
            }

            @Override
            public void onComplete() {
                long fileLength = FileUtils.getFileLength(diyNoiseSbcPath);
                // 超过100KB时按比例缩短时长重新合成
                if (fileLength > 100 * 1024) {
                    // Scales the duration by 102400 / fileLength. A 204800-byte file at
                    // maxDuration 10 gives 10 * 102400 / 204800 = 5, and the mix and conversion
                    // run again, posting start and progress events again. This repeats until the
                    // file is at most 102400 bytes.
                    maxDuration *= (100 * 1024.0f / fileLength);
                    mixAudio(noiseFilePaths, longAudioFile, maxDuration);
                } else {
                    // Renaming inside the cache dir turns the SBC output into the file at
                    // diyNoiseTonePath. That file is then moved under the name chosen in
                    // mixDiyNoise, and the complete event is posted only after the move.
                    FileUtils.rename(diyNoiseSbcPath, "diy_noise_tone_audio.tone");
                    Log.d("AudioCommand", "onComplete: " + diyNoiseToneSaveName);
                    FileUtils.createOrExistsDir(diyNoiseToneSaveDir);
                    //移动到音频目录
                    FileUtils.move(diyNoiseTonePath, diyNoiseToneSaveDir + diyNoiseToneSaveName);
                    diyMixNoiseLiveData.postValue(AudioCommand.getCompleteEvent());
                }
            }

            @Override
            public void onError(int errCode, String error) {
                diyMixNoiseLiveData.postValue(AudioCommand.getErrorEvent(errCode, error));
            }
        }));
    }
}
