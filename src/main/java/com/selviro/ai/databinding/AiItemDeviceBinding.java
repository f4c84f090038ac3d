/*
 * Declares the data binding for a device row: it exposes the tv_device_name view and holds the
 * deviceInfo variable. Setting that variable and pushing it into the view is left to
 * AiItemDeviceBindingImpl, which bind always creates with no binding component.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.selviro.ai.R;
import com.selviro.ai.data.DeviceListItem;

/** Data binding for ai_item_device, with the variable deviceInfo. */
public abstract class AiItemDeviceBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDeviceName;

  @Bindable
  protected DeviceListItem mDeviceInfo;

  protected AiItemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDeviceName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDeviceName = tvDeviceName;
  }

  public abstract void setDeviceInfo(@Nullable DeviceListItem deviceInfo);

  @Nullable
  public DeviceListItem getDeviceInfo() {
    return mDeviceInfo;
  }

  @NonNull
  public static AiItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The inflater never attaches the root view. addView attaches it only when attachToRoot is
    // true, so root must then be non-null.
    View view = inflater.inflate(R.layout.ai_item_device, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static AiItemDeviceBinding bind(@NonNull View view) {
    return new AiItemDeviceBindingImpl(null, view);
  }
}
