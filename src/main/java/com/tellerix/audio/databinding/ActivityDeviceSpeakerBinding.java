/*
 * Binds the views of the activity_device_speaker layout to typed, final fields, so callers reach
 * each widget without calling findViewById themselves. The inflate overloads build the view tree
 * from the layout resource and hand its root to bind. bind looks up each listed child by resource
 * id and stops at the first one that is absent, throwing NullPointerException with that id's
 * resource name. When every lookup succeeds, bind passes the views to the private constructor,
 * which only stores them. The binding holds no other state, and getRoot returns the same
 * ConstraintLayout that was bound, so one binding stays tied to the one tree it was made from.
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
import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ActivityDeviceSpeakerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface asks. bind fills
   * it from the same root view it uses for clContent, so the two fields always refer to one
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not found by id: bind assigns the root view itself here, so clContent == getRoot() holds for
   * every instance, and changes made through either reference act on the same view.
   */
  @NonNull
  public final ConstraintLayout clContent;

  /**
   * A RelativeLayout, so bind's lookup of cl_title_bar only succeeds if the layout declares a
   * RelativeLayout or subclass under that id, despite the cl prefix.
   */
  @NonNull
  public final RelativeLayout clTitleBar;

  /**
   * A ConstraintLayout Guideline, held like the other views even though it is a layout helper that
   * positions its siblings rather than showing content.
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
  public final ImageView ivTiming;

  @NonNull
  public final ImageView ivTimingRight;

  @NonNull
  public final ImageView ivTopLogo;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ShapeLinearLayout llAi;

  @NonNull
  public final LinearLayout llAll;

  /**
   * ShapeLinearLayout comes from the com.hjq.shape library imported above. Views typed this way
   * must be declared as that class, or a subclass, in the layout, or bind fails with
   * ClassCastException.
   */
  @NonNull
  public final ShapeLinearLayout llBluetoothBroadcast;

  @NonNull
  public final ShapeLinearLayout llDeviceSetting;

  @NonNull
  public final ShapeLinearLayout llEqSetting;

  @NonNull
  public final ShapeLinearLayout llFind;

  @NonNull
  public final LinearLayout llFunctionLeft;

  @NonNull
  public final LinearLayout llHeadAll;

  @NonNull
  public final ShapeLinearLayout llHeadphoneControl;

  @NonNull
  public final ShapeLinearLayout llImmerseSleepMode;

  @NonNull
  public final ShapeLinearLayout llKeySetting;

  @NonNull
  public final LinearLayout llL;

  @NonNull
  public final ShapeLinearLayout llLightSetting;

  @NonNull
  public final ShapeLinearLayout llPlaySetting;

  @NonNull
  public final LinearLayout llR;

  /**
   * Typed as ShapeConstraintLayout, not a linear layout, despite the ll prefix. Code that treats
   * it as a LinearLayout will not compile, and the layout must declare this type under ll_timing.
   */
  @NonNull
  public final ShapeConstraintLayout llTiming;

  /**
   * One of two SeekBar fields, the other being skViewAll. They come from the distinct ids
   * seek_bar_volume and sk_view_all, so listeners set on one do not reach the other.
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
   * The three Switch fields are android.widget.Switch, not the AndroidX SwitchCompat, so the
   * layout must declare that class for the casts in bind to succeed.
   */
  @NonNull
  public final Switch swBluetoothBroadcast;

  @NonNull
  public final Switch swImmerseSleepMode;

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
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTiming;

  /**
   * Private, so instances come only from bind, after each argument has been checked non-null. The
   * parameter order must match the single call in bind. Neighbours often share a type, for example
   * seventeen ImageViews in a row, so a swap there would still compile and silently cross the
   * fields.
   */
  private ActivityDeviceSpeakerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull RelativeLayout clTitleBar,
      @NonNull Guideline gline, @NonNull ImageView ivAudio, @NonNull ImageView ivBack,
      @NonNull ImageView ivBtnAnc, @NonNull ImageView ivBtnOff, @NonNull ImageView ivBtnPass,
      @NonNull ImageView ivConnect, @NonNull ImageView ivDeviceImage,
      @NonNull ImageView ivDeviceSetting, @NonNull ImageView ivEqSetting,
      @NonNull ImageView ivKeySetting, @NonNull ImageView ivNext, @NonNull ImageView ivOffDevice,
      @NonNull ImageView ivPlay, @NonNull ImageView ivPrevious, @NonNull ImageView ivTiming,
      @NonNull ImageView ivTimingRight, @NonNull ImageView ivTopLogo,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout3,
      @NonNull ShapeLinearLayout llAi, @NonNull LinearLayout llAll,
      @NonNull ShapeLinearLayout llBluetoothBroadcast, @NonNull ShapeLinearLayout llDeviceSetting,
      @NonNull ShapeLinearLayout llEqSetting, @NonNull ShapeLinearLayout llFind,
      @NonNull LinearLayout llFunctionLeft, @NonNull LinearLayout llHeadAll,
      @NonNull ShapeLinearLayout llHeadphoneControl, @NonNull ShapeLinearLayout llImmerseSleepMode,
      @NonNull ShapeLinearLayout llKeySetting, @NonNull LinearLayout llL,
      @NonNull ShapeLinearLayout llLightSetting, @NonNull ShapeLinearLayout llPlaySetting,
      @NonNull LinearLayout llR, @NonNull ShapeConstraintLayout llTiming,
      @NonNull SeekBar seekBarVolume, @NonNull ShapeLinearLayout shapeLinearLayout,
      @NonNull ShapeLinearLayout shapeLinearLayout2, @NonNull SeekBar skViewAll,
      @NonNull Switch swBluetoothBroadcast, @NonNull Switch swImmerseSleepMode,
      @NonNull Switch swSpatialAudio, @NonNull TextView tvAllBattery, @NonNull TextView tvAudio,
      @NonNull TextView tvBatteryCase, @NonNull TextView tvBatteryLeft,
      @NonNull TextView tvBatteryRight, @NonNull TextView tvDeviceName, @NonNull TextView tvTiming) {
    // Only stores references: no view is measured, changed or given a listener here, so building a
    // binding has no visible effect on the tree.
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
    this.ivTiming = ivTiming;
    this.ivTimingRight = ivTimingRight;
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
    this.llTiming = llTiming;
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
    this.tvTiming = tvTiming;
  }

  /**
   * Creates or inflates nothing. Repeated calls return the one root object stored by the
   * constructor, the same one held in clContent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent. LayoutInflater then has no parent to build layout parameters from, so
   * the layout_ attributes on the root element are not applied until something adds the view to a
   * container.
   */
  @NonNull
  public static ActivityDeviceSpeakerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null. Otherwise the addView call
   * throws NullPointerException after the tree has already been inflated.
   */
  @NonNull
  public static ActivityDeviceSpeakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. LayoutInflater.inflate returns the
    // parent, not the new view, when it attaches itself, and bind needs the layout's own top view
    // to cast to ConstraintLayout. The parent is still passed so the root gets layout parameters
    // generated by it.
    View root = inflater.inflate(R.layout.activity_device_speaker, parent, false);
    // Attaching happens before binding. If bind then throws on a missing view, the inflated tree
    // is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and checks happen in bind; inflate only creates the tree and optionally attaches
    // it.
    return bind(root);
  }

  /**
   * Accepts a view inflated anywhere, not only by inflate, but it must be a ConstraintLayout, or
   * the cast below throws ClassCastException. It must also contain a descendant for each id below,
   * and each found view must be of the declared type, or its assignment throws ClassCastException.
   */
  @NonNull
  public static ActivityDeviceSpeakerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Labeled block: a failed lookup breaks out past the return, so control reaches the error path
    // with id still holding the id that failed. Finishing the block normally returns the binding
    // instead.
    missingId: {
      // The root is used as clContent without an id lookup. No id is checked for it, and a root of
      // another type fails here before any child is searched.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.cl_title_bar;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when none carries the id. If two descendants share an id, the one under
      // the earliest child wins.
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

      id = R.id.iv_timing;
      ImageView ivTiming = ViewBindings.findChildViewById(rootView, id);
      if (ivTiming == null) {
        break missingId;
      }

      id = R.id.iv_timing_right;
      ImageView ivTimingRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTimingRight == null) {
        break missingId;
      }

      id = R.id.iv_top_logo;
      ImageView ivTopLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTopLogo == null) {
        break missingId;
      }

      // These ids are camelCase in the layout, unlike the snake_case ids around them, and the
      // fields mirror them unchanged; renaming the id in the layout changes the R constant this
      // line needs.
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

      id = R.id.ll_all;
      LinearLayout llAll = ViewBindings.findChildViewById(rootView, id);
      if (llAll == null) {
        break missingId;
      }

      id = R.id.ll_bluetooth_broadcast;
      ShapeLinearLayout llBluetoothBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (llBluetoothBroadcast == null) {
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
      ShapeLinearLayout llHeadphoneControl = ViewBindings.findChildViewById(rootView, id);
      if (llHeadphoneControl == null) {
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

      id = R.id.ll_light_setting;
      ShapeLinearLayout llLightSetting = ViewBindings.findChildViewById(rootView, id);
      if (llLightSetting == null) {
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

      // Looked up as ShapeConstraintLayout to match the field type; a ShapeLinearLayout under this
      // id would compile here but throw ClassCastException at runtime.
      id = R.id.ll_timing;
      ShapeConstraintLayout llTiming = ViewBindings.findChildViewById(rootView, id);
      if (llTiming == null) {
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

      // Second SeekBar lookup. It is independent of seek_bar_volume above, and either one missing
      // stops the bind.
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
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      // Last of the 51 id lookups; only when this one also succeeds does control reach the
      // constructor call.
      id = R.id.tv_timing;
      TextView tvTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvTiming == null) {
        break missingId;
      }

      // The root is cast again and passed twice, as rootView and as clContent, which is why both
      // fields hold the same object.
      return new ActivityDeviceSpeakerBinding((ConstraintLayout) rootView, clContent, clTitleBar,
          gline, ivAudio, ivBack, ivBtnAnc, ivBtnOff, ivBtnPass, ivConnect, ivDeviceImage,
          ivDeviceSetting, ivEqSetting, ivKeySetting, ivNext, ivOffDevice, ivPlay, ivPrevious,
          ivTiming, ivTimingRight, ivTopLogo, linearLayout, linearLayout3, llAi, llAll,
          llBluetoothBroadcast, llDeviceSetting, llEqSetting, llFind, llFunctionLeft, llHeadAll,
          llHeadphoneControl, llImmerseSleepMode, llKeySetting, llL, llLightSetting, llPlaySetting,
          llR, llTiming, seekBarVolume, shapeLinearLayout, shapeLinearLayout2, skViewAll,
          swBluetoothBroadcast, swImmerseSleepMode, swSpatialAudio, tvAllBattery, tvAudio,
          tvBatteryCase, tvBatteryLeft, tvBatteryRight, tvDeviceName, tvTiming);
    }
    // getResourceName gives the full package:type/entry form. For example, if gline and iv_audio
    // are found but iv_back is absent, id was last set at the iv_back lookup, so the message ends
    // in ":id/iv_back". Later views are not checked, so only the first missing id is reported even
    // when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException rather than returning null, so callers never receive a partly
    // filled binding and must handle the failure at the bind or inflate call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
