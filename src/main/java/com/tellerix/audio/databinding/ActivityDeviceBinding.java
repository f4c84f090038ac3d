/*
 * Binds the views of the activity_device layout to typed final fields so that callers do not have
 * to call findViewById themselves. Both inflate overloads inflate the layout and then hand its
 * root to bind. bind looks up each required child ID in a fixed order. If every lookup succeeds,
 * it passes the views to the private constructor. At the first missing ID it throws a
 * NullPointerException that names that ID's resource. The root is cast to ConstraintLayout and is
 * stored twice, as rootView and as clContent.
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

/**
 * A view binding class for the layout
 * {@code com.tellerix.audio:layout/activity_device}.
 */
public final class ActivityDeviceBinding implements ViewBinding {
  /**
   * When built through bind, this is the same object as clContent, because bind passes the cast
   * root for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This has no lookup of its own: bind assigns the root view itself here, so the layout's
   * top-level ConstraintLayout carries this field's role.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final RelativeLayout clTitleBar;

  /**
   * A Guideline is a View, so bind finds it by ID like any widget, even though it takes part only
   * in constraint layout and draws nothing.
   */
  @NonNull
  public final Guideline gline;

  /**
   * Like every public view field, this is final and set once in the constructor, so it keeps
   * referring to the view bind found even if the hierarchy is rearranged later.
   */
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
  public final ImageView ivDeviceSetting;

  @NonNull
  public final ImageView ivEqSetting;

  @NonNull
  public final ImageView ivKeySetting;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivOffDevice;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivPrevious;

  @NonNull
  public final ImageView ivTopLogo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  /**
   * Declared with the fully qualified library class because that is the tag type the layout uses.
   * bind's generic lookup casts to this type, so changing the XML tag to another class would throw
   * ClassCastException in bind.
   */
  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llAi;

  @NonNull
  public final LinearLayout llAll;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llBluetoothBroadcast;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llDeviceSetting;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llEqSetting;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llFind;

  @NonNull
  public final LinearLayout llFunctionLeft;

  @NonNull
  public final LinearLayout llHeadAll;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llHeadphoneControl;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llImmerseSleepMode;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llKeySetting;

  @NonNull
  public final LinearLayout llL;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llLightSetting;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout llPlaySetting;

  @NonNull
  public final LinearLayout llR;

  /**
   * One of two SeekBar fields, the other being skViewAll. Each is found by its own ID, so a layout
   * that drops either one makes bind fail.
   */
  @NonNull
  public final SeekBar seekBarVolume;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout;

  @NonNull
  public final com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout2;

  @NonNull
  public final SeekBar skViewAll;

  /**
   * The binding holds only the widget reference; it sets no listener and no checked state on any
   * of the three switches.
   */
  @NonNull
  public final Switch swBluetoothBroadcast;

  @NonNull
  public final Switch swImmerseSleepMode;

  @NonNull
  public final Switch swSpatialAudio;

  /**
   * The five TextView fields are plain references; the binding writes no text into them.
   */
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
  public final TextView tvDeviceName;

  /**
   * Private, so bind is the only way to build an instance. It performs no null checks of its own
   * and relies on bind having already rejected every missing view.
   */
  private ActivityDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull RelativeLayout clTitleBar,
      @NonNull Guideline gline, @NonNull ImageView ivAudio, @NonNull ImageView ivBack,
      @NonNull ImageView ivBtnAnc, @NonNull ImageView ivBtnOff, @NonNull ImageView ivBtnPass,
      @NonNull ImageView ivConnect, @NonNull ImageView ivDeviceImage,
      @NonNull ImageView ivDeviceSetting, @NonNull ImageView ivEqSetting,
      @NonNull ImageView ivKeySetting, @NonNull ImageView ivNext, @NonNull ImageView ivOffDevice,
      @NonNull ImageView ivPlay, @NonNull ImageView ivPrevious, @NonNull ImageView ivTopLogo,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout3,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llAi, @NonNull LinearLayout llAll,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llBluetoothBroadcast,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llDeviceSetting,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llEqSetting,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llFind,
      @NonNull LinearLayout llFunctionLeft, @NonNull LinearLayout llHeadAll,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llHeadphoneControl,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llImmerseSleepMode,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llKeySetting, @NonNull LinearLayout llL,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llLightSetting,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout llPlaySetting, @NonNull LinearLayout llR,
      @NonNull SeekBar seekBarVolume,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout,
      @NonNull com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout2,
      @NonNull SeekBar skViewAll, @NonNull Switch swBluetoothBroadcast,
      @NonNull Switch swImmerseSleepMode, @NonNull Switch swSpatialAudio,
      @NonNull TextView tvAllBattery, @NonNull TextView tvAudio, @NonNull TextView tvBatteryCase,
      @NonNull TextView tvBatteryLeft, @NonNull TextView tvBatteryRight,
      @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clTitleBar = clTitleBar;
    this.gline = gline;
    this.ivAudio = ivAudio;
    this.ivBack = ivBack;
    this.ivBtnAnc = ivBtnAnc;
    this.ivBtnOff = ivBtnOff;
    this.ivBtnPass = ivBtnPass;
    this.ivConnect = ivConnect;
    this.ivDeviceImage = ivDeviceImage;
    this.ivDeviceSetting = ivDeviceSetting;
    this.ivEqSetting = ivEqSetting;
    this.ivKeySetting = ivKeySetting;
    this.ivNext = ivNext;
    this.ivOffDevice = ivOffDevice;
    this.ivPlay = ivPlay;
    this.ivPrevious = ivPrevious;
    this.ivTopLogo = ivTopLogo;
    this.linearLayout = linearLayout;
    this.linearLayout3 = linearLayout3;
    this.llAi = llAi;
    this.llAll = llAll;
    this.llBluetoothBroadcast = llBluetoothBroadcast;
    this.llDeviceSetting = llDeviceSetting;
    this.llEqSetting = llEqSetting;
    this.llFind = llFind;
    this.llFunctionLeft = llFunctionLeft;
    this.llHeadAll = llHeadAll;
    this.llHeadphoneControl = llHeadphoneControl;
    this.llImmerseSleepMode = llImmerseSleepMode;
    this.llKeySetting = llKeySetting;
    this.llL = llL;
    this.llLightSetting = llLightSetting;
    this.llPlaySetting = llPlaySetting;
    this.llR = llR;
    this.seekBarVolume = seekBarVolume;
    this.shapeLinearLayout = shapeLinearLayout;
    this.shapeLinearLayout2 = shapeLinearLayout2;
    this.skViewAll = skViewAll;
    this.swBluetoothBroadcast = swBluetoothBroadcast;
    this.swImmerseSleepMode = swImmerseSleepMode;
    this.swSpatialAudio = swSpatialAudio;
    this.tvAllBattery = tvAllBattery;
    this.tvAudio = tvAudio;
    this.tvBatteryCase = tvBatteryCase;
    this.tvBatteryLeft = tvBatteryLeft;
    this.tvBatteryRight = tvBatteryRight;
    this.tvDeviceName = tvDeviceName;
  }

  /**
   * Returns the root stored by the constructor, which is the same view that inflate produced or
   * that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent means the inflater has no parent from which to build LayoutParams, so
   * layout_ attributes on the layout's root element are not applied until the view is added
   * somewhere.
   */
  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. A non-null parent is still passed so that the inflater can build matching
    // LayoutParams for the root.
    View root = inflater.inflate(R.layout.activity_device, parent, false);
    // attachToParent set to true requires a non-null parent, because the view is added to it
    // directly on the next line.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any addView call, so the returned instance describes the same views
    // that now sit inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID first, so the first missing view can be named in the error.
    int id;
    // The labeled block lets any failed lookup break out to the error code below it. Only the
    // return at the end of the block exits normally.
    missingId: {
      // An unchecked cast: a root that is not a ConstraintLayout throws ClassCastException before
      // any child is looked up.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById searches the descendants of the root and not the root
      // itself, and it returns null when nothing has this ID. The sequence of lookups fixes which
      // ID is reported when several are missing, for example cl_title_bar before gline.
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.gline;
      Guideline gline = ViewBindings.findChildViewById(rootView, id);
      if (gline == null) {
        break missingId;
      }

      id = R.id.iv_audio;
      // The lookup is generic, so the cast to ImageView happens at this assignment. A view with
      // this ID but of an unrelated type throws ClassCastException instead of producing the
      // missing-view error.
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

      id = R.id.iv_device_setting;
      ImageView ivDeviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceSetting == null) {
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

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_previous;
      ImageView ivPrevious = ViewBindings.findChildViewById(rootView, id);
      if (ivPrevious == null) {
        break missingId;
      }

      id = R.id.iv_top_logo;
      ImageView ivTopLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTopLogo == null) {
        break missingId;
      }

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
      // The same generic lookup also works for library view classes; only the declared type of the
      // local variable decides the cast.
      com.hjq.shape.layout.ShapeLinearLayout llAi = ViewBindings.findChildViewById(rootView, id);
      if (llAi == null) {
        break missingId;
      }

      id = R.id.ll_all;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = R.id.ll_bluetooth_broadcast;
      com.hjq.shape.layout.ShapeLinearLayout llBluetoothBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (llBluetoothBroadcast == null) {
        break missingId;
      }

      id = R.id.ll_device_setting;
      com.hjq.shape.layout.ShapeLinearLayout llDeviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceSetting == null) {
        break missingId;
      }

      id = R.id.ll_eq_setting;
      com.hjq.shape.layout.ShapeLinearLayout llEqSetting = ViewBindings.findChildViewById(rootView, id);
      if (llEqSetting == null) {
        break missingId;
      }

      id = R.id.ll_find;
      com.hjq.shape.layout.ShapeLinearLayout llFind = ViewBindings.findChildViewById(rootView, id);
      if (llFind == null) {
        break missingId;
      }

      id = R.id.ll_function_left;
      LinearLayout llFunctionLeft = ViewBindings.findChildViewById(rootView, id);
      if (llFunctionLeft == null) {
        break missingId;
      }

      id = R.id.ll_head_all;
      LinearLayout llHeadAll = ViewBindings.findChildViewById(rootView, id);
      if (llHeadAll == null) {
        break missingId;
      }

      id = R.id.ll_headphone_control;
      com.hjq.shape.layout.ShapeLinearLayout llHeadphoneControl = ViewBindings.findChildViewById(rootView, id);
      if (llHeadphoneControl == null) {
        break missingId;
      }

      id = R.id.ll_immerse_sleep_mode;
      com.hjq.shape.layout.ShapeLinearLayout llImmerseSleepMode = ViewBindings.findChildViewById(rootView, id);
      if (llImmerseSleepMode == null) {
        break missingId;
      }

      id = R.id.ll_key_setting;
      com.hjq.shape.layout.ShapeLinearLayout llKeySetting = ViewBindings.findChildViewById(rootView, id);
      if (llKeySetting == null) {
        break missingId;
      }

      id = R.id.ll_l;
      LinearLayout llL = ViewBindings.findChildViewById(rootView, id);
      if (llL == null) {
        break missingId;
      }

      id = R.id.ll_light_setting;
      com.hjq.shape.layout.ShapeLinearLayout llLightSetting = ViewBindings.findChildViewById(rootView, id);
      if (llLightSetting == null) {
        break missingId;
      }

      id = R.id.ll_play_setting;
      com.hjq.shape.layout.ShapeLinearLayout llPlaySetting = ViewBindings.findChildViewById(rootView, id);
      if (llPlaySetting == null) {
        break missingId;
      }

      id = R.id.ll_r;
      LinearLayout llR = ViewBindings.findChildViewById(rootView, id);
      if (llR == null) {
        break missingId;
      }

      id = R.id.seek_bar_volume;
      // Each check must follow its own lookup directly, because id is overwritten on the next step
      // and the error message reads whatever id holds at the moment of the break.
      SeekBar seekBarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekBarVolume == null) {
        break missingId;
      }

      id = R.id.shapeLinearLayout;
      com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout == null) {
        break missingId;
      }

      id = R.id.shapeLinearLayout2;
      com.hjq.shape.layout.ShapeLinearLayout shapeLinearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (shapeLinearLayout2 == null) {
        break missingId;
      }

      id = R.id.sk_view_all;
      SeekBar skViewAll = ViewBindings.findChildViewById(rootView, id);
      if (skViewAll == null) {
        break missingId;
      }

      id = R.id.sw_bluetooth_broadcast;
      Switch swBluetoothBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (swBluetoothBroadcast == null) {
        break missingId;
      }

      id = R.id.sw_immerse_sleep_mode;
      Switch swImmerseSleepMode = ViewBindings.findChildViewById(rootView, id);
      if (swImmerseSleepMode == null) {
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

      id = R.id.tv_device_name;
      // This is the final lookup, so passing it means every required view exists and the block can
      // reach the return.
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; the cast root appears
      // both as the root and as clContent. Swapping two arguments of the same type would compile
      // but bind the wrong views.
      return new ActivityDeviceBinding((ConstraintLayout) rootView, clContent, clTitleBar, gline,
          ivAudio, ivBack, ivBtnAnc, ivBtnOff, ivBtnPass, ivConnect, ivDeviceImage,
          ivDeviceSetting, ivEqSetting, ivKeySetting, ivNext, ivOffDevice, ivPlay, ivPrevious,
          ivTopLogo, linearLayout, linearLayout3, llAi, llAll, llBluetoothBroadcast,
          llDeviceSetting, llEqSetting, llFind, llFunctionLeft, llHeadAll, llHeadphoneControl,
          llImmerseSleepMode, llKeySetting, llL, llLightSetting, llPlaySetting, llR, seekBarVolume,
          shapeLinearLayout, shapeLinearLayout2, skViewAll, swBluetoothBroadcast, swImmerseSleepMode,
          swSpatialAudio, tvAllBattery, tvAudio, tvBatteryCase, tvBatteryLeft, tvBatteryRight,
          tvDeviceName);
    }
    // Reached only through a break, so id holds the first ID that was not found. getResourceName
    // returns the full package:type/entry form, for example com.tellerix.audio:id/iv_back when
    // iv_back is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partially filled binding, so callers
    // never receive a binding whose fields are null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
