/*
 * Turns streamed real-time recognition and translation fragments into an ordered list of chat
 * bubbles, one bubble per sentence id, and can speak each finished translation aloud. The
 * constructor picks a model from settings. Each getter creates its LiveData and only then
 * registers the matching model listener, so getChatListLiveData must run before results are
 * handled here. fetchCacheChatList and clearChatList use chatListLiveData without creating it, so
 * they also depend on that getter having run. addNewMsg keeps source and translation buffers per
 * sid and per pid, rebuilds bubble text from them, and posts a fresh list copy each time.
 * Starting, stopping and clearing the view model also report scene type 2 to the result
 * distributor and to usage statistics.
 */
package com.selviro.ai.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.selviro.ai.constant.Role;
import com.selviro.ai.data.ChatListItem;
import com.selviro.ai.data.ErrorMsg;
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

/**
 * 实时语音听译-页面ViewModel
 * <p>管理语音识别模型、聊天列表数据、音量大小等。
 * 内部维护 chatListItemMap（sid → ChatListItem）用于存储每个聊天气泡的实时文本。
 * 新识别结果通过 addNewMsg() 方法写入。</p>
 */
public class VoiceTransViewModel extends ViewModel {

    public static final String TAG = "VoiceTransViewModel";

    /** 聊天列表数据，LiveData供Activity观察 */
    private MutableLiveData<List<ChatListItem>> chatListLiveData;

    /** 音量大小（分贝值），LiveData供Activity观察，用于波形动画 */
    private MutableLiveData<Double> dbValueLiveData;

    /** 错误信息，LiveData供Activity观察 */
    private MutableLiveData<ErrorMsg> errorMsgLiveData;

    /**
     * 聊天列表数据映射表
     * <p>key: sid（句子ID），value: ChatListItem（显示用的聊天气泡数据）</p>
     * <p>使用 LinkedHashMap 保持插入顺序，便于按时间顺序展示。</p>
     * <p>直接存储最终显示文本，增量更新策略：
     * - 如果sid首次出现，创建新ChatListItem
     * - 如果sid已存在，更新对应的text/trans字段
     * </p>
     */
    private final Map<String, ChatListItem> chatListItemMap = new LinkedHashMap<>();

    // ===================== 文本拼接缓冲 =====================
    // 同一句话的识别结果可能分片到达（通过pid标识分片），
    // 需要按pid累积拼接后才能更新最终显示文本。
    /** sid → (pid → source text) 的原文拼接缓冲 */
    private final Map<String, Map<String, String>> sidPidSrcMap = new LinkedHashMap<>();
    /** sid → (pid → translated text) 的译文拼接缓冲 */
    private final Map<String, Map<String, String>> sidPidTransMap = new LinkedHashMap<>();

    /** 语音听译模型引用 */
    private final RTASRModel rtasrModel;

    /**
     * 构造函数：根据设置选择对应的语音听译模型实现
     * <p>
     * 勾选微软语音听译 → RTASRModelImplMs<br>
     * 海外且勾选讯飞API语音听译 → RTASRModelImplIfApi<br>
     * 海外未勾选讯飞API语音听译 → RTASRModelImplIfOversea<br>
     * 其他 → RTASRModelImplIfAll<br>
     * </p>
     */
    public VoiceTransViewModel() {
        // Settings are read only once, so the chosen model stays fixed for the life of the view
        // model.
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean isOversea = SettingsManager.getInstance().isOversea();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        if (useMsTranslation) {
            // Microsoft wins over every other setting. The iFlytek API flag only matters when the
            // oversea setting is on.
            rtasrModel = new RTASRModelImplMs();
        } else if (isOversea) {
            if (useIflyApi) {
                rtasrModel = new RTASRModelImplIfApi();
            } else {
                rtasrModel = new RTASRModelImplIfOversea();
            }
        } else {
            rtasrModel = new RTASRModelImplIfAll();
        }
    }

    /**
     * ViewModel销毁时回调
     * <p>清理语音识别模型，记录使用时长统计（场景类型2）。</p>
     */
    @Override
    protected void onCleared() {
        // The model is cleaned before the stop duration is recorded.
        super.onCleared();
        // 清理语音识别模型
        rtasrModel.onClean();
        // 记录听译场景使用时长结束（sceneType=2）
        UsageStatisticsManager.getInstance().recordStopDuration(2);
    }

    /**
     * 获取错误信息LiveData（懒加载）
     */
    public MutableLiveData<ErrorMsg> getErrorMsgLiveData() {
        // The error listener is registered once, on the first call. Errors raised before that are
        // not forwarded by this class.
        if (errorMsgLiveData == null) {
            errorMsgLiveData = new MutableLiveData<>();
            // 注册语音识别错误监听器，错误时通过LiveData通知Activity
            rtasrModel.setErrorListener(error -> errorMsgLiveData.postValue(error));
        }
        return errorMsgLiveData;
    }

    /**
     * 获取聊天列表数据LiveData（懒加载）
     * <p>注册 RTASR 监听器：有新识别结果时调用 addNewMsg 拼接，
     *    并通过 TransResultDistHelper 分发识别结果。
     * </p>
     */
    public MutableLiveData<List<ChatListItem>> getChatListLiveData() {
        // Fragments are merged into the bubble list before the raw result goes to the distributor.
        // data.getTag() must be exactly the name of a Role constant, or Role.valueOf throws
        // IllegalArgumentException inside the listener.
        if (chatListLiveData == null) {
            chatListLiveData = new MutableLiveData<>();
            // 注册语音识别结果监听器
            rtasrModel.setRTASRListener(data -> {
                // 将分片数据拼接到最终聊天项中
                addNewMsg(data.getSid(), data.getPid(), data.getData(),
                        data.getSrcLang(), data.getTransData(), data.getTransLang(),
                        Role.valueOf(data.getTag()), data.getDataState(), data.getTranState());
                // 通知 TransResultDistHelper 分发结果
                TransResultDistHelper.notifyResult(2,
                        TransResultDistHelper.getTransData(data));
            });
        }
        return chatListLiveData;
    }

    /**
     * 获取音量大小LiveData（懒加载）
     * <p>接收录音分贝值，用于Activity波形动画。</p>
     */
    public MutableLiveData<Double> getDbValueLiveData() {
        if (dbValueLiveData == null) {
            dbValueLiveData = new MutableLiveData<>();
            // Posts through the getter, which by then returns the field created just above.
            rtasrModel.setDbChangeListener(dbValue -> getDbValueLiveData().postValue(dbValue));
        }
        return dbValueLiveData;
    }


    /**
     * 保存聊天记录到SharedPreferences
     * <p>取聊天列表LiveData的当前值并JSON序列化存储。</p>
     */
    public void saveChatList() {
        // An empty or null list is not written, so the previous cache under the same key remains.
        List<ChatListItem> list = getChatListLiveData().getValue();
        if (list != null && !list.isEmpty()) {
            String json = GsonUtil.toJson(list, new TypeToken<List<ChatListItem>>() {}.getType());
            SpUtil.getInstance().putString("voice_trans_cache", json);
        }

    }

    /**
     * 从SharedPreferences加载缓存的聊天记录
     * <p>JSON反序列化后填充到chatListItemMap和LiveData。</p>
     */
    public void fetchCacheChatList() {
        String json = SpUtil.getInstance().getString("voice_trans_cache", "");
        // An empty string is the value clearChatList writes, so a cleared cache loads nothing.
        if (TextUtils.isEmpty(json)) return;
        List<ChatListItem> list = GsonUtil.fromJson(json, new TypeToken<List<ChatListItem>>() {
        }.getType());
        // Cached items are keyed by getId(). For addNewMsg to update them, these ids must equal
        // the sids it receives. The pid buffers are not refilled, so a new fragment for a cached
        // sid rebuilds the text from new fragments only.
        chatListLiveData.postValue(list);
        // 同步填充chatListItemMap，确保历史项可被更新
        for (ChatListItem item : list) {
            chatListItemMap.put(item.getId(), item);
        }
    }

    /**
     * 清空聊天记录
     * <p>同时清除SharedPreferences缓存、chatListItemMap内存映射和LiveData列表。</p>
     */
    public synchronized void clearChatList() {
        // Writes an empty string instead of removing the key, which fetchCacheChatList treats as
        // having no cache.
        SpUtil.getInstance().putString("voice_trans_cache", "");
        chatListItemMap.clear();
        chatListLiveData.postValue(new ArrayList<>());
    }

    /**
     * 检查设备和用户使用安全性
     * <p>委托给 UserDeviceUsageManager 判断当前使用场景是否允许。</p>
     *
     * @param sceneType 场景类型
     * @param callback  检查结果回调
     */
    public void checkDeviceUsageSafe(int sceneType, UserDeviceUsageManager.SafeDeviceUsageCallback callback) {
        UserDeviceUsageManager.getInstance().checkDeviceUsageSafe(sceneType, callback);
    }

    /**
     * 开始语音识别
     * <p>srcLang → transLang 的翻译方向由 Activity 传入。</p>
     *
     * @param tag       识别标签
     * @param srcLang   源语言
     * @param transLang 翻译目标语言
     */
    public void startASR(String tag, String srcLang, String transLang) {
        doStartASR(tag, srcLang, transLang);
    }

    /**
     * 实际启动语音识别的内部方法
     * <p>调用 rtasrModel.startRTASR 启动录音和识别，
     * 同时记录使用场景为听译场景（sceneType=2）。</p>
     *
     * @param tag       识别标签
     * @param srcLang   源语言
     * @param transLang 目标语言
     */
    private void doStartASR(String tag, String srcLang, String transLang) {
        // Recognition starts first, then the distributor and usage statistics are told that scene
        // 2 has begun.
        rtasrModel.startRTASR(tag, srcLang, transLang, true);
        // 通知翻译结果分发：听译开始
        TransResultDistHelper.notifyStart(2);
        // 记录听译场景使用开始（sceneType=2）
        UsageStatisticsManager.getInstance().recordStartDuration(2);
    }

    /**
     * 停止语音识别
     * <p>调用 rtasrModel.stopRTASR 停止录音，
     * 通过 TransResultDistHelper 通知听译已停止，
     * 记录使用时长统计。</p>
     */
    public void stopASR() {
        // Mirrors doStartASR in the same order: stop recognition, notify the distributor, then
        // record the duration.
        rtasrModel.stopRTASR();
        // 通知翻译结果分发：听译停止
        TransResultDistHelper.notifyStop(2);
        // 记录听译场景使用结束
        UsageStatisticsManager.getInstance().recordStopDuration(2);
    }

    /**
     * 添加新语音识别消息到聊天列表（核心文本拼接逻辑）
     * <ul>
     *   <li>同一sid下可能通过不同pid分片发送识别结果</li>
     *   <li>本方法累积拼接各pid的文本，形成完整的一句话</li>
     *   <li>支持增量更新：如果sid已存在ChatListItem，更新而不重建</li>
     * </ul>
     *
     * @param sid        句子ID（同一句话的全部分片共享）
     * @param pid        分片ID
     * @param data       原始语音识别结果
     * @param srcLang    源语言
     * @param trans      翻译内容
     * @param transLang  翻译后的语言
     * @param role       角色
     * @param msgState   识别状态
     * @param transState 翻译状态
     */
    private synchronized void addNewMsg(String sid, String pid, String data, String srcLang, String trans, String transLang, Role role, int msgState, int transState) {
        // 校验参数完整性
        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(pid) || role == null
                || (TextUtils.isEmpty(data) && TextUtils.isEmpty(trans) && msgState != 3)) {
            // For example, msgState 1 with empty data and empty trans returns here. msgState 3
            // with both empty passes, so the broadcast step can still run for a finished sentence.
            return;
        }

        // 处理原文更新（识别状态 0、1、2）
        if (msgState == 0 || msgState == 1 || msgState == 2) {
            // Data that is empty after StringUtil.removeLeadingPunctuationAndSpaces is skipped, so
            // a fragment holding only punctuation neither creates nor changes a bubble.
            if (!StringUtil.isNullOrEmpty(StringUtil.removeLeadingPunctuationAndSpaces(data))) {
                // Reusing a pid replaces its fragment, and a new pid appends one. LinkedHashMap
                // keeps the first insertion position on replace. For example, p1 "Hello" and p2 "
                // wor" followed by p2 " world" join to "Hello world".
                Map<String, String> pidMap = sidPidSrcMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
                pidMap.put(pid, data);

                StringBuilder sb = new StringBuilder();
                for (String value : pidMap.values()) {
                    sb.append(value);
                }
                String text = sb.toString();

                ChatListItem chatListItem = chatListItemMap.get(sid);
                if (chatListItem != null) {
                    chatListItem.setSrc(text);
                } else {
                    // The timestamp is taken when the first fragment arrives and is never updated
                    // later.
                    chatListItem = new ChatListItem(sid, text, srcLang, "", transLang, role, System.currentTimeMillis());
                }
                // Putting an existing sid keeps its place, so bubbles stay in the order their
                // sentences first appeared.
                chatListItemMap.put(sid, chatListItem);
                LogUtil.debug(TAG, "addNewMsg chatListItem: " + chatListItem);
                chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
            }
        }

        // 仅当翻译状态为2时更新翻译文本
        if (transState == 2) {
            // Translations use their own pid buffer, joined in the same way as the source text.
            Map<String, String> transPidMap = sidPidTransMap.computeIfAbsent(sid, k -> new LinkedHashMap<>());
            transPidMap.put(pid, trans);

            StringBuilder transSb = new StringBuilder();
            for (String value : transPidMap.values()) {
                transSb.append(value);
            }
            String transText = transSb.toString();

            ChatListItem chatListItem = chatListItemMap.get(sid);
            if (chatListItem != null) {
                chatListItem.setTrans(transText);
            } else {
                // A translation that arrives before any source text creates a bubble with an empty
                // source.
                chatListItem = new ChatListItem(sid, "", srcLang, transText, transLang, role, System.currentTimeMillis());
            }
            chatListItemMap.put(sid, chatListItem);
            chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
        }

        // 识别状态为3时，若开启自动播报则播放译文
        if (msgState == 3 && SettingsManager.getInstance().isAutoBroadcast()) {
            // Broadcast uses the joined translation as it stands now. If there is no item or no
            // translation yet, nothing is spoken.
            ChatListItem chatListItem = getChatListItem(sid);
            if (chatListItem == null) return;
            String text = chatListItem.getTrans();
            if (StringUtil.isNullOrEmpty(text)) return;

            // One TTS listener is added per broadcast. It marks the item playing on start, then
            // removes itself and clears the mark on end, of its own item's playback or a stopTTS.
            String playTag = TAG + "_" + chatListItem.getId();
            TTSManager.getInstance().addTTSCallbackListener(new TTSManager.TTSCallbackListener() {
                @Override
                public void onPlayStart(String tag) {
                    if (!playTag.equals(tag)) {
                        return;
                    }
                    setChatListItemPlayState(chatListItem.getId(), true);
                }

                @Override
                public void onPlayEnd(String tag) {
                    // A listener whose end is never reported stays registered with TTSManager.
                    if (!playTag.equals(tag) && !TTSManager.TAG.equals(tag)) {
                        return;
                    }
                    TTSManager.getInstance().removeTTSCallbackListener(this);
                    setChatListItemPlayState(chatListItem.getId(), false);
                }
            });

            // The item's own translation language is passed as the language to speak.
            TTSManager.getInstance().playTTSNoQueue(playTag, text, chatListItem.getTransLang());
        }
    }

    /**
     * 根据sid获取聊天项数据
     * <p>在 chatListItemMap 中 O(1) 查找。</p>
     *
     * @param sid 句子ID
     * @return 对应的ChatListItem，未找到返回null
     */
    public ChatListItem getChatListItem(String sid) {
        // An empty or null sid returns null without a lookup.
        if (TextUtils.isEmpty(sid)) return null;
        return chatListItemMap.get(sid);
    }

    /**
     * 设置聊天项的播放状态并通知UI
     * <p>修改 item 后通过 LiveData 推送全量列表。</p>
     *
     * @param sid       聊天项ID
     * @param isPlaying 是否正在播放
     */
    public void setChatListItemPlayState(String sid, boolean isPlaying) {
        // Unknown sids are ignored. A known sid posts the whole list again, even if the flag did
        // not change.
        if (TextUtils.isEmpty(sid)) return;
        ChatListItem chatListItem = chatListItemMap.get(sid);
        if (chatListItem == null) return;

        chatListItem.setPlaying(isPlaying);
        chatListLiveData.postValue(new ArrayList<>(chatListItemMap.values()));
    }

    /**
     * 检查录音是否正在进行
     * <p>委托给 rtasrModel.isRecording() 判断当前录音状态。</p>
     *
     * @return true=正在录音
     */
    public boolean isRecording() {
        // Passes straight through to the model.
        return rtasrModel.isRecording();
    }
}
