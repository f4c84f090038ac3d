// Stand-in for com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener of the unserved
// AndroidPicker library: told the position a wheel settles on.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {
    void onWheelSelected(WheelView view, int position);
}
