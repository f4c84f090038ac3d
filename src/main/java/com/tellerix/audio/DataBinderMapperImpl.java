/*
 * Maps layout ids and root-view tags to the app's one generated binding class. A layout id not
 * registered here returns null, so the data-binding lookup can try the base-adapters mapper listed
 * as a dependency. A known layout whose root tag does not match throws instead of binding.
 */
package com.tellerix.audio;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tellerix.audio.databinding.ActivityKeySettingBindingImpl;

import java.util.ArrayList;
import java.util.List;

/** The app's data-binding layouts: only activity_key_setting (root tag "layout/activity_key_setting_0"). */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Index 1, not 0, because SparseIntArray.get returns 0 for keys it does not hold.
   */
  private static final int LAYOUT_ACTIVITYKEYSETTING = 1;
  private static final String TAG_ACTIVITYKEYSETTING = "layout/activity_key_setting_0";

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_key_setting, LAYOUT_ACTIVITYKEYSETTING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id looks up 0, which never equals 1, and falls through to null.
    if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) != LAYOUT_ACTIVITYKEYSETTING) {
      return null;
    }
    Object tag = view.getTag();
    // The tag written on the layout's root picks the variant; a null or other tag reaches the
    // exception.
    if (TAG_ACTIVITYKEYSETTING.equals(tag)) {
      return new ActivityKeySettingBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for activity_key_setting is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here binds several root views, so this is always null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Reverse lookup by tag; any other tag gives 0.
    return TAG_ACTIVITYKEYSETTING.equals(tag) ? R.layout.activity_key_setting : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 has a name here.
    return localId == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
