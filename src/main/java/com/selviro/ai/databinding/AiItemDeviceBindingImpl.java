/*
 * Keeps tv_device_name showing the name of the current deviceInfo. Setters and invalidateAll mark
 * bits in mDirtyFlags and request a rebind. executeBindings later reads and clears those bits and
 * updates the text.
 */
package com.selviro.ai.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selviro.ai.BR;
import com.selviro.ai.R;
import com.selviro.ai.data.DeviceListItem;

/** Binding for ai_item_device: shows deviceInfo's name. */
public class AiItemDeviceBindingImpl extends AiItemDeviceBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tv_device_name, 1);
  }

  /**
   * Bit 0x1 marks a new deviceInfo and bit 0x2 a full invalidation. The starting value of -1 sets
   * every bit, so the binding counts as pending until the constructor's invalidateAll.
   */
  private long mDirtyFlags = -1;

  public AiItemDeviceBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private AiItemDeviceBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // mapBindings filled two slots: slot 1 holds tv_device_name through sViewsWithIds, and slot 0
    // is the view whose tag is cleared next.
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.deviceInfo == variableId) {
      setDeviceInfo((DeviceListItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setDeviceInfo(@Nullable DeviceListItem deviceInfo) {
    this.mDeviceInfo = deviceInfo;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.deviceInfo);
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so a change is never reported here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The 0x3 mask covers both bits, so either a new deviceInfo or an invalidation rewrites the
    // text. A null deviceInfo sets the text to null.
    if ((dirtyFlags & 0x3L) != 0) {
      DeviceListItem deviceInfo = mDeviceInfo;
      tvDeviceName.setText(deviceInfo != null ? deviceInfo.getDeviceName() : null);
    }
  }
}
