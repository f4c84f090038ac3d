/*
 * Holds typed references to the views of the my_wheel_picker_time layout: a LinearLayout root with
 * three TextView labels, three NumberWheelViews and one WheelView. Both inflate methods pass the
 * inflated view to bind, which looks up all seven children by ID. All seven are required, so a
 * layout that leaves out a wheel or a label cannot be bound. bind returns the holder only when
 * every lookup succeeds; otherwise it throws, naming the first ID that failed.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

public final class MyWheelPickerTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView wheelPickerTimeHourLabel;

  @NonNull
  public final NumberWheelView wheelPickerTimeHourWheel;

  /**
   * Typed as WheelView, unlike the three NumberWheelView fields.
   */
  @NonNull
  public final WheelView wheelPickerTimeMeridiemWheel;

  @NonNull
  public final TextView wheelPickerTimeMinuteLabel;

  @NonNull
  public final NumberWheelView wheelPickerTimeMinuteWheel;

  @NonNull
  public final TextView wheelPickerTimeSecondLabel;

  @NonNull
  public final NumberWheelView wheelPickerTimeSecondWheel;

  private MyWheelPickerTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView wheelPickerTimeHourLabel, @NonNull NumberWheelView wheelPickerTimeHourWheel,
      @NonNull WheelView wheelPickerTimeMeridiemWheel, @NonNull TextView wheelPickerTimeMinuteLabel,
      @NonNull NumberWheelView wheelPickerTimeMinuteWheel,
      @NonNull TextView wheelPickerTimeSecondLabel,
      @NonNull NumberWheelView wheelPickerTimeSecondWheel) {
    this.rootView = rootView;
    this.wheelPickerTimeHourLabel = wheelPickerTimeHourLabel;
    this.wheelPickerTimeHourWheel = wheelPickerTimeHourWheel;
    this.wheelPickerTimeMeridiemWheel = wheelPickerTimeMeridiemWheel;
    this.wheelPickerTimeMinuteLabel = wheelPickerTimeMinuteLabel;
    this.wheelPickerTimeMinuteWheel = wheelPickerTimeMinuteWheel;
    this.wheelPickerTimeSecondLabel = wheelPickerTimeSecondLabel;
    this.wheelPickerTimeSecondWheel = wheelPickerTimeSecondWheel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyWheelPickerTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyWheelPickerTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; with attachToParent true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.my_wheel_picker_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyWheelPickerTimeBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // Lookups alternate label and wheel: hour label, hour wheel, meridiem wheel, minute label,
      // minute wheel, second label, second wheel. If the minute wheel and second label are both
      // missing, the message names only wheel_picker_time_minute_wheel.
      id = R.id.wheel_picker_time_hour_label;
      TextView wheelPickerTimeHourLabel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeHourLabel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_hour_wheel;
      // The generic lookup casts on assignment, so a view with this ID that is not a
      // NumberWheelView throws ClassCastException rather than reaching the null check.
      NumberWheelView wheelPickerTimeHourWheel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeHourWheel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_meridiem_wheel;
      // Any WheelView satisfies this assignment, so the lookup is less strict here than for the
      // three number wheels.
      WheelView wheelPickerTimeMeridiemWheel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeMeridiemWheel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_minute_label;
      TextView wheelPickerTimeMinuteLabel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeMinuteLabel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_minute_wheel;
      NumberWheelView wheelPickerTimeMinuteWheel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeMinuteWheel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_second_label;
      TextView wheelPickerTimeSecondLabel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeSecondLabel == null) {
        break missingId;
      }

      id = R.id.wheel_picker_time_second_wheel;
      NumberWheelView wheelPickerTimeSecondWheel = ViewBindings.findChildViewById(rootView, id);
      if (wheelPickerTimeSecondWheel == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of another type fails here with a
      // ClassCastException, after all seven children were found.
      return new MyWheelPickerTimeBinding((LinearLayout) rootView, wheelPickerTimeHourLabel,
          wheelPickerTimeHourWheel, wheelPickerTimeMeridiemWheel, wheelPickerTimeMinuteLabel,
          wheelPickerTimeMinuteWheel, wheelPickerTimeSecondLabel, wheelPickerTimeSecondWheel);
    }
    // Only a break reaches this point, and each break comes just after id was set to the ID that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
