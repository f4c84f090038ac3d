/*
 * Drives a device's translation mode over RCSP: it sends mode-set and mode-read commands, reacts
 * to mode changes the device reports, reassembles audio the device pushes, and streams outgoing
 * audio (such as speech returned by the optional AI translation API) back to the device.
 * Translation-mode commands from the device arrive in rcspCallback, which answers them and hands
 * mode changes to handleTranslationMode on the main thread; that method starts recording and AI
 * translation, or tears the session down when the mode is 0. Outgoing audio goes through
 * writeAudioData into pushDataWrapper, and is then either paced packet by packet (autoSendData) or
 * sent in batches sized to the device's reported free buffer (transferAudioData and
 * handleCacheBufInfo). Events go to the session callback from enterMode when the device matches,
 * otherwise to the listeners in callbackManager; resetParam clears all shared session state.
 */
package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.configuration.GetDevConfigureCmd;
import com.jieli.bluetooth.bean.command.translation.TranslationModeCmd;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.configuration.DongleConfiguration;
import com.jieli.bluetooth.bean.configuration.SoundBoxConfiguration;
import com.jieli.bluetooth.bean.configuration.TwsHeadsetConfiguration;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.record.RecordParam;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.bean.translation.TranslationOption;
import com.jieli.bluetooth.bean.translation.TranslationResult;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.BaseFunction;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.record.RecordOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.IResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.interfaces.rcsp.record.OnRecordStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.IAITranslationApi;
import com.jieli.bluetooth.interfaces.rcsp.translation.ITranslationOp;
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 翻译功能具体实现类。
 */
public class TranslationImpl extends BaseFunction
        implements ITranslationOp {
    /**
     * Shared instance built lazily by the static instance(...) factories and cleared in destroy(),
     * so the next factory call builds a fresh object. The public constructors do not touch this
     * field.
     */
    public static volatile TranslationImpl instance;

    /**
     * Milliseconds to wait for a new buffer report after the device said its free buffer space is
     * zero; when it runs out, handleUIMessage reports error 12304 to the pending sender.
     */
    public static final long CACHE_BUF_INFO_TIMEOUT = 20000;
    /**
     * Message "what" value for the buffer-report timeout; it is both posted and removed under this
     * value, so removeTimeoutTask cancels only this wait.
     */
    public static final int MSG_CACHE_BUF_INFO_TIMEOUT = 0x6647;
    /**
     * Message "what" value for the heartbeat loop; arg1 carries the interval so each tick can
     * schedule the next one.
     */
    public static final int MSG_HEARTBEAT = 0x6648;
    public final CallbackManager callbackManager; // 翻译模式回调管理器
    /**
     * Collects CRC-checked chunks pushed by the device until a chunk with count 0 arrives; the
     * whole buffer is then dispatched as one AudioData and the stream is reset.
     */
    public final ByteArrayOutputStream receiveStream; // 接收数据流
    /**
     * Speech audio taken from AI translation results, waiting to be written to the device;
     * executePushTask removes the head item only when no other write is in progress.
     */
    public final CopyOnWriteArrayList<AudioData> ttsDataQueue; // 发送给固件的数据
    /**
     * Holds the one AudioData currently being sent, the send offset and the caller's completion
     * callback; isSendAudioData() being true blocks any new writeAudioData call until reset().
     */
    public final PushDataWrapper pushDataWrapper = new PushDataWrapper(); // 发送数据的状态.
    /**
     * Free-buffer reports per device and audio source, keyed by buildCacheKey; updateCacheBufInfo
     * lowers the stored size after each acknowledged packet so later decisions can skip a query.
     */
    public final Map<String, CacheBufInfo> cacheBufInfoMap = new HashMap<>(); // 发送数据的缓存信息
    public final TranslationOption translationOption; // 翻译功能的属性
    public final BluetoothDevice defaultDevice; // 默认操作设备
    public final IAITranslationApi aiTranslationApi; // AI 翻译接口
    /**
     * Session started by enterMode; while its device matches, mode changes, received audio and
     * errors go only to its callback, not to callbackManager. resetParam and a failed enterMode
     * set it back to null.
     */
    public TranslationParam translationParam; // 保存翻译模式配置参数
    /**
     * Created on first use in processRecordTask and destroyed and nulled in stopRecordTask, so
     * each translation session gets its own recorder with recordStateCallback attached.
     */
    public RecordOpImpl recordOp; // 数据录制操作类

    public static TranslationImpl instance(RcspOpImpl mRcspOp, IAITranslationApi api) {
        return instance(mRcspOp, api, null);
    }

    public static TranslationImpl instance(RcspOpImpl mRcspOp, IAITranslationApi api, BluetoothDevice device) {
        return instance(mRcspOp, api, device, new TranslationOption());
    }

    /**
     * Double-checked locking on the class with a volatile field: once an instance exists, the
     * arguments of later calls are ignored and the existing object is returned.
     */
    public static TranslationImpl instance(RcspOpImpl mRcspOp, IAITranslationApi api, BluetoothDevice device, TranslationOption option) {
        if (instance == null) {
            synchronized (TranslationImpl.class) {
                if (instance == null) {
                    instance = new TranslationImpl(mRcspOp, api, device, option);
                }
            }
        }
        return instance;
    }

    public TranslationImpl(RcspOpImpl mRcspOp, IAITranslationApi api) {
        this(mRcspOp, api, null);
    }

    public TranslationImpl(RcspOpImpl mRcspOp, IAITranslationApi api, BluetoothDevice device) {
        this(mRcspOp, api, device, new TranslationOption());
    }

    public TranslationImpl(RcspOpImpl mRcspOp, IAITranslationApi api, BluetoothDevice device, TranslationOption option) {
        super(mRcspOp);
        JL_Log.d("TranslationImpl", "init", "api : " + api + ", device : " + device + ", option : " + option);
        aiTranslationApi = api;
        translationOption = option;
        // The device is fixed for the life of the object; when none is given, the device connected
        // at construction time is used. If nothing is connected it stays null, and enterMode,
        // exitMode and requestTranslationMode then report an error instead of sending.
        defaultDevice = (device != null) ? device : rcspOp.getConnectedDevice();
        callbackManager = new CallbackManager(uiHandler);
        receiveStream = new ByteArrayOutputStream();
        ttsDataQueue = new CopyOnWriteArrayList<>();
        // Without this registration, device-initiated mode changes, pushed audio, buffer reports
        // and disconnects would never reach this object; destroy() removes it again.
        rcspOp.registerOnRcspCallback(rcspCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        // exitMode only sends the idle-mode request; processIdleMode below clears local state
        // right away, without waiting for the device's answer.
        if (isWorking()) exitMode(null);
        rcspOp.unregisterOnRcspCallback(rcspCallback);
        callbackManager.release();
        processIdleMode(getDevice());
        // Clearing the shared reference lets the static factories build a new object after
        // destruction.
        instance = null;
    }

    /**
     * State 0 means recording ended: reason 0 is treated as a normal end and leaves translation
     * mode, while any other reason becomes an error built from that reason and reported through
     * callbackError, which also resets the session. State 2 carries a voice block, which is
     * wrapped as AudioData with source value 1 and the recording's voice type.
     */
    public final OnRecordStateCallback recordStateCallback = (device, stateCallback) -> {
        switch (stateCallback.getState()) {
            case 0: {
                int reason = stateCallback.getReason();
                JL_Log.d(tag, "RECORD_STATE_IDLE", "reason : " + reason);
                if (reason == 0) {
                    stopTranslationMode(device, null);
                } else {
                    BaseError error = BaseError.buildResponseBadResult(reason, 5);
                    callbackError(device, error.getSubCode(), error.getMessage());
                }
            }
            break;
            case 2: {
                RecordParam recordParam = stateCallback.getRecordParam();
                byte[] data = stateCallback.getVoiceDataBlock();
                dispatchAudioData(device, new AudioData(1, recordParam.getVoiceType(), data));
            }
            break;
            default:
                break;
        }
    };

    /**
     * 监听连接状态和翻译命令等事件.
     */
    public final OnRcspCallback rcspCallback = new OnRcspCallback() {
        @Override
        public void onRcspInit(BluetoothDevice device, int isInit) {

        }

        @Override
        public void onConnectStateChange(BluetoothDevice device, int connectState) {
            JL_Log.d(tag, "onConnectStateChange", "device : " + device + ", " + BluetoothUtil.printConnectionState(connectState));
            // Any state other than 1 for the device of the active session ends that session
            // through callbackError, which notifies, resets state and asks the device to leave the
            // mode if it still reports one.
            if (connectState != 1 &&
                    translationParam != null &&
                    translationParam.isSameDevice(device)) {
                JL_Log.i(tag, "onConnectStateChange", "It is translating. callbackError --> " + translationParam);
                callbackError(device, 8198, ErrorCode.code2Msg(8198));
            }
        }

        @Override
        public void onRcspCommand(BluetoothDevice device, CommandBase command) {
            if (device == null || command == null) return;
            // Only this command id is handled, and the cast relies on it being a
            // TranslationModeCmd; the same id is passed to buildResponseBadResult when a mode-set
            // result is not 0.
            if (command.getId() == 52) {
                TranslationModeCmd translationModeCmd = (TranslationModeCmd) command;
                TranslationModeCmd.Param param = translationModeCmd.getParam();
                if (param == null) return;
                switch (param.getOp()) {
                    case 0: { // read
                        // A read request from the device is answered with status 1 and no
                        // parameter, so no mode is returned to it.
                        translationModeCmd.setStatus(1);
                        translationModeCmd.setParam(null);
                        rcspOp.sendRcspResponse(device, translationModeCmd);
                    }
                    break;
                    case 1: { // set
                        TranslationModeCmd.SetModeParam setModeParam = (TranslationModeCmd.SetModeParam) param;
                        // The device's set request is acknowledged first, with status 0 and a
                        // one-byte parameter under op 1; the new mode is applied only after that
                        // reply has gone out.
                        translationModeCmd.setStatus(0);
                        translationModeCmd.setParam(new TranslationModeCmd.Param(1, new byte[]{0}));
                        rcspOp.sendRcspResponse(device, translationModeCmd);
                        TranslationMode mode = setModeParam.getMode();
                        if (mode == null) return;
                        // Mode handling runs through runInMainThread, the same path used by the
                        // enterMode and stopTranslationMode callbacks, so mode changes from both
                        // directions follow one route.
                        runInMainThread(() -> handleTranslationMode(device, mode));
                    }
                    break;
                    case 2: { // notify mode
                        TranslationModeCmd.NotifyModeParam notifyModeParam = (TranslationModeCmd.NotifyModeParam) param;
                        TranslationMode mode = notifyModeParam.getMode();
                        if (mode == null) return;
                        runInMainThread(() -> handleTranslationMode(device, mode));
                    }
                    break;
                    case 3: { // push audio data
                        TranslationModeCmd.PushAudioDataParam pushAudioDataParam = (TranslationModeCmd.PushAudioDataParam) param;
                        AudioData audioData = pushAudioDataParam.getAudioData();
                        if (audioData == null) return;
                        // Unlike mode changes, pushed audio is handled on the thread that
                        // delivered the command.
                        handlePushAudioData(device, audioData);
                    }
                    break;
                    case 5: { // notify cache buffer info
                        TranslationModeCmd.NotifyCacheInfoParam notifyCacheInfoParam = (TranslationModeCmd.NotifyCacheInfoParam) param;
                        CacheBufInfo cacheBufInfo = notifyCacheInfoParam.getCacheBufInfo();
                        if (cacheBufInfo == null) return;
                        JL_Log.d(tag, "onRcspCommand", "handleCacheBufInfo by device. " + cacheBufInfo);
                        // A buffer report sent by the device can restart a transfer that is
                        // waiting after a zero free-space report, and it cancels the pending
                        // timeout.
                        handleCacheBufInfo(device, cacheBufInfo);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Reads the mode cached in the device's DeviceInfo; with no DeviceInfo it returns null, which
     * isTranslating treats as idle.
     */
    public final TranslationMode queryTranslationMode(BluetoothDevice device) {
        DeviceInfo deviceInfo = rcspOp.getDeviceInfo(device);
        return (deviceInfo == null) ? null : deviceInfo.getTranslationMode();
    }

    public final void notifyModeChange(BluetoothDevice device, TranslationMode mode) {
        // Work state 4 is set active for any mode other than 0; the mode is then stored in
        // DeviceInfo so isTranslating sees it before listeners are told.
        setWorkState(device, 4, mode.getMode() != 0);
        DeviceInfo deviceInfo = rcspOp.getDeviceInfo(device);
        if (deviceInfo != null) {
            deviceInfo.setTranslationMode(mode);
        }
        if (translationParam != null && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onModeChange(device, mode);
        } else {
            callbackManager.onModeChange(device, mode);
        }
    }

    public final boolean isTranslating(BluetoothDevice device) {
        TranslationMode mode = queryTranslationMode(device);
        return mode != null && mode.getMode() != 0;
    }

    /**
     * 发送模式设置命令
     *
     * @param device   蓝牙设备
     * @param mode     翻译模式
     * @param callback 回调
     */
    public final void setMode(BluetoothDevice device, TranslationMode mode, OnRcspActionCallback<Integer> callback) {
        JL_Log.d(tag, "setMode", "device : " + device + ", " + mode);
        TranslationModeCmd cmd = TranslationModeCmd.buildSetModeCmd(mode);
        // obtainResult returns the device's result code from a SetModeResponse, or -1 when the
        // status is not 0 or the response has another type; the callers treat only 0 as success.
        rcspOp.sendRcspCommand(device, cmd, new CustomRcspActionCallback<>(tag, "setMode", callback, new IResponseParser<Integer>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase command) {
                return 0;
            }

            @Override
            public Integer obtainResult(BluetoothDevice device, CommandBase command) {
                int result = -1;
                if (command != null && command.getStatus() == 0
                        && command instanceof TranslationModeCmd) {
                    TranslationModeCmd translationModeCmd = (TranslationModeCmd) command;
                    TranslationModeCmd.Response response = translationModeCmd.getResponse();
                    if (!(response instanceof TranslationModeCmd.SetModeResponse)) {
                        return result;
                    }
                    TranslationModeCmd.SetModeResponse setModeResponse = (TranslationModeCmd.SetModeResponse) response;
                    result = setModeResponse.getResult();
                }
                return result;
            }
        }));
    }

    /**
     * 发送翻译数据.
     *
     * @param device   蓝牙设备
     * @param audio    翻译数据
     * @param callback 回调
     */
    public final void pushAudioData(BluetoothDevice device, AudioData audio, OnRcspActionCallback<Boolean> callback) {
        // Sends one packet as given; chunking, CRC and count fields must already be set by the
        // caller.
        TranslationModeCmd cmd = TranslationModeCmd.buildPushAudioDataCmd(audio);
        rcspOp.sendRcspCommand(device, cmd, new BooleanRcspActionCallback(tag, "pushAudioData", callback));
    }

    /**
     * Sends the list strictly one packet at a time by recursing from each acknowledgement,
     * removing packets from the caller's list as it goes. An empty list succeeds at once. Each
     * acknowledged packet is subtracted from the cached free space, and the run stops with error
     * 4113 and clears the list as soon as sending is cancelled or the device leaves translation
     * mode.
     */
    public final void pushAudioDataList(BluetoothDevice device, List<AudioData> dataList, OnRcspActionCallback<Boolean> callback) {
        if (dataList.isEmpty()) {
            if (callback != null) callback.onSuccess(device, true);
            return;
        }
        if (pushDataWrapper.isSendAudioData() && isTranslating(device)) {
            AudioData audioData = dataList.remove(0);
            pushAudioData(device, audioData, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                    updateCacheBufInfo(device, audioData);
                    pushAudioDataList(device, dataList, callback);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    CommonUtil.callbackErrorEvent(tag, "pushAudioDataList", callback, device, error);
                }
            });
        } else {
            JL_Log.d(tag, "pushAudioDataList", "Exit the task of sending audio.");
            dataList.clear();
            CommonUtil.callbackErrorEvent(tag, "pushAudioDataList", callback, device, new BaseError(4113));
        }
    }


    /**
     * 检查数据集缓存状态
     *
     * @param device   蓝牙设备
     * @param source   声音来源
     * @param callback 回调 {@link CacheBufInfo}
     */
    public final void checkCacheBufInfo(BluetoothDevice device, int source, OnRcspActionCallback<CacheBufInfo> callback) {
        // Asks the device how much buffer space is free for the given audio source; the parser
        // returns null for a failed status or a response of another type.
        TranslationModeCmd cmd = TranslationModeCmd.buildCheckCacheInfoCmd(source);
        rcspOp.sendRcspCommand(device, cmd, new CustomRcspActionCallback<>(tag, "checkCacheBufInfo", callback, new IResponseParser<CacheBufInfo>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase command) {
                return 0;
            }

            @Override
            public CacheBufInfo obtainResult(BluetoothDevice device, CommandBase command) {
                if (command != null && command.getStatus() == 0
                        && command instanceof TranslationModeCmd) {
                    TranslationModeCmd translationModeCmd = (TranslationModeCmd) command;
                    TranslationModeCmd.Response response = translationModeCmd.getResponse();
                    if (!(response instanceof TranslationModeCmd.CheckCacheInfoResponse)) {
                        return null;
                    }
                    TranslationModeCmd.CheckCacheInfoResponse cacheInfoResponse = (TranslationModeCmd.CheckCacheInfoResponse) response;
                    return cacheInfoResponse.getCacheBufInfo();
                }
                return null;
            }
        }));
    }

    /**
     * Handles a buffer report only while a send is in progress and the device is translating. The
     * report replaces the cached one and cancels any pending timeout. Zero free space starts the
     * timeout and waits for the device's next report; otherwise the unsent remainder, capped at
     * the free space, is cut into packets of at most getBlockMtu bytes and sent as one batch.
     */
    public final void handleCacheBufInfo(BluetoothDevice device, CacheBufInfo cacheBufInfo) {
        if (pushDataWrapper.isSendAudioData() && isTranslating(device)) {
            if (cacheBufInfo == null) {
                // A missing report during an active send aborts the transfer with error 12303
                // through callbackPushError.
                callbackPushError("handleCacheBufInfo", device, new BaseError(12303));
                return;
            }
            JL_Log.d(tag, "handleCacheBufInfo", "thread : " + Thread.currentThread().getName() + ", " + cacheBufInfo);
            int leftBufSize = cacheBufInfo.getLeftSize();
            removeTimeoutTask(MSG_CACHE_BUF_INFO_TIMEOUT);
            putCacheBufInfo(device, cacheBufInfo);
            if (leftBufSize == 0) { // 无发送缓存剩余
                //设置超时检测
                addTimeoutTask(MSG_CACHE_BUF_INFO_TIMEOUT, device, CACHE_BUF_INFO_TIMEOUT);
            } else {
                AudioData audioData = pushDataWrapper.getAudioData();
                int maxPacketSize = audioData.getBlockMtu();
                int offset = pushDataWrapper.getOffset();
                int surplusSendSize = pushDataWrapper.getDataLen() - offset;
                if (surplusSendSize > leftBufSize) {
                    surplusSendSize = leftBufSize;
                }

                List<AudioData> dataList = new ArrayList<>();
                int index = 0;
                // Ceiling division of the batch size by the MTU. Example: data length 3000, offset
                // 0, free space 1000, MTU 244: the batch is min(3000, 1000) = 1000 bytes, 1000 /
                // 244 = 4 remainder 24, so 5 packets of 244, 244, 244, 244 and 24 bytes carrying
                // counts 4, 3, 2, 1, 0.
                int packetCount = (surplusSendSize % maxPacketSize == 0) ? (surplusSendSize / maxPacketSize) : (surplusSendSize / maxPacketSize + 1);

                while (index < surplusSendSize) {
                    int copySize = Math.min(surplusSendSize - index, maxPacketSize);
                    byte[] audioDataArray = audioData.getAudioData();
                    // Each packet is copied from the shared source array starting at the wrapper
                    // offset plus the bytes already cut in this batch.
                    byte[] content = Arrays.copyOfRange(audioDataArray, offset + index, offset + index + copySize);

                    AudioData data = new AudioData(
                            audioData.getSource(),
                            audioData.getType(),
                            //剩余包数递减到0，0代表这条语音数据最后一包数据
                            (--packetCount),
                            CryptoUtil.CRC16(content, (short) 0),
                            content
                    );
                    dataList.add(data);
                    index += copySize;
                }
                JL_Log.d(tag, "handleCacheBufInfo", "start offset : " + CommonUtil.formatInt(offset) +
                        ", data size : " + CommonUtil.formatInt(surplusSendSize) +
                        ", packet size : " + dataList.size());
                // The offset moves past the whole batch before any packet is sent, so the next
                // transferAudioData call starts after it; in the example above it becomes 1000.
                pushDataWrapper.setOffset(offset + index);
                pushAudioDataList(device, dataList, new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, Boolean message) {
                        // After the batch is acknowledged, transferAudioData either finishes the
                        // send or finds room for the next batch.
                        transferAudioData(device);
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {
                        callbackPushError("pushAudioDataList", device, error);
                    }
                });
            }
        }
    }

    /**
     * Ends the send once the offset reaches the data length, resetting the wrapper before the
     * callback so the callback can start another write. Otherwise it uses the cached report when
     * its free space is at least the size of the whole AudioData, and asks the device with
     * checkCacheBufInfo when there is no report or less space than that.
     */
    public final void transferAudioData(BluetoothDevice device) {
        if (!pushDataWrapper.isSendAudioData() ||
                !isTranslating(device)) return;
        int offset = pushDataWrapper.getOffset();
        int dataLen = pushDataWrapper.getDataLen();
        OnRcspActionCallback<Boolean> callback = pushDataWrapper.getCallback();
        if (offset >= dataLen) {
            pushDataWrapper.reset();
            if (callback != null) callback.onSuccess(device, true);
            return;
        }
        AudioData audioData = pushDataWrapper.getAudioData();
        CacheBufInfo bufInfo = getCacheBufInfo(device, audioData.getSource());
        boolean hasEnoughSpace = bufInfo != null && bufInfo.getLeftSize() >= audioData.getDataSize();

        JL_Log.d(tag, "transferAudioData", "hasEnoughSpace : " + hasEnoughSpace +
                ", Audio Data Size : " + audioData.getDataSize() + ", LeftSize : " + (bufInfo != null ? bufInfo.getLeftSize() : 0));
        if (hasEnoughSpace) {
            JL_Log.d(tag, "transferAudioData", "handleCacheBufInfo by Cache.");
            handleCacheBufInfo(device, bufInfo);
        } else {
            checkCacheBufInfo(device, audioData.getSource(), new OnRcspActionCallback<CacheBufInfo>() {
                @Override
                public void onSuccess(BluetoothDevice device, CacheBufInfo message) {
                    JL_Log.d(tag, "transferAudioData", "handleCacheBufInfo by SDK.");
                    handleCacheBufInfo(device, message);
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    callbackPushError("transferAudioData", device, error);
                }
            });
        }
    }

    @Override
    public boolean isInit() {
        // Readiness here depends only on the device configuration supporting translation.
        return isSupportTranslation();
    }

    @Override
    public boolean isSupportCallTranslationWithStereo() {
        // Only the three configuration types below are checked; any other type, or no
        // configuration for the default device, gives false.
        DeviceConfiguration configuration = getDeviceConfiguration();
        if (configuration instanceof TwsHeadsetConfiguration) {
            TwsHeadsetConfiguration headsetConfiguration = (TwsHeadsetConfiguration) configuration;
            return headsetConfiguration.isSupportCallTranslationWithStereo();
        } else if (configuration instanceof SoundBoxConfiguration) {
            SoundBoxConfiguration soundBoxConfiguration = (SoundBoxConfiguration) configuration;
            return soundBoxConfiguration.isSupportCallTranslationWithStereo();
        } else if (configuration instanceof DongleConfiguration) {
            DongleConfiguration dongleConfiguration = (DongleConfiguration) configuration;
            return dongleConfiguration.isSupportCallTranslationWithStereo();
        }
        return false;
    }

    @Override
    public boolean isUseA2DPPlay() {
        DeviceConfiguration configuration = getDeviceConfiguration();
        if (configuration instanceof TwsHeadsetConfiguration) {
            TwsHeadsetConfiguration headsetConfiguration = (TwsHeadsetConfiguration) configuration;
            return headsetConfiguration.isUseA2dpPlay();
        } else if (configuration instanceof SoundBoxConfiguration) {
            SoundBoxConfiguration soundBoxConfiguration = (SoundBoxConfiguration) configuration;
            return soundBoxConfiguration.isUseA2dpPlay();
        } else if (configuration instanceof DongleConfiguration) {
            DongleConfiguration dongleConfiguration = (DongleConfiguration) configuration;
            return dongleConfiguration.isUseA2dpPlay();
        }
        return false;
    }

    @Override
    public boolean isSupportTranslation() {
        DeviceConfiguration configuration = getDeviceConfiguration();
        if (configuration instanceof TwsHeadsetConfiguration) {
            TwsHeadsetConfiguration headsetConfiguration = (TwsHeadsetConfiguration) configuration;
            return headsetConfiguration.isSupportTranslation();
        } else if (configuration instanceof SoundBoxConfiguration) {
            SoundBoxConfiguration soundBoxConfiguration = (SoundBoxConfiguration) configuration;
            return soundBoxConfiguration.isSupportTranslation();
        } else if (configuration instanceof DongleConfiguration) {
            DongleConfiguration dongleConfiguration = (DongleConfiguration) configuration;
            return dongleConfiguration.isSupportTranslation();
        }
        return false;
    }

    @Override
    public boolean isWorking() {
        // Working means the default device's cached mode is present and not 0.
        return isTranslating(getDevice());
    }

    @Override
    public void addTranslationCallback(TranslationCallback callback) {
        callbackManager.addCallback(callback);
    }

    @Override
    public void removeTranslationCallback(TranslationCallback callback) {
        callbackManager.removeCallback(callback);
    }

    public TranslationOption getTranslationOption() {
        return translationOption;
    }

    @Override
    public BluetoothDevice getDevice() {
        return defaultDevice;
    }

    @Override
    public void requestTranslationMode(OnRcspActionCallback<TranslationMode> callback) {
        BluetoothDevice device = getDevice();
        if (device == null) {
            CommonUtil.callbackErrorEvent(tag, "requestTranslationMode", callback, null, new BaseError(4097, "getDevice() return null."));
            return;
        }
        if (!isSupportTranslation()) {
            CommonUtil.callbackErrorEvent(tag, "requestTranslationMode", callback, device, new BaseError(4118));
            return;
        }
        rcspOp.sendRcspCommand(device, TranslationModeCmd.buildReadModeCmd(),
                new CustomRcspActionCallback<>(tag, "requestTranslationMode", callback, new IResponseParser<TranslationMode>() {
                    @Override
                    public int hasResult(BluetoothDevice device, CommandBase command) {
                        return 0;
                    }

                    @Override
                    public TranslationMode obtainResult(BluetoothDevice device, CommandBase command) {
                        if (command != null && command.getStatus() == 0
                                && command instanceof TranslationModeCmd) {
                            TranslationModeCmd cmd = (TranslationModeCmd) command;
                            TranslationModeCmd.Response response = cmd.getResponse();
                            if (!(response instanceof TranslationModeCmd.ReadModeResponse)) {
                                return null;
                            }
                            TranslationModeCmd.ReadModeResponse readModeResponse = (TranslationModeCmd.ReadModeResponse) response;
                            TranslationMode mode = readModeResponse.getMode();
                            // The parser also records the read mode and notifies the session or
                            // listeners, so they hear about it before the caller's onSuccess.
                            notifyModeChange(device, mode);
                            return mode;
                        }
                        return null;
                    }
                }));
    }

    /**
     * 进入翻译模式。
     *
     * @param mode     模式
     * @param callback 回调
     */
    @Override
    public void enterMode(TranslationMode mode, TranslationCallback callback) {
        // Checks run in order: a device is needed, translation must be supported, the device must
        // not already be in a non-idle mode, and the requested mode must not be 0. Each failure
        // goes only to the given callback and leaves state untouched.
        JL_Log.d(tag, "enterMode", mode.toString());
        BluetoothDevice device = getDevice();
        if (device == null) {
            postErrorEvent(callback, null, 8198);
            return;
        }
        if (!isSupportTranslation()) {
            postErrorEvent(callback, device, 4118);
            return;
        }
        if (isTranslating(device)) {
            postErrorEvent(callback, device, 12305);
            return;
        }
        if (mode.getMode() == 0) {
            postErrorEvent(callback, device, 4097, "Mode can not be idle mode.");
            return;
        }
        // The session is stored before the command is sent so events for this device during the
        // request reach this callback; it is cleared again if the request fails.
        translationParam = new TranslationParam(device, mode, callback);
        setMode(device, mode, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                runInMainThread(() -> {
                    // Result 0 applies the mode locally and starts its tasks; the caller learns of
                    // success through onModeChange, not a dedicated success call. A non-zero
                    // result is turned into a BaseError and goes through onError, clearing the
                    // session.
                    if (message == 0) {
                        handleTranslationMode(device, mode);
                    } else {
                        onError(device, BaseError.buildResponseBadResult(message, 52));
                    }
                });
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                // A null error is ignored, leaving translationParam set.
                if (error == null) return;
                translationParam = null;
                postErrorEvent(callback, device, error.getSubCode(), error.getMessage());
            }
        });
    }

    /**
     * 结束翻译模式。
     *
     * @param callback 回调
     */
    @Override
    public void exitMode(OnRcspActionCallback<Integer> callback) {
        // Exits on the default device; all checks and the idle-mode request are in
        // stopTranslationMode.
        stopTranslationMode(getDevice(), callback);
    }

    @Override
    public TranslationMode getTranslationMode() {
        return queryTranslationMode(getDevice());
    }

    @Override
    public void writeAudioData(AudioData audioData, OnRcspActionCallback<Boolean> callback) {
        BluetoothDevice device = getDevice();
        if (audioData == null) {
            CommonUtil.callbackErrorEvent(tag, "writeAudioData", callback, device, new BaseError(4097, "getDevice() return null."));
            return;
        }
        if (!isSupportTranslation()) {
            CommonUtil.callbackErrorEvent(tag, "writeAudioData", callback, device, new BaseError(4118));
            return;
        }
        if (audioData.getDataSize() == 0) {
            CommonUtil.callbackErrorEvent(tag, "writeAudioData", callback, device, new BaseError(24578));
            return;
        }
        if (pushDataWrapper.isSendAudioData()) {
            CommonUtil.callbackErrorEvent(tag, "writeAudioData", callback, device, new BaseError(12305));
            return;
        }
        if (!isTranslating(device)) {
            CommonUtil.callbackErrorEvent(tag, "writeAudioData", callback, device, new BaseError(4113));
            return;
        }
        pushDataWrapper.setAudioData(audioData)
                .setCallback(callback);
        int way = translationOption.getTranslationWay();
        // Translation way 1 sends paced single packets without asking for buffer space; any other
        // value sends batches sized by the device's free-buffer reports.
        if (way == 1) {
            autoSendData(device);
        } else {
            transferAudioData(device);
        }
    }

    /**
     * Sends the next slice of at most getBlockMtu bytes, built without count or CRC, waits for its
     * acknowledgement, advances the offset, sleeps for the delay from the wrapper, then recurses.
     * Example: data length 500, MTU 200 sends 200, 200 and 100 bytes, and the fourth call sees
     * offset 500 and completes.
     */
    public final void autoSendData(BluetoothDevice device) {
        if (!pushDataWrapper.isSendAudioData() ||
                !isTranslating(device)) return;
        int offset = pushDataWrapper.getOffset();
        int dataLen = pushDataWrapper.getDataLen();
        if (offset >= dataLen) {
            OnRcspActionCallback<Boolean> cb = pushDataWrapper.getCallback();
            pushDataWrapper.reset();
            if (cb != null) cb.onSuccess(device, true);
            return;
        }
        AudioData audioData = pushDataWrapper.getAudioData();
        int surplusSendSize = dataLen - offset;
        int maxPacketSize = audioData.getBlockMtu();
        int copySize = Math.min(surplusSendSize, maxPacketSize);
        byte[] audioDataArray = audioData.getAudioData();
        byte[] content = Arrays.copyOfRange(audioDataArray, offset, offset + copySize);
        AudioData sendData = new AudioData(
                audioData.getSource(),
                audioData.getType(),
                content);
        pushAudioData(device, sendData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                pushDataWrapper.setOffset(offset + copySize);
                long delay = pushDataWrapper.getSendDelay(System.currentTimeMillis(), copySize);
                if (delay > 0) {
                    try {
                        // The sleep blocks the thread that delivered the acknowledgement until the
                        // next slice is sent.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                autoSendData(device);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                callbackPushError("autoSendData", device, error);
            }
        });
    }

    /**
     * 获取设备缓存信息.
     *
     * @param device        蓝牙设备
     * @param audioDataType 音频来源
     * @return {@link CacheBufInfo}
     */
    public final CacheBufInfo getCacheBufInfo(BluetoothDevice device, int audioDataType) {
        // Looks up the last stored report for this device and source, or null if none has been
        // stored since the last resetParam.
        String key = buildCacheKey(device, audioDataType);
        return cacheBufInfoMap.get(key);
    }

    public final String buildCacheKey(BluetoothDevice device, int audioDataType) {
        // The key is the device address with colons replaced by underscores, then "#" and the
        // source number, so each device and source pair keeps its own report.
        return (device == null) ? "" : device.getAddress().replaceAll(":", "_") + "#" + audioDataType;
    }

    public final void putCacheBufInfo(BluetoothDevice device, CacheBufInfo bufInfo) {
        // Reports with no device are not stored, and the key uses the source carried in the report
        // itself.
        if (device == null || bufInfo == null) return;
        String key = buildCacheKey(device, bufInfo.getSource());
        cacheBufInfoMap.put(key, bufInfo);
    }

    /**
     * Lowers the cached free space by the size of an acknowledged packet. Example: 1000 bytes free
     * and a 244-byte packet leave 756, so transferAudioData can decide from the cache without
     * another query.
     */
    public final void updateCacheBufInfo(BluetoothDevice device, AudioData audioData) {
        if (audioData == null) return;
        CacheBufInfo cacheBufInfo = getCacheBufInfo(device, audioData.getSource());
        if (cacheBufInfo == null) return;
        int leftBufSize = cacheBufInfo.getLeftSize();
        int sendDataSize = audioData.getDataSize();
        int newLeftBufSize = leftBufSize - sendDataSize;
        JL_Log.d(tag, "updateCacheBufInfo", "device : " + device +
                ", leftBufSize : " + leftBufSize +
                ", sendDataSize : " + sendDataSize +
                ", newLeftBufSize : " + newLeftBufSize);
        cacheBufInfo.setLeftSize(newLeftBufSize);
    }

    @Override
    public boolean handleUIMessage(Message msg) {
        // A timeout message whose obj is a device aborts the pending send with error 12304; one
        // without a device returns false without reaching the base handler. A heartbeat message
        // sends a heartbeat and schedules the next, with the interval taken from arg1.
        switch (msg.what) {
            case MSG_CACHE_BUF_INFO_TIMEOUT:
                if (msg.obj instanceof BluetoothDevice) {
                    callbackPushError("MSG_WAIT_CACHE_BUF_INFO_TIMEOUT", (BluetoothDevice) msg.obj, new BaseError(12304));
                } else {
                    return false;
                }
                break;
            case MSG_HEARTBEAT:
                sendHeartbeat(msg.arg1);
                break;
            default:
                break;
        }
        return super.handleUIMessage(msg);
    }

    /**
     * Does nothing when no send is in progress, so a second error after the wrapper was reset is
     * dropped. The callback is taken before reset() so it can still be reported.
     */
    public final void callbackPushError(String method, BluetoothDevice device, BaseError error) {
        if (!pushDataWrapper.isSendAudioData()) return;
        OnRcspActionCallback<Boolean> cb = pushDataWrapper.getCallback();
        pushDataWrapper.reset();
        CommonUtil.callbackErrorEvent(tag, method, cb, device, error);
    }

    /**
     * Each pushed chunk is verified with CRC16 seeded with 0; a mismatched chunk is logged and not
     * appended, while later chunks keep collecting. A chunk with count 0 completes the message:
     * the buffer is dispatched as one AudioData with that chunk's source and type, and the stream
     * is emptied.
     */
    public final void handlePushAudioData(BluetoothDevice device, AudioData audio) {
        byte[] audioData = audio.getAudioData();
        short crc = CryptoUtil.CRC16(audioData, (short) 0);
        short sentCrc = audio.getCrc();
        if (crc == sentCrc) {
            try {
                receiveStream.write(audioData);
                if (audio.getCount() == 0) {
                    byte[] receiveData = receiveStream.toByteArray();
                    receiveStream.reset();
                    dispatchAudioData(device, new AudioData(audio.getSource(), audio.getType(), receiveData));
                }
            } catch (IOException e) {
                JL_Log.w(tag, "OP_PUSH_AUDIO_DATA", "failed to write data. " + e.getMessage());
            }
        } else {
            JL_Log.w(tag, "OP_PUSH_AUDIO_DATA",
                    CommonUtil.formatString("Data CRC check error. device give crc : %s, sdk calc crc : %s.",
                            CommonUtil.formatInt(sentCrc), CommonUtil.formatInt(crc)));
        }
    }

    /**
     * Delivers to the session callback or to all listeners, then also passes the audio to the AI
     * API when the default device's mode value is above 1 and the API reports it is working.
     */
    public final void dispatchAudioData(BluetoothDevice device, AudioData audioData) {
        if (translationParam != null && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onReceiveAudioData(device, audioData);
        } else {
            callbackManager.onReceiveAudioData(device, audioData);
        }
        TranslationMode mode = getTranslationMode();
        if (mode != null && mode.getMode() > 1 &&
                aiTranslationApi != null && aiTranslationApi.isWorking()) {
            aiTranslationApi.writeAudio(audioData);
        }
    }

    /**
     * Stops recording, stops AI translation, then clears all session state, including
     * translationParam.
     */
    public final void processIdleMode(BluetoothDevice device) {
        JL_Log.d(tag, "processIdleMode", "device : " + device);
        stopRecordTask(device);
        stopAiTranslationTask();
        resetParam();
    }

    /**
     * Needs an AI API; with none, recording is left to the app. Recording strategy 0 also leaves
     * it to the app. The recorder is created once per session, and only strategy 1 starts
     * recording here, with the sample rate passed in kHz (16000 becomes 16).
     */
    public final void processRecordTask(BluetoothDevice device, TranslationMode mode) {
        if (aiTranslationApi == null) {
            JL_Log.i(tag, "processRecordTask", "No IAITranslationApi. You need to handle it yourself.");
            return;
        }
        int recordWay = mode.getRecordingStrategy();
        if (recordWay == 0) {
            JL_Log.i(tag, "processRecordTask", "Process recordings yourself.");
            return;
        }
        if (recordOp == null) {
            recordOp = new RecordOpImpl(rcspOp);
            recordOp.addOnRecordStateCallback(recordStateCallback);
        }
        if (recordWay == 1) {
            recordOp.startRecord(device, new RecordParam(mode.getAudioType(), (mode.getSampleRate() / 1000), 1), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean message) {
                    // If the mode was left while recording was starting, the recorder is shut down
                    // at once.
                    if (!isTranslating(device)) {
                        stopRecordTask(device);
                    }
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    if (error == null) return;
                    callbackError(device, error.getSubCode(), error.getMessage());
                }
            });
        }
    }

    public final void stopRecordTask(BluetoothDevice device) {
        JL_Log.d(tag, "stopRecordTask", "device : " + device + ", mRecordOp : " + recordOp);
        if (recordOp != null) {
            recordOp.removeOnRecordStateCallback(recordStateCallback);
            recordOp.destroy();
            recordOp = null;
        }
    }

    /**
     * Starts AI translation for the mode. Its callbacks are ignored once the device is no longer
     * translating: a stop with code 0 leaves the mode, another code is reported as an error, and a
     * result that carries speech audio is queued and pushed.
     */
    public final void processAiTranslationTask(BluetoothDevice device, TranslationMode mode) {
        if (aiTranslationApi == null) {
            JL_Log.i(tag, "processAiTranslationTask", "No IAITranslationApi. You need to handle it yourself.");
            return;
        }
        aiTranslationApi.startTranslating(mode, new AITranslationCallback() {
            @Override
            public void onStop(int code, String message) {
                if (!isTranslating(device)) return;
                JL_Log.i(tag, "startTranslating", "onStop ---> reason : " + code + ", message : " + message);
                if (code == 0) {
                    stopTranslationMode(device, null);
                } else {
                    callbackError(device, code, message);
                }
            }

            @Override
            public void onStart() {
                JL_Log.d(tag, "startTranslating", "onStart");
            }

            @Override
            public void onTranslateResult(TranslationResult translationResult) {
                if (!isTranslating(device)) return;
                JL_Log.d(tag, "startTranslating", "onTranslateResult ---> " + translationResult);
                AudioData audioData = translationResult.getTranslationTTSData();
                if (audioData == null) return;
                ttsDataQueue.add(audioData);
                executePushTask();
            }

            @Override
            public void onTranslateError(long id, int code, String message) {
                if (!isTranslating(device)) return;
                JL_Log.w(tag, "startTranslating", "onTranslateError ---> id : " + id + ", code : " + code + ", message : " + message);
            }
        });
    }

    /**
     * 依次发送队列中的翻译音频数据.
     */
    public final void executePushTask() {
        // Writes queued speech one item at a time and moves on after both success and failure, so
        // one failed write does not block the rest. While another write is busy it returns and
        // leaves the queue as it is.
        int size = ttsDataQueue.size();
        boolean isSendAudioData = pushDataWrapper.isSendAudioData();
        JL_Log.d(tag, "executePushTask", "size : " + size + ", isSendAudioData : " + isSendAudioData);
        if (size == 0 || isSendAudioData) return;
        AudioData audioData = ttsDataQueue.remove(0);
        JL_Log.d(tag, "executePushTask", "audio data source : " + audioData.getSource() +
                ", audio data crc : " + CommonUtil.formatInt(audioData.getCrc()));
        writeAudioData(audioData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean message) {
                JL_Log.d(tag, "executePushTask", "Audio data sent successfully.\naudio data source : " + audioData.getSource() +
                        ", audio data crc : " + CommonUtil.formatInt(audioData.getCrc()));
                executePushTask();
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.w(tag, "executePushTask", "Failed to send audio data. error : " + error);
                executePushTask();
            }
        });
    }

    public final void stopAiTranslationTask() {
        JL_Log.d(tag, "stopAiTranslationTask", "aiTranslationApi : " + aiTranslationApi);
        // Stops AI translation only when the API reports it is working.
        if (aiTranslationApi != null && aiTranslationApi.isWorking()) {
            aiTranslationApi.stopTranslating();
        }
    }

    /**
     * Empties the receive buffer, speech queue, send state and buffer reports, cancels the
     * buffer-report timeout and drops the session, so later events go to callbackManager.
     */
    public final void resetParam() {
        JL_Log.d(tag, "resetParam", "");
        receiveStream.reset();
        ttsDataQueue.clear();
        pushDataWrapper.reset();
        cacheBufInfoMap.clear();
        removeTimeoutTask(MSG_CACHE_BUF_INFO_TIMEOUT);
        translationParam = null;
    }

    public final void handleTranslationMode(BluetoothDevice device, TranslationMode mode) {
        // The mode is recorded and announced first so isTranslating already reflects it when the
        // tasks below check it. Mode 1 records only, mode 2 records and starts AI translation, and
        // every other non-zero mode starts AI translation only.
        notifyModeChange(device, mode);
        JL_Log.d(tag, "handleTranslationMode", "device : " + device + ", " + mode);
        switch (mode.getMode()) {
            case 0: { // idle mode -> end working.
                processIdleMode(device);
                break;
            }
            case 1: {
                processRecordTask(device, mode);
            }
            break;
            case 2: {
                processRecordTask(device, mode);
            }
            // falls through
            default: {
                processAiTranslationTask(device, mode);
            }
            break;
        }
    }

    /**
     * The error is reported before resetParam clears translationParam, so the session callback
     * still receives it; afterwards the device is asked to leave the mode if it still reports a
     * non-idle one.
     */
    public final void callbackError(BluetoothDevice device, int error, String message) {
        JL_Log.w(tag, "callbackError", "device : " + device + ", code : " + CommonUtil.formatInt(error) + ", " + message);
        if (translationParam != null && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onError(device, error, message);
        } else {
            callbackManager.onError(device, error, message);
        }
        resetParam();
        if (isTranslating(device)) {
            stopTranslationMode(device, null);
        }
    }

    public final void postErrorEvent(TranslationCallback callback, BluetoothDevice device, int error) {
        // The message text comes from ErrorCode.code2Msg for the given code.
        postErrorEvent(callback, device, error, ErrorCode.code2Msg(error));
    }

    public final void postErrorEvent(TranslationCallback callback, BluetoothDevice device, int error, String message) {
        // Reports only to the given callback and changes no state; with no callback the error is
        // dropped.
        if (callback == null) return;
        JL_Log.w(tag, "postErrorEvent", "device : " + device + ", code : " + CommonUtil.formatInt(error) + ", message : " + message);
        callback.onError(device, error, message);
    }

    public final void scheduleHeartbeat(int time) {
        // Heartbeats are scheduled only while the default device is translating; any pending
        // heartbeat is removed first so just one stays queued, and the interval in milliseconds is
        // stored in arg1 for the next round.
        if (!isWorking()) return;
        removeHeartbeatTask();
        uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_HEARTBEAT, time, 0), time);
    }

    public final void removeHeartbeatTask() {
        removeTimeoutTask(MSG_HEARTBEAT);
    }

    public final void sendHeartbeat(int time) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // A fixed short payload written to an in-memory stream; the empty catch is there only
            // for the checked IOException.
            stream.write("JL".getBytes());
            stream.write(254);
            stream.write(0);
        } catch (IOException e) {
        }
        // Sent as a custom command that expects no response, then the next heartbeat is scheduled,
        // which stops once the device is no longer translating.
        rcspOp.sendRcspCommand(getDevice(), CommandBuilder.buildCustomCmdWithoutResponse(stream.toByteArray()), new BooleanRcspActionCallback(tag, "sendHeartbeatCmd", null));
        scheduleHeartbeat(time);
    }

    /**
     * Asks the device to switch to mode 0. Local state is only torn down after the device answers
     * 0, on the main thread, and before the caller's callback. Any failure is reported to the
     * caller and then to the translation listeners, and the session state is reset without
     * requesting exit again.
     */
    public final void stopTranslationMode(BluetoothDevice device, OnRcspActionCallback<Integer> callback) {
        // Checks run in order: a device is needed (8198), translation must be supported (4118),
        // and the device must currently be in a non-idle mode (4113); each failure goes only to
        // the callback.
        if (device == null) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, null, new BaseError(8198));
            return;
        }
        if (!isSupportTranslation()) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, device, new BaseError(4118));
            return;
        }
        if (!isTranslating(device)) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, device, new BaseError(4113));
            return;
        }
        TranslationMode idleMode = new TranslationMode(0);
        setMode(device, idleMode, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device, Integer message) {
                runInMainThread(() -> {
                    // A non-zero result is converted into a BaseError and follows the same failure
                    // path as a failed command.
                    if (message == 0) {
                        handleTranslationMode(device, idleMode);
                        if (callback != null) callback.onSuccess(device, message);
                    } else {
                        onError(device, BaseError.buildResponseBadResult(message, 52));
                    }
                });
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (error == null) return;
                if (callback != null) callback.onError(device, error);
                JL_Log.w(tag, "exitMode", "device : " + device + ", code : " + CommonUtil.formatInt(error.getSubCode()) + ", " + error.getMessage());
                if (translationParam != null && translationParam.isSameDevice(device)) {
                    translationParam.getCallback().onError(device, error.getSubCode(), error.getMessage());
                } else {
                    callbackManager.onError(device, error.getSubCode(), error.getMessage());
                }
                resetParam();
            }
        });
    }

    public final DeviceConfiguration getDeviceConfiguration() {
        // Configuration always comes from the default device, so the support checks above ignore
        // any other device passed to other methods.
        BluetoothDevice device = getDevice();
        return rcspOp.getDeviceConfiguration(device);
    }

    /**
     * Returns the configuration cached by the status manager when there is one. Otherwise it needs
     * device info (8198 if missing) and the device-configure support flag (4118 if unset) before
     * querying the device. A successful reply updates the status manager, so the next call is
     * answered from the cache.
     */
    public final void readDeviceConfiguration(BluetoothDevice device, OnRcspActionCallback<DeviceConfiguration> callback) {
        DeviceConfiguration configure = rcspOp.getStatusManager().getDeviceConfigure(device);
        if (configure != null) {
            if (callback != null) callback.onSuccess(device, configure);
            return;
        }
        TargetInfoResponse deviceInfoResponse = rcspOp.getDeviceInfo(device);
        if (deviceInfoResponse == null) {
            CommonUtil.callbackErrorEvent(tag, "readDeviceConfiguration", callback, device, new BaseError(8198));
            return;
        }
        if (!deviceInfoResponse.getSysExpandFunc().isSupportDevConfigure()) {
            CommonUtil.callbackErrorEvent(tag, "readDeviceConfiguration", callback, device, new BaseError(4118));
            return;
        }
        rcspOp.sendRcspCommand(device, new GetDevConfigureCmd(),
                new CustomRcspActionCallback<>("readDeviceConfiguration", callback, new IResponseParser<DeviceConfiguration>() {
                    @Override
                    public int hasResult(BluetoothDevice device, CommandBase command) {
                        return 0;
                    }

                    @Override
                    public DeviceConfiguration obtainResult(BluetoothDevice device, CommandBase command) {
                        if (command != null && command.getStatus() == 0
                                && command instanceof GetDevConfigureCmd) {
                            GetDevConfigureCmd getDevConfigureCmd = (GetDevConfigureCmd) command;
                            DeviceConfiguration deviceConfiguration = getDevConfigureCmd.getResponse().getDeviceConfiguration();
                            rcspOp.getStatusManager().updateDeviceConfigure(device, deviceConfiguration);
                            return deviceConfiguration;
                        }
                        return null;
                    }
                }));
    }

    /**
     * Fans each event out through postCbEvent, inherited from CbBasicHelper and built with the UI
     * handler, applying the same call to the registered TranslationCallback listeners.
     */
    public static class CallbackManager extends CbBasicHelper<TranslationCallback> implements TranslationCallback {

        /**
         * 事件回调管理器
         *
         * @param uiHandler UI Handle {@link Handler}
         */
        public CallbackManager(Handler uiHandler) {
            super(uiHandler);
        }

        @Override
        public void onModeChange(BluetoothDevice device, TranslationMode mode) {
            postCbEvent(callback -> callback.onModeChange(device, mode));
        }

        @Override
        public void onReceiveAudioData(BluetoothDevice device, AudioData audioData) {
            postCbEvent(callback -> callback.onReceiveAudioData(device, audioData));
        }

        @Override
        public void onError(BluetoothDevice device, int code, String message) {
            postCbEvent(callback -> callback.onError(device, code, message));
        }
    }
}
