/*
 * Holds the alarm list as one Serializable object, so the whole list can travel as a single value.
 * Serializing it also needs every AlarmItem in the list to be serializable.
 */
package com.tellerix.audio.data;

import java.io.Serializable;
import java.util.List;

public class AlarmInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Public as well as having accessors. The list is stored by reference and stays null after the
     * no-argument constructor.
     */
    public List<AlarmItem> alarmItems;

    public AlarmInfo(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    public AlarmInfo() {
    }

    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    public void setAlarmItems(List<AlarmItem> alarmItems) {
        this.alarmItems = alarmItems;
    }

    @Override
    public String toString() {
        return "AlarmInfo{" +
                "alarmItems=" + alarmItems +
                '}';
    }
}
