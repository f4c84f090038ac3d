/*
 * Drives a live speech-recognition-and-translation conversation and keeps its transcript as a chat
 * list. The constructor picks one RTASRModel implementation from settings. The lazily created
 * LiveData getters attach the model's listeners, so each getter must run before its stream
 * delivers anything. getChatListLiveData in particular must run before fetchCacheChatList,
 * clearChatList or setChatListItemPlayState, which post to chatListLiveData directly. Each
 * recognition event is merged per sid in addNewMsg, which joins the pid fragments of source and
 * translation text into one ChatListItem and posts a fresh list copy; the list is cached as JSON
 * in preferences and can be read aloud through TTSManager.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
import com.selviro.ai.data.TransData;
import com.selviro.ai.helper.TransResultDistHelper;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.manager.TTSManager;
import com.selviro.ai.manager.UsageStatisticsManager;
import com.selviro.ai.manager.UserDeviceUsageManager;
import com.selviro.ai.model.RTASRModel;
import com.selviro.ai.model.RTASRModelImplIfAll;
import com.selviro.ai.model.RTASRModelImplIfApi;
import com.selviro.ai.model.RTASRModelImplIfOversea;
import com.selviro.ai.model.RTASRModelImplMs;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConvTransViewModel extends ViewModel {
    public static final String TAG = "ConvTransViewModel";
    private MutableLiveData<List<ChatListItem>> chatListLiveData;
    private MutableLiveData<Double> dbValueLiveData;
    private MutableLiveData<ErrorMsg> errorMsgLiveData;
    /**
     * Keyed by item id, which addNewMsg sets from sid, and kept in insertion order, so the posted
     * list shows conversations in the order their first fragment arrived.
     */
    private final Map<String, ChatListItem> chatListItemMap = new LinkedHashMap<>();
    /**
     * Per sid, the source fragments keyed by pid; the LinkedHashMap keeps first-seen pid order, so
     * a re-sent pid replaces its text in place.
     */
    private final Map<String, Map<String, String>> sidPidSrcMap = new LinkedHashMap<>();
    /**
     * Same layout as sidPidSrcMap, but for translation fragments.
     */
    private final Map<String, Map<String, String>> sidPidTransMap = new LinkedHashMap<>();
    private final RTASRModel rtasrModel;

    /**
     * Chooses the back end once for the life of the view model: the Ms implementation wins over
     * everything; otherwise oversea picks the Api or Oversea variant by isUseIflyApi, and the
     * remaining case uses the All variant.
     */
    public ConvTransViewModel() {
        boolean isUseMSSDK = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean isUseApi = SettingsManager.getInstance().isUseIflyApi();
        if (isUseMSSDK) {
            rtasrModel = new RTASRModelImplMs();
        } else if (isOversea) {
            if (isUseApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                rtasrModel = new RTASRModelImplIfOversea();
            }
        } else {
            rtasrModel = new RTASRModelImplIfAll();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the model and closes the usage-duration record that doStartASR opened with the
        // same code 3.
        rtasrModel.onClean();
        UsageStatisticsManager.getInstance().recordStopDuration(3);
    }

    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // The listener is registered only when the LiveData is first created, so repeated
            // calls don't stack listeners; postValue accepts calls from any thread.
            rtasrModel.setErrorListener(errorMsg -> errorMsgLiveData.postValue(errorMsg));
        }
        return errorMsgLiveData;
    }

    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData<>();
            // Each recognition event updates the chat list and is then also forwarded to
            // TransResultDistHelper under code 3. Role.valueOf throws IllegalArgumentException if
            // the tag is not the name of a Role constant.
            rtasrModel.setRTASRListener(rtasrData -> {
                addNewMsg(
                        rtasrData.getSid(),
                        rtasrData.getPid(),
                        rtasrData.getData(),
                        rtasrData.getSrcLang(),
                        rtasrData.getTransData(),
                        rtasrData.getTransLang(),
                        Role.valueOf(rtasrData.getTag()),
                        rtasrData.getDataState(),
                        rtasrData.getTranState()
                );

                TransData transData = TransResultDistHelper.getTransData(rtasrData);
                // The role is passed on as its ordinal, so reordering the Role constants changes
                // the value that receivers see.
                transData.setRole(Role.valueOf(rtasrData.getTag()).ordinal());
                TransResultDistHelper.notifyResult(3, transData);
            });
        }
        return chatListLiveData;
    }

    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData<>();
            // Calls the getter rather than the field; by then the field is set, so the getter
            // returns this same instance.
            rtasrModel.setDbChangeListener(dbValue -> getDbValueLiveData().postValue(dbValue));
        }
        return dbValueLiveData;
    }

    public void saveChatList() {
        List<ChatListItem> currentList = getChatListLiveData().getValue();
        // An empty or unset list is not written, so the previous cache stays in place;
        // clearChatList is the path that empties it.
        if (currentList == null || currentList.isEmpty()) {
            return;
        }
        LogUtil.debug(TAG, "saveChatList" + currentList);
        // The TypeToken supplies the generic List<ChatListItem> type that Gson needs to serialize
        // the elements and later rebuild them.
        String json = GsonUtil.toJson(currentList, new TypeToken<List<ChatListItem>>() {
        }.getType());
        SpUtil.getInstance().putString("conv_trans_cache", json);
    }

    public void fetchCacheChatList() {
        String json = SpUtil.getInstance().getString("conv_trans_cache", "");
        LogUtil.debug(TAG, "fetchCacheChatList" + json);
        // An empty string means no cache, and clearChatList also writes one; all maps are reset
        // and an empty list is posted.
        if (TextUtils.isEmpty(json)) {
            chatListItemMap.clear();
            sidPidSrcMap.clear();
            sidPidTransMap.clear();
            chatListLiveData.postValue(new ArrayList<>());
            return;
        }
        List<ChatListItem> chatList = GsonUtil.fromJson(json, new TypeToken<List<ChatListItem>>() {
        }.getType());
        chatListLiveData.postValue(chatList);
        // Restored items are keyed by their id, so addNewMsg and getChatListItem can find them by
        // sid.
        for (ChatListItem item : chatList) {
            chatListItemMap.put(item.getId(), item);
        }
    }

    /**
     * Synchronized like addNewMsg, so a clear cannot interleave with a merge. The stored empty
     * string makes the next fetchCacheChatList post an empty list.
     */
    public synchronized void clearChatList() {
        LogUtil.debug(TAG, "clearChatList");
        SpUtil.getInstance().putString("conv_trans_cache", "");
        chatListItemMap.clear();
        sidPidSrcMap.clear();
        sidPidTransMap.clear();
        chatListLiveData.postValue(new ArrayList<>());
    }

    /**
     * 检查设备使用安全性
     *
     * @param type             使用类型
     * @param detectionCallback 检测结果回调
     */
    public void checkDeviceUsageSafe(int type, UserDeviceUsageManager.SafeDeviceUsageCallback detectionCallback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(type, detectionCallback);
    }

    public void startASR(String tag, String srcLangCode, String transLangCode) {
        doStartASR(tag, srcLangCode, transLangCode);
    }

    private void doStartASR(String tag, String srcLangCode, String transLangCode) {
        // The flag is always true on this path.
        boolean notifyTransDistResult = true;
        rtasrModel.startRTASR(tag, srcLangCode, transLangCode, notifyTransDistResult);
        // Start notice and duration start both use code 3, paired with the notifyStop and
        // recordStopDuration calls in stopASR.
        TransResultDistHelper.notifyStart(3);
        UsageStatisticsManager.getInstance().recordStartDuration(3);
    }

    public void stopASR() {
        rtasrModel.stopRTASR();
        TransResultDistHelper.notifyStop(3);
        UsageStatisticsManager.getInstance().recordStopDuration(3);
    }

    /**
     * Merges one recognition event into the item for sid. It rejects events missing sid, pid or
     * role, and events with neither source nor translation text unless originalMessageStatus is 3.
     * Source text is taken when the status is 0, 1 or 2 and something remains after leading
     * punctuation and spaces are stripped. Translation text is taken only when
     * translateResultStatus is 2, and status 3 can trigger read-aloud. One event can pass several
     * of these branches.
     */
    private synchronized void addNewMsg(String sid, String pid,
                                        String src,
                                        String srcLang,
                                        String trans,
                                        String transLang,
                                        Role role,
                                        int originalMessageStatus,
                                        int translateResultStatus) {
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(pid) || role == null
                || (TextUtils.isEmpty(src) && TextUtils.isEmpty(trans) && originalMessageStatus != 3)) {
            return;
        }
        if ((originalMessageStatus == 0 || originalMessageStatus == 1 || originalMessageStatus == 2)
                && !StringUtil.isNullOrEmpty(StringUtil.removeLeadingPunctuationAndSpaces(src))) {
            // Example: pid p1 "Hello" then p2 " world" gives "Hello world"; a later p1 "Hello,"
            // replaces p1 in place and gives "Hello, world", because put on an existing
            // LinkedHashMap key keeps its position.
            Map<String, String> sidSrcMap = sidPidSrcMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
            sidSrcMap.put(pid, src);
            StringBuilder sb = new StringBuilder();
            for (String value : sidSrcMap.values()) {
                sb.append(value);
            }
            src = sb.toString();

            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setSrc(src);
            } else {
                chatListItem = new ChatListItem(sid, src, srcLang, "", transLang, role, System.currentTimeMillis());
            }
            // Re-putting an existing key keeps its place, so list order does not change as text
            // grows.
            chatListItemMap.put(sid, chatListItem);
            LogUtil.debug(TAG, "addNewMsg chatListItem: " + chatListItem);
            // A new list copy is posted on each change, so observers never hold the live map
            // values.
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }

        // The raw trans value is stored even when empty, in which case it adds nothing to the
        // joined text.
        if (translateResultStatus == 2) {
            Map<String, String> sidTransMap = sidPidTransMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
            sidTransMap.put(pid, trans);
            StringBuilder sb = new StringBuilder();
            for (String value : sidTransMap.values()) {
                sb.append(value);
            }
            trans = sb.toString();

            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setTrans(trans);
            } else {
                // When no source fragment has created the item yet, it is created here with empty
                // source text.
                chatListItem = new ChatListItem(sid, "", srcLang, trans, transLang, role, System.currentTimeMillis());
            }
            chatListItemMap.put(sid, chatListItem);
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }

        // originalMessageStatus 为 3 且开启自动播报时，朗读译文
        if (originalMessageStatus == 3 && SettingsManager.getInstance().isAutoBroadcast()) {
            // Uses the item built or restored earlier; what is read aloud is the joined
            // translation, not this event's fragment.
            ChatListItem chatListItem = getChatListItem(sid);
            if (chatListItem == null) {
                return;
            }
            String broadcastText = chatListItem.getTrans();
            if (StringUtil.isNullOrEmpty(broadcastText)) {
                return;
            }

            // A new listener is added per broadcast and removes itself in onPlayEnd. It only
            // reacts to the tag of its own item's playback, and to the end of a stopTTS.
            String playTag = TAG + "_" + chatListItem.getId();
            TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                @Override
                public void onPlayStart(String tag) {
                    if (!playTag.equals(tag)) {
                        return;
                    }
                    // Marks the item as playing and reposts the list so observers see the change.
                    setChatListItemPlayState(chatListItem.getId(), true);
                }

                @Override
                public void onPlayEnd(String tag) {
                    if (!playTag.equals(tag) && !TTSManager.TAG.equals(tag)) {
                        return;
                    }
                    TTSManager.getInstance().removeTTSCallbackListener(this);
                    setChatListItemPlayState(chatListItem.getId(), false);
                }
            });
            // The same playTag is given to playback, so the listener above matches its start and
            // end events; the item's transLang is passed as the language.
            TTSManager.getInstance().playTTSNoQueue(playTag, broadcastText, chatListItem.getTransLang());
        }
    }

    public ChatListItem getChatListItem(String id) {
        // Returns null for an empty id as well as for an unknown one.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return chatListItemMap.get(id);
    }

    /**
     * Ignores an empty or unknown id; otherwise it sets the flag on the shared item and posts a
     * fresh copy of the list.
     */
    public void setChatListItemPlayState(String id, boolean playState) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ChatListItem chatListItem = chatListItemMap.get(id);
        if (chatListItem == null) {
            return;
        }
        chatListItem.setPlaying(playState);
        chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
    }

    public boolean isRecording() {
        return rtasrModel.isRecording();
    }
}
