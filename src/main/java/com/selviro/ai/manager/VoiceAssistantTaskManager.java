/*
 * Maps spoken phrases to voice-assistant tasks and chooses a task for recognized text. init must
 * run before getTask, because it fills taskMap from localized strings plus one literal phrase.
 * getTask takes a direct hit when a task's phrase appears inside the input and that task's
 * getStrategy() is 1. Otherwise it picks the entry whose similarity to the input is highest and at
 * least SIMILARITY_LINE.
 */
package com.selviro.ai.manager;

import android.content.Context;

import com.selviro.ai.R;
import com.selviro.ai.constant.VoiceAssistantTaskType;
import com.selviro.ai.data.VoiceAssistantTask;
import com.selviro.ai.ui.ConvTranslationActivity;
import com.selviro.ai.ui.FreeTalkActivity;
import com.selviro.ai.ui.MachineTranslationActivity;
import com.selviro.ai.ui.RecordListActivity;
import com.selviro.ai.ui.SimulInterpActivity;
import com.selviro.ai.ui.VoiceTranslationActivity;
import com.selviro.ai.util.LogUtil;
import com.selviro.ai.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class VoiceAssistantTaskManager {

    /**
     * Minimum similarity for a fuzzy match; a score of exactly 0.5 still qualifies.
     */
    public static final float SIMILARITY_LINE = 0.5f;
    private static final String TAG = "VoiceAssistantTaskManager";

    private VoiceAssistantTaskManager() {
    }

    private static final class SingleTon {
        public static final VoiceAssistantTaskManager instance = new VoiceAssistantTaskManager();
    }

    public static VoiceAssistantTaskManager getInstance() {
        return SingleTon.instance;
    }

    /**
     * Keyed by phrase and empty until init runs. If two resource strings resolve to the same text,
     * the later put keeps only its task.
     */
    private final Map<String, VoiceAssistantTask> taskMap = new HashMap<>();

    /**
     * Calling init again puts the same keys and replaces their entries. After a locale change, the
     * new phrases are added and the old ones are not removed.
     */
    public void init(Context context) {
        taskMap.put(context.getString(R.string.ysai_good_bye),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 5, 1));

        taskMap.put(context.getString(R.string.ysai_ai_free_talk),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, FreeTalkActivity.class));

        taskMap.put(context.getString(R.string.ysai_record_summary),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, RecordListActivity.class));

        taskMap.put(context.getString(R.string.ysai_text_translation),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, MachineTranslationActivity.class));

        taskMap.put(context.getString(R.string.ysai_conversation_translation),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, ConvTranslationActivity.class));

        taskMap.put(context.getString(R.string.ysai_voice_translation),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, VoiceTranslationActivity.class));

        taskMap.put(context.getString(R.string.ysai_simultaneous_interpretation),
                new VoiceAssistantTask(VoiceAssistantTaskType.JUMP_ACTIVITY, SimulInterpActivity.class));

        taskMap.put(context.getString(R.string.ysai_ai_chat),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 1));

        taskMap.put(context.getString(R.string.ysai_ai_paint),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 3));

        taskMap.put(context.getString(R.string.ysai_text_to_image),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 4));

        taskMap.put(context.getString(R.string.ysai_previous_song),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 21));

        taskMap.put(context.getString(R.string.ysai_next_song),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 22));

        taskMap.put(context.getString(R.string.ysai_play),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 23));

        taskMap.put(context.getString(R.string.ysai_pause),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 24));

        taskMap.put(context.getString(R.string.ysai_increase_volume),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 25));

        taskMap.put(context.getString(R.string.ysai_decrease_volume),
                new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 26));

        // Literal key rather than a resource string, so this phrase is the same in every locale.
        taskMap.put("打电话给", new VoiceAssistantTask(VoiceAssistantTaskType.COMMON, 27, 1));
    }

    /**
     * HashMap iteration order is unspecified. When several strategy-1 phrases occur in the input,
     * which one wins is not fixed. With scores 0.4, 0.7 and 0.7, the first 0.7 entry visited
     * stays, because the comparison is strict. If every score is below 0.5, the result is null.
     */
    public VoiceAssistantTask getTask(String keyStr) {
        if (StringUtil.isNullOrEmpty(keyStr)) {
            return null;
        }

        VoiceAssistantTask targetTask = null;
        // Starts at 0, so the first score at or above SIMILARITY_LINE is taken.
        float targetStrSim = 0f;
        for (Map.Entry<String, VoiceAssistantTask> entry : taskMap.entrySet()) {
            VoiceAssistantTask task = entry.getValue();
            // 策略 1：输入包含关键字即直接命中
            if (keyStr.contains(entry.getKey()) && task.getStrategy() == 1) {
                targetTask = task;
                break;
            } else {
                float tempSim = StringUtil.similarity(keyStr, entry.getKey());
                if (tempSim > targetStrSim && tempSim >= SIMILARITY_LINE) {
                    targetStrSim = tempSim;
                    targetTask = task;
                }
                LogUtil.debug(TAG, "keyStr = " + keyStr + " targetStr " + entry.getKey() + " tempSimilarity " + tempSim);
            }
        }
        return targetTask;
    }

}
