/*
 * Gives typed access to the eight child views of the dialog_sleep_time layout and to its root
 * ConstraintLayout. A caller gets an instance through either inflate method, which inflates and
 * then calls bind, or through bind on a view it already holds. bind looks up each id in order and
 * returns a binding only if none is missing; otherwise it throws and names the first absent id.
 * The binding stores references only and sets no state on the views.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class DialogSleepTimeBinding implements ViewBinding {
  /**
   * Private and read through getRoot, which returns exactly the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseBottomSheet;

  @NonNull
  public final ImageView ivSleepAlarmAdd;

  @NonNull
  public final ImageView ivSleepTimeAlarm;

  /**
   * Only the reference is kept; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rvAlarm;

  /**
   * Typed as LinearLayout, so bind needs a LinearLayout or a subclass under sl_sleep_alarm_add;
   * any other class fails the typed assignment with a ClassCastException.
   */
  @NonNull
  public final LinearLayout slSleepAlarmAdd;

  /**
   * The same id name, tv_auto_stop_desc, is also looked up by the play-setting binding. Each bind
   * searches only below its own root, so the two bindings never share a view.
   */
  @NonNull
  public final TextView tvAutoStopDesc;

  @NonNull
  public final TextView tvSleepTimeAlarm;

  @NonNull
  public final TextView tvSleepTimeAlarmTip;

  private DialogSleepTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCloseBottomSheet, @NonNull ImageView ivSleepAlarmAdd,
      @NonNull ImageView ivSleepTimeAlarm, @NonNull RecyclerView rvAlarm,
      @NonNull LinearLayout slSleepAlarmAdd, @NonNull TextView tvAutoStopDesc,
      @NonNull TextView tvSleepTimeAlarm, @NonNull TextView tvSleepTimeAlarmTip) {
    this.rootView = rootView;
    this.ivCloseBottomSheet = ivCloseBottomSheet;
    this.ivSleepAlarmAdd = ivSleepAlarmAdd;
    this.ivSleepTimeAlarm = ivSleepTimeAlarm;
    this.rvAlarm = rvAlarm;
    this.slSleepAlarmAdd = slSleepAlarmAdd;
    this.tvAutoStopDesc = tvAutoStopDesc;
    this.tvSleepTimeAlarm = tvSleepTimeAlarm;
    this.tvSleepTimeAlarmTip = tvSleepTimeAlarmTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSleepTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSleepTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for binding; parent only supplies
    // LayoutParams and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sleep_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSleepTimeBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so a break leaves it on the failing view. If rv_alarm
    // is absent, id is R.id.rv_alarm, and the four lookups after it never run.
    int id;
    missingId: {
      id = R.id.iv_close_bottom_sheet;
      // findChildViewById returns null when no descendant of rootView carries the id.
      ImageView ivCloseBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBottomSheet == null) {
        break missingId;
      }

      id = R.id.iv_sleep_alarm_add;
      ImageView ivSleepAlarmAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepAlarmAdd == null) {
        break missingId;
      }

      id = R.id.iv_sleep_time_alarm;
      ImageView ivSleepTimeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepTimeAlarm == null) {
        break missingId;
      }

      id = R.id.rv_alarm;
      RecyclerView rvAlarm = ViewBindings.findChildViewById(rootView, id);
      if (rvAlarm == null) {
        break missingId;
      }

      id = R.id.sl_sleep_alarm_add;
      LinearLayout slSleepAlarmAdd = ViewBindings.findChildViewById(rootView, id);
      if (slSleepAlarmAdd == null) {
        break missingId;
      }

      id = R.id.tv_auto_stop_desc;
      TextView tvAutoStopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStopDesc == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time_alarm;
      TextView tvSleepTimeAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTimeAlarm == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time_alarm_tip;
      TextView tvSleepTimeAlarmTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTimeAlarmTip == null) {
        break missingId;
      }

      // Reached only once all eight lookups succeed; the root itself must be a ConstraintLayout,
      // or the cast throws a ClassCastException.
      return new DialogSleepTimeBinding((ConstraintLayout) rootView, ivCloseBottomSheet,
          ivSleepAlarmAdd, ivSleepTimeAlarm, rvAlarm, slSleepAlarmAdd, tvAutoStopDesc,
          tvSleepTimeAlarm, tvSleepTimeAlarmTip);
    }
    // Only a break reaches this line. The message carries the package-qualified name, e.g.
    // "com.tellerix.audio:id/rv_alarm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
