/*
 * Declares the storage operations for sleep monitor records: adding one record or a batch,
 * removing one, and reading all records, one by id, those matching a device MAC address, or those
 * matching both a device MAC and a date given as a String. The read by id returns a single entity,
 * while the other reads return lists.
 */
package com.tellerix.audio.database.dao;

import com.tellerix.audio.database.entity.SleepMonitorRecordEntity;

import java.util.List;

public interface SleepMonitorRecordDao {

    /**
     * 添加单个睡眠监测记录
     */
    void addSleepMonitorRecord(SleepMonitorRecordEntity sleepMonitorRecordEntity);

    /**
     * 批量添加睡眠监测记录
     */
    void addSleepMonitorRecordList(List<SleepMonitorRecordEntity> sleepMonitorRecordEntityList);

    /**
     * 移除睡眠监测记录
     */
    void removeSleepMonitorRecord(SleepMonitorRecordEntity sleepMonitorRecordEntity);

    /**
     * 获取所有睡眠监测记录
     */
    List<SleepMonitorRecordEntity> getSleepMonitorRecordList();

    /**
     * 根据ID获取睡眠监测记录
     */
    SleepMonitorRecordEntity getSleepMonitorRecordById(long id);

    /**
     * 根据设备MAC地址获取睡眠监测记录
     */
    List<SleepMonitorRecordEntity> getSleepMonitorRecordByDeviceMac(String deviceMac);

    /**
     * 根据设备MAC地址和日期查找记录
     */
    List<SleepMonitorRecordEntity> getSleepMonitorRecordByDeviceMacAndDate(String deviceMac, String date);
}
