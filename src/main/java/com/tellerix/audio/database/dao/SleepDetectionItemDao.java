/*
 * Declares the operations on sleep detection items: single and batch inserts, removal of one item,
 * and reads of all items, of one item by id, and of every item belonging to one sleep record id.
 */
package com.tellerix.audio.database.dao;

import com.tellerix.audio.database.entity.SleepDetectionItemEntity;

import java.util.List;

public interface SleepDetectionItemDao {

    /**
     * 添加单个睡眠检测项
     */
    void addSleepDetectionItem(SleepDetectionItemEntity sleepDetectionItemEntity);

    /**
     * 批量添加睡眠检测项
     */
    void addSleepDetectionItemList(List<SleepDetectionItemEntity> sleepDetectionItemEntityList);

    /**
     * 移除睡眠检测项
     */
    void removeSleepDetectionItem(SleepDetectionItemEntity sleepDetectionItemEntity);

    /**
     * 获取所有睡眠检测项
     */
    List<SleepDetectionItemEntity> getSleepDetectionItemList();

    /**
     * 根据ID获取睡眠检测项
     */
    SleepDetectionItemEntity getSleepDetectionItem(long id);

    /**
     * 根据睡眠记录ID获取所有睡眠检测项
     */
    List<SleepDetectionItemEntity> getSleepDetectionItemsByRecordId(long sleepRecordId);
}
