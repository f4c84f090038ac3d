/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): IActionCallback. */
package com.jieli.bluetooth.interfaces;

import com.jieli.bluetooth.bean.base.BaseError;

public interface IActionCallback<T> {
    void onSuccess(T message);

    void onError(BaseError error);
}
