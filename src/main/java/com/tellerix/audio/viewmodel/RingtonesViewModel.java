/*
 * Drives a ringtone picker's list and its preview playback through a StarrySky PlayerControl.
 * getRingtonesDataList(Context) builds entries from raw resources, publishes them with play flags
 * and loads them as the player's playlist. playMusic, pauseMusic and stopMusic change playback and
 * then re-mark which entry is playing. A PlayerManager listener is registered when the list
 * LiveData is first created and removed in onCleared; it re-marks entries on player stage events,
 * and activePlay lets it skip one PLAYING event after a play this class started.
 */
package com.tellerix.audio.viewmodel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.R;
import com.tellerix.audio.data.response.RingtonesData;
import com.tellerix.audio.manager.DiyWhiteNoisePlayManager;
import com.tellerix.audio.manager.PlayerManager;
import com.google.gson.Gson;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.control.PlayerControl;
import com.lzx.starrysky.manager.MediaSessionManager;
import com.lzx.starrysky.manager.PlaybackManager;
import com.selviro.lib.util.HandlerUtil;
import com.selviro.lib.util.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingtonesViewModel extends ViewModel {

    /**
     * Passed as the playing id so that no entry's id equals it and every entry is flagged as not
     * playing.
     */
    public static final String NO_PLAYING = "-1";
    private final PlayerControl playerControl = StarrySky.with();
    private MutableLiveData<Integer> alarmItemRingtonesLiveData;
    private MutableLiveData<List<RingtonesData>> ringtonesDataListLiveData;
    private MutableLiveData<Boolean> connectionStateLiveData;
    /**
     * Guards against registering the listener a second time from this ViewModel.
     */
    private boolean needRegister = true;
    /**
     * Set by playMusic after its own refresh so the listener skips the next PLAYING event once.
     * Every refresh method resets it to false.
     */
    private boolean activePlay = false;

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters the listener so PlayerManager stops calling back into this cleared
        // ViewModel.
        PlayerManager.getInstance().unregisterPlayerEventListener(playerManagerEventListener);
    }

    public MutableLiveData<Integer> getAlarmItemRingtonesLiveData() {
      if (alarmItemRingtonesLiveData == null) {
        alarmItemRingtonesLiveData = new MutableLiveData<>();
      }
      return alarmItemRingtonesLiveData;
    }

  public  MutableLiveData<List<RingtonesData>> getRingtonesDataListLiveData() {
        if (ringtonesDataListLiveData == null) {
          ringtonesDataListLiveData = new MutableLiveData<>();
          if (needRegister){
            needRegister = false;
            PlayerManager.getInstance().registerPlayerEventListener(playerManagerEventListener);
          }
        }
        return ringtonesDataListLiveData;
    }
    private void notifyRingtonesDataList(String id, List<RingtonesData> ringtonesDataList) {
      if (ringtonesDataListLiveData == null) {
          ringtonesDataListLiveData = new MutableLiveData<>();
      }
        // isPlaying is read once for the whole list. An entry is flagged only if its id matches
        // and the player is playing, so passing NO_PLAYING clears every flag.
        boolean playing = playerControl.isPlaying();
        for (RingtonesData ringtonesData : ringtonesDataList) {
            ringtonesData.setPlay(ringtonesData.getId().equals(id) && playing);
        }
        // postValue lets this run from any thread; observers get the value later on the main
        // thread.
        ringtonesDataListLiveData.postValue(ringtonesDataList);
    }

    public void playMusic(RingtonesData ringtonesData) {

        // Pauses both white-noise players first so only the preview is heard.
        DiyWhiteNoisePlayManager.getInstance().pause123();
        DiyWhiteNoisePlayManager.getInstance().pause456();

        // Flags the chosen entry at once instead of waiting for a player event. refreshItem resets
        // activePlay, so the flag is set to true only after this call.
        refreshItem(ringtonesData.getId());
        activePlay = true;
        LogUtil.info("AppLog","=====playMusic============="+ringtonesData.getUrl());
        // Entry ids are the same strings used as song ids in getSongInfoList, so the player finds
        // the track in the playlist loaded by getRingtonesDataList.
        playerControl.playMusicById(String.valueOf(ringtonesData.getId()));
    }

    public void pauseMusic() {
      playerControl.pauseMusic();
        refreshItem(NO_PLAYING);
    }

    public void stopMusic(Activity activity) {
      // Switch to an empty track and stop it, then release the media session
      playerControl.clearPlayList();
      // Builds a one-entry list from R.raw.empty, so get(0) below is always that entry.
      List<RingtonesData> ringtonesDataList = getRingtonesDataList(activity, R.raw.empty);
      playerControl.addPlayList(getSongInfoList(ringtonesDataList));
      playerControl.cacheSwitch(false);
      playerControl.playMusicById(ringtonesDataList.get(0).getId());
      // Stops only if the switch to the empty track left the player playing or paused.
      if (playerControl.isPlaying() || playerControl.isPaused()) {
        playerControl.stopMusic();
      }
      playerControl.clearPlayList();
      // If either reflection step returns null, the session release is skipped and the rest of the
      // teardown still runs.
      PlaybackManager playbackManagerByReflection = getPlaybackManagerByReflection(
          playerControl);
      if (playbackManagerByReflection != null) {
        MediaSessionManager mediaSessionManagerByReflection = getMediaSessionManagerByReflection(
            playbackManagerByReflection);
        if (mediaSessionManagerByReflection != null) {
          mediaSessionManagerByReflection.release();
        }
      }
      // Removes the progress listener that was registered under the activity's string form.
      playerControl.removeProgressListener(activity.toString());
      playerControl.resetVariable(activity);
        refreshItem(NO_PLAYING);
    }

  /**
   * Unlike refreshItem, this flags the id only while the player is actually playing, because it
   * reacts to player events. The existing entries are changed in place and copied into a new list,
   * and setValue runs on the main thread.
   */
  private void refreshPlayingItem(String id) {

    activePlay = false;
    List<RingtonesData> ringtonesDataListValue = getRingtonesDataListLiveData().getValue();
    List<RingtonesData> ringtonesDataList = new ArrayList<>();
    if (ringtonesDataListValue == null) {
    return;
  }
    boolean playing = playerControl.isPlaying();
    for (RingtonesData ringtonesData : ringtonesDataListValue) {
        ringtonesData.setPlay(ringtonesData.getId().equals(id) && playing);
        ringtonesDataList.add(ringtonesData);
    }
    HandlerUtil.getInstance().runTaskOnMainThread(() -> {
      ringtonesDataListLiveData.setValue(ringtonesDataList);
    });
}


    /**
     * Flags the id whether or not the player is playing yet. It is used right after a play, pause
     * or stop request, before the player has reported its new state.
     */
    private void refreshItem(String id) {

        activePlay = false;
        List<RingtonesData> ringtonesDataListValue = getRingtonesDataListLiveData().getValue();
        List<RingtonesData> ringtonesDataList = new ArrayList<>();
        if (ringtonesDataListValue == null) {
        return;
      }
        for (RingtonesData ringtonesData : ringtonesDataListValue) {
            ringtonesData.setPlay(ringtonesData.getId().equals(id));
            ringtonesDataList.add(ringtonesData);
        }
      HandlerUtil.getInstance().runTaskOnMainThread(() -> {
        ringtonesDataListLiveData.setValue(ringtonesDataList);
      });
    }

    /**
     * Marks the entry whose id matches the player's current song id, and only while the player is
     * playing. It does nothing if no list has been published.
     */
    public void refreshMusicList() {
    List<RingtonesData> ringtonesDataListValue = getRingtonesDataListLiveData().getValue();
    List<RingtonesData> ringtonesDataList = new ArrayList<>();
    if (ringtonesDataListValue == null) {
    return;
  }
      boolean playing = playerControl.isPlaying();
      for (RingtonesData ringtonesData : ringtonesDataListValue) {
          String nowPlayingSongId =  playerControl.getNowPlayingSongId();
          ringtonesData.setPlay(ringtonesData.getId().equals(nowPlayingSongId) && playing);
          ringtonesDataList.add(ringtonesData);
      }
        ringtonesDataListLiveData.postValue(ringtonesDataList);
    }

    /**
     * Publishes the list before it replaces the player's playlist. This keeps any track that is
     * already playing flagged while its id still appears in the new list.
     */
    public void getRingtonesDataList(Context context) {
        List<RingtonesData> ringtonesDataList = getRingtonesDataList(context, R.raw.dingding, R.raw.quanfei, R.raw.maopao, R.raw.qidi);
      LogUtil.info("AppLog","=====getSleepAudioListApi22============="+new Gson().toJson(ringtonesDataList));
        if (playerControl.isPlaying()) {
            notifyRingtonesDataList(playerControl.getNowPlayingSongId(), ringtonesDataList);
        } else {
            notifyRingtonesDataList(NO_PLAYING, ringtonesDataList);
        }
        playerControl.setRepeatMode(200, true);
      playerControl.clearPlayList();
      playerControl.addPlayList(getSongInfoList(ringtonesDataList));
      playerControl.cacheSwitch(false);
    }


  private List<RingtonesData> getRingtonesDataList(Context context, int... rawId) {
        List<RingtonesData> ringtonesDataList = new ArrayList<>();
        String packageName = context.getPackageName();
        RingtonesData ringtonesData;
        for (int raw : rawId) {
            ringtonesData = new RingtonesData();
            String url = "android.resource://" + packageName + "/" + raw;
            ringtonesData.setId(String.valueOf(raw));
            ringtonesData.setUrl(url);
            ringtonesData.setName(context.getResources().getResourceEntryName(raw));
            ringtonesDataList.add(ringtonesData);
        }
        return ringtonesDataList;
    }

  /**
   * Maps each entry to a SongInfo that reuses its id, url and name, so the player ids match the
   * list ids.
   */
  private List<SongInfo> getSongInfoList(List<RingtonesData> ringtonesDataList) {
        List<SongInfo> songInfoList = new ArrayList<>();
    SongInfo songInfo;
        for (RingtonesData ringtonesData : ringtonesDataList) {
          songInfo = new SongInfo();
          songInfo.setSongId(String.valueOf(ringtonesData.getId()));
          songInfo.setSongUrl(ringtonesData.getUrl());
          songInfo.setSongName(ringtonesData.getName());
            songInfoList.add(songInfo);
        }
        return songInfoList;
    }

    /**
     * Indexes 1 to 4 each yield a map with one matching key set to true. Any other index yields an
     * empty map.
     */
    public Map<String, Boolean> getRingtones(int index) {
        Map<String, Boolean> map = new HashMap<>();
        switch (index) {
            case 1:
               map.put("ringtones_1_key", true);
                break;
            case 2:
               map.put("ringtones_2_key", true);
                break;
            case 3:
               map.put("ringtones_3_key", true);
                break;
            case 4:
               map.put("ringtones_4_key", true);
                break;
          default:break;
        }
        return map;
    }

    /**
     * On PLAYING with song info, the listener re-marks that song unless activePlay is set; in that
     * case it only clears the flag. On any other stage it clears all flags, but only when
     * activePlay is false.
     */
    private final PlayerManager.OnPlayerManagerEventListener playerManagerEventListener = stage -> {
        if ("PLAYING".equals(stage.getStage())) {
          SongInfo songInfo = stage.getSongInfo();
          if (songInfo == null) return;
          if (!activePlay) {
                refreshPlayingItem(songInfo.getSongId());
            } else {
                activePlay = false;
            }

        } else {
            if (!activePlay) {
                refreshPlayingItem(NO_PLAYING);
            }
        }
    };

  /**
   * Reads the private "playbackManager" field of the control. It returns null for a null control,
   * a missing or inaccessible field, or a value of another type.
   */
  private PlaybackManager getPlaybackManagerByReflection(PlayerControl playerControl) {
    if (playerControl == null) {
      return null;
    }
    try {
      Field playbackManagerField = playerControl.getClass().getDeclaredField("playbackManager");
      // 设置字段可访问（因为它是private）
      playbackManagerField.setAccessible(true);
      // 获取字段的值
      Object playbackManager = playbackManagerField.get(playerControl);
      // 检查获取到的对象是否是PlaybackManager类型
      if (playbackManager instanceof PlaybackManager) {
      System.out.println("成功获取 PlaybackManager: " + playbackManager);
      return (PlaybackManager) playbackManager;
    }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Reads the private "sessionManager" field in the same way. Any exception is printed and turned
   * into null.
   */
  private  MediaSessionManager getMediaSessionManagerByReflection(PlaybackManager playbackManager) {
    if (playbackManager == null) {
      return null;
    }
    try {
      Field sessionManagerField = playbackManager.getClass().getDeclaredField("sessionManager");
      // 设置字段可访问（因为它是private）
      sessionManagerField.setAccessible(true);
      // 获取字段的值
      Object sessionManager = sessionManagerField.get(playbackManager);
      // 检查获取到的对象是否是MediaSessionManager类型
      if (sessionManager instanceof MediaSessionManager) {
      System.out.println("成功获取 MediaSessionManager: " + sessionManager);
      return (MediaSessionManager) sessionManager;
    }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
