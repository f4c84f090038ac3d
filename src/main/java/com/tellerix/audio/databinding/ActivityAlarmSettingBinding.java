/*
 * Binds the alarm setting layout's root ConstraintLayout and sixteen child views of mixed types,
 * including a MyTimeWheelLayout and two ShadowLayout containers, to final fields. inflate produces
 * the view tree and passes it to bind. bind looks up each child by id in a fixed order. It then
 * either builds the binding from all of them or throws, naming the first id it could not find.
 * Callers then reach every view as a field of the returned object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.MyTimeWheelLayout;
import com.lihang.ShadowLayout;

public final class ActivityAlarmSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a TextView, so the layout element with this id must be a TextView or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final TextView btnAlarmSave;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelSetting;

  @NonNull
  public final ImageView ivRepeatClickArrow;

  @NonNull
  public final ImageView ivRingtonesClickArrow;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final ShadowLayout slRepeatClick;

  @NonNull
  public final ShadowLayout slRingtonesClick;

  @NonNull
  public final MyTimeWheelLayout timePicker;

  @NonNull
  public final TextView tvRepeatClick;

  @NonNull
  public final TextView tvRepeatClickFunction;

  @NonNull
  public final TextView tvRingtonesClick;

  @NonNull
  public final TextView tvRingtonesClickFunction;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any view type in the layout satisfies this lookup.
   */
  @NonNull
  public final View viewBg;

  private ActivityAlarmSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAlarmSave, @NonNull ConstraintLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivDelSetting,
      @NonNull ImageView ivRepeatClickArrow, @NonNull ImageView ivRingtonesClickArrow,
      @NonNull LinearLayout llTime, @NonNull ShadowLayout slRepeatClick,
      @NonNull ShadowLayout slRingtonesClick, @NonNull MyTimeWheelLayout timePicker,
      @NonNull TextView tvRepeatClick, @NonNull TextView tvRepeatClickFunction,
      @NonNull TextView tvRingtonesClick, @NonNull TextView tvRingtonesClickFunction,
      @NonNull TextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnAlarmSave = btnAlarmSave;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivDelSetting = ivDelSetting;
    this.ivRepeatClickArrow = ivRepeatClickArrow;
    this.ivRingtonesClickArrow = ivRingtonesClickArrow;
    this.llTime = llTime;
    this.slRepeatClick = slRepeatClick;
    this.slRingtonesClick = slRingtonesClick;
    this.timePicker = timePicker;
    this.tvRepeatClick = tvRepeatClick;
    this.tvRepeatClickFunction = tvRepeatClickFunction;
    this.tvRingtonesClick = tvRingtonesClick;
    this.tvRingtonesClickFunction = tvRingtonesClickFunction;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root gets no layout parameters from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below, so bind
    // always receives the inflated root itself rather than the parent, and parent must be non-null
    // when the flag is true.
    View root = inflater.inflate(R.layout.activity_alarm_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmSettingBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Lookups run in field order and stop at the first null, so with two views missing, only the
    // earlier one is reported (btn_alarm_save before cl_title_bar).
    missingId: {
      id = R.id.btn_alarm_save;
      TextView btnAlarmSave = ViewBindings.findChildViewById(rootView, id);
      if (btnAlarmSave == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_del_setting;
      ImageView ivDelSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivDelSetting == null) {
        break missingId;
      }

      id = R.id.iv_repeat_click_arrow;
      ImageView ivRepeatClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeatClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_ringtones_click_arrow;
      ImageView ivRingtonesClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRingtonesClickArrow == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.sl_repeat_click;
      ShadowLayout slRepeatClick = ViewBindings.findChildViewById(rootView, id);
      if (slRepeatClick == null) {
        break missingId;
      }

      id = R.id.sl_ringtones_click;
      ShadowLayout slRingtonesClick = ViewBindings.findChildViewById(rootView, id);
      if (slRingtonesClick == null) {
        break missingId;
      }

      id = R.id.time_picker;
      // The target type comes from the assignment, so a view with this id that is not a
      // MyTimeWheelLayout fails with ClassCastException, not with the missing-view message.
      MyTimeWheelLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tv_repeat_click;
      TextView tvRepeatClick = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatClick == null) {
        break missingId;
      }

      id = R.id.tv_repeat_click_function;
      TextView tvRepeatClickFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatClickFunction == null) {
        break missingId;
      }

      id = R.id.tv_ringtones_click;
      TextView tvRingtonesClick = ViewBindings.findChildViewById(rootView, id);
      if (tvRingtonesClick == null) {
        break missingId;
      }

      id = R.id.tv_ringtones_click_function;
      TextView tvRingtonesClickFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvRingtonesClickFunction == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      // viewBg is the last lookup; reaching the constructor means all sixteen succeeded.
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityAlarmSettingBinding((ConstraintLayout) rootView, btnAlarmSave, clTitleBar,
          ivBack, ivDelSetting, ivRepeatClickArrow, ivRingtonesClickArrow, llTime, slRepeatClick,
          slRingtonesClick, timePicker, tvRepeatClick, tvRepeatClickFunction, tvRingtonesClick,
          tvRingtonesClickFunction, tvTitle, viewBg);
    }
    // Turns the int id into its resource name, in the package:type/entry form, so the message
    // reads like the id written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
