/*
 * Converts between a 7-bit alarm repeat mask and per-day flags, where bit 0 is Monday and bit 6 is
 * Sunday. getWeeks expands a mask into a map holding all seven day keys, and getRepeat sets or
 * clears one day's bit. alarmItemRepeatLiveData is created on first access.
 */
package com.tellerix.audio.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class RepeatViewModel extends ViewModel {

    private MutableLiveData<Integer> alarmItemRepeatLiveData;
    private MutableLiveData<Boolean> connectionStateLiveData;

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Nothing in this class posts to this LiveData, so its value comes only from callers.
     */
    public MutableLiveData<Integer> getAlarmItemRepeatLiveData() {
        if (alarmItemRepeatLiveData == null) {
            alarmItemRepeatLiveData = new MutableLiveData<>();
        }
        return alarmItemRepeatLiveData;
    }

    public Map<String, Boolean> getWeeks(int alarmRepeat) {
        // Every day key is present in the result, as true or false. For example, 0x15 (binary 0001
        // 0101) gives Monday, Wednesday and Friday true and the other days false. Bits above bit 6
        // are ignored.
        Map<String, Boolean> weeks = new HashMap<>();
        if ((alarmRepeat & 0x01) == 0x01) {
            weeks.put("monday_key", true);
        } else {
            weeks.put("monday_key", false);
        }

        if ((alarmRepeat & 0x02) == 0x02) {
            weeks.put("tuesday_key", true);
        } else {
            weeks.put("tuesday_key", false);
        }

        if ((alarmRepeat & 0x04) == 0x04) {
            weeks.put("wednesday_key", true);
        } else {
            weeks.put("wednesday_key", false);
        }

        if ((alarmRepeat & 0x08) == 0x08) {
            weeks.put("thursday_key", true);
        } else {
            weeks.put("thursday_key", false);
        }

        if ((alarmRepeat & 0x10) == 0x10) {
            weeks.put("friday_key", true);
        } else {
            weeks.put("friday_key", false);
        }

        if ((alarmRepeat & 0x20) == 0x20) {
            weeks.put("saturday_key", true);
        } else {
            weeks.put("saturday_key", false);
        }

        if ((alarmRepeat & 0x40) == 0x40) {
            weeks.put("sunday_key", true);
        } else {
            weeks.put("sunday_key", false);
        }
        return weeks;
    }

    // week: 1 = Monday ... 7 = Sunday
    public int getRepeat(int oldRepeat, boolean isChecked, int week) {
        // Checking ORs in the day's bit. Unchecking ANDs with a mask that drops that bit and also
        // every bit above bit 6. For example, oldRepeat 0x15 with week 3 unchecked gives 0x15 &
        // 0x7B = 0x11, and with week 7 checked gives 0x55. A week outside 1 to 7 returns oldRepeat
        // unchanged.
        switch (week) {
            case 1:
                if (isChecked) {
                    return oldRepeat | (0x01);
                } else {
                    return oldRepeat & 0x7E;// 0111 1110
                }
            case 2:
                if (isChecked) {
                    return oldRepeat | (0x02);
                } else {
                    return oldRepeat & 0x7D;// 0111 1101
                }
            case 3:
                if (isChecked) {
                    return oldRepeat | (0x04);
                } else {
                    return oldRepeat & 0x7B;// 0111 1011
                }
            case 4:
                if (isChecked) {
                    return oldRepeat | (0x08);
                } else {
                    return oldRepeat & 0x77;// 0111 0111
                }
            case 5:
                if (isChecked) {
                    return oldRepeat | (0x10);
                } else {
                    return oldRepeat & 0x6F;// 0110 1111
                }
            case 6:
                if (isChecked) {
                    return oldRepeat | (0x20);
                } else {
                    return oldRepeat & 0x5F;// 0101 1111
                }
            case 7:
                if (isChecked) {
                    return oldRepeat | (0x40);
                } else {
                    return oldRepeat & 0x3F;// 0011 1111
                }
        }
        return oldRepeat;
    }

}
