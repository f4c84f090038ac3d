/*
 * Wraps a DeviceClient with typed operations for an audio device. Each method builds a request
 * object, usually with a fresh builder, and hands it to the shared client, which returns a
 * TaskCompletableFuture whose payload type comes from the method's declared return type. Reads of
 * single device properties go through getAnyDeviceInfo with a DeviceInfoRequest keyed by an INFO_
 * constant. Subscriptions go through awaitNotify or awaitRequest with a CmdKey made of a command
 * and a sub-command, and return a Cancelable. List results are unwrapped from container payloads
 * with thenApply. The composite methods at the end chain several of these calls with thenCompose
 * or callbacks; apart from them, no method depends on another having been called first.
 */
package com.selviro.lib.yslink.device.audio.api;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.selviro.lib.yslink.device.api.DeviceClient;
import com.selviro.lib.yslink.device.audio.cmd.AudioDeviceCommands;
import com.selviro.lib.yslink.device.audio.cmd.payload.AIAudioWakeUpInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AlarmInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.AncModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.AncTransparencyInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ApInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.BluetoothSleepModeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.ContinuousPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.DeleteFilePayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.DeviceStorageInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.EqInfoPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.FileSyncControlInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettings;
import com.selviro.lib.yslink.device.audio.cmd.payload.KeySettingsList;
import com.selviro.lib.yslink.device.audio.cmd.payload.MediaParamsInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.PromptSoundSwitchInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneControlInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.RingtoneInfoList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioList;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioReportSupportInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepAudioUploadSupportInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepPlayInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportQxwPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportSummarizeQxwInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepReportWqPayload;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepRingtoneVolumeScopeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepVolumeScopeInfo;
import com.selviro.lib.yslink.device.audio.cmd.payload.UnsyncFileCount;
import com.selviro.lib.yslink.device.audio.cmd.request.AIAudioControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AlarmControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AncGainRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AncModeRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.ApAccountRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AudioRecordRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.AutoStopSwitchControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.BluetoothSleepRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.ClearFileRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.ContinuousPlayControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.DeleteFileRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.EqSettingRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.FileSyncControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.ImageRecognitionPhotoRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.KeyFunctionLockSwitchControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.KeySettingsRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.MediaParamsControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.PowerOffTimerRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.PromptSoundControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepAudioListControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepFunctionSupportRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepMonitoringSwitchControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepPlayControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepReportOperationQxwRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepReportOperationWqRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepReportSummarizeQxwRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SleepVolumeControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.SmartToggleSwitchControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.TakePhotoRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.TransparencyGainRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.VideoRecordRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.WifiControlRequest;
import com.selviro.lib.yslink.device.audio.cmd.request.WorkModeRequest;
import com.selviro.lib.yslink.device.cmd.DeviceCommands;
import com.selviro.lib.yslink.device.cmd.payload.ByteAarayPayload;
import com.selviro.lib.yslink.device.cmd.payload.CodePayload;
import com.selviro.lib.yslink.device.cmd.payload.DeviceInfo;
import com.selviro.lib.yslink.device.cmd.payload.IntegerPayload;
import com.selviro.lib.yslink.device.cmd.request.DeviceInfoRequest;
import com.selviro.lib.yslink.protocol.callback.Cancelable;
import com.selviro.lib.yslink.protocol.core.BluetoothProtocol;
import com.selviro.lib.yslink.protocol.core.CmdKey;
import com.selviro.lib.yslink.protocol.core.OnDeviceRequestHandler;
import com.selviro.lib.yslink.protocol.core.TaskCompletableFuture;
import com.selviro.lib.yslink.protocol.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 音频设备客户端
 * 封装音频设备（如 ANC 耳机）的功能命令和请求，
 * 提供操作：设置 EQ、设置工作模式、设置定时关机等功能，以及设备有关的状态通知。
 */
public class AudioDeviceClient {
    /**
     * The only state an instance holds. It is final and non-null after either constructor, so no
     * method checks it again, and every call below reaches the device through this one object.
     */
    private final DeviceClient client;

    /**
     * Creates a private DeviceClient over the given protocol. requireNonNull throws
     * NullPointerException here, at construction, rather than on the first request.
     */
    public AudioDeviceClient(BluetoothProtocol bluetoothProtocol) {
        client = new DeviceClient(Objects.requireNonNull(bluetoothProtocol));
    }

    /**
     * Uses an existing DeviceClient instead of creating one, so this wrapper and other code can
     * send commands through the same client instance. A null argument throws NullPointerException
     * immediately.
     */
    public AudioDeviceClient(DeviceClient client) {
        this.client = Objects.requireNonNull(client);
    }

    /**
     * Lets callers send commands that have no typed wrapper here. Anything sent through the
     * returned object goes to the same client that every method in this class uses.
     */
    public DeviceClient getDeviceClient() {
        return client;
    }

    /* ==== 设备信息操作 ==== */

    /**
     * 发送设置 EQ 请求
     */
    public TaskCompletableFuture<EqInfoPayload> sendEqSettingRequest(EqSettingRequest request) {
        // The caller-built request is passed through unchanged. sendRequest is generic, so its
        // payload type is inferred from this method's return type (EqInfoPayload). No explicit
        // type witness is needed here, unlike the list getters further down.
        return client.sendRequest(request);
    }

    /**
     * 发送切换工作模式请求
     */
    public TaskCompletableFuture<CodePayload> sendWorkModeRequest(WorkModeRequest request) {
        // This wrapper and the ones around it take a prebuilt request and add nothing to it. The
        // command content and any timeout are whatever the caller already set on the request
        // object.
        return client.sendRequest(request);
    }

    /**
     * 发送设置定时关机请求
     */
    public TaskCompletableFuture<CodePayload> sendPowerOffTimerRequest(PowerOffTimerRequest request) {
        return client.sendRequest(request);
    }

    /*Key Settings*/
    public TaskCompletableFuture<CodePayload> sendKeySettingsRequest(KeySettingsRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送拍照请求
     */
    public TaskCompletableFuture<CodePayload> sendTakePhotoRequest(TakePhotoRequest request) {
        // The capture-style commands here (photo, video, audio record, image-recognition photo)
        // all resolve to a plain CodePayload rather than a dedicated payload type.
        return client.sendRequest(request);
    }

    /**
     * 发送录像请求
     */
    public TaskCompletableFuture<CodePayload> sendVideoRecordRequest(VideoRecordRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送录音请求
     */
    public TaskCompletableFuture<CodePayload> sendAudioRecordRequest(AudioRecordRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送 AI 识图拍照请求
     */
    public TaskCompletableFuture<CodePayload> sendImageRecognitionPhotoRequest(ImageRecognitionPhotoRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送 AP 账号信息请求
     */
    public TaskCompletableFuture<CodePayload> sendApAccountRequest(ApAccountRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送设置 WIFI 开关状态的请求
     */
    public TaskCompletableFuture<CodePayload> sendWifiControlRequest(WifiControlRequest request) {
        // checkApAndOpenWifi calls this with WifiControlRequest(true) and a timeout set through
        // setTimeoutWith(10_000), and only fetches AP info when the returned CodePayload reports
        // isSuccess.
        return client.sendRequest(request);
    }

    /**
     * 发送清空文件请求
     */
    public TaskCompletableFuture<CodePayload> sendClearFileRequest(ClearFileRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送删除文件请求
     */
    public TaskCompletableFuture<DeleteFilePayload> sendDeleteFileRequest(DeleteFileRequest request) {
        // Deleting files resolves to DeleteFilePayload, while clearing all files above resolves
        // only to a CodePayload.
        return client.sendRequest(request);
    }

    /**
     * 发送文件同步控制请求
     */
    public TaskCompletableFuture<FileSyncControlInfo> sendFileSyncControlRequest(FileSyncControlRequest request) {
        // checkAndOpenFileSync uses this same method for both the query request and the open
        // request; both resolve to FileSyncControlInfo.
        return client.sendRequest(request);
    }

    /**
     * 发送 ANC 模式设置请求
     */
    public TaskCompletableFuture<CodePayload> sendAncModeRequest(AncModeRequest request) {
        // The ANC setters resolve to CodePayload. Reading the current values back goes through
        // getAncMode, getAncGain and getTransparencyGain, which return AncModeInfo or
        // AncTransparencyInfo instead.
        return client.sendRequest(request);
    }

    /**
     * 发送降噪深度增益设置请求
     */
    public TaskCompletableFuture<CodePayload> sendAncGainRequest(AncGainRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 发送透传模式声音增益设置请求
     */
    public TaskCompletableFuture<CodePayload> sendTransparencyGainRequest(TransparencyGainRequest request) {
        return client.sendRequest(request);
    }

    /**
     * 获取媒体多功能参数信息
     * @see MediaParamsControlRequest#buildQuery(MediaParamsInfo)
     */
    public TaskCompletableFuture<MediaParamsInfo> getMediaParamsInfo(MediaParamsInfo info) {
        // The same MediaParamsInfo argument feeds both the query here and the set below; only the
        // builder method differs, and both resolve to MediaParamsInfo.
        final var request = new MediaParamsControlRequest().buildQuery(info);
        return client.sendRequest(request);
    }

    /**
     * 设置媒体多功能参数信息
     * @see MediaParamsControlRequest#buildSet(MediaParamsInfo)
     */
    public TaskCompletableFuture<MediaParamsInfo> setMediaParamsInfo(MediaParamsInfo info) {
        final var request = new MediaParamsControlRequest().buildSet(info);
        return client.sendRequest(request);
    }

    /**
     * 查询 AI 音频录音状态
     */
    public TaskCompletableFuture<CodePayload> getAIAudioRecordStatus() {
        // A new builder is created on each call, so no state carries over between queries. The two
        // notification subscriptions and the wake-up handler below all use command
        // CMD_AI_AUDIO_CONTROL and differ only by sub-command.
        final var request = new AIAudioControlRequest().buildQueryRecordStatus();
        return client.sendRequest(request);
    }

    /**
     * 设置 AI 录音开关
     */
    public TaskCompletableFuture<CodePayload> setAIAudioRecordSwitch(boolean isOpen) {
        // The boolean goes straight to buildSetRecordSwitch; the result is a CodePayload, not the
        // new status.
        final var request = new AIAudioControlRequest().buildSetRecordSwitch(isOpen);
        return client.sendRequest(request);
    }

    public Cancelable awaitNotifyAIAudioRecordStatus(LifecycleOwner owner, Observer<CodePayload> observer) {
        // The CmdKey pairs CMD_AI_AUDIO_CONTROL with the record-status notification sub-command.
        // The returned Cancelable stops the observer before the owner's lifecycle would.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, AIAudioControlRequest.SUB_CMD_AI_AUDIO_CONTROL_NOTIFY_RECORD_STATUS), owner, observer);
    }

    public Cancelable awaitNotifyAIAudioAudioData(LifecycleOwner owner, Observer<ByteAarayPayload> observer) {
        // Same command as the record-status subscription but with the audio-data sub-command; each
        // notification arrives wrapped in ByteAarayPayload.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, AIAudioControlRequest.SUB_CMD_AI_AUDIO_CONTROL_NOTIFY_AUDIO_DATA), owner, observer);
    }

    public Cancelable awaitRequestAIAudioWakeUp(LifecycleOwner owner, OnDeviceRequestHandler<AIAudioWakeUpInfo, CodePayload> onDeviceRequest) {
        // Uses awaitRequest instead of awaitNotify. The handler is typed
        // OnDeviceRequestHandler<AIAudioWakeUpInfo, CodePayload>: it receives the wake-up info for
        // this key and is typed to produce a CodePayload.
        return client.awaitRequest(new CmdKey(AudioDeviceCommands.CMD_AI_AUDIO_CONTROL, AIAudioControlRequest.SUB_CMD_AI_AUDIO_CONTROL_DEVIVE_WAKE_UP), owner, onDeviceRequest);
    }

    public TaskCompletableFuture<BluetoothSleepModeInfo> sendSetBluetoothSleepRequest(byte mode) {
        // The mode byte is forwarded as given; this method does no range check of its own.
        final var request = new BluetoothSleepRequest().buildSet(mode);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<BluetoothSleepModeInfo> getBluetoothSleepMode() {
        // Query and set both resolve to BluetoothSleepModeInfo, the same type that
        // awaitNotifyBluetoothSleepMode delivers.
        final var request = new BluetoothSleepRequest().buildQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<List<AlarmInfo>> getAlarmInfo() {
        final var request = new AlarmControlRequest().buildQuery();
        // The type witness AlarmInfoList fixes the payload type so that thenApply can unwrap it
        // with getList. The cast works only if thenApply on this future returns a
        // TaskCompletableFuture at runtime; otherwise it throws ClassCastException. If the request
        // fails, the failure passes through and getList is never called.
        return (TaskCompletableFuture<List<AlarmInfo>>) client.<AlarmInfoList>sendRequest(request).thenApply(AlarmInfoList::getList);
    }

    public TaskCompletableFuture<CodePayload> sendSetAlarmRequest(List<AlarmInfo> alarmInfoList) {
        final var request = new AlarmControlRequest().buildSet(alarmInfoList);
        // Set and delete use the same builder class with the same List<AlarmInfo> argument type;
        // only buildSet versus buildDelete selects the operation.
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> sendDeleteAlarmRequest(List<AlarmInfo> alarmInfoList) {
        final var request = new AlarmControlRequest().buildDelete(alarmInfoList);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<List<RingtoneInfo>> getRingtoneList() {
        final var request = new AlarmControlRequest().buildRingtoneListQuery();
        // Same unwrap pattern as getAlarmInfo, but with RingtoneInfoList as the container payload.
        return (TaskCompletableFuture<List<RingtoneInfo>>) client.<RingtoneInfoList>sendRequest(request).thenApply(RingtoneInfoList::getList);
    }

    public TaskCompletableFuture<CodePayload> sendSetRingtoneListRequest(List<RingtoneInfo> ringtoneInfoList) {
        final var request = new AlarmControlRequest().buildSetRingtone(ringtoneInfoList);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> sendRingtoneControlRequest(List<RingtoneControlInfo> ringtoneControlList) {
        // Takes RingtoneControlInfo items, not RingtoneInfo, and is built by
        // buildSetRingtoneControl rather than buildSetRingtone.
        final var request = new AlarmControlRequest().buildSetRingtoneControl(ringtoneControlList);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<IntegerPayload> getRingtoneVolumeInfo() {
        final var request = new AlarmControlRequest().buildRingtoneVolumeQuery();
        // Ringtone volume query and set both resolve to IntegerPayload, not CodePayload.
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<IntegerPayload> sendSetRingtoneVolumeRequest(int volume) {
        // AlarmControlRequest has a buildSet(int) overload next to buildSet(List<AlarmInfo>). Java
        // picks the overload by argument type, so an int here selects the volume variant. The
        // value is not checked against getRingtoneVolumeScopeInfo in this method.
        final var request = new AlarmControlRequest().buildSet(volume);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepRingtoneVolumeScopeInfo> getRingtoneVolumeScopeInfo() {
        // The scope comes back as SleepRingtoneVolumeScopeInfo, a different type from the
        // sleep-audio scope returned by getSleepVolumeScopeInfo.
        final var request = new AlarmControlRequest().buildRingtoneVolumeScopeQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepAudioUploadSupportInfo> getSleepFunctionUploadSupportInfo() {
        // One SleepFunctionSupportRequest builder serves three capability queries. Upload and
        // report support have their own payload types, while delete support comes back as a plain
        // CodePayload.
        final var request = new SleepFunctionSupportRequest().buildUploadQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepAudioReportSupportInfo> getSleepFunctionReportSupportInfo() {
        final var request = new SleepFunctionSupportRequest().buildReportQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> getSleepFunctionDelSupportInfo() {
        final var request = new SleepFunctionSupportRequest().buildSleepAudioDelQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportWqPayload> getSleepReportWqPayload() {
        // No build method is called here, so the request is sent in its freshly constructed
        // default state. The overload below instead sets a days-ago offset.
        final var request = new SleepReportOperationWqRequest();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportWqPayload> getSleepReportWqPayload(int daysAgo) {
        // daysAgo is forwarded unchecked to buildQueryDaysAgo; any int, including negative values,
        // reaches the builder.
        final var request = new SleepReportOperationWqRequest().buildQueryDaysAgo(daysAgo);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportSummarizeQxwInfo> getSleepReportSummarizeQxwInfo() {
        // Query and delete share SleepReportSummarizeQxwRequest; the query resolves to the summary
        // info, and the delete resolves only to a CodePayload.
        final var request = new SleepReportSummarizeQxwRequest().buildQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> delSleepReportSummarizeQxwInfo() {
        final var request = new SleepReportSummarizeQxwRequest().buildDel();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportQxwPayload> getSleepReportQxwPayload(Date date) {
        // The report can be keyed by a Date or by a start-time String. Without the timeout
        // overloads, the request keeps whatever timeout it has by default.
        final var request = new SleepReportOperationQxwRequest().buildQuery(date);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportQxwPayload> getSleepReportQxwPayload(String startTime) {
        final var request = new SleepReportOperationQxwRequest().buildQuery(startTime);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportQxwPayload> getSleepReportQxwPayload(Date date, int timeout) {
        // Both timeout overloads pass the int timeout into buildQueryTimeout instead of calling
        // setTimeoutWith on the request, unlike the composite methods below.
        final var request = new SleepReportOperationQxwRequest().buildQueryTimeout(date, timeout);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepReportQxwPayload> getSleepReportQxwPayload(String startTime, int timeout) {
        final var request = new SleepReportOperationQxwRequest().buildQueryTimeout(startTime, timeout);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<ContinuousPlayInfo> getContinuousPlayInfo() {
        // The query resolves to ContinuousPlayInfo, while setting it back resolves only to a
        // CodePayload.
        final var request = new ContinuousPlayControlRequest().buildQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> sendSetContinuousPlayRequest(ContinuousPlayInfo continuousPlayInfo) {
        final var request = new ContinuousPlayControlRequest().buildSet(continuousPlayInfo);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> getAutoStopSwitchInfo() {
        // The switch state is read back as a CodePayload, not as a boolean.
        final var request = new AutoStopSwitchControlRequest().buildQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> sendSetAutoStopSwitchRequest(boolean autoStopEnabled) {
        final var request = new AutoStopSwitchControlRequest().buildSet(autoStopEnabled);
        return client.sendRequest(request);
    }

    // 智能辅助开关控制
    public TaskCompletableFuture<CodePayload> getSmartToggleSwitchInfo() {
        // Query and set both resolve to CodePayload, so the switch state is read from the code
        // payload rather than a dedicated type.
        final var request = new SmartToggleSwitchControlRequest().buildQuery();
        return client.sendRequest(request);
    }

    // 智能辅助开关控制
    public TaskCompletableFuture<CodePayload> sendSetSmartToggleSwitchRequest(boolean enabled) {
        final var request = new SmartToggleSwitchControlRequest().buildSet(enabled);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<SleepPlayInfo> getSleepPlayInfo() {
        // Query resolves to SleepPlayInfo; changes that the device pushes arrive through
        // awaitNotifySleepPlayControl with the same payload type.
        final var request = new SleepPlayControlRequest().buildQuery();
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> sendSetSleepPlayRequest(SleepPlayInfo sleepPlayInfo) {
        final var request = new SleepPlayControlRequest().buildSet(sleepPlayInfo);
        return client.sendRequest(request);
    }

    /*查询休眠音频音量*/
    public TaskCompletableFuture<IntegerPayload> getSleepVolumeInfo() {
        final var request = new SleepVolumeControlRequest().buildQuery();
        // The value comes back wrapped in IntegerPayload.
        return client.sendRequest(request);
    }

    /*设置休眠音频音量*/
    public TaskCompletableFuture<IntegerPayload> sendSetSleepVolumeRequest(int value) {
        final var request = new SleepVolumeControlRequest().buildSet(value);
        // Unlike most setters here, this resolves to IntegerPayload rather than CodePayload. The
        // int value is not checked against getSleepVolumeScopeInfo in this method.
        return client.sendRequest(request);
    }

    /*查询睡眠音频音量范围*/
    public TaskCompletableFuture<SleepVolumeScopeInfo> getSleepVolumeScopeInfo() {
        final var request = new SleepVolumeControlRequest().buildScopeQuery();
        return client.sendRequest(request);
    }

    /*睡眠音频列表查询*/
    public TaskCompletableFuture<List<SleepAudioInfo>> getSleepAudioList() {
        final var request = new SleepAudioListControlRequest().buildQuery();
        // Same unwrap pattern as getAlarmInfo, using SleepAudioList as the container payload.
        return (TaskCompletableFuture<List<SleepAudioInfo>>) client.<SleepAudioList>sendRequest(request).thenApply(SleepAudioList::getList);
    }

    /*睡眠音频列表删除*/
    public TaskCompletableFuture<CodePayload> sendDeleteSleepAudioRequest(List<SleepAudioInfo> audioInfos) {
        final var request = new SleepAudioListControlRequest().buildDelete(audioInfos);
        return client.sendRequest(request);
    }

    /*睡眠音频列表同步*/
    public TaskCompletableFuture<CodePayload> sendSyncSleepAudioRequest(List<SleepAudioInfo> audioInfos) {
        final var request = new SleepAudioListControlRequest().buildSync(audioInfos);
        // Two sync overloads exist; this one calls buildSync with only the list, and the one below
        // also passes an extra int value.
        return client.sendRequest(request);
    }

    /*睡眠音频列表同步*/
    public TaskCompletableFuture<CodePayload> sendSyncSleepAudioRequest(List<SleepAudioInfo> audioInfos, int value) {
        final var request = new SleepAudioListControlRequest().buildSync(audioInfos, value);
        // The extra int is forwarded unchecked to buildSync(audioInfos, value).
        return client.sendRequest(request);
    }

    /*提示音开关查询*/
    public TaskCompletableFuture<PromptSoundSwitchInfo> getPromptSoundSwitchInfo(PromptSoundSwitchInfo info) {
        // The info argument shapes the query itself, and the answer comes back as a
        // PromptSoundSwitchInfo of the same type.
        final var request = new PromptSoundControlRequest().buildQuery(info);
        return client.sendRequest(request);
    }

    /*提示音开关设置*/
    public TaskCompletableFuture<PromptSoundSwitchInfo> sendSetPromptSoundSwitchRequest(PromptSoundSwitchInfo info) {
        // Built with buildSet from the same info type; it resolves to PromptSoundSwitchInfo rather
        // than CodePayload.
        final var request = new PromptSoundControlRequest().buildSet(info);
        return client.sendRequest(request);
    }

    /* ==== 主动获取设备各项属性和状态 ==== */
    public TaskCompletableFuture<List<KeySettings>> getKeySettings() {
        // Device properties are read through getAnyDeviceInfo with a DeviceInfoRequest keyed by an
        // INFO_ constant, not through sendRequest.
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_KEY_SETTINGS);
        // KeySettingsList is unwrapped to its list with thenApply; the same runtime-type cast rule
        // as in getAlarmInfo applies.
        return (TaskCompletableFuture<List<KeySettings>>) client.<KeySettingsList>getAnyDeviceInfo(request).thenApply(KeySettingsList::getList);
    }

    public TaskCompletableFuture<EqInfoPayload> getDeviceEqSetting() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_EQ_SETTING);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getDeviceVolume() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_DEVICE_VOLUME);
        // Volume, play state, work mode, video, audio, AI image and Wi-Fi status all resolve to
        // CodePayload; the payload type is inferred from each method's return type.
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getPlayState() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_PLAY_STATE);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getWorkMode() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_WORK_MODE);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getVideoStatus() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_VIDEO_STATUS);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getAudioStatus() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_AUDIO_STATUS);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getAiImageStatus() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_AI_IMAGE_STATUS);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getWifiStatus() {
        // checkApAndOpenWifi reads isOpened on this result to decide whether Wi-Fi must be turned
        // on first.
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_WIFI_STATUS);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<ApInfo> getApInfo() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_AP_INFO);
        // checkApAndOpenWifi ends with this call on both of its success paths.
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<UnsyncFileCount> getUnsyncFileCount() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_UNSYNC_FILE_COUNT);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<DeviceStorageInfo> getDeviceStorageInfo() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_DEVICE_STORAGE_INFO);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<AncModeInfo> getAncMode() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_ANC_MODE);
        // ANC mode has its own AncModeInfo type, while ANC gain and transparency gain share
        // AncTransparencyInfo.
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<AncTransparencyInfo> getAncGain() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_ANC_GAIN);
        return client.getAnyDeviceInfo(request);
    }

    public TaskCompletableFuture<AncTransparencyInfo> getTransparencyGain() {
        final var request = new DeviceInfoRequest(AudioDeviceCommands.INFO_TRANSPARENCY_GAIN);
        return client.getAnyDeviceInfo(request);
    }


    public TaskCompletableFuture<DeviceInfo> getMultiDeviceInfo(DeviceInfoRequest request) {
        // Unlike the getters above, the caller builds the DeviceInfoRequest, and it goes through
        // getMultiDeviceInfo, resolving to a DeviceInfo.
        return client.getMultiDeviceInfo(request);
    }

    public TaskCompletableFuture<CodePayload> getSleepMonitoringSwitchControl() {
        final var request = new SleepMonitoringSwitchControlRequest().buildQuery();
        // Query and set both resolve to CodePayload; the set takes a plain boolean.
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> setSleepMonitoringSwitchControl(boolean value) {
        final var request = new SleepMonitoringSwitchControlRequest().buildSet(value);
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> getKeyFunctionLockSwitchControl() {
        final var request = new KeyFunctionLockSwitchControlRequest().buildQuery();
        // Same query/set pairing as the sleep-monitoring switch, using
        // KeyFunctionLockSwitchControlRequest.
        return client.sendRequest(request);
    }

    public TaskCompletableFuture<CodePayload> setKeyFunctionLockSwitchControl(boolean value) {
        final var request = new KeyFunctionLockSwitchControlRequest().buildSet(value);
        return client.sendRequest(request);
    }

    /*
     * 监听/通知型 api
     * 通过 LifecycleOwner 管理监听的生命周期
     * */

    public Cancelable awaitNotifyKeySettings(LifecycleOwner owner, Observer<List<KeySettings>> observer) {
        // Subscribes with the raw KeySettingsList type and adapts it. A null observer is skipped,
        // and a null response is turned into an empty ArrayList, so the observer always receives a
        // non-null list.
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_KEY_SETTINGS), owner, (KeySettingsList response) -> {
            if (observer != null) observer.onChanged(response == null ? new ArrayList<>() : response.getList());
        });
    }

    public Cancelable awaitNotifyEqInfo(LifecycleOwner owner, Observer<EqInfoPayload> observer) {
        // These notifications use the general CMD_NOTIFY command with an audio-specific sub-key;
        // the payload type is inferred from the Observer's type argument.
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_EQ_SETTING), owner, observer);
    }

    public Cancelable awaitNotifyDeviceVolume(LifecycleOwner owner, Observer<CodePayload> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_DEVICE_VOLUME), owner, observer);
    }

    public Cancelable awaitNotifyPlayState(LifecycleOwner owner, Observer<CodePayload> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_PLAY_STATE), owner, observer);
    }

    public Cancelable awaitNotifyWorkMode(LifecycleOwner owner, Observer<CodePayload> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_WORK_MODE), owner, observer);
    }

    public Cancelable awaitNotifyAudioStatus(LifecycleOwner owner, Observer<CodePayload> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_AUDIO_STATUS), owner, observer);
    }

    public Cancelable awaitNotifyVideoStatus(LifecycleOwner owner, Observer<CodePayload> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_VIDEO_STATUS), owner, observer);
    }

    public Cancelable awaitNotifyUnsyncFileCount(LifecycleOwner owner, Observer<UnsyncFileCount> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_UNSYNC_FILE_COUNT), owner, observer);
    }

    public Cancelable awaitNotifyFileSyncWifiConnectStatus(LifecycleOwner owner, Observer<FileSyncControlInfo> observer) {
        // This key uses the dedicated CMD_FILE_SYNC_CONTROL command rather than CMD_NOTIFY.
        // awaitNotifyFileSyncStatus calls this with a null owner.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, FileSyncControlRequest.SUB_CMD_FILE_SYNC_CONTROL_NOTIFY_WIFI_CONNECT_STATUS), owner, observer);
    }

    public TaskCompletableFuture<FileSyncControlInfo> awaitNotifyFileSyncWifiConnectStatusToFuture(long timeout) {
        // Waits once for the same key as awaitNotifyFileSyncWifiConnectStatus and returns a future
        // instead of keeping an observer; timeout is passed straight to awaitNotifyToFuture.
        return client.awaitNotifyToFuture(new CmdKey(AudioDeviceCommands.CMD_FILE_SYNC_CONTROL, FileSyncControlRequest.SUB_CMD_FILE_SYNC_CONTROL_NOTIFY_WIFI_CONNECT_STATUS), timeout);
    }

    public Cancelable awaitNotifyAncMode(LifecycleOwner owner, Observer<AncModeInfo> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_ANC_MODE), owner, observer);
    }

    public Cancelable awaitNotifyAncGain(LifecycleOwner owner, Observer<AncTransparencyInfo> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_ANC_GAIN), owner, observer);
    }

    public Cancelable awaitNotifyTransparencyGain(LifecycleOwner owner, Observer<AncTransparencyInfo> observer) {
        return client.awaitNotify(new CmdKey(DeviceCommands.CMD_NOTIFY, AudioDeviceCommands.NOTIFY_TRANSPARENCY_GAIN), owner, observer);
    }

    public Cancelable awaitNotifyBluetoothSleepMode(LifecycleOwner owner, Observer<BluetoothSleepModeInfo> observer) {
        // Uses the Bluetooth sleep command with its notification sub-command and delivers the same
        // BluetoothSleepModeInfo type as the query.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_BLUETOOTH_SLEEP_MODE, BluetoothSleepRequest.NOTIFY_SUB_CMD_BLUETOOTH_SLEEP_MODE), owner, observer);
    }

    public Cancelable awaitNotifySleepPlayControl(LifecycleOwner owner, Observer<SleepPlayInfo> observer) {
        // Delivers SleepPlayInfo, the same type that getSleepPlayInfo returns.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_SLEEP_PLAY_CONTROL, SleepPlayControlRequest.SUB_CMD_SLEEP_PLAY_CONTROL_NOTIFY), owner, observer);
    }

    public Cancelable awaitNotifyAlarmControl(LifecycleOwner owner, Observer<AlarmInfoList> observer) {
        // Uses the alarm command with NOTIFY_SUB_CMD_ALARM_CONTROL_QUERY and hands over
        // AlarmInfoList as received, without the getList unwrapping that getAlarmInfo does.
        return client.awaitNotify(new CmdKey(AudioDeviceCommands.CMD_ALARM_CONTROL, AlarmControlRequest.NOTIFY_SUB_CMD_ALARM_CONTROL_QUERY), owner, observer);
    }

    /*
     * 组合型 api
     * 内部串联多个请求完成一个流程
     * */

    public TaskCompletableFuture<ApInfo> checkApAndOpenWifi() {
        // Runs up to three requests in sequence: Wi-Fi status, then an enable request only if
        // needed, then AP info. Any failure along the way completes the returned future
        // exceptionally; the cast follows the same runtime-type rule as getAlarmInfo.
        return (TaskCompletableFuture<ApInfo>) getWifiStatus()
                .thenCompose((CodePayload payload) -> {
                    // Already open: skip straight to AP info. An exception thrown inside this
                    // lambda, for example on a null payload, completes the returned stage
                    // exceptionally, as CompletionStage specifies.
                    if (payload.isOpened()) {
                        return getApInfo();
                    }
                    // Only the enable request gets setTimeoutWith(10_000); the status and AP
                    // queries keep their default timeouts.
                    return sendWifiControlRequest((WifiControlRequest) new WifiControlRequest(true).setTimeoutWith(10_000))
                            .thenCompose((CodePayload openResult) -> {
                                // Only a successful result leads to the AP query; for example, an
                                // open attempt that is answered but not successful goes to the
                                // error branch below.
                                if (openResult.isSuccess()) {
                                    return getApInfo();
                                }
                                // The failure is raised locally with a fixed message, so the
                                // caller sees a plain Exception rather than a device-supplied
                                // error.
                                TaskCompletableFuture error = new TaskCompletableFuture<>();
                                error.completeExceptionally(new Exception("Failed to enable WIFI"));
                                return error;
                            });
                });
    }

    /**
     *  下载模式下先查询文件传输状态，如果已开启则直接返回查询结果，
     *  否则发起开启文件传输功能请求；非下载模式下直接发起开启请求
     * @param isDownloadMode 是否为下载模式
     * @param fileSyncInfo 开启文件传输功能的参数
     * @return CompletableFuture<FileSyncControlInfo>
     */
    public TaskCompletableFuture<FileSyncControlInfo> checkAndOpenFileSync(boolean isDownloadMode,FileSyncControlInfo fileSyncInfo){
        // In download mode the current state is queried first, which avoids sending an open
        // request when sync is already on.
        if (isDownloadMode) {
            return (TaskCompletableFuture<FileSyncControlInfo>) sendFileSyncControlRequest(FileSyncControlRequest.requestQuery())
                    .thenCompose(info -> {
                        if (info.isOpened()) {
                            // The query result is wrapped in an already-completed future because
                            // thenCompose needs a stage; no open request is sent, and fileSyncInfo
                            // is not used on this path.
                            TaskCompletableFuture<FileSyncControlInfo> success = new TaskCompletableFuture<>();
                            success.complete(info);
                            return success;
                        }
                        // Not yet open: sends the open request built from fileSyncInfo with a
                        // 10_000 timeout, and its answer becomes the final result.
                        return sendFileSyncControlRequest((FileSyncControlRequest) FileSyncControlRequest.requestOpen(fileSyncInfo).setTimeoutWith(10_000));
                    });
        }

        // Outside download mode the open request is always sent, even if sync is already open,
        // with the same 10_000 timeout.
        return sendFileSyncControlRequest((FileSyncControlRequest) FileSyncControlRequest.requestOpen(fileSyncInfo).setTimeoutWith(10_000));
    }

    //监听文件下载的wifi连接的状态，在对应的状态下执行对应的动作
    public Cancelable awaitNotifyFileSyncStatus(long timeoutMillis,
                                                Function<FileSyncControlInfo, Boolean> until,
                                                BiConsumer<FileSyncControlInfo, Throwable> consumer) {

        // Collects every cancel handle this method creates, so a single cancel on the returned
        // object stops both the initial wait and any observer added later.
        Cancelable.MultiCancelable multiCancelable = new Cancelable.MultiCancelable();

        // First waits for one Wi-Fi connect status notification within timeoutMillis. onResult
        // receives a success handler and a failure handler.
        final CompletableFuture<FileSyncControlInfo> stages = awaitNotifyFileSyncWifiConnectStatusToFuture(timeoutMillis)
                .onResult(
                        (FileSyncControlInfo info) -> {

                            // Every first notification is logged through LogUtil.e, whatever its
                            // content.
                            LogUtil.e("来自设备通知P2P连接结果1---> " + info);

                            // The first notification is never passed to consumer; it only decides
                            // whether to keep listening. If until is null or returns false,
                            // nothing more happens and consumer is never called.
                            if (until != null && until.apply(info)) {
                                // Subscribes to the same key again with a null owner; the
                                // subscription's lifetime then depends on DeviceClient's handling
                                // of a null owner and on the Cancelable added below.
                                final Cancelable wifiCancel = awaitNotifyFileSyncWifiConnectStatus(null, (FileSyncControlInfo wifiInfo) -> {

                                    LogUtil.e("来自设备通知P2P连接结果2---> " + wifiInfo);

                                    // A notification that reports sync opened and Wi-Fi connected
                                    // is dropped. Any other notification, including null or one
                                    // with opened true but Wi-Fi not connected, is forwarded to
                                    // consumer with a null Throwable.
                                    if (wifiInfo != null && wifiInfo.isOpened() && wifiInfo.isWifiConnected()) {
                                        return;
                                    }

                                    if (consumer != null) {
                                        consumer.accept(wifiInfo, null);
                                    }
                                });

                                // This handle is added only after the first notification arrives,
                                // so a cancel before then stops only the initial wait.
                                multiCancelable.add(wifiCancel);
                            }
                        }
                        , (Throwable e) -> {
                            // Any failure reported for the initial wait reaches consumer as (null,
                            // e); later observer notifications never carry a Throwable.
                            if (consumer != null) {
                                consumer.accept(null, e);
                            }
                        });

        // Cancelling the returned handle cancels stages, the future returned by onResult.
        multiCancelable.add(() -> {
            stages.cancel(true);
        });

        // The caller owns this handle and must cancel it to stop the observer added after until
        // matched.
        return multiCancelable;
    }

}
