// Stand-in for com.github.gzuliyujiang.wheelview.contract.WheelFormatter of the unserved
// AndroidPicker library: the text a wheel shows for an item.
package com.github.gzuliyujiang.wheelview.contract;

public interface WheelFormatter {
    String formatItem(Object item);
}
