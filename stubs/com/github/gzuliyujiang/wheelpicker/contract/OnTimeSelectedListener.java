// Stand-in for com.github.gzuliyujiang.wheelpicker.contract.OnTimeSelectedListener of the unserved
// AndroidPicker library: told the hour, minute and second a time wheel settles on.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnTimeSelectedListener {
    void onTimeSelected(int hour, int minute, int second);
}
