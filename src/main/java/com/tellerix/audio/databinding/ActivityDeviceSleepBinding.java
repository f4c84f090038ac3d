/*
 * Binds the views of the activity_device_sleep layout to typed public fields, so callers can reach
 * them without their own findViewById calls. Either inflate overload builds the layout from a
 * LayoutInflater and hands its root to bind. bind looks up each required child by id and passes
 * them all to the private constructor, which only stores the references. The root must be a
 * ConstraintLayout, and it backs both getRoot() and clContent. If any required id is absent from
 * the inflated tree, bind throws a NullPointerException naming that id, so a partly filled binding
 * is never returned.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeLinearLayout;

/**
 * Every public view field is final and marked NonNull, and bind() builds an instance only after
 * each lookup has succeeded. A binding obtained from bind or inflate can therefore have any field
 * used without a null check, and it keeps pointing at the same views for its whole life.
 */
public final class ActivityDeviceSleepBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(). It holds the same object as clContent, because
   * bind passes the root, cast to ConstraintLayout, for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomLineBluetooth;

  @NonNull
  public final View bottomLineSleep;

  /**
   * Unlike every other field, this one is not found among the children: bind uses the root view
   * itself. If the layout's root stops being a ConstraintLayout, bind fails with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ConstraintLayout cvLeft;

  @NonNull
  public final ConstraintLayout cvModeSwitch;

  /**
   * Guideline is a ConstraintLayout helper view that draws nothing. It is still a required lookup,
   * so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline gline;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnAnc;

  @NonNull
  public final ImageView ivBtnOff;

  @NonNull
  public final ImageView ivBtnPass;

  @NonNull
  public final ImageView ivConnect;

  @NonNull
  public final ImageView ivDeviceImage;

  @NonNull
  public final ImageView ivEqSetting;

  @NonNull
  public final ImageView ivKeySetting;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivOffDevice;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final ImageView ivSleepAudioPlayOrPause;

  @NonNull
  public final ImageView ivTopLogo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * The ShapeLinearLayout fields come from the com.hjq.shape library. bind assigns the generic
   * lookup result straight to this type, so a view of another class under the ll_ai id fails with
   * a ClassCastException at that assignment instead of the missing-view error.
   */
  @NonNull
  public final ShapeLinearLayout llAi;

  @NonNull
  public final ShapeLinearLayout llAlarmSetting;

  @NonNull
  public final LinearLayout llAll;

  @NonNull
  public final ShapeLinearLayout llDeviceSetting;

  @NonNull
  public final ShapeLinearLayout llEqSetting;

  @NonNull
  public final ShapeLinearLayout llFind;

  @NonNull
  public final ShapeLinearLayout llGameMode;

  @NonNull
  public final LinearLayout llHeadAll;

  @NonNull
  public final ShapeLinearLayout llImmerseSleepMode;

  @NonNull
  public final ShapeLinearLayout llKeySetting;

  @NonNull
  public final LinearLayout llL;

  @NonNull
  public final ShapeLinearLayout llLdacOrOneDragTwo;

  @NonNull
  public final ShapeLinearLayout llPlaySetting;

  @NonNull
  public final LinearLayout llR;

  @NonNull
  public final ShapeLinearLayout llSleepAudio;

  @NonNull
  public final ShapeLinearLayout llSleepReport;

  @NonNull
  public final ShapeLinearLayout llSpatialAudio;

  /**
   * seekBarVolume and skViewAll are both SeekBar fields, but they are looked up under different
   * ids (seek_bar_volume and sk_view_all), so renaming one id in the layout affects only its own
   * field.
   */
  @NonNull
  public final SeekBar seekBarVolume;

  @NonNull
  public final ShapeLinearLayout shapeLinearLayout;

  @NonNull
  public final ShapeLinearLayout shapeLinearLayout2;

  @NonNull
  public final SeekBar skViewAll;

  /**
   * These fields use the platform android.widget.Switch. The layout must declare that class, or a
   * subclass, under each sw_ id for the implicit cast in bind to succeed.
   */
  @NonNull
  public final Switch swGameMode;

  @NonNull
  public final Switch swImmersiveSleepMode;

  @NonNull
  public final Switch swSpatialAudio;

  @NonNull
  public final TextView tvAllBattery;

  @NonNull
  public final TextView tvAudio;

  @NonNull
  public final TextView tvBatteryCase;

  @NonNull
  public final TextView tvBatteryLeft;

  @NonNull
  public final TextView tvBatteryRight;

  @NonNull
  public final TextView tvBluetoothMode;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLdac;

  @NonNull
  public final TextView tvNextAlarmTime;

  @NonNull
  public final TextView tvOneDragTwo;

  @NonNull
  public final TextView tvSleepMode;

  /**
   * Private, so instances only come from bind, which guarantees every argument is non-null. The
   * parameter order must match the argument list of the return statement in bind. Many parameters
   * share a type, such as the ImageView and TextView ones, so a swapped pair would still compile
   * and would quietly bind the wrong view to a field.
   */
  private ActivityDeviceSleepBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomLineBluetooth, @NonNull View bottomLineSleep,
      @NonNull ConstraintLayout clContent, @NonNull RelativeLayout clTitleBar,
      @NonNull ConstraintLayout cvLeft, @NonNull ConstraintLayout cvModeSwitch,
      @NonNull Guideline gline, @NonNull ImageView ivAudio, @NonNull ImageView ivBack,
      @NonNull ImageView ivBtnAnc, @NonNull ImageView ivBtnOff, @NonNull ImageView ivBtnPass,
      @NonNull ImageView ivConnect, @NonNull ImageView ivDeviceImage, @NonNull ImageView ivEqSetting,
      @NonNull ImageView ivKeySetting, @NonNull ImageView ivNext, @NonNull ImageView ivOffDevice,
      @NonNull ImageView ivPrevious, @NonNull ImageView ivSleepAudioPlayOrPause,
      @NonNull ImageView ivTopLogo, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout3, @NonNull ShapeLinearLayout llAi,
      @NonNull ShapeLinearLayout llAlarmSetting, @NonNull LinearLayout llAll,
      @NonNull ShapeLinearLayout llDeviceSetting, @NonNull ShapeLinearLayout llEqSetting,
      @NonNull ShapeLinearLayout llFind, @NonNull ShapeLinearLayout llGameMode,
      @NonNull LinearLayout llHeadAll, @NonNull ShapeLinearLayout llImmerseSleepMode,
      @NonNull ShapeLinearLayout llKeySetting, @NonNull LinearLayout llL,
      @NonNull ShapeLinearLayout llLdacOrOneDragTwo, @NonNull ShapeLinearLayout llPlaySetting,
      @NonNull LinearLayout llR, @NonNull ShapeLinearLayout llSleepAudio,
      @NonNull ShapeLinearLayout llSleepReport, @NonNull ShapeLinearLayout llSpatialAudio,
      @NonNull SeekBar seekBarVolume, @NonNull ShapeLinearLayout shapeLinearLayout,
      @NonNull ShapeLinearLayout shapeLinearLayout2, @NonNull SeekBar skViewAll,
      @NonNull Switch swGameMode, @NonNull Switch swImmersiveSleepMode,
      @NonNull Switch swSpatialAudio, @NonNull TextView tvAllBattery, @NonNull TextView tvAudio,
      @NonNull TextView tvBatteryCase, @NonNull TextView tvBatteryLeft,
      @NonNull TextView tvBatteryRight, @NonNull TextView tvBluetoothMode,
      @NonNull TextView tvDeviceName, @NonNull TextView tvLdac, @NonNull TextView tvNextAlarmTime,
      @NonNull TextView tvOneDragTwo, @NonNull TextView tvSleepMode) {
    // rootView and clContent receive the same object from bind, so both fields refer to one view.
    this.rootView = rootView;
    this.bottomLineBluetooth = bottomLineBluetooth;
    this.bottomLineSleep = bottomLineSleep;
    this.clContent = clContent;
    this.clTitleBar = clTitleBar;
    this.cvLeft = cvLeft;
    this.cvModeSwitch = cvModeSwitch;
    this.gline = gline;
    this.ivAudio = ivAudio;
    this.ivBack = ivBack;
    this.ivBtnAnc = ivBtnAnc;
    this.ivBtnOff = ivBtnOff;
    this.ivBtnPass = ivBtnPass;
    this.ivConnect = ivConnect;
    this.ivDeviceImage = ivDeviceImage;
    this.ivEqSetting = ivEqSetting;
    this.ivKeySetting = ivKeySetting;
    this.ivNext = ivNext;
    this.ivOffDevice = ivOffDevice;
    this.ivPrevious = ivPrevious;
    this.ivSleepAudioPlayOrPause = ivSleepAudioPlayOrPause;
    this.ivTopLogo = ivTopLogo;
    this.linearLayout = linearLayout;
    this.linearLayout3 = linearLayout3;
    this.llAi = llAi;
    this.llAlarmSetting = llAlarmSetting;
    this.llAll = llAll;
    this.llDeviceSetting = llDeviceSetting;
    this.llEqSetting = llEqSetting;
    this.llFind = llFind;
    this.llGameMode = llGameMode;
    this.llHeadAll = llHeadAll;
    this.llImmerseSleepMode = llImmerseSleepMode;
    this.llKeySetting = llKeySetting;
    this.llL = llL;
    this.llLdacOrOneDragTwo = llLdacOrOneDragTwo;
    this.llPlaySetting = llPlaySetting;
    this.llR = llR;
    this.llSleepAudio = llSleepAudio;
    this.llSleepReport = llSleepReport;
    this.llSpatialAudio = llSpatialAudio;
    this.seekBarVolume = seekBarVolume;
    this.shapeLinearLayout = shapeLinearLayout;
    this.shapeLinearLayout2 = shapeLinearLayout2;
    this.skViewAll = skViewAll;
    this.swGameMode = swGameMode;
    this.swImmersiveSleepMode = swImmersiveSleepMode;
    this.swSpatialAudio = swSpatialAudio;
    this.tvAllBattery = tvAllBattery;
    this.tvAudio = tvAudio;
    this.tvBatteryCase = tvBatteryCase;
    this.tvBatteryLeft = tvBatteryLeft;
    this.tvBatteryRight = tvBatteryRight;
    this.tvBluetoothMode = tvBluetoothMode;
    this.tvDeviceName = tvDeviceName;
    this.tvLdac = tvLdac;
    this.tvNextAlarmTime = tvNextAlarmTime;
    this.tvOneDragTwo = tvOneDragTwo;
    this.tvSleepMode = tvSleepMode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received. This is the top of the inflated layout, never a parent it
    // was attached to.
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's layout params are not generated
   * from any container. The caller decides where the returned root goes.
   */
  @NonNull
  public static ActivityDeviceSleepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because addView is called on it
   * otherwise.
   */
  @NonNull
  public static ActivityDeviceSleepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, because LayoutInflater then returns
    // the layout's own root instead of the parent. bind needs that root to cast it to
    // ConstraintLayout and to search its children. A non-null parent still supplies layout params
    // for the root.
    View root = inflater.inflate(R.layout.activity_device_sleep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. A layout missing a required view therefore throws only after its
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSleepBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing ends the lookup
    // and its id is reported below.
    int id;
    // The labeled block lets each failed lookup break straight past the return to the error code
    // after the block. id still holds the value assigned just before that lookup, so the message
    // names exactly the view that was not found.
    missingId: {
      // Lookups run in the same order as the constructor parameters, and only the first missing id
      // in this order is reported. For example, with both iv_next and tv_ldac absent, the message
      // names iv_next.
      id = R.id.bottom_line_bluetooth;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself. Its
      // generic result is cast to whatever type the local variable declares.
      View bottomLineBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineBluetooth == null) {
        break missingId;
      }

      id = R.id.bottom_line_sleep;
      View bottomLineSleep = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineSleep == null) {
        break missingId;
      }

      // This cast comes after the two bottom_line lookups. A root that is not a ConstraintLayout
      // throws ClassCastException here only if both of those ids were found; if
      // bottom_line_bluetooth is missing, its NullPointerException comes first.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.cv_left;
      ConstraintLayout cvLeft = ViewBindings.findChildViewById(rootView, id);
      if (cvLeft == null) {
        break missingId;
      }

      id = R.id.cv_mode_switch;
      ConstraintLayout cvModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cvModeSwitch == null) {
        break missingId;
      }

      id = R.id.gline;
      Guideline gline = ViewBindings.findChildViewById(rootView, id);
      if (gline == null) {
        break missingId;
      }

      id = R.id.iv_audio;
      ImageView ivAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_btn_anc;
      ImageView ivBtnAnc = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnAnc == null) {
        break missingId;
      }

      id = R.id.iv_btn_off;
      ImageView ivBtnOff = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnOff == null) {
        break missingId;
      }

      id = R.id.iv_btn_pass;
      ImageView ivBtnPass = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnPass == null) {
        break missingId;
      }

      id = R.id.iv_connect;
      ImageView ivConnect = ViewBindings.findChildViewById(rootView, id);
      if (ivConnect == null) {
        break missingId;
      }

      id = R.id.iv_device_image;
      ImageView ivDeviceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceImage == null) {
        break missingId;
      }

      id = R.id.iv_eq_setting;
      ImageView ivEqSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivEqSetting == null) {
        break missingId;
      }

      id = R.id.iv_key_setting;
      ImageView ivKeySetting = ViewBindings.findChildViewById(rootView, id);
      if (ivKeySetting == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_off_device;
      ImageView ivOffDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivOffDevice == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.iv_sleep_audio_play_or_pause;
      ImageView ivSleepAudioPlayOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivSleepAudioPlayOrPause == null) {
        break missingId;
      }

      id = R.id.iv_top_logo;
      ImageView ivTopLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTopLogo == null) {
        break missingId;
      }

      // linearLayout and linearLayout3 use camel-case ids, unlike the snake_case ids around them.
      // The R.id names here must match the ids declared in the layout exactly, or these lookups
      // fail.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.ll_ai;
      ShapeLinearLayout llAi = ViewBindings.findChildViewById(rootView, id);
      if (llAi == null) {
        break missingId;
      }

      id = R.id.ll_alarm_setting;
      ShapeLinearLayout llAlarmSetting = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmSetting == null) {
        break missingId;
      }

      id = R.id.ll_all;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = R.id.ll_device_setting;
      ShapeLinearLayout llDeviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceSetting == null) {
        break missingId;
      }

      id = R.id.ll_eq_setting;
      ShapeLinearLayout llEqSetting = ViewBindings.findChildViewById(rootView, id);
      if (llEqSetting == null) {
        break missingId;
      }

      id = R.id.ll_find;
      ShapeLinearLayout llFind = ViewBindings.findChildViewById(rootView, id);
      if (llFind == null) {
        break missingId;
      }

      id = R.id.ll_game_mode;
      ShapeLinearLayout llGameMode = ViewBindings.findChildViewById(rootView, id);
      if (llGameMode == null) {
        break missingId;
      }

      id = R.id.ll_head_all;
      LinearLayout llHeadAll = ViewBindings.findChildViewById(rootView, id);
      if (llHeadAll == null) {
        break missingId;
      }

      id = R.id.ll_immerse_sleep_mode;
      ShapeLinearLayout llImmerseSleepMode = ViewBindings.findChildViewById(rootView, id);
      if (llImmerseSleepMode == null) {
        break missingId;
      }

      id = R.id.ll_key_setting;
      ShapeLinearLayout llKeySetting = ViewBindings.findChildViewById(rootView, id);
      if (llKeySetting == null) {
        break missingId;
      }

      id = R.id.ll_l;
      LinearLayout llL = ViewBindings.findChildViewById(rootView, id);
      if (llL == null) {
        break missingId;
      }

      id = R.id.ll_ldac_or_one_drag_two;
      ShapeLinearLayout llLdacOrOneDragTwo = ViewBindings.findChildViewById(rootView, id);
      if (llLdacOrOneDragTwo == null) {
        break missingId;
      }

      id = R.id.ll_play_setting;
      ShapeLinearLayout llPlaySetting = ViewBindings.findChildViewById(rootView, id);
      if (llPlaySetting == null) {
        break missingId;
      }

      id = R.id.ll_r;
      LinearLayout llR = ViewBindings.findChildViewById(rootView, id);
      if (llR == null) {
        break missingId;
      }

      id = R.id.ll_sleep_audio;
      ShapeLinearLayout llSleepAudio = ViewBindings.findChildViewById(rootView, id);
      if (llSleepAudio == null) {
        break missingId;
      }

      id = R.id.ll_sleep_report;
      ShapeLinearLayout llSleepReport = ViewBindings.findChildViewById(rootView, id);
      if (llSleepReport == null) {
        break missingId;
      }

      id = R.id.ll_spatial_audio;
      ShapeLinearLayout llSpatialAudio = ViewBindings.findChildViewById(rootView, id);
      if (llSpatialAudio == null) {
        break missingId;
      }

      id = R.id.seek_bar_volume;
      SeekBar seekBarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekBarVolume == null) {
        break missingId;
      }

      id = R.id.shapeLinearLayout;
      ShapeLinearLayout shapeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout == null) {
        break missingId;
      }

      id = R.id.shapeLinearLayout2;
      ShapeLinearLayout shapeLinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout2 == null) {
        break missingId;
      }

      // Like every lookup here, a view that exists under sk_view_all but is not a SeekBar passes
      // the null check and then fails the cast, so the missing-view message never appears for a
      // wrong type.
      id = R.id.sk_view_all;
      SeekBar skViewAll = ViewBindings.findChildViewById(rootView, id);
      if (skViewAll == null) {
        break missingId;
      }

      id = R.id.sw_game_mode;
      Switch swGameMode = ViewBindings.findChildViewById(rootView, id);
      if (swGameMode == null) {
        break missingId;
      }

      id = R.id.sw_immersive_sleep_mode;
      Switch swImmersiveSleepMode = ViewBindings.findChildViewById(rootView, id);
      if (swImmersiveSleepMode == null) {
        break missingId;
      }

      id = R.id.sw_spatial_audio;
      Switch swSpatialAudio = ViewBindings.findChildViewById(rootView, id);
      if (swSpatialAudio == null) {
        break missingId;
      }

      id = R.id.tv_all_battery;
      TextView tvAllBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvAllBattery == null) {
        break missingId;
      }

      id = R.id.tv_audio;
      TextView tvAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvAudio == null) {
        break missingId;
      }

      id = R.id.tv_battery_case;
      TextView tvBatteryCase = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCase == null) {
        break missingId;
      }

      id = R.id.tv_battery_left;
      TextView tvBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLeft == null) {
        break missingId;
      }

      id = R.id.tv_battery_right;
      TextView tvBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryRight == null) {
        break missingId;
      }

      id = R.id.tv_bluetooth_mode;
      TextView tvBluetoothMode = ViewBindings.findChildViewById(rootView, id);
      if (tvBluetoothMode == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_ldac;
      TextView tvLdac = ViewBindings.findChildViewById(rootView, id);
      if (tvLdac == null) {
        break missingId;
      }

      id = R.id.tv_next_alarm_time;
      TextView tvNextAlarmTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAlarmTime == null) {
        break missingId;
      }

      id = R.id.tv_one_drag_two;
      TextView tvOneDragTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvOneDragTwo == null) {
        break missingId;
      }

      // This is the last required lookup. Reaching the return below means every id above resolved
      // to a view of the declared type.
      id = R.id.tv_sleep_mode;
      TextView tvSleepMode = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepMode == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field. It is the same object already cast
      // for clContent, so this cast cannot fail here.
      return new ActivityDeviceSleepBinding((ConstraintLayout) rootView, bottomLineBluetooth,
          bottomLineSleep, clContent, clTitleBar, cvLeft, cvModeSwitch, gline, ivAudio, ivBack,
          ivBtnAnc, ivBtnOff, ivBtnPass, ivConnect, ivDeviceImage, ivEqSetting, ivKeySetting, ivNext,
          ivOffDevice, ivPrevious, ivSleepAudioPlayOrPause, ivTopLogo, linearLayout, linearLayout3,
          llAi, llAlarmSetting, llAll, llDeviceSetting, llEqSetting, llFind, llGameMode, llHeadAll,
          llImmerseSleepMode, llKeySetting, llL, llLdacOrOneDragTwo, llPlaySetting, llR,
          llSleepAudio, llSleepReport, llSpatialAudio, seekBarVolume, shapeLinearLayout,
          shapeLinearLayout2, skViewAll, swGameMode, swImmersiveSleepMode, swSpatialAudio,
          tvAllBattery, tvAudio, tvBatteryCase, tvBatteryLeft, tvBatteryRight, tvBluetoothMode,
          tvDeviceName, tvLdac, tvNextAlarmTime, tvOneDragTwo, tvSleepMode);
    }
    // Reached only through a break. getResourceName turns the int id into its full resource name
    // of the form package:id/entry, so a missing iv_back gives a name ending in id/iv_back.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind's NonNull return promise: the caller gets either a complete binding or
    // this exception, whose message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
