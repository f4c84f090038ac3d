/*
 * Connects the alarm and timer-shutdown screens to a device model, chosen once at construction by
 * connection type and released in onCleared. Each LiveData holder is created on its first get. For
 * most holders, that first get also registers a model listener that posts results into the holder,
 * so a screen should fetch the LiveData before calling the matching request (getAllAlarm,
 * getSpecAlarm, delSpecAlarm, getConnectionState). Helpers turn the seven-bit repeat mask and
 * ringtone codes into display text and shift alarm times by the device's current zone offset.
 */
package com.tellerix.audio.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.ConnectType;
import com.tellerix.audio.constant.protocol.SpecAlarm;
import com.tellerix.audio.data.AlarmInfo;
import com.tellerix.audio.data.AlarmItem;
import com.tellerix.audio.data.UiInfo;
import com.tellerix.audio.manager.DeviceManager;
import com.tellerix.audio.model.AlarmSettingModel;
import com.tellerix.audio.model.AlarmSettingModelImpl;
import com.tellerix.audio.model.AlarmSettingModelYsImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlarmSettingViewModel extends ViewModel {
    private final AlarmSettingModel model;

    public AlarmSettingViewModel() {
        // The model is fixed for the ViewModel's lifetime, so a later change of connection type
        // needs a new ViewModel instance.
        if (DeviceManager.getInstance().getCurrentConnectType() == ConnectType.YSLINK) {
            model = new AlarmSettingModelYsImpl();
        } else {
            model = new AlarmSettingModelImpl();
        }
    }

    private MutableLiveData<AlarmItem> alarmItemMutableLiveData;
    private MutableLiveData<AlarmInfo> alarmInfoMutableLiveData;
    private MutableLiveData<AlarmInfo> alarmInfoLiveData;
    private MutableLiveData<SpecAlarm> delAlarmLiveData;
    /**
     * No model listener feeds this holder; only callers set its value.
     */
    private MutableLiveData<AlarmItem> alarmItemSendMutableLiveData;
    private MutableLiveData<Integer> alarmItemRepeatLiveData;//闹钟周期
    private MutableLiveData<Integer> alarmItemRingtonesLiveData;//响铃
    private MutableLiveData<Integer> timerShutdownLiveData;//定时关机
    private MutableLiveData<Boolean> connectionStateLiveData;
    private MutableLiveData<UiInfo> uiInfoLiveData;

    @Override
    protected void onCleared() {
        super.onCleared();
        // Lets the model drop what it holds once the owning screen is gone.
        model.onClean();
    }

    public MutableLiveData<Boolean> getConnectionStateLiveData() {
        if (connectionStateLiveData == null) {
            connectionStateLiveData = new MutableLiveData<>();
            // postValue lets the model call back from any thread; several posts made before the
            // main thread runs may collapse to the last one.
            model.setConnectStatusListener(connectionStateLiveData::postValue);
        }
        return connectionStateLiveData;
    }

    /**
     * The reply reaches connectionStateLiveData only if getConnectionStateLiveData has already
     * registered the listener.
     */
    public void getConnectionState() {
        model.getConnectStatus();
    }

    public MutableLiveData<Integer> getTimerShutdownLiveData() {
        if (timerShutdownLiveData == null) {
            timerShutdownLiveData = new MutableLiveData<>();
            model.setTimerShutdownListener(timerShutdownLiveData::postValue);
        }
        return timerShutdownLiveData;
    }

    public MutableLiveData<AlarmItem> getAlarmItemSendMutableLiveData() {
        if (null == this.alarmItemSendMutableLiveData) {
            this.alarmItemSendMutableLiveData = new MutableLiveData<>();
        }
        return this.alarmItemSendMutableLiveData;
    }

    public MutableLiveData<AlarmItem> getAlarmItemMutableLiveData() {
        if (null == this.alarmItemMutableLiveData) {
            this.alarmItemMutableLiveData = new MutableLiveData<>();
            model.setSpecAlarmListener(alarmItemMutableLiveData::postValue);
        }
        return this.alarmItemMutableLiveData;
    }

    public MutableLiveData<AlarmInfo> getAlarmInfoMutableLiveData() {
        if (null == this.alarmInfoMutableLiveData) {
            this.alarmInfoMutableLiveData = new MutableLiveData<>();
            model.setSpecAlarmInfoListener(alarmInfoMutableLiveData::postValue);
        }
        return this.alarmInfoMutableLiveData;
    }


    public MutableLiveData<AlarmInfo> getAlarmInfoLiveData() {
        if (null == this.alarmInfoLiveData) {
            this.alarmInfoLiveData = new MutableLiveData<>();
            model.setAllAlarmListener(alarmInfoLiveData::postValue);
        }
        return this.alarmInfoLiveData;
    }

    public MutableLiveData<SpecAlarm> delAlarmInfoLiveData() {
        if (null == this.delAlarmLiveData) {
            this.delAlarmLiveData = new MutableLiveData<>();
            model.setDelAlarmListener(delAlarmLiveData::postValue);
        }
        return delAlarmLiveData;
    }

    public MutableLiveData<Integer> getAlarmItemRepeatLiveData() {
        if (null == this.alarmItemRepeatLiveData) {
            this.alarmItemRepeatLiveData = new MutableLiveData<>();
        }
        return alarmItemRepeatLiveData;
    }

    public MutableLiveData<Integer> getAlarmItemRingtonesLiveData() {
        if (null == this.alarmItemRingtonesLiveData) {
            this.alarmItemRingtonesLiveData = new MutableLiveData<>();
        }
        return alarmItemRingtonesLiveData;
    }


    public void setTimerShutdown(int min) {
        model.setTimerShutdown(min);
    }

    public void cancelTimerShutdown() {
        model.cancelTimerShutdown();
    }

    public void getSpecAlarm(SpecAlarm specAlarm) {
        model.getSpecAlarm(specAlarm);
    }

    public void setSpecAlarmOld(AlarmItem item) {
        model.setSpecAlarmOld(item);
    }

    public void setSpecAlarm(AlarmItem item) {
        model.setSpecAlarm(item);
    }


    public void getAllAlarm() {
        model.getAllAlarm();
    }

    public void delSpecAlarm(SpecAlarm info) {
        model.delSpecAlarm(info);
    }


    /**
     * 获取重复周期
     */
    public String getWeeks(Context context, int repeat) {
        // Bit 0 is Monday through bit 6 Sunday; higher bits are not counted.
        int cycleDayCount = 0;
        for (int i = 0; i < 7; i++) {

            int day = 1 << i;
            if ((repeat & day) != 0) {
                cycleDayCount++;
            }
        }
        // Only a mask with all seven low bits set, such as 127, reads as every day.
        if (cycleDayCount == 7) {
            return context.getString(R.string.sleep_time_everyday);
        }

        StringBuilder sb = new StringBuilder();


        // Zero reads as never. A nonzero mask with none of the low seven bits set, such as 128,
        // yields an empty string.
        if (repeat == 0) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_never));
        }
        // Days are appended Monday to Sunday and joined with a full-width comma, so repeat 5 (bits
        // 0 and 2) gives Monday，Wednesday.
        if ((repeat & (1 << 0)) == (1 << 0)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_monday));
        }
        if ((repeat & (1 << 1)) == (1 << 1)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_tuesday));
        }
        if ((repeat & (1 << 2)) == (1 << 2)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_wednesday));
        }
        if ((repeat & (1 << 3)) == (1 << 3)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_thursday));
        }
        if ((repeat & (1 << 4)) == (1 << 4)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_friday));
        }
        if ((repeat & (1 << 5)) == (1 << 5)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_saturday));
        }
        if ((repeat & (1 << 6)) == (1 << 6)) {
            if (sb.length() > 0) sb.append("，");
            sb.append(context.getString(R.string.sleep_time_sunday));
        }
        return sb.toString();
    }


    /**
     * 获取响铃名称
     */
    public String getRingtoneName(Context context, int ringtones) {
        // Codes 0 and 1 both map to the first ringtone; codes outside 0 to 4 give an empty string.
        switch (ringtones) {
            case 0:
            case 1:
                return context.getString(R.string.ringtones1_click);
            case 2:
                return context.getString(R.string.ringtones2_click);
            case 3:
                return context.getString(R.string.ringtones3_click);
            case 4:
                return context.getString(R.string.ringtones4_click);
            default:
                return "";
        }
    }


    /**
     * Returns day numbers 1 to 7 in ascending order for bits 0 to 6: repeat 65 gives [1, 7], and 0
     * gives an empty list.
     */
    public List<Integer> getWeeks(int repeat) {
        List<Integer> list = new ArrayList<>();

        if ((repeat & (1 << 0)) == (1 << 0)) {
            list.add(1);
        }
        if ((repeat & (1 << 1)) == (1 << 1)) {

            list.add(2);
        }

        if ((repeat & (1 << 2)) == (1 << 2)) {

            list.add(3);
        }

        if ((repeat & (1 << 3)) == (1 << 3)) {

            list.add(4);
        }

        if ((repeat & (1 << 4)) == (1 << 4)) {

            list.add(5);
        }


        if ((repeat & (1 << 5)) == (1 << 5)) {

            list.add(6);
        }

        if ((repeat & (1 << 6)) == (1 << 6)) {

            list.add(7);
        }
        return list;

    }

    //当前时区
    public TimeZone getCurrentTimeZone() {
        return TimeZone.getDefault();
    }

    //获取当前时区（含夏令时）的偏移毫秒
    public int getTimeZoneOffsetMillis() {
        TimeZone timeZone = getCurrentTimeZone();
        // The offset is taken at the current instant, so daylight time is decided by today rather
        // than by the alarm's date.
        int offsetMillis = timeZone.getRawOffset();
        Date now = new Date();
        if (timeZone.inDaylightTime(now)) {
            offsetMillis += timeZone.getDSTSavings();
        }
        return offsetMillis;
    }


    //本地时间与北京时间的分钟差（本地 = 北京 + diff）
    public int getBeijingDiffMinutes() {
        TimeZone timeZone = TimeZone.getDefault();
        int offsetMillis = timeZone.getRawOffset();
        Date now = new Date();
        if (timeZone.inDaylightTime(now)) {
            offsetMillis += timeZone.getDSTSavings();
        }
        // 480 minutes is UTC+8. Example: a UTC+1 zone in daylight time gives 7,200,000 ms, which
        // is 120 minutes; 120 − 480 = −360.
        return offsetMillis / (60 * 1000) - 480;

    }


    //将闹钟的小时和分钟转成时区的时间
    public int convertToLocalTime(int alarmHour, int alarmMinute) {
        // The alarm time is treated as UTC and shifted by the local offset. The result is minutes
        // since local midnight, not an hour.
        int alarmTotalMinutes = alarmHour * 60 + alarmMinute;
        int localTotalMinutes = alarmTotalMinutes + getTimeZoneOffsetMillis() / 1000 / 60;
        // Adding one day keeps negative sums in range. Example: 01:00 at −5 h gives 60 − 300 =
        // −240, then 1200, which is 20:00. 23:30 at +8 h gives 1890, then 450, which is 07:30.
        return (localTotalMinutes + 24 * 60) % (24 * 60);
    }


}
