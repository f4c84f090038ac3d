/*
 * Listens to the microphone for configured wake-up keywords with the iFlytek AIKit engine and
 * reports hits through a single IIVWCallback. initIVW() prepares the recorder, file paths and
 * engine listener and writes the keyword file from settings. startIVW() loads and compiles that
 * file, opens an engine session, then starts recording. Each recorded buffer is cut into 320-byte
 * frames that are written to the session and read back. Results arrive in ivwResponseListener,
 * which forwards wake-up keys to the callback. stopIVW() stops recording and ends the session;
 * unInit() also clears the init flag so initIVW() can run again.
 */
package com.selviro.ai.manager;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder.AudioSource;

import com.iflytek.aikit.core.AiAudio;
import com.iflytek.aikit.core.AiHandle;
import com.iflytek.aikit.core.AiHelper;
import com.iflytek.aikit.core.AiListener;
import com.iflytek.aikit.core.AiRequest;
import com.iflytek.aikit.core.AiResponse;
import com.iflytek.aikit.core.AiStatus;
import com.iflytek.aikit.core.LogLvl;
import com.selviro.ai.util.AudioRecordUtil;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;

/**
 * 唤醒词识别 管理器
 */
public class IVWManager {
    private static final String TAG = "IVWManager";
    //region 单例
    private static final class Singleton {
        private static final IVWManager instance = new IVWManager();
    }

    public static IVWManager getInstance() {
        return Singleton.instance;
    }

    private IVWManager() {

    }
    //endregion

    //region 回调接口
    public interface IIVWCallback {
        /**
         * Receives the engine's result text for a wake-up or pre-wake-up key, decoded from the
         * response bytes.
         */
        void onWakeUp(String text);
    }

    /**
     * Only one callback is kept. Setting another replaces it, and null stops reporting.
     */
    private IIVWCallback ivwCallback;

    public void setIVWCallback(IIVWCallback ivwCallback) {
        this.ivwCallback = ivwCallback;
    }
    //endregion


    //region 关键词识别

    private AiHandle ivwHandle;
    // 唤醒词文件索引，每次启动成功后递增
    private int ivwIndex = 0;

    /**
     * Set by initIVW under the app files dir. keywordPath holds the plain keyword list, and
     * keywordBinPath receives the compiled form from preProcess.
     */
    private String keywordPath;
    private String keywordBinPath;


    private final AudioRecordUtil audioRecordUtil = new AudioRecordUtil();
    /**
     * Volatile because readByte checks it on whatever thread AudioRecordUtil delivers audio on,
     * while init and unInit change it elsewhere.
     */
    private volatile boolean isIVWInit = false;

    /**
     * Synchronized so two callers cannot both pass the flag check and run setup. The flag is set
     * last, so readByte drops audio that arrives mid-setup.
     */
    public synchronized void initIVW() {
        if (isIVWInit) {
            LogUtil.debug(TAG, "initIVW already");
            return;
        }
        Context context = ContextUtil.getAppContext();
        if (context == null) {
            LogUtil.error(TAG, "initIVW context is null");
            return;
        }

        //音频 录制工具初始化
        audioRecordUtil.initAudioRecord(AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 1000);


        // All engine files live in files/iflytek/ivw, which is also handed to the engine as its
        // log directory.
        String ivwPath = context.getFilesDir() + File.separator + "iflytek" + File.separator + "ivw";

        keywordPath = ivwPath + "/keyword.txt";
        keywordBinPath = ivwPath + "/keyword.bin";


        AiHelper.getInst().registerListener("e867a88f2", ivwResponseListener);
        AiHelper.getInst().setLogInfo(LogLvl.DEBUG, 1, ivwPath);


        audioRecordUtil.setOnRecordListener(recordListener);

        // The keyword file is rewritten from settings on each init, so a changed keyword takes
        // effect after unInit and initIVW. A failed write is only logged, and init still
        // completes.
        boolean result = keyword2File(SettingsManager.getInstance().getWakeUpKeyWord());
        LogUtil.debug(TAG, "keyword2File " + result);

        isIVWInit = true;
    }

    /**
     * Does nothing when voice wake-up is off, before init, or while already recording. Recording
     * starts only after preRecord has opened a session, so buffers have a handle to go to.
     */
    public void startIVW() {
        if (!SettingsManager.getInstance().isVoiceWakeUp()) return;

        if (!isIVWInit) {
            LogUtil.error(TAG, "initIVW first");
            return;
        }
        if (audioRecordUtil.isRecording()) {
            return;
        }
        if (preRecord()) {
            audioRecordUtil.startRecord();
            LogUtil.debug(TAG, "开始录音");
        }

    }

    /**
     * The recorder is stopped before the session ends, so no further buffers are written to a
     * handle that is being closed.
     */
    public void stopIVW() {
        audioRecordUtil.stopRecord();

        if (!isIVWInit) {
            return;
        }
        int end = endAction();
        LogUtil.info(TAG, "stopIVW end ret：" + end);

    }

    public void unInit() {
        stopIVW();
        isIVWInit = false;
    }

    /**
     * Loads the keyword file under the current ivwIndex, selects that index as the active key_word
     * data set, then opens a session. ivwIndex grows only after a successful start, so each
     * started session uses an index no earlier session used. A failed load or start retries the
     * same index next time.
     */
    private boolean preRecord() {
        if (!isIVWInit) {
            return false;
        }
        if (loadData() != 0) {
            return false;
        }

        int index = ivwIndex;
        int[] indexs = new int[1];
        indexs[0] = index;
        int ret = AiHelper.getInst().specifyDataSet("e867a88f2", "key_word", indexs);
        AiRequest.Builder builder = AiRequest.builder();
        builder.param("wdec_param_nCmThreshold", "0 0:800");
        builder.param("gramLoad", true);

        // 启动唤醒会话
        ivwHandle = AiHelper.getInst().start("e867a88f2", builder.build(), null);
        // On a failed start the handle is cleared, and dealAudio's null check then ignores
        // incoming buffers.
        if (ivwHandle.getCode() != 0) {
            LogUtil.debug(TAG, "start失败：" + ivwHandle.getCode());
            ivwHandle = null;
            return false;
        }
        LogUtil.debug(TAG, "start success code: " + ret);

        ivwIndex++;
        return true;
    }

    /**
     * Both steps use the same index: loadData registers the text keyword file, then preProcess
     * compiles it to keywordBinPath. A failed load returns its code at once; otherwise the
     * preProcess code is returned, and preRecord treats any non-zero value as failure.
     */
    private int loadData() {

        // 构建加载数据的请求对象
        AiRequest.Builder builder = AiRequest.builder();

        builder.customText("key_word",// 指定数据集名称
                keywordPath,// 唤醒词文件路径

                ivwIndex);// 唤醒词文件的索引

        // 加载唤醒词文件
        int ret = AiHelper.getInst().loadData("e867a88f2", builder.build());
        if (ret != 0) {
            LogUtil.debug(TAG, "loadData 失败：" + ret);
            return ret;
        }
        LogUtil.debug(TAG, "loadData 成功: " + ret);

        // 构建词条预处理的请求对象
        AiRequest.Builder keyWordBin = AiRequest.builder();

        keyWordBin.customText("key_word",// 指定数据集名称
                keywordBinPath,// 保存编译结果的路径
                ivwIndex);// 唤醒词文件的索引
        // 进行唤醒词编译
        ret = AiHelper.getInst().preProcess("e867a88f2", keyWordBin.build());

        if (ret != 0) {
            LogUtil.debug(TAG, "preProcess 失败：" + ret);
        }
        LogUtil.debug(TAG, "preProcess 成功: " + ret);


        return ret;
    }

    /**
     * Clears the handle after ending it so dealAudio stops writing to it.
     */
    private int endAction() {
        int ret = AiHelper.getInst().end(ivwHandle);
        ivwHandle = null;

        return ret;
    }

    /**
     * Both old files are deleted first, so an earlier compiled file cannot linger under new text.
     * A null or empty key falls back to the built-in default keyword. Full-width commas become
     * ASCII commas before splitting, so "A，B,C" is written in UTF-8 as three lines: "A;", "B;" and
     * "C;".
     */
    private boolean keyword2File(String key) {
        try {
            File keyWordFile = new File(keywordPath);
            if (keyWordFile.exists()) {
                keyWordFile.delete();
            }
            File keyWordBinFile = new File(keywordBinPath);
            if (keyWordBinFile.exists()) {
                keyWordBinFile.delete();
            }

            if (key == null || key.isEmpty()) {
                key = "小星小星";
            }
            String replace = key.replace("，", ",");
            String[] split = replace.split(",");
            if (!keyWordFile.exists()) {
                keyWordFile.createNewFile();

            }
            OutputStreamWriter outstreamWriter = new OutputStreamWriter(new FileOutputStream(keyWordFile), "UTF-8");

            BufferedWriter bufferedWriter = new BufferedWriter(outstreamWriter);
            for (int i = 0; i < split.length; i++) {
                bufferedWriter.write(split[i]);
                bufferedWriter.write(";");
                bufferedWriter.newLine();
            }
            bufferedWriter.close();


        } catch (IOException e) {
            LogUtil.error(TAG, "keyword2File error:" + e.getMessage());
            return false;

        }
        return true;
    }


    /**
     * 唤醒词响应事件
     */
    private final AiListener ivwResponseListener = new AiListener() {
        // Scans every response. A non-null value under func_wake_up or func_pre_wakeup is decoded
        // with the platform default charset and sent to the callback, so one batch can fire it
        // more than once. Other keys are ignored.
        @Override
        public void onResult(int handleID, List<AiResponse> outputData, Object usrContext) {
            LogUtil.debug(TAG, "onResult:handleID:" + handleID + ",size:" + outputData.size());
            if (!outputData.isEmpty()) {
                for (int idx = 0; idx < outputData.size(); idx++) {
                    String key = outputData.get(idx).getKey(); // 获取识别结果
                    byte[] bytes = outputData.get(idx).getValue(); // 获取结果对应的值
                    if (bytes != null) {
                        String wakeResult = new String(bytes);

                        if ("func_wake_up".equals(key) || "func_pre_wakeup".equals(key)) {
                            LogUtil.debug(TAG, "onResult: " + key + ": \n " + wakeResult);


                            if (ivwCallback != null) {
                                ivwCallback.onWakeUp(wakeResult);
                            }
                        }


                    }
                }
            }
        }

        // Engine errors and events are received but not acted on.
        @Override
        public void onError(int handleID, int err, String msg, Object data) {
        }

        @Override
        public void onEvent(int handleID, int event, List<AiResponse> eventData, Object usrContext) {
        }
    };


    //唤醒 音频录制监听
    private final AudioRecordUtil.OnRecordListener recordListener = new AudioRecordUtil.OnRecordListener() {
        @Override
        public void isStart() {

        }

        @Override
        public void isEnd() {

        }

        @Override
        public void onDecibelReport(double db) {
        }

        // Buffers are dropped while SDKInitManager reports an init in progress, before initIVW has
        // finished, and when they are empty.
        @Override
        public void readByte(byte[] b, int readBytes) {

            if (SDKInitManager.getInstance().isInInit()) {
                return;
            }
            if (!isIVWInit) return;
            if (b == null || b.length == 0) return;

            dealAudio(b, ivwHandle);

        }
    };

    /**
     * At 16 kHz mono 16-bit PCM, a 320-byte frame is 160 samples, or 10 ms of audio. Each frame is
     * written and then read, so results surface per frame. Any non-zero write or read code
     * abandons the rest of the buffer.
     */
    private void dealAudio(byte[] audioData, AiHandle aiHandle) {
        if (audioData == null || audioData.length == 0) return;
        if (aiHandle == null) return;
        // 将音频数据按320字节分包，逐包写入

        int totalLen = audioData.length;// 总音频大小
        int remainBytes = totalLen; // 每次写入剩余大小
        int writeLen; // 每次写入大小

        int frameSize = 320; // 设置每次写入大小数量级



        int status = 0;
        int index = 0;
        while (remainBytes > 0) {
            // Trace for 1000 bytes: frames of 320, 320, 320 and 40. The first is forced to BEGIN,
            // the middle two are CONTINUE, and the last is END. A buffer of 320 bytes or less
            // becomes one frame sent as BEGIN, because the index check runs after END is chosen.
            if (remainBytes <= frameSize) {
                writeLen = remainBytes;
                status = 2;
            } else {
                writeLen = frameSize;
                status = 1;
            }

            if (index == 0) {
                status = 0;
            }

            // The offset index*frameSize holds because every frame before the last is exactly
            // frameSize long.
            byte[] nowAudio = Arrays.copyOfRange(audioData, index * frameSize, index * frameSize + writeLen);

            AiRequest.Builder paramBuilder = AiRequest.builder();
            paramBuilder.payload(AiAudio.get("wav")// 音频格式为wav
                    .data(nowAudio)// 音频数据
                    .status(status == 0 ? AiStatus.BEGIN : (status == 2 ? AiStatus.END : AiStatus.CONTINUE))// 数据状态设置
                    .valid());// 表示当前data()中的数据有效
            int writeRet = AiHelper.getInst().write(paramBuilder.build(), aiHandle);
            if (writeRet != 0) {
                LogUtil.error(TAG, "write失败：" + writeRet);
                return;
            }

            // 写完数据调用read，获取唤醒结果
            int ret = AiHelper.getInst().read("e867a88f2", aiHandle);
            if (ret != 0) {
                LogUtil.error(TAG, "read失败：" + ret);
                return;
            }

            // 读取完成后如果还有剩余数据再写入，直至数据写完
            remainBytes = remainBytes - writeLen;

            index++;
        }


    }


    //endregion
}
