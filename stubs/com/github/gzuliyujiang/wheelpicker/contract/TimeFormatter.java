// Stand-in for com.github.gzuliyujiang.wheelpicker.contract.TimeFormatter of the unserved
// AndroidPicker library: turns the values of a time wheel into the labels it shows.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface TimeFormatter {
    String formatHour(int hour);

    String formatMinute(int minute);

    String formatSecond(int second);
}
