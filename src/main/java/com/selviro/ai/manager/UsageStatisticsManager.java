/*
 * Records feature usage as token amounts, single counts or timed durations, and saves each one as
 * a pending row in a Room database. The saving happens on a single background thread, and each
 * record is then sent at once to a usage-reporting endpoint through Retrofit. Every public
 * recording method does nothing unless the settings manager's translation-statistics flag is on.
 * init must be called first: until its queued task has built the database, inserts are skipped and
 * uploads return before any request is built. When the server answers with an accepted code, the
 * sent rows are marked uploaded and the returned usage, threshold and billing data is passed to
 * UserDeviceUsageManager. checkAndUploadPendingRecords resends stored pending rows, and
 * clearAllRecords deletes rows already uploaded.
 */
package com.selviro.ai.manager;

import androidx.room.Room;

import com.selviro.ai.api.UsageReportApi;
import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.constant.UsageType;
import com.selviro.ai.data.request.UsageReportingRequest;
import com.selviro.ai.data.response.UsageReportingResponse;
import com.selviro.ai.database.FeatureAiDatabase;
import com.selviro.ai.database.entity.UsageRecordEntity;
import com.selviro.ai.util.ContextUtil;
import com.selviro.ai.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsageStatisticsManager {

    private static final String TAG = "UsageStatisticsManager";

    /**
     * Values for a row's upload status. Rows are written as pending and switched to uploaded only
     * after an accepted server response; the DAO's pending and uploaded queries are the ones that
     * read this status.
     */
    private static final int UPLOAD_STATUS_PENDING = 0;
    private static final int UPLOAD_STATUS_UPLOADED = 1;

    /**
     * Kept as a string and parsed to an int when each request is built.
     */
    private static final String CLIENT_TYPE_ANDROID = "6";

    /**
     * A single thread runs every database task in the order it was submitted. This is why the
     * uploaded-status update queued from the network callback runs after the insert that set the
     * row's id.
     */
    private static final ExecutorService executorService =
            Executors.newSingleThreadExecutor();

    /**
     * Stays null until the task queued by init has run. Every database use checks for null, so
     * calls made before then silently skip storage.
     */
    private FeatureAiDatabase database;
    /**
     * Maps a feature id to the wall-clock start time of its running duration. It holds at most one
     * open timing per feature.
     */
    private final Map<Integer, Long> durationFeatureStartTimeMap = new HashMap<>();

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily at that moment.
     */
    private static final class SingleTon {
        public static final UsageStatisticsManager instance = new UsageStatisticsManager();
    }

    private UsageStatisticsManager() {
    }

    public static UsageStatisticsManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Queues the database build instead of running it on the caller's thread. Records made right
     * after this call can run before the queued build has finished, and they are then neither
     * saved nor uploaded.
     */
    public void init() {
        // 在后台线程初始化数据库
        executorService.execute(() -> {
            database = Room.databaseBuilder(
                    ContextUtil.getAppContext(),
                    FeatureAiDatabase.class,
                    "feature_ai_database"
            ).build();
        });
    }

    /**
     * Stores tokenNum as a TOKEN record. The same value is sent unchanged as count_value, and the
     * record's start and end times both fall back to its create time.
     */
    public void recordToken(int featureId, long tokenNum) {
        // 检查是否启用微软翻译统计
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        UsageRecordEntity record = new UsageRecordEntity();
        // The id joins the current millisecond with a random number from 0 to 9999, for example
        // "123456_42". Its server-side copy is record_uuid.
        record.setRecordId(System.currentTimeMillis() + "_" + (int)(Math.random() * 10000));
        record.setFeatureId(featureId);
        record.setUsageType(UsageType.TOKEN);
        record.setValue(tokenNum);
        record.setUploadStatus(UPLOAD_STATUS_PENDING);
        record.setCreateTime(System.currentTimeMillis());

        //保存到数据库
        saveRecord(record);

        //尝试上传
        uploadRecord(record);
    }

    /**
     * Stores a PIECE record with value 1, so each call reports one use of the feature.
     */
    public void recordCount(int featureId) {
        // 检查是否启用微软翻译统计
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        UsageRecordEntity record = new UsageRecordEntity();
        record.setRecordId(System.currentTimeMillis() + "_" + (int)(Math.random() * 10000));
        record.setFeatureId(featureId);
        record.setUsageType(UsageType.PIECE);
        record.setValue(1);
        record.setUploadStatus(UPLOAD_STATUS_PENDING);
        record.setCreateTime(System.currentTimeMillis());

        saveRecord(record);
        uploadRecord(record);
    }

    public void recordStartDuration(int featureId) {
        // 检查是否启用微软翻译统计
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        // A second start for the same feature is ignored, so the first start time is kept until
        // recordStopDuration is called.
        if (durationFeatureStartTimeMap.containsKey(featureId)) {
            LogUtil.warn(TAG, "Feature " + featureId + " already started");
            return;
        }
        durationFeatureStartTimeMap.put(featureId, System.currentTimeMillis());
    }

    /**
     * Closes the timing opened by recordStartDuration and turns it into a TIME record. A stop with
     * no matching start only logs a warning.
     */
    public void recordStopDuration(int featureId) {
        // 检查是否启用微软翻译统计
        if (!SettingsManager.getInstance().isUseMsTranslation()) {
            return;
        }

        Long startTime = durationFeatureStartTimeMap.get(featureId);
        if (startTime == null) {
            LogUtil.warn(TAG, "Feature " + featureId + " not started");
            return;
        }

        long endTime = System.currentTimeMillis();
        // Duration in milliseconds. For example, a start at 10000 and an end at 12500 give 2500,
        // and uploadRecords later reports this as 2 seconds.
        long durationUsed = endTime - startTime;
        LogUtil.debug(TAG, "Feature " + featureId + " duration: " + durationUsed);

        UsageRecordEntity record = new UsageRecordEntity();
        record.setRecordId(System.currentTimeMillis() + "_" + (int)(Math.random() * 10000));
        record.setFeatureId(featureId);
        record.setUsageType(UsageType.TIME);
        record.setValue(durationUsed);
        record.setStartTime(startTime);
        record.setEndTime(endTime);
        record.setUploadStatus(UPLOAD_STATUS_PENDING);
        record.setCreateTime(System.currentTimeMillis());

        // The map entry is cleared before saving, so the feature can be started again right away.
        durationFeatureStartTimeMap.remove(featureId);

        saveRecord(record);
        uploadRecord(record);
    }

    /**
     * The insert runs on the executor and writes the generated row id back into the same object.
     * Uploads and the later status update use that object, so they see this id.
     */
    private void saveRecord(UsageRecordEntity record) {
        executorService.execute(() -> {
            if (database != null) {
                record.setId(database.usageRecordDao().insertRecord(record));
                LogUtil.debug(TAG, "Record saved: " + record.getFeatureId());
            }
        });
    }

    /**
     * Wraps a single record in a one-element list so that new records and stored pending rows
     * share the same request-building path.
     */
    private void uploadRecord(UsageRecordEntity record) {
        uploadRecords(List.of(record));
    }

    /**
     * Builds one request that carries the device and license identifiers from AuthHub, the app
     * package name and one entry per record. It then sends the request asynchronously.
     */
    private void uploadRecords(List<UsageRecordEntity> records) {
        // An empty list or a database that is not yet built means nothing is sent, and the record
        // stays pending for a later checkAndUploadPendingRecords call.
        if (records.isEmpty() || database == null) {
            return;
        }

        // 获取设备信息
        String cid = AuthHub.getInstance().getDeviceCid();
        String bid = AuthHub.getInstance().getDeviceBid();
        String pid = AuthHub.getInstance().getDevicePid();
        String mac = AuthHub.getInstance().getDeviceId();
        String license = AuthHub.getInstance().getLicense();
        String packageName = ContextUtil.getAppContext().getPackageName();

        // 构建请求对象
        UsageReportingRequest request = new UsageReportingRequest();
        request.setCid(cid);
        request.setBid(bid);
        request.setPid(pid);
        request.setMac(mac);
        request.setLicense(license);
        request.setPackage_name(packageName);
        request.setClient_type(Integer.parseInt(CLIENT_TYPE_ANDROID));

        // 构建记录列表
        List<UsageReportingRequest.Record> recordList = new ArrayList<>();
        for (UsageRecordEntity r : records) {
            UsageReportingRequest.Record recordItem = new UsageReportingRequest.Record();

            // 使用数据库中的record_uuid
            recordItem.setRecord_uuid(r.getRecordId());
            
            // 设置开始时间（秒级）
            long startTime = r.getStartTime() > 0 ? r.getStartTime() : r.getCreateTime();
            // 设置结束时间（秒级）
            long endTime = r.getEndTime() > 0 ? r.getEndTime() : r.getCreateTime();
            // Times are converted from milliseconds to whole seconds by integer division and sent
            // as strings. For example, 12500 becomes "12".
            recordItem.setStart_time((startTime / 1000) + "");
            recordItem.setEnd_time((endTime / 1000) + "");

            // 设置计费类型
            recordItem.setCounting_type(r.getUsageType().getValue());

            // 时长类型换算为秒
            long countValue = r.getValue();
            // Only TIME values are converted to seconds. Token and count values are sent as they
            // are stored.
            if (r.getUsageType() == UsageType.TIME) {
                countValue = countValue / 1000;
            }
            recordItem.setCount_value(countValue);

            recordItem.setType(r.getFeatureId());
            recordItem.setIs_abnormal_report(0);
            
            recordList.add(recordItem);
        }
        
        request.setRecords(recordList);

        // 调用接口
        UsageReportApi.create().reportUsage(request).enqueue(new Callback<UsageReportingResponse>() {
            @Override
            public void onResponse(Call<UsageReportingResponse> call, Response<UsageReportingResponse> response) {
                // The body must be present and its own code accepted. An HTTP success alone does
                // not mark the records as uploaded.
                if (response.isSuccessful() && response.body() != null) {
                    UsageReportingResponse usageResponse = response.body();

                    // 视为成功的响应码
                    int responseCode = usageResponse.getCode();
                    // The listed codes and 200 are the only values counted as success. Any other
                    // code leaves the rows pending and is logged together with the server message.
                    boolean isSuccess = responseCode == 105007 ||
                                   responseCode == 105008 ||
                                   responseCode == 105009 ||
                                   responseCode == 105010 ||
                                   responseCode == 105011 ||
                                   responseCode == 105012 ||
                                   responseCode == 200;

                    if (isSuccess) {
                        // 更新数据库中的上传状态
                        executorService.execute(() -> {
                            // The same record objects that were sent are updated, so each update
                            // relies on the id that the earlier insert stored in the object.
                            if (database != null) {
                                for (UsageRecordEntity r : records) {
                                    r.setUploadStatus(UPLOAD_STATUS_UPLOADED);
                                    database.usageRecordDao().updateRecord(r);
                                    LogUtil.info(TAG, "Usage record uploaded successfully: " + r.getRecordId());
                                }
                            }
                        });

                        // 更新设备使用情况和阈值信息
                        UsageReportingResponse.Data data = usageResponse.getData();
                        // The device usage info is updated only when the device, usage, threshold
                        // and billing sections are all present.
                        if (data != null && data.getDevice() != null && data.getUsage() != null &&
                                data.getThreshold() != null && data.getBilling() != null) {
                            UserDeviceUsageManager.getInstance().updateDeviceUsageInfo(
                                    data.getDevice().getDeviceId(),
                                    data.getDevice().getMac(),
                                    data.getDevice().getDeviceName(),
                                    data.getUsage().getDurationUsage(),
                                    data.getUsage().getTokenUsage(),
                                    data.getUsage().getPhotoUsage(),
                                    data.getThreshold().getDurationThreshold(),
                                    data.getThreshold().getTokenThreshold(),
                                    data.getThreshold().getPhotoThreshold(),
                                    data.getBilling().getBillingModel(),
                                    data.getBilling().getLicenseExpiresAt(),
                                    data.getQuota()
                            );
                        }
                    } else {
                        LogUtil.error(TAG, "Upload failed with code: " + responseCode + ", msg: " + usageResponse.getMsg());
                    }
                } else {
                    LogUtil.error(TAG, "Upload response not successful");
                }
            }

            @Override
            public void onFailure(Call<UsageReportingResponse> call, Throwable t) {
                LogUtil.error(TAG, "Upload failed: " + t.getMessage());
            }
        });
    }

    /**
     * 检查并上传未上传的记录
     */
    public void checkAndUploadPendingRecords() {
        // The pending rows are read on the executor, and the upload request is then built and
        // queued from that background thread.
        executorService.execute(() -> {
            if (database == null) {
                return;
            }
            List<UsageRecordEntity> pendingRecords = database.usageRecordDao()
                    .getPendingRecords();
            
            if (!pendingRecords.isEmpty()) {
                LogUtil.info(TAG, "Found " + pendingRecords.size() + " pending records, uploading...");
                // All pending rows go out in one request, so a single accepted response marks the
                // whole batch uploaded.
                uploadRecords(pendingRecords);
            } else {
                LogUtil.debug(TAG, "No pending records to upload");
            }
        });
    }

    /**
     * 清空已上传的记录
     */
    public void clearAllRecords() {
        // Runs on the executor, so the delete happens after any inserts and status updates that
        // were queued earlier. Only rows already marked uploaded are removed.
        executorService.execute(() -> {
            if (database != null) {
                database.usageRecordDao().deleteUploadedRecords();
                LogUtil.info(TAG, "All uploaded records cleared");
            }
        });
    }
}
