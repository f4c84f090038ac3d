/*
 * Runs recording from a card device as a foreground Android service and exposes its state to the
 * UI through static LiveData and static controls that forward to the one running instance. The
 * model picked in initModel reports start, pause, resume and end through callbacks, which the
 * service mirrors into LiveData while writing a draft database row during recording. When
 * recording ends or the user saves, one final-save request is queued, the PCM file is converted to
 * AAC on a worker thread, and the row is written with the final path, text and timing. The flags
 * isSavingDraft, pendingSave, pendingFinalSave, activeFinalSave, isDiscarding and isDestroying
 * coordinate draft saves, final saves, discard and shutdown so that these operations do not
 * overlap.
 */
package com.selviro.ai.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.selviro.ai.AiOpenInterface;
import com.selviro.ai.R;
import com.selviro.ai.constant.Constant;
import com.selviro.ai.data.TransDeviceConfig;
import com.selviro.ai.database.entity.RecordInfoEntity;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.DatabaseManager;
import com.selviro.ai.model.CardRecordModel;
import com.selviro.ai.model.CardRecordModelImplIfRtasrAB;
import com.selviro.ai.model.CardRecordModelImplIfRtasrJL;
import com.selviro.ai.openinterface.IRecordCardDevice;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.DateUtil;
import com.selviro.ai.util.GsonUtil;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.PcmToAacUtil;
import com.selviro.ai.util.SpUtil;
import com.selviro.ai.util.StringUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class CardRecordBgService extends Service {


    private static final String TAG = "CardRecordService";

    /**
     * ACTION_START makes onStartCommand start recording. ACTION_STOP makes the service stop
     * itself, and onDestroy then queues a final save if the session holds recorded audio.
     */
    public static final String ACTION_START = "com.selviro.ai.service.ACTION_START_CARD_RECORD";
    public static final String ACTION_STOP = "com.selviro.ai.service.ACTION_STOP_CARD_RECORD";
    private static final int NOTIFICATION_ID = 3;
    private static final String CHANNEL_ID = "CardRecordServiceChannel";
    /**
     * Minimum gap in milliseconds between draft saves from the duration callback, compared with a
     * strict greater-than: with the last save at 10000, a tick at 12000 does not save and a tick
     * at 12001 does.
     */
    private static final long SAVE_INTERVAL = 2000;

    /**
     * Set in onCreate and cleared in onDestroy. Every static control acts through it and does
     * nothing, or returns a default, while it is null.
     */
    private static volatile CardRecordBgService instance;
    /**
     * Kept even when no service is running, so a model created later by initModel takes this
     * language ahead of the stored preference.
     */
    private static volatile String pendingLanguage;
    /**
     * Lets a model created after the record page opened still receive uiEnter.
     */
    private static volatile boolean isRecordPageActive;

    /**
     * All LiveData here is written with postValue, so model callbacks may come from any thread;
     * observers may see only the latest of several quick posts.
     */
    private static final MutableLiveData<RecordState> recordStateLiveData =
            new MutableLiveData<>(RecordState.IDLE);
    private static final MutableLiveData<Boolean> isRecordingLiveData =
            new MutableLiveData<>(false);
    private static final MutableLiveData<Boolean> isPausedLiveData =
            new MutableLiveData<>(false);

    private static final MutableLiveData<Long> recordDurationLiveData =
            new MutableLiveData<>(0L);
    private static final MutableLiveData<short[]> pcmDataLiveData =
            new MutableLiveData<>();
    /**
     * Increased each time stored record rows change, so observers know when to reload record
     * lists.
     */
    private static final MutableLiveData<Long> recordVersionLiveData =
            new MutableLiveData<>(0L);
    /**
     * Id of the last finished final save; set to null when a new recording starts.
     */
    private static final MutableLiveData<Long> savedRecordIdLiveData =
            new MutableLiveData<>();

    private static final AtomicLong recordVersion = new AtomicLong();
    /**
     * Row id of the draft being written, or -1 when there is none. It is static so isCurrentRecord
     * can read it without an instance.
     */
    private static final AtomicLong currentRecordId = new AtomicLong(-1L);

    private CardRecordModel model;
    /**
     * -1 until the first draft insert returns an id; later draft saves and the final save reuse
     * that id for the same session.
     */
    private long draftRecordId = -1L;
    private String draftRecordTitle = "";
    private long draftStartTime = 0L;
    private long lastSaveTime = 0L;

    /**
     * True while either a draft save or a final save is in flight, and only
     * onSaveOperationFinished clears it.
     */
    private boolean isSavingDraft = false;
    /**
     * Records a draft save asked for while another operation was running, so it runs once when
     * that operation finishes.
     */
    private boolean pendingSave = false;
    private boolean isDiscarding = false;
    private boolean isDestroying = false;
    /**
     * pendingFinalSave waits for the in-flight operation to finish; activeFinalSave is the request
     * currently being written.
     */
    private SaveRequest pendingFinalSave;
    private SaveRequest activeFinalSave;

    /**
     * END is published when recording stops and the final save begins; NEED_LANG when the model
     * asks for a language choice.
     */
    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSED,
        END,
        NEED_LANG
    }

  public static LiveData<RecordState> getRecordStateLiveData() {return recordStateLiveData;}
    public static LiveData<Boolean> getIsRecordingLiveData() {
        return isRecordingLiveData;
    }

    public static LiveData<Boolean> getIsPausedLiveData() {
        return isPausedLiveData;
    }

    public static LiveData<Long> getRecordDurationLiveData() {
        return recordDurationLiveData;
    }

    public static LiveData<short[]> getPcmDataLiveData() {
        return pcmDataLiveData;
    }

    public static LiveData<Long> getRecordVersionLiveData() {
        return recordVersionLiveData;
    }

    public static LiveData<Long> getSavedRecordIdLiveData() {
        return savedRecordIdLiveData;
    }

    public static boolean isRecording() {
        return instance != null && instance.model != null && instance.model.isRecording();
    }

    public static boolean isLive() {
        return instance != null;
    }

    public static boolean isPaused() {
        return instance != null && instance.model != null && instance.model.isPaused();
    }

    public static long getRecordDuration() {
        return instance != null && instance.model != null
                ? instance.model.getRecordDuration()
                : 0;
    }

    public static boolean isCalling() {
        return instance != null && instance.model != null && instance.model.isCalling();
    }

    public static boolean isCurrentRecord(long recordId) {
        // Ids of zero or below never match, so the -1 sentinel is never reported as current.
        return recordId > 0 && currentRecordId.get() == recordId;
    }

    public static boolean isFinalizing() {
        // END stays until the save finishes or fails, or resetModel publishes IDLE.
        return recordStateLiveData.getValue() == RecordState.END;
    }

    /**
     * With no running service, this starts it in the foreground with ACTION_START, and
     * onStartCommand starts recording once a model exists; without an app context nothing happens.
     */
    public static void startRecord() {
        if (instance != null && instance.model != null) {
            instance.model.startRecord();
        } else {
            Context context = ContextUtil.getAppContext();
            if (context != null) {
                Intent intent = new Intent(context, CardRecordBgService.class);
                intent.setAction(ACTION_START);
                context.startForegroundService(intent);
            }
        }
    }

    /**
     * The model then reports onRecordEnd, which queues a final save under the draft title.
     */
    public static void stopRecord() {
        if (instance != null && instance.model != null) {
            instance.model.stopRecord();
        }
    }

    public static void pauseRecord() {
        if (instance != null
                && instance.model != null
                && instance.model.isRecording()
                && !instance.model.isPaused()) {
            instance.model.pauseRecord();
        }
    }

    public static void resumeRecord() {
        if (instance != null
                && instance.model != null
                && instance.model.isRecording()
                && instance.model.isPaused()) {
            instance.model.resumeRecord();
        }
    }

    /**
     * The callback gets the saved id, or -1 when no service or model exists, a save is already
     * queued or running, nothing was recorded, no file path is returned, or a discard begins
     * during the save.
     */
    public static void saveCurrentRecord(String name,
                                         CardRecordModel.IDataCallback<Long> callback) {
        if (instance != null && instance.model != null) {
            instance.enqueueFinalSave(name, true, callback);
        } else if (callback != null) {
            callback.onResult(-1L);
        }
    }

    public static void discardCurrentRecord() {
        if (instance != null) {
            instance.discardRecord();
        }
    }

    public static void setLanguage(String lang) {
        pendingLanguage = lang;
        if (instance != null && instance.model != null) {
            instance.model.setLang(lang);
        }
    }

    public static String getLanguage() {
        return instance != null && instance.model != null
                ? instance.model.getLang()
                : "";
    }

    public static String getOriginText() {
        return instance != null && instance.model != null
                ? instance.model.getOriginText()
                : "";
    }

    /**
     * "[]" keeps callers parsing a JSON array when no model exists.
     */
    public static String getRecordPartListStr() {
        return instance != null && instance.model != null
                ? GsonUtil.toJson(instance.model.getRecordPartList())
                : "[]";
    }

    public static void uiEnter() {
        isRecordPageActive = true;
        if (instance != null && instance.model != null) {
            instance.model.uiEnter();
        }
    }

    public static void uiExit() {
        isRecordPageActive = false;
        if (instance != null && instance.model != null) {
            instance.model.uiExit();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogUtil.debug(TAG, "onCreate");

        // The channel must exist before startForeground posts a notification on it. initModel may
        // leave the model null when no device is available; onStartCommand then tries again.
        createNotificationChannel();
        startForegroundService();
        initModel();
        publishState(RecordState.IDLE, false, false);
    }

    private void startForegroundService() {
        try {
            // From Android Q the foreground service types are passed explicitly; any failure is
            // only logged and the service keeps running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                        NOTIFICATION_ID,
                        createNotification(false),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                                | ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                );
            } else {
                startForeground(NOTIFICATION_ID, createNotification(false));
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "startForeground exception: " + e.getMessage());
        }
    }

    private void updateNotification() {
        NotificationManager manager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // Reads the static isRecording, which goes through instance, to choose the
            // notification text.
            manager.notify(NOTIFICATION_ID, createNotification(isRecording()));
        }
    }

    private void createNotificationChannel() {
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                getString(R.string.ysai_recording),
                NotificationManager.IMPORTANCE_LOW
        );
        // Low importance with no sound keeps the ongoing notification silent.
        channel.setSound(null, null);
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The "finish" action is a PendingIntent that sends ACTION_STOP back to this service. Request
     * code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; FLAG_IMMUTABLE is required for
     * PendingIntents on Android 12 and later.
     */
    private Notification createNotification(boolean isRecording) {
        Intent targetIntent = new Intent(this, CardRecordBgService.class);
        targetIntent.setAction(ACTION_STOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent =
                PendingIntent.getService(this, 0, targetIntent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.ysai_device_key_recording_service))
                .setContentText(isRecording
                        ? getString(R.string.ysai_recording_recognition)
                        : getString(R.string.ysai_device_key_recording_service_tip))
                .setSmallIcon(R.drawable.ai_ic_record)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSound(null)
                .setShowWhen(false)
                .setAutoCancel(false)
                .addAction(R.drawable.ai_ic_record, getString(R.string.ysai_finish), pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Asks the system to show the foreground notification at once instead of deferring it.
            builder.setForegroundServiceBehavior(
                    NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "onStartCommand");
        if (intent != null) {
            // Covers the case where onCreate found no device and left the model null.
            if (model == null) {
                initModel();
            }

            String action = intent.getAction();
            if (ACTION_STOP.equals(action)) {
                stopForeground(true);
                stopSelf();
                // START_NOT_STICKY keeps the system from restarting the service after this
                // explicit stop.
                return START_NOT_STICKY;
            }
            if (ACTION_START.equals(action) && model != null) {
                model.startRecord();
            }
        }
        // START_STICKY lets the system restart the service; a restart delivers a null intent,
        // which skips the action handling above.
        return START_STICKY;
    }

    private void initModel() {
        IRecordCardDevice device = AiOpenInterface.getInstance().getRecordCardDeviceImpl();
        // With no device implementation the model stays null and every static control becomes a
        // no-op.
        if (device == null) {
            return;
        }

        TransDeviceConfig config = device.getTransDeviceConfig();
        // Device type 1 uses the JL model, everything else the AB model
        if (config != null && config.getDeviceType() == 1) {
            model = new CardRecordModelImplIfRtasrJL();
        } else {
            model = new CardRecordModelImplIfRtasrAB();
        }

        // Language comes from pendingLanguage first, then the stored "cr_lang" preference, then
        // the default Chinese language.
        String lang = !StringUtil.isNullOrEmpty(pendingLanguage)
                ? pendingLanguage
                : SpUtil.getInstance().getString(
                "cr_lang",
                LanguageHelper.getDefaultChineseLang()
        );
        model.setLang(lang);

        model.setRecordStateCallback(new CardRecordModel.IRecordStateCallback() {
            @Override
            public void onNeedSelectLang() {
                LogUtil.debug(TAG, "onNeedSelectLang");
                recordStateLiveData.postValue(RecordState.NEED_LANG);
            }

            @Override
            public void onRecordStart() {
                LogUtil.debug(TAG, "onRecordStart");
                savedRecordIdLiveData.postValue(null);

                // -1 marks a fresh session. A start while a draft id exists keeps writing the same
                // row; the immediate incrementalSave inserts the row to obtain its id.
                if (draftRecordId == -1L) {
                    currentRecordId.set(-1L);
                    draftStartTime = System.currentTimeMillis();
                    draftRecordTitle = DateUtil.convertAbsoluteTime(draftStartTime);
                    incrementalSave();
                }

                publishState(RecordState.RECORDING, true, false);
                updateNotification();
            }

            @Override
            public void onRecordResume() {
                LogUtil.debug(TAG, "onRecordResume");
                publishState(RecordState.RECORDING, true, false);
            }

            @Override
            public void onRecordPause() {
                LogUtil.debug(TAG, "onRecordPause");
                publishState(RecordState.PAUSED, true, true);
            }

            @Override
            public void onRecordEnd() {
                LogUtil.debug(TAG, "onRecordEnd");
                // During a discard the session is finished by completeDiscard rather than saved.
                // During destroy onDestroy has already queued its own save, so none is queued
                // here.
                if (isDiscarding) {
                    completeDiscard();
                } else if (!isDestroying) {
                    publishState(RecordState.END, false, false);
                    enqueueFinalSave(draftRecordTitle, false, null);
                }
                updateNotification();
            }
        });

        model.setPcmDataCallback((data, length) -> {
            if (data == null || length <= 0) {
                return;
            }
            // Full buffers are posted as they are; shorter ones are copied, e.g. a 1024-sample
            // buffer with length 320 becomes a new 320-sample array.
            if (length == data.length) {
                pcmDataLiveData.postValue(data);
            } else {
                int safeLength = Math.min(length, data.length);
                short[] result = new short[safeLength];
                System.arraycopy(data, 0, result, 0, safeLength);
                pcmDataLiveData.postValue(result);
            }
        });

        model.setRecordDurationCallback(duration -> {
            recordDurationLiveData.postValue(duration);
            long current = System.currentTimeMillis();
            // lastSaveTime starts at 0, so the first duration tick always triggers a draft save.
            if (current - lastSaveTime > SAVE_INTERVAL) {
                incrementalSave();
                lastSaveTime = current;
            }
        });

        model.setCallStateListener(callState -> {
            // A call beginning pauses an active, unpaused recording.
            if (Boolean.TRUE.equals(callState)
                    && model.isRecording()
                    && !model.isPaused()) {
                model.pauseRecord();
            }
        });

        // Replays the page-open state into the new model.
        if (isRecordPageActive) {
            model.uiEnter();
        }
    }

    /**
     * Skipped while a final save is queued, or during discard or destroy. A request during a
     * running operation only sets pendingSave, so many quick requests collapse into one.
     * isSavingDraft stays true until the database callback, or an empty path, reaches
     * onSaveOperationFinished.
     */
    private synchronized void incrementalSave() {
        if (pendingFinalSave != null || isDiscarding || isDestroying) {
            return;
        }
        if (isSavingDraft) {
            pendingSave = true;
            return;
        }
        isSavingDraft = true;
        pendingSave = false;

        model.getCurrentPcmFilePath(pcmFilePath -> {
            if (StringUtil.isNullOrEmpty(pcmFilePath)) {
                onSaveOperationFinished();
                return;
            }

            RecordInfoEntity entity = new RecordInfoEntity();
            // The first draft has no id; later drafts carry the id returned by the first insert.
            if (draftRecordId != -1L) {
                entity.setId(draftRecordId);
            }
            entity.setTitle(draftRecordTitle);
            entity.setAddTime(
                    draftStartTime > 0 ? draftStartTime : System.currentTimeMillis()
            );
            entity.setDuration(model.getRecordDuration());
            entity.setFilePath(pcmFilePath);
            entity.setListData(GsonUtil.toJson(model.getRecordPartList()));
            entity.setTextData(model.getOriginText());
            entity.setLang(model.getLang());

           DatabaseManager.getInstance().addRecordInfo(entity, id -> {
                    // Storing the returned id lets later drafts, the final save and a discard
                    // reach the same row.
                    draftRecordId = id;
                    currentRecordId.set(id);
                    notifyRecordChanged();
                    onSaveOperationFinished();
                });
        });
    }

    private synchronized void enqueueFinalSave(String name,
                                               boolean resetSession,
                                               CardRecordModel.IDataCallback<Long> callback) {
        // Only one final save runs at a time; a request made while one is running or waiting is
        // refused at once with -1, so the waiting request keeps its name and callback.
        if (activeFinalSave != null || pendingFinalSave != null) {
            if (callback != null) {
                callback.onResult(-1L);
            }
            return;
        }

        // The final save supersedes any queued draft save; if a draft save is in flight,
        // onSaveOperationFinished starts this request when it ends.
        pendingFinalSave = new SaveRequest(name, resetSession, callback);

        pendingSave = false;
        if (!isSavingDraft) {
            startPendingFinalSave();
        }
    }
    private synchronized void startPendingFinalSave() {
        if (pendingFinalSave == null || isSavingDraft) {
            return;
        }
        SaveRequest request = pendingFinalSave;
        pendingFinalSave = null;
        activeFinalSave = request;
        // Holding isSavingDraft here makes draft saves and completeDiscard wait until this final
        // save reports back.
        isSavingDraft = true;
        saveRecord(request);
    }
    /**
     * Every failure path reports -1, publishes IDLE for background saves, clears activeFinalSave
     * and calls onSaveOperationFinished; leaving out the last step would keep isSavingDraft set
     * and block all later saves.
     */
    private void saveRecord(SaveRequest request) {
        CardRecordModel saveModel = this.model;
        if (saveModel == null) {
            notifySaveResult(request, -1L);
            finishFailedBackgroundSave(request);
            activeFinalSave = null;
            onSaveOperationFinished();
            return;
        }

        long duration = saveModel.getRecordDuration();
        if (duration == 0) {
            notifySaveResult(request, -1L);
            finishFailedBackgroundSave(request);
            activeFinalSave = null;
            onSaveOperationFinished();
            return;
        }

        // Values are captured before the asynchronous steps so a later model reset or discard does
        // not change what is written.
        final String lang = saveModel.getLang();
        final String originText = saveModel.getOriginText();
        final String listData = GsonUtil.toJson(saveModel.getRecordPartList());
        final long recordId = draftRecordId;
        final long startTime = draftStartTime;
        final String draftTitle = draftRecordTitle;

        saveModel.getRecordFilePath(pcmFilePath -> {
            if (pcmFilePath == null || pcmFilePath.isEmpty()) {
                notifySaveResult(request, -1L);
                finishFailedBackgroundSave(request);
                activeFinalSave = null;
                onSaveOperationFinished();
                return;
            }

            // A null or blank name falls back to the draft title; "  Notes " becomes "Notes".
            final String recordTitle = request.name == null || request.name.trim().isEmpty()
                    ? draftTitle
                    : request.name.trim();

            long endTime = System.currentTimeMillis();
            // The AAC file is named from the end time and placed under RECORD_AUDIO_PATH in the
            // app files directory.
            final String outputPath = ContextUtil.getAppContext().getFilesDir()
                    + Constant.RECORD_AUDIO_PATH
                    + DateUtil.convertAbsoluteTime(endTime)
                    + ".aac";

            new Thread(() -> {
                File outputFile = new File(outputPath);
                File parent = outputFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }

                // Converts at 16000 Hz with one channel. On failure the PCM path is kept and the
                // PCM file stays; on success the PCM file is deleted.
                boolean converted = PcmToAacUtil.convertAudioFiles(
                        pcmFilePath,
                        outputPath,
                        16000,
                        1
                );
                String finalPath = converted ? outputPath : pcmFilePath;
                if (converted) {
                    File pcmFile = new File(pcmFilePath);
                    if (pcmFile.exists()) {
                        pcmFile.delete();
                    }
                }

                RecordInfoEntity entity = new RecordInfoEntity();
                if (recordId != -1L) {
                    entity.setId(recordId);
                }
                entity.setTitle(recordTitle);
                entity.setAddTime(startTime > 0 ? startTime : endTime);
                entity.setDuration(duration);
                entity.setFilePath(finalPath);
                entity.setLang(lang);
                entity.setRecordType(0);
                entity.setTextData(originText);
                entity.setListData(listData);
                // Start time is end time minus duration: an end time of 100000 with duration 30000
                // gives 70000.
                entity.setStartTime(endTime - duration);
                entity.setEndTime(endTime);

            DatabaseManager.getInstance().addRecordInfo(entity, id -> {
                        // A discard that began during this save removes the new file and keeps the
                        // id in draftRecordId, so completeDiscard, run by onSaveOperationFinished,
                        // deletes the row; the caller gets -1.
                        if (isDiscarding) {
                            File savedFile = new File(finalPath);
                            if (savedFile.exists()) {
                                savedFile.delete();
                            }
                            draftRecordId = id;
                            currentRecordId.set(id);
                            notifySaveResult(request, -1L);
                            activeFinalSave = null;
                            onSaveOperationFinished();
                            return;
                        }

                        // Clearing the draft fields makes the next recording start a new row.
                        draftRecordId = -1L;
                        currentRecordId.set(-1L);
                        draftRecordTitle = "";
                        draftStartTime = 0L;
                        notifyRecordChanged();
                        savedRecordIdLiveData.postValue(id);

                            LogUtil.debug(TAG, "Record saved successfully in background, id = " + id);

                        // User saves rebuild the model for a new session; background saves only
                        // publish IDLE; during destroy neither runs.
                        if (request.resetSession && !isDestroying) {
                            resetModel();
                        } else if (!isDestroying) {
                            publishState(RecordState.IDLE, false, false);
                        }
                        // A null id is reported as -1.
                        notifySaveResult(request, id != null ? id : -1L);
                        activeFinalSave = null;
                        onSaveOperationFinished();
                    });
            }, "card-record-save").start();
        });
    }

    /**
     * Runs after every draft or final save. During destroy with no final save waiting it cleans up
     * the model; otherwise it proceeds in order with a discard, a queued final save, then a queued
     * draft save.
     */
    private synchronized void onSaveOperationFinished() {
        isSavingDraft = false;

        if (isDestroying && pendingFinalSave == null) {
            if (model != null) {
                model.onClean();
                model = null;
            }
            return;
        }

        if (isDiscarding) {
            completeDiscard();
        } else if (pendingFinalSave != null) {
            startPendingFinalSave();
        } else if (pendingSave) {
            pendingSave = false;
            incrementalSave();
        }
    }

    private void notifySaveResult(SaveRequest request, long recordId) {
        if (request.callback != null) {
            request.callback.onResult(recordId);
        }
    }

    private void finishFailedBackgroundSave(SaveRequest request) {
        // User saves (resetSession true) leave the state for their caller to handle; background
        // saves return the UI to IDLE.
        if (!request.resetSession && !isDestroying) {
            publishState(RecordState.IDLE, false, false);
        }
    }

    /**
     * A queued final save is dropped with -1, while an active one continues and handles the
     * discard in its own callback. A recording that is running and not paused ends through
     * onRecordEnd, which calls completeDiscard; otherwise the discard completes at once.
     */
    private void discardRecord() {
        if (model == null) {
            return;
        }

        SaveRequest droppedRequest;
        synchronized (this) {
            isDiscarding = true;
            droppedRequest = pendingFinalSave;
            pendingFinalSave = null;
            pendingSave = false;
        }
        if (droppedRequest != null) {
            notifySaveResult(droppedRequest, -1L);
        }

        boolean waitForStopCallback = model.isRecording() && !model.isPaused();
        model.stopRecord();

        if (!waitForStopCallback) {
            completeDiscard();
        }
    }

    private synchronized void completeDiscard() {
        // Waits while a save is in flight; onSaveOperationFinished calls this again when
        // isDiscarding is still set.
        if (isSavingDraft) {
            return;
        }

        long recordId = draftRecordId;
        draftRecordId = -1L;
        currentRecordId.set(-1L);
        draftRecordTitle = "";
        draftStartTime = 0L;
        isDiscarding = false;

        if (recordId != -1L) {
            // Deletes the draft row written during the session and bumps the record version once
            // removal reports back.
            DatabaseManager.getInstance().removeRecordInfo(recordId, success -> notifyRecordChanged());
        }

        if (!isDestroying) {
            resetModel();
        }
    }

    /**
     * The field is cleared before onClean so static calls during cleanup see no model. initModel
     * may leave the model null if the device is gone.
     */
    private void resetModel() {
        CardRecordModel oldModel = model;
        model = null;
        if (oldModel != null) {
            oldModel.onClean();
        }
        initModel();
        publishState(RecordState.IDLE, false, false);
        recordDurationLiveData.postValue(0L);
        pcmDataLiveData.postValue(null);
        updateNotification();
    }

    /**
     * recordStateLiveData is posted last, after the recording and paused flags.
     */
    private void publishState(RecordState state,
                              boolean recording,
                              boolean paused) {
        isRecordingLiveData.postValue(recording);
        isPausedLiveData.postValue(paused);
        recordStateLiveData.postValue(state);
    }
    private void notifyRecordChanged() {
        recordVersionLiveData.postValue(recordVersion.incrementAndGet());
    }

    @Override
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy");
        // Set first so onRecordEnd from stopRecord queues no second save and draft saves stop.
        isDestroying = true;

        if (model != null) {
            // Queues a background final save when the session holds recorded audio and no final
            // save is queued or running.
            if (activeFinalSave == null
                    && pendingFinalSave == null
                    && (model.isRecording() || model.isPaused())
                    && model.getRecordDuration() > 0) {
                enqueueFinalSave(draftRecordTitle, false, null);
            }

            model.stopRecord();
            // While a save is running the model is kept, and onSaveOperationFinished cleans it
            // after the last save.
            if (!isSavingDraft && activeFinalSave == null && pendingFinalSave == null) {
                model.onClean();
                model = null;
            }
        }

        stopForeground(true);
        // Clearing instance turns the static controls into no-ops, though save callbacks already
        // running still complete.
        instance = null;
        publishState(RecordState.IDLE, false, false);
        recordDurationLiveData.postValue(0L);
        pcmDataLiveData.postValue(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * One final-save request: resetSession is true for user saves, which start a new session, and
     * false for saves made when recording ends or the service stops.
     */
    static final class SaveRequest {
        private final String name;
        private final boolean resetSession;
        private final CardRecordModel.IDataCallback<Long> callback;

        private SaveRequest(String name,
                            boolean resetSession,
                            CardRecordModel.IDataCallback<Long> callback) {
            this.name = name;
            this.resetSession = resetSession;
            this.callback = callback;
        }
    }
}
