/*
 * Converts device sleep-detection records into the app's SleepDetectionItem objects, all tagged
 * with one sleep record id and the QXW chip type value.
 */
package com.tellerix.audio.util;

import com.tellerix.audio.constant.SleepChipType;
import com.tellerix.audio.data.SleepDetectionItem;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepPostureQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.enums.SleepStateQxwMode;
import com.selviro.lib.yslink.device.audio.cmd.payload.SleepDetectionQxwInfo;

import java.util.ArrayList;
import java.util.List;

public class SleepReportUtil {
    /**
     * result becomes the sleep record id. The other fields are copied from the device record, with
     * posture and state rebuilt from their numeric values through valueOf.
     */
    public static SleepDetectionItem getSleepDetectionItem(Long result, SleepDetectionQxwInfo sleepDetectionQxwInfo) {
        SleepDetectionItem sleepDetectionItem = new SleepDetectionItem();
        sleepDetectionItem.setSleepRecordId(result);
        sleepDetectionItem.setId(sleepDetectionQxwInfo.getId());
        sleepDetectionItem.setSleepPostureQxwMode(SleepPostureQxwMode.valueOf(sleepDetectionQxwInfo.getSleepPostureQxwMode().getValue()));
        sleepDetectionItem.setSleepStateQxwMode(SleepStateQxwMode.valueOf(sleepDetectionQxwInfo.getSleepStateQxwMode().getValue()));
        sleepDetectionItem.setStartTime(sleepDetectionQxwInfo.getStartTime());
        sleepDetectionItem.setIndex(sleepDetectionQxwInfo.getIndex());
        sleepDetectionItem.setPage(sleepDetectionQxwInfo.getPage());
        sleepDetectionItem.setTimestamp(sleepDetectionQxwInfo.getTimestamp());
        sleepDetectionItem.setChipType(SleepChipType.QXW.getValue());

        return sleepDetectionItem;
    }

    /**
     * Produces one item per input record, in the same order, all sharing result. An empty list
     * gives an empty list, while a null list or a null element throws NullPointerException.
     */
    public static List<SleepDetectionItem> getSleepDetectionItems(Long result, List<SleepDetectionQxwInfo> sleepDetectionQxwInfos) {
        List<SleepDetectionItem> sleepDetectionItems = new ArrayList<>();
        for (SleepDetectionQxwInfo sleepDetectionQxwInfo : sleepDetectionQxwInfos) {
            sleepDetectionItems.add(getSleepDetectionItem(result, sleepDetectionQxwInfo));
        }
        return sleepDetectionItems;
    }
}
