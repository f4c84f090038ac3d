package com.tellerix.audio.model;

import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;

/**
 * Alarm settings contract. Request methods return nothing; each result arrives later through the
 * listener set for that kind of request, and setting a listener again replaces the previous one.
 */
public interface AlarmSettingModel {

    /**
     * Single-method result callback; the implementations may call it with false, an empty list or
     * a default item instead of an error.
     */
    interface IDataListener<T> {
        void onResult(T data);
    }

    /**
     * 清理资源
     */
    void onClean();

    /**
     * 获取连接状态
     */
    void getConnectStatus();

    /**
     * 设置连接状态监听
     *
     * @param call 回调
     */
    void setConnectStatusListener(IDataListener<Boolean> call);

    /**
     * 设置定时关机
     *
     * @param timer 时间
     */
    void setTimerShutdown(int timer);

    /**
     * 取消定时关机
     */
    void cancelTimerShutdown();

    /**
     * 设置定时关机监听
     *
     * @param call 回调
     */
    void setTimerShutdownListener(IDataListener<Integer> call);

    /**
     * 获取指定闹钟
     *
     * @param spec 闹钟
     */
    void getSpecAlarm(SpecAlarm spec);


    /**
     * Sends the alarm as separate fields (index, switch, tone, hour, minute, repeat), without
     * seconds or a timestamp.
     */
    void setSpecAlarmOld(AlarmItem OldItem);

    /**
     * 设置闹钟
     *
     * @param alarmItem 闹钟
     */
    void setSpecAlarm(AlarmItem alarmItem);

    /**
     * 设置闹钟回调
     *
     * @param alarmItem 回调
     */
    void setSpecAlarmListener(IDataListener<AlarmItem> alarmItem);

    void setSpecAlarmInfoListener(IDataListener<AlarmInfo> alarmInfo);

    /**
     * 获取所有闹钟
     */
    void getAllAlarm();

    /**
     * 设置全部闹钟回调
     *
     * @param callback 回调
     */
    void setAllAlarmListener(IDataListener<AlarmInfo> callback);

    /**
     * 删除指定闹钟
     *
     * @param spec 闹钟
     */
    void delSpecAlarm(SpecAlarm spec);

    /**
     * 删除回调
     *
     * @param callback 回调
     */
    void setDelAlarmListener(IDataListener<SpecAlarm> callback);
}
