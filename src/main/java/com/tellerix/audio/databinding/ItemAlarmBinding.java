/*
 * Binds the item_alarm layout: inflate builds the tree from a LayoutInflater, and bind finds four
 * required children under the root. These are a ShapeConstraintLayout, a Switch and two TextViews,
 * and bind keeps them in final fields. bind returns only when all four are found and otherwise
 * throws naming the first missing ID, so no caller ever holds a partial binding.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeConstraintLayout;

public final class ItemAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * findChildViewById searches below the root, so this ShapeConstraintLayout is a separate view
   * from rootView with its own ID.
   */
  @NonNull
  public final ShapeConstraintLayout slSleepTimeAlarm;

  /**
   * If the view with ID st_sleep_time_alarm is not an android.widget.Switch, bind throws
   * ClassCastException.
   */
  @NonNull
  public final Switch stSleepTimeAlarm;

  @NonNull
  public final TextView tvSleepAlarmTimeDay;

  @NonNull
  public final TextView tvSleepAlarmTimeTime;

  private ItemAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeConstraintLayout slSleepTimeAlarm, @NonNull Switch stSleepTimeAlarm,
      @NonNull TextView tvSleepAlarmTimeDay, @NonNull TextView tvSleepAlarmTimeTime) {
    this.rootView = rootView;
    this.slSleepTimeAlarm = slSleepTimeAlarm;
    this.stSleepTimeAlarm = stSleepTimeAlarm;
    this.tvSleepAlarmTimeDay = tvSleepAlarmTimeDay;
    this.tvSleepAlarmTimeTime = tvSleepAlarmTimeTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's layout params without adding it. The add happens only when
    // attachToParent is true, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.item_alarm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAlarmBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error below.
    int id;
    // The order is sl_sleep_time_alarm, st_sleep_time_alarm, tv_sleep_alarm_time_day,
    // tv_sleep_alarm_time_time. A layout lacking both TextViews makes the error name
    // tv_sleep_alarm_time_day, the first one reached.
    missingId: {
      id = R.id.sl_sleep_time_alarm;
      ShapeConstraintLayout slSleepTimeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (slSleepTimeAlarm == null) {
        break missingId;
      }

      id = R.id.st_sleep_time_alarm;
      Switch stSleepTimeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (stSleepTimeAlarm == null) {
        break missingId;
      }

      id = R.id.tv_sleep_alarm_time_day;
      TextView tvSleepAlarmTimeDay = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepAlarmTimeDay == null) {
        break missingId;
      }

      id = R.id.tv_sleep_alarm_time_time;
      TextView tvSleepAlarmTimeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepAlarmTimeTime == null) {
        break missingId;
      }

      return new ItemAlarmBinding((ConstraintLayout) rootView, slSleepTimeAlarm, stSleepTimeAlarm,
          tvSleepAlarmTimeDay, tvSleepAlarmTimeTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
