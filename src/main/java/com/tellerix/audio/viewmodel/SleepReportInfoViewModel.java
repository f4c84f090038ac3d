/*
 * Loads sleep monitoring records and the per-record detection items from a Room database on a
 * private background thread, publishes them through LiveData, and derives sleep statistics and a
 * quality score from a list of detection items. The constructor starts the thread and queues the
 * database build first, so every query task posted later to the same handler runs after the
 * database exists. Query results are sent with postValue because they are produced off the main
 * thread. The statistic methods never touch the database or the thread and run on the caller's
 * thread. Each of them branches on chip type: for QXW one item counts as one minute and light,
 * deep and eye-movement sleep count as asleep; for any other chip one item counts as two minutes
 * and only light and deep sleep count as asleep.
 */
package com.tellerix.audio.viewmodel;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.Room;

import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.constant.protocol.SleepStateMode;
import com.tellerix.audio.data.SleepDetectionItem;
import com.tellerix.audio.data.SleepMonitorRecord;
import com.tellerix.audio.database.AppDatabase;
import com.tellerix.audio.database.entity.SleepDetectionItemEntity;
import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;
import com.tellerix.audio.manager.DeviceManager;
import com.selviro.ai.util.LogUtil;
import com.selviro.lib.util.ContextUtil;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;

import java.util.ArrayList;
import java.util.List;

public class SleepReportInfoViewModel extends ViewModel {

    private static final String TAG = "SleepReportInfoViewModel";
    /**
     * One background thread runs every database task, and the Handler queue is first-in first-out,
     * so tasks run one at a time in the order they were posted.
     */
    private final HandlerThread handlerThread = new HandlerThread("SleepReportInfoViewModel");
    private final Handler handler;

    private MutableLiveData<List<SleepMonitorRecord>> sleepRecordListLiveData;
    private MutableLiveData<List<SleepDetectionItem>> sleepDetectionItemListLiveData;

    /**
     * Assigned inside the first task the constructor posts and read only inside tasks posted later
     * to the same handler, so those tasks see it already built.
     */
    private AppDatabase database;

    /**
     * start must come before getLooper, which waits for the started thread to create its looper;
     * posting the build here puts it ahead of any query a caller can post.
     */
    public SleepReportInfoViewModel() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            database = Room.databaseBuilder(ContextUtil.getAppContext(), AppDatabase.class, "app_database")
                    .build();
        });
    }

    @Override
    protected void onCleared() {
        // Closing the database on the handler thread, after the tasks already queued, and then
        // quitting safely lets those tasks finish first.
        handler.post(() -> database.close());
        handlerThread.quitSafely();
    }

    /**
     * Created lazily on first call; the same instance is handed to observers and used by
     * getSleepRecordList to deliver results.
     */
    public MutableLiveData<List<SleepMonitorRecord>> getSleepRecordListLiveData() {
        if (sleepRecordListLiveData == null) {
            sleepRecordListLiveData = new MutableLiveData<>();
        }
        return sleepRecordListLiveData;
    }

    /**
     * The current device MAC is read when the task runs, not when this method is called; that
     * device's records for the given date are mapped one by one to SleepMonitorRecord in query
     * order, and an empty query result posts an empty list.
     */
    public void getSleepRecordList(String date) {
        handler.post(() -> {
            String currentMac = DeviceManager.getInstance().getCurrentMac();
            List<SleepMonitorRecordEntity> sleepMonitorRecordEntityList = database.sleepMonitorRecordDao().getSleepMonitorRecordByDeviceMacAndDate(currentMac, date);

            List<SleepMonitorRecord> sleepRecordList = new ArrayList<>();
            for (SleepMonitorRecordEntity sleepMonitorRecordEntity : sleepMonitorRecordEntityList) {
                SleepMonitorRecord sleepRecord = new SleepMonitorRecord(sleepMonitorRecordEntity);
                sleepRecordList.add(sleepRecord);
            }
            getSleepRecordListLiveData().postValue(sleepRecordList);
        });
    }

    /**
     * Created lazily; getSleepDetectionItemList posts every result, including an empty one, into
     * this same instance.
     */
    public MutableLiveData<List<SleepDetectionItem>> getSleepDetectionItemListLiveData() {
        if (sleepDetectionItemListLiveData == null) {
            sleepDetectionItemListLiveData = new MutableLiveData<>();
        }
        return sleepDetectionItemListLiveData;
    }

    /**
     * Entities are mapped in the order the DAO returns them, and getSleepMonitorStartTime and
     * getSleepMonitorEndTime take the first and last item of such a list as its bounds.
     */
    public void getSleepDetectionItemList(long recordId) {
        handler.post(() -> {
            List<SleepDetectionItemEntity> sleepDetectionItems = database.sleepDetectionItemDao().getSleepDetectionItemsByRecordId(recordId);
            // A null or empty result posts an empty list, which clears the previous record's
            // items.
            if (sleepDetectionItems != null && !sleepDetectionItems.isEmpty()) {
                List<SleepDetectionItem> sleepDetectionItemList = new ArrayList<>();
                for (SleepDetectionItemEntity sleepDetectionItem : sleepDetectionItems) {
                    sleepDetectionItemList.add(new SleepDetectionItem(sleepDetectionItem));
                }
                getSleepDetectionItemListLiveData().postValue(sleepDetectionItemList);
            } else {
                getSleepDetectionItemListLiveData().postValue(new ArrayList<>());
            }
        });
    }

    /**
     * 计算总睡眠时长（分钟）
     */
    public int calculateTotalSleepTime(List<SleepDetectionItem> items, int chipType) {
        // The chip type is passed in rather than read from the items. Example: three QXW items
        // with two in light sleep give 2 minutes, while the same states on another chip give 4
        // minutes.
        int totalMinutes = 0;

        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : items) {
                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    totalMinutes++;
                }
            }
        } else {
            for (SleepDetectionItem item : items) {
                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    totalMinutes += 2;
                }
            }
        }

        return totalMinutes;
    }

    /**
     * 获取监测的开始时间
     */
    public long getSleepMonitorStartTime(List<SleepDetectionItem> detectionItems) {
        // Returns the first item's timestamp, so the list must already be in time order; an empty
        // list gives 0.
        if (detectionItems.isEmpty()) {
            return 0;
        } else {
            return detectionItems.get(0).getTimestamp();
        }
    }

    /**
     * 获取监测的结束时间
     */
    public long getSleepMonitorEndTime(List<SleepDetectionItem> detectionItems) {
        // Returns the last item's timestamp under the same ordering rule; an empty list gives 0.
        if (detectionItems.isEmpty()) {
            return 0;
        } else {
            return detectionItems.get(detectionItems.size() - 1).getTimestamp();
        }
    }

    /**
     * calculateSleepQualityScore calls onSuccess synchronously on the caller's thread, once, with
     * the same value it returns.
     */
    public interface IDataCallback<T> {
        void onSuccess(T result);
    }

    /**
     * 计算睡眠质量评分
     *
     * @param sleepDetectionItems 睡眠检测项目列表
     * @return 睡眠质量评分（0-100）
     */
    public float calculateSleepQualityScore(List<SleepDetectionItem> sleepDetectionItems, IDataCallback<Float> callback) {
        // An empty list and a list with no asleep item both give 0. Otherwise five measured
        // components are each banded to 0, 6, 9, 12 or 15 points, two fixed 15-point items are
        // added, and the sum is clamped; with the fixed 30 points, any list that contains sleep
        // scores between 30 and 100.
        if (sleepDetectionItems.isEmpty()) {
            if (callback != null) {
                LogUtil.info("SleepQualityScore1 ", "totalScore:0");
                callback.onSuccess(0.0f);
            }
            return 0;
        }

        // The first item's chip type is applied to every item, so a list is expected to come from
        // a single chip.
        int chipType = sleepDetectionItems.get(0).getChipType();

        // Scans until the first asleep item, using the chip's own set of asleep states.
        boolean isAsleep = false;
        // 整夜没入睡，评分为0
        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : sleepDetectionItems) {
                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    isAsleep = true;
                    break;
                }
            }
        } else {
            for (SleepDetectionItem item : sleepDetectionItems) {
                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    isAsleep = true;
                    break;
                }
            }
        }
        if (!isAsleep) {
            if (callback != null) {
                LogUtil.info("SleepQualityScore", "整夜未睡 totalScore:0.0");
                callback.onSuccess(0.0f);
            }
            return 0;
        }

        // 1. 睡眠潜伏期 (15分)
        int sleepLatencyMinutes = calculateStableSleepRatio(sleepDetectionItems, chipType);
        // The value passed in is a percentage from calculateStableSleepRatio, and lower is better:
        // at most 5 gives 15, at most 10 gives 12, at most 20 gives 9, at most 30 gives 6, and
        // anything above gives 0.
        float sleepLatencyScore = calculateComponentScore(sleepLatencyMinutes,
                new int[]{5, 10, 20, 30},
                new float[]{15, 12, 9, 6, 0},
                true);

        LogUtil.info(TAG, "sleepLatencyScore: " + sleepLatencyScore);

        // 2. 睡眠效率 (15分)
        float sleepEfficiency = calculateSleepEfficiency(sleepDetectionItems, chipType);
        // Higher is better here: at least 85 percent gives 15, at least 75 gives 12, at least 65
        // gives 9, at least 50 gives 6, and below 50 gives 0. Example: 80 percent falls in the
        // second band and scores 12.
        float sleepEfficiencyScore = calculateComponentScore(sleepEfficiency,
                new float[]{85, 75, 65, 50},
                new float[]{15, 12, 9, 6, 0},
                false);

        LogUtil.info(TAG, "sleepEfficiencyScore: " + sleepEfficiencyScore);

        // 3. 觉醒次数 (15分)
        int awakenings = calculateAwakenings(sleepDetectionItems, chipType);
        // Lower is better: at most 1 awakening gives 15, 2 gives 12, 3 gives 9, 4 or 5 give 6, and
        // more give 0.
        float awakeningsScore = calculateComponentScore(awakenings,
                new int[]{1, 2, 3, 5},
                new float[]{15, 12, 9, 6, 0},
                true);

        LogUtil.info(TAG, "awakeningsScore: " + awakeningsScore);

        // 4. 睡眠/短睡时段 (15分)
        int sleepMinutes = calculateSleepDuration(sleepDetectionItems, chipType);
        // Converts the item count to minutes using the chip's per-item length; this decides
        // whether the session is scored as a nap.
        int totalMonitoringMinutes;
        if (chipType == SleepChipType.QXW.getValue()) {
            totalMonitoringMinutes = sleepDetectionItems.size();
        } else {
            totalMonitoringMinutes = sleepDetectionItems.size() * 2;
        }
        float sleepDurationScore = 0;

        // 监测时长小于120分钟的时候，计算的是睡眠/短睡时段
        if (totalMonitoringMinutes < 120) {
            // Example: 60 monitored minutes with 45 asleep scale to 45/60*7 = 5.25, which meets
            // the 5 band and scores 9.
            LogUtil.info(TAG, "睡眠时段 calculateShortNapDuration1: " + sleepMinutes);
            sleepDurationScore = calculateShortNapDurationScore(sleepMinutes, totalMonitoringMinutes);
        } else {
            LogUtil.info(TAG, "睡眠时段 calculateShortNapDuration2: " + sleepMinutes);
            // Example: 390 asleep minutes are 6.5 hours, which meets the 6 band and scores 12.
            float sleepDuration = sleepMinutes / 60f;
            sleepDurationScore = calculateComponentScore(sleepDuration,
                    new float[]{7, 6, 5, 4},
                    new float[]{15, 12, 9, 6, 0},
                    false);
        }

        LogUtil.info(TAG, "sleepDurationScore: " + sleepDurationScore);

        // 5. 睡眠干扰 (15分,姿势变化)
        int disturbances = calculateSleepDisturbance(sleepDetectionItems, chipType);
        // Counts posture changes, and lower is better: at most 10 give 15, at most 20 give 12, at
        // most 30 give 9, at most 40 give 6, and more give 0.
        float disturbanceScore = calculateComponentScore(disturbances,
                new int[]{10, 20, 30, 40},
                new float[]{15, 12, 9, 6, 0},
                true);

        LogUtil.info(TAG, "disturbanceScore: " + disturbanceScore);

        // 6. 不适 (固定15分)
        float soonnessScore = 15;

        // 7. 用药 (固定15分)
        float medicationScore = 15;

        // The maximum sum is 5 × 15 + 30 = 105, so the upper clamp matters: a night at the top
        // band in every component reports 100.
        float totalScore = Math.min(100, Math.max(0, sleepLatencyScore +
                sleepEfficiencyScore +
                awakeningsScore +
                sleepDurationScore +
                disturbanceScore +
                soonnessScore +
                medicationScore));

        if (callback != null) {
            LogUtil.info("SleepQualityScore", "totalScore:" + totalScore);
            callback.onSuccess(totalScore);
        }

        return totalScore;
    }

    /**
     * With continuous true, the first threshold that the value is at or below picks the score at
     * the same index, so thresholds must ascend; with false, the first threshold that the value is
     * at or above picks it, so thresholds must descend. scores needs one more entry than
     * thresholds, and that last entry is the fallback.
     */
    private float calculateComponentScore(float value, float[] thresholds, float[] scores, boolean continuous) {
        if (continuous) {
            for (int i = 0; i < thresholds.length; i++) {
                if (value <= thresholds[i]) {
                    return scores[i];
                }
            }
        } else {
            for (int i = 0; i < thresholds.length; i++) {
                if (value >= thresholds[i]) {
                    return scores[i];
                }
            }
        }
        // Reached only when no threshold matched, for example an efficiency of 40 against the
        // descending list 85, 75, 65, 50.
        return scores[scores.length - 1];
    }

    /**
     * Same banding for integer values; calls passing an int and an int array resolve to this
     * overload rather than the float one.
     */
    private float calculateComponentScore(int value, int[] thresholds, float[] scores, boolean continuous) {
        if (continuous) {
            for (int i = 0; i < thresholds.length; i++) {
                if (value <= thresholds[i]) {
                    return scores[i];
                }
            }
        } else {
            for (int i = 0; i < thresholds.length; i++) {
                if (value >= thresholds[i]) {
                    return scores[i];
                }
            }
        }
        return scores[scores.length - 1];
    }

    /**
     * 计算稳定入睡时间节点占比（稳定入睡节点索引占检测项总数的百分比）
     *
     * @param detectionItems 检测项目列表
     * @return 稳定入睡时间节点占比（百分比）
     */
    private int calculateStableSleepRatio(List<SleepDetectionItem> detectionItems, int chipType) {
        // Returns the start index of the first stable run as a whole percentage of the item count;
        // when no stable run exists it returns 0 without dividing.
        if (detectionItems.isEmpty()) return 0;

        // 查找稳定入睡节点
        int stableSleepStartIndex = findStableSleepStartIndex(detectionItems, chipType);

        if (stableSleepStartIndex == -1) {
            // 整夜未入睡或者入睡时间较短的，没有稳定的入睡时间节点
            return 0;
        }

        // The float division keeps the fraction before truncation. Example: index 30 in 200 items
        // gives 15.0, stored as 15.
        int ratio = (int) ((float) stableSleepStartIndex / detectionItems.size() * 100);
        LogUtil.info(TAG, "稳定入睡时间节点占比: " + ratio + "%");

        return ratio;
    }

    /**
     * 查找稳定入睡节点索引（连续10分钟浅睡及以上睡眠）
     *
     * @param detectionItems 检测项目列表
     * @return 稳定入睡节点索引，未找到返回-1
     */
    private int findStableSleepStartIndex(List<SleepDetectionItem> detectionItems, int chipType) {
        // Returns the index of the first item in the first unbroken run of asleep items that
        // reaches the chip's length; any non-asleep item resets both the count and the candidate
        // index.
        if (chipType == SleepChipType.QXW.getValue()) {
            int consecutiveDeepSleepCount = 0;
            int stableSleepStartIndex = -1;

            for (int i = 0; i < detectionItems.size(); i++) {
                SleepDetectionItem item = detectionItems.get(i);

                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    if (consecutiveDeepSleepCount == 0) {
                        stableSleepStartIndex = i;
                    }
                    consecutiveDeepSleepCount++;
                } else {
                    consecutiveDeepSleepCount = 0;
                    stableSleepStartIndex = -1;
                }

                // 连续10分钟进入浅睡及以上睡眠，即为进入稳定状态
                if (consecutiveDeepSleepCount >= 10) {
                    // Ten one-minute QXW items make the ten-minute window. Example: states awake,
                    // awake, then ten asleep return index 2.
                    return stableSleepStartIndex;
                }
            }
        } else {
            int consecutiveDeepSleepCount = 0;
            int stableSleepStartIndex = -1;

            for (int i = 0; i < detectionItems.size(); i++) {
                SleepDetectionItem item = detectionItems.get(i);

                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    if (consecutiveDeepSleepCount == 0) {
                        stableSleepStartIndex = i;
                    }
                    consecutiveDeepSleepCount++;
                } else {
                    consecutiveDeepSleepCount = 0;
                    stableSleepStartIndex = -1;
                }

                // 连续10分钟进入浅睡及以上睡眠，即为进入稳定状态
                if (consecutiveDeepSleepCount >= 5) {
                    // Five items suffice on other chips because each item stands for two minutes.
                    return stableSleepStartIndex;
                }
            }
        }

        return -1;
    }

    /**
     * 计算睡眠效率
     */
    private float calculateSleepEfficiency(List<SleepDetectionItem> detectionItems, int chipType) {
        // Both counts use the same per-item length, so the result equals the share of asleep items
        // times 100. Example: 160 asleep out of 200 items gives 80.
        int totalMinutes = 0;
        if (chipType == SleepChipType.QXW.getValue()) {
            totalMinutes = detectionItems.size();
        } else {
            totalMinutes = detectionItems.size() * 2;
        }

        if (totalMinutes == 0) return 0;

        int sleepMinutes = 0;
        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : detectionItems) {
                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    sleepMinutes++;
                }
            }
        } else {
            for (SleepDetectionItem item : detectionItems) {
                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    sleepMinutes += 2;
                }
            }
        }

        // 计算
        float sleepEfficiency = (float) sleepMinutes / totalMinutes * 100;

        // Logs the asleep minutes, the total minutes and the resulting percentage.
        LogUtil.info(TAG, "睡眠效率 calculateSleepQualityScore: " + sleepMinutes + " " + totalMinutes + " " + sleepEfficiency);
        return sleepEfficiency;
    }

    /**
     * 计算觉醒次数（连续睡眠中非睡眠状态的次数）
     */
    private int calculateAwakenings(List<SleepDetectionItem> detectionItems, int chipType) {
        // Counts each change from an asleep item to the next non-asleep item, including one at the
        // end of the list. Example: asleep, asleep, awake, asleep, awake, awake gives 2.
        int awakenings = 0;

        boolean inSleep = false;

        boolean hasSleep = false;

        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : detectionItems) {
                boolean isSleeping;

                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    isSleeping = true;
                } else {
                    isSleeping = false;
                }

                if (isSleeping) {
                    hasSleep = true;
                }

                // 如果之前在睡眠中，现在不在睡眠中，则算一次觉醒
                if (hasSleep && inSleep && !isSleeping) {
                    // inSleep holds the previous item's state, so a run of several awake items
                    // counts only once.
                    awakenings++;
                }

                inSleep = isSleeping;
            }
        } else {
            for (SleepDetectionItem item : detectionItems) {
                boolean isSleeping;

                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    isSleeping = true;
                } else {
                    isSleeping = false;
                }

                if (isSleeping) {
                    hasSleep = true;
                }

                // 如果之前在睡眠中，现在不在睡眠中，则算一次觉醒
                if (hasSleep && inSleep && !isSleeping) {
                    awakenings++;
                }

                inSleep = isSleeping;
            }
        }

        // A non-empty list with no asleep item returns 1 rather than 0; an empty list returns 0.
        if (!hasSleep && !detectionItems.isEmpty()) {
            // 整夜没有睡眠，设置觉醒次数为1
            LogUtil.info(TAG, "整夜未睡，觉醒次数设为1");
            return 1;
        } else {
            LogUtil.info(TAG, "觉醒次数 awakenings: " + awakenings);
        }

        return awakenings;
    }


    /**
     * 计算睡眠时长（分钟）
     */
    private int calculateSleepDuration(List<SleepDetectionItem> detectionItems, int chipType) {
        // Adds the same per-item minutes as calculateTotalSleepTime, with the chip type passed in
        // by the caller.
        int sleepMinutes = 0;
        if (chipType == SleepChipType.QXW.getValue()) {
            for (SleepDetectionItem item : detectionItems) {
                if (item.getSleepStateQxwMode() == SleepStateQxwMode.LIGHT_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.DEEP_SLEEP
                        || item.getSleepStateQxwMode() == SleepStateQxwMode.EYE_MOVEMENT_SLEEP) {
                    sleepMinutes++;
                }
            }
        } else {
            for (SleepDetectionItem item : detectionItems) {
                if (item.getSleepStateMode() == SleepStateMode.LIGHT_SLEEP
                        || item.getSleepStateMode() == SleepStateMode.DEEP_SLEEP) {
                    sleepMinutes += 2;
                }
            }
        }

        LogUtil.debug(TAG, "睡眠时段 calculateSleepMinutes: " + sleepMinutes);
        return sleepMinutes;
    }

    /**
     * totalMinutes must be above zero; the scoring path ensures this because it returns early on
     * an empty list.
     */
    private float calculateShortNapDurationScore(int minutes, int totalMinutes) {
        // 将睡眠占比折算到7小时的刻度上再评分
        return calculateComponentScore((float) minutes / totalMinutes * 7f,
                new float[]{7, 6, 5, 4},
                new float[]{15, 12, 9, 6, 0},
                false);
    }

    /**
     * 计算睡眠干扰次数
     */
    private int calculateSleepDisturbance(List<SleepDetectionItem> detectionItems, int chipType) {
        // Counts changes in posture value between neighbouring items, so the first item never
        // counts. Example: postures 1, 1, 2, 2, 3 give 2.
        int disturbances = 0;
        if (chipType == SleepChipType.QXW.getValue()) {
            Integer prevPos = null;
            for (SleepDetectionItem item : detectionItems) {
                int currPos = item.getSleepPostureQxwMode().getValue();
                // currPos is an int, so the comparison unboxes prevPos and compares the values
                // rather than the Integer references.
                if (prevPos != null && prevPos != currPos) { // 体位变化
                    disturbances++;
                }
                prevPos = currPos;
            }
        } else {
            Integer prevPos = null;
            for (SleepDetectionItem item : detectionItems) {
                int currPos = item.getSleepPostureMode().getValue();
                if (prevPos != null && prevPos != currPos) { // 体位变化
                    disturbances++;
                }
                prevPos = currPos;
            }
        }

        LogUtil.info(TAG, "睡眠障碍 calculateSleepDisturbance: " + disturbances);
        return disturbances;
    }
}
