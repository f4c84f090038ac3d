/*
 * Process-wide singleton that speaks text by picking a TTSModel from current settings, handing it
 * a TTSRequest, and writing the PCM bytes the model returns into one shared AudioPlayer. A play
 * call records the text and language, resolves a spokesman, pauses music, starts the player, swaps
 * the model if settings changed, then queues or submits the request. The model reports back
 * through modelListener, which flips the isTts flag and fans start and end events out to global
 * listeners and to listeners keyed by sequence id. stopTTS resets that state and sends a global
 * end whose seq is TAG.
 */
package com.selviro.ai.manager;

import android.text.TextUtils;

import com.selviro.ai.data.TTSRequest;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.model.TTSModel;
import com.selviro.ai.model.TTSModelImpl;
import com.selviro.ai.model.TTSModelImplIfApi;
import com.selviro.ai.model.TTSModelImplIfOversea;
import com.selviro.ai.model.TTSModelImplMs;
import com.selviro.ai.util.AudioPlayer;
import com.selviro.ai.util.AudioUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TTS管理类
 */
public class TTSManager {
    /**
     * Besides logging, TAG serves as the sequence id of a global stop: notifyPlayEnd treats a seq
     * equal to it as an end for every tagged listener.
     */
    public static final String TAG = "TTSManager";

    private final AudioPlayer audioPlayer = new AudioPlayer();
    /**
     * Volatile because stopTTS reads and uses it without the lock that guards checkTtsModelChange
     * and playTTS.
     */
    private volatile TTSModel ttsModel;
    /**
     * lastText and lastLang hold the last accepted request so an identical one arriving while
     * speech plays can be dropped; stopTTS clears both.
     */
    private String lastText;
    private String lastLang;


    private TTSManager() {
    }

    private static final class SingleTon {
        public static final TTSManager instance = new TTSManager();
    }

    public static TTSManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Drops the request outright while anything is playing, otherwise uses the speed from settings
     * and passes isQeue false so the model's no-queue start path is taken.
     */
    public synchronized void playTTSNoQueue(String seq, String str, String textLang) {
        if (isTts) {
            return;
        }
        playTTS(seq, str, textLang, SettingsManager.getInstance().getTtsSpeed(), false);
    }

    public synchronized void playTTS(String seq, String str, String textLang) {
        playTTS(seq, str, textLang, SettingsManager.getInstance().getTtsSpeed());
    }

    /**
     * Set true only by the model's onPlayStart and false by onPlayEnd or stopTTS; submitting a
     * request does not set it, so until the first callback arrives a second call is not seen as
     * overlapping.
     */
    private volatile boolean isTts;

    public interface TTSCallbackListener {

        /**
         * 开始播放音频
         */
        void onPlayStart(String seq);


        /**
         * 一段音频播放结束
         */
        void onPlayEnd(String seq);
    }


    /**
     * 检查TTS模型是否需要切换
     */
    private synchronized void checkTtsModelChange() {
        // Settings choose the model: useMsTranslation wins over all; otherwise isOversea picks
        // TTSModelImplIfApi or TTSModelImplIfOversea by useIflyApi; otherwise TTSModelImpl.
        boolean useMsTranslation = SettingsManager.getInstance().isUseMsTranslation();
        boolean useIflyApi = SettingsManager.getInstance().isUseIflyApi();
        boolean isOversea = SettingsManager.getInstance().isOversea();

        Class<?> currentModelClass = null;
        if (ttsModel != null) {
            currentModelClass = ttsModel.getClass();
        }

        Class<?> requiredModelClass;
        if (useMsTranslation) {
            requiredModelClass = TTSModelImplMs.class;
        } else {
            if (isOversea) {
                if (useIflyApi) {
                    requiredModelClass = TTSModelImplIfApi.class;
                } else {
                    requiredModelClass = TTSModelImplIfOversea.class;
                }
            } else {
                requiredModelClass = TTSModelImpl.class;
            }
        }

        // Exact classes are compared, so a model is rebuilt only when settings point at a
        // different implementation; e.g. useMsTranslation false, isOversea true, useIflyApi false
        // with a current TTSModelImplIfApi yields a new TTSModelImplIfOversea.
        if (currentModelClass == null || !currentModelClass.equals(requiredModelClass)) {
            // Model needs to be changed
            if (ttsModel != null) {
                // onClean runs on the outgoing model before the field is overwritten, after which
                // nothing here references it.
                ttsModel.onClean();
            }
            if (useMsTranslation) {
                ttsModel = new TTSModelImplMs();
            } else {
                if (isOversea) {
                    if (useIflyApi) {
                        ttsModel = new TTSModelImplIfApi();
                    } else {
                        ttsModel = new TTSModelImplIfOversea();
                    }
                } else {
                    ttsModel = new TTSModelImpl();
                }
            }
            // Each new model gets the same modelListener, so audio and start/end events come back
            // here whichever implementation is active.
            ttsModel.addListener(modelListener);
            LogUtil.debug(TAG, "useTTSModel = " + ttsModel.getClass().getName());
        }
    }

    /**
     * 播放指定文本的文字转语音（TTS）
     * 文本为空时记录错误并直接返回。
     * 正在播放且文本和语言与上一次相同时，忽略本次任务。
     * 否则记录本次文本和语言，选定发音人，暂停音乐，启动播放器并按需切换TTS模型后开始合成。
     *
     * @param text 要转换为语音的文本内容。
     */
    private synchronized void playTTS(String seq, String text, String lang, int tts_speed, boolean isQeue) {

        if (TextUtils.isEmpty(text)) {
            LogUtil.error(TAG, "text is null");
            return;
        }

        // Only a request matching the last accepted one in both text and language is ignored, and
        // only while isTts is true; after playback ends the same text can be spoken again.
        if (isTts) {
            if (TextUtils.equals(text, lastText)
                    && TextUtils.equals(lang, lastLang)) {
                LogUtil.debug(TAG, "Duplicate task detected, ignoring: " + text);
                return;
            }
        }
        lastText = text;
        lastLang = lang;

        // When no spokesman maps to lang, the default Chinese language's spokesman is used
        // instead.
        String spokesman = LanguageHelper.getLanguageSpokesman(lang);
        // 确保spokenMan不为空，提供一个默认值。
        if (TextUtils.isEmpty(spokesman)) {
            LogUtil.error(TAG, "spokenMan is null for language: " + lang);
            spokesman = LanguageHelper.getLanguageSpokesman(LanguageHelper.getDefaultChineseLang()); // 默认使用中文发音人
        }

        AudioUtil.pauseMusic(ContextUtil.getAppContext());

        LogUtil.debug(TAG, "playTTS tranStr = " + text + " spokenMan = " + spokesman);


        // The player is started and the model checked on every call, before the request is built,
        // so the request goes to the model matching current settings.
        audioPlayer.startPlayer();
        checkTtsModelChange();

        TTSRequest request = new TTSRequest(seq, text, spokesman, tts_speed);

        // isQeue true calls startTTS, false calls startTTSNoQueue; how pending requests are
        // treated is left to the model.
        if (isQeue) {
            ttsModel.startTTS(request);
        } else {
            ttsModel.startTTSNoQueue(request);
        }
    }

    public synchronized void playTTS(String uuid, String text, String textLang, int speed) {
        playTTS(uuid, text, textLang, speed, true);
    }

    public void stopTTS() {
        stopTTS(null);
    }

    /**
     * Not synchronized. Stops the model if one exists, clears isTts and the duplicate-check state,
     * stops the player, then reports an end with seq TAG so global and every tagged listener get
     * onPlayEnd; onStop runs last, after those callbacks.
     */
    public void stopTTS(Runnable onStop) {
        if (ttsModel != null) {
            LogUtil.info(TAG, "stopTTS");
            ttsModel.stopTTS();
        }
        isTts = false;
        lastText = null;
        lastLang = null;
        audioPlayer.stopPlayer();

        notifyPlayEnd(TAG);

        if (onStop != null) {
            onStop.run();
        }
    }

    public boolean isTts() {
        return isTts;
    }

    public void setVoiceCommunication(boolean isVoiceCommunication) {
        audioPlayer.setVoiceCommunication(isVoiceCommunication);
    }


    public void setSessionId(int sessionId){
        audioPlayer.setSessionId(sessionId);
    }

    private final TTSModel.TTSCallbackListener modelListener = new TTSModel.TTSCallbackListener() {

        @Override
        public void onPlayStart(String seq) {
            isTts = true;
            notifyPlayStart(seq);
        }

        @Override
        public void onPlay(String seq, byte[] pcmData) {
            if (pcmData == null || pcmData.length == 0) {
                return;
            }
            // PCM is written in slices no larger than the player's minimum buffer. Example: 10000
            // bytes with minBufferSize 4096 gives chunkSize 4096, chunkCount 3, lastChunkIndex 2,
            // lastChunkSize 10000 - 8192 = 1808, so writes start at offsets 0, 4096 and 8192. When
            // minBufferSize is 0, chunkCount stays 0 and nothing is written.
            int minBufferSize = audioPlayer.getMinBufferSize();

            // 总长度
            int pcmDataLength = pcmData.length;

            //分包 每帧数据的长度
            int chunkSize = Math.min(minBufferSize, pcmDataLength);
            //分包个数
            int chunkCount = 0;
            if (chunkSize != 0) {
                chunkCount = pcmDataLength % chunkSize == 0 ? pcmDataLength / chunkSize : pcmDataLength / chunkSize + 1;
            }

            int lastChunkIndex = chunkCount - 1;
            int lastChunkSize = pcmDataLength - chunkSize * lastChunkIndex;
            for (int i = 0; i < chunkCount; i++) {
                if (i == lastChunkIndex) {
                    // 最后一chunk
                    audioPlayer.play(pcmData, i * chunkSize, lastChunkSize);
                } else {
                    audioPlayer.play(pcmData, i * chunkSize, chunkSize);
                }
            }

        }

        @Override
        public void onPlayEnd(String seq) {
            isTts = false;
            notifyPlayEnd(seq);

            LogUtil.debug(TAG, "TTS end from model callback");

        }
    };

    /**
     * listeners receive every event; tagListeners only events whose seq equals their key, with one
     * listener per tag and a later add replacing the earlier one.
     */
    private final Set<TTSCallbackListener> listeners = ConcurrentHashMap.newKeySet();
    private final Map<String, TTSCallbackListener> tagListeners = new ConcurrentHashMap<>();

    public void addTTSCallbackListener(TTSCallbackListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeTTSCallbackListener(TTSCallbackListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void addTTSCallbackListener(String tag, TTSCallbackListener listener) {
        if (listener != null) {
            tagListeners.put(tag, listener);
        }
    }

    public void removeTTSCallbackListener(String tag) {
        if (tag != null) {
            tagListeners.remove(tag);
        }
    }

    private void notifyPlayStart(String seq) {
        LogUtil.debug(TAG, "notifyPlayStart tag = " + seq);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayStart(seq);
        }

        // tag 回调
        TTSCallbackListener tagListener = tagListeners.get(seq);
        if (tagListener != null) {
            tagListener.onPlayStart(seq);
        }

    }

    public void notifyPlayEnd(String seq) {
        LogUtil.debug(TAG, "notifyPlayEnd tag = " + seq);
        for (TTSCallbackListener listener : listeners) {
            listener.onPlayEnd(seq);
        }
        TTSCallbackListener tagListener = tagListeners.get(seq);
        if (tagListener != null) {
            tagListener.onPlayEnd(seq);
        }

        // 全局停止
        if (TAG.equals(seq)) {
            for (Map.Entry<String, TTSCallbackListener> entry : tagListeners.entrySet()) {
                entry.getValue().onPlayEnd(entry.getKey());
            }
        }
    }

}
