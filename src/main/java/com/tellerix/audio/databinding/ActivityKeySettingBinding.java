/*
 * Declares typed references to the key setting screen's views on top of ViewDataBinding, so this
 * class is abstract and callers never construct it directly. Every inflate overload funnels into
 * ViewDataBinding.inflateInternal with activity_key_setting, and both bind overloads go to
 * ViewDataBinding.bind with the same layout id. The overloads without a component argument fill it
 * in from DataBindingUtil.getDefaultComponent(). The data-binding framework creates the concrete
 * instance and supplies the views to the protected constructor, which stores them in the public
 * fields.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public abstract class ActivityKeySettingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llDoubleLClick;

  @NonNull
  public final LinearLayout llDoubleRClick;

  /**
   * llFourClick, llLongPress and llOneClick are ShapeLinearLayout rather than LinearLayout, so
   * code that needs that type's API can use these three fields without a cast.
   */
  @NonNull
  public final ShapeLinearLayout llFourClick;

  @NonNull
  public final LinearLayout llFourLClick;

  @NonNull
  public final LinearLayout llFourRClick;

  @NonNull
  public final LinearLayout llLongLPress;

  @NonNull
  public final ShapeLinearLayout llLongPress;

  @NonNull
  public final LinearLayout llLongRPress;

  @NonNull
  public final ShapeLinearLayout llOneClick;

  @NonNull
  public final LinearLayout llOneLClick;

  @NonNull
  public final LinearLayout llOneRClick;

  @NonNull
  public final LinearLayout llThreeLClick;

  @NonNull
  public final LinearLayout llThreeRClick;

  @NonNull
  public final TextView tvDoubleClick;

  @NonNull
  public final TextView tvFourClick;

  @NonNull
  public final TextView tvFourL;

  @NonNull
  public final TextView tvFourR;

  @NonNull
  public final TextView tvLDoubleClickFun;

  @NonNull
  public final TextView tvLFourClickFun;

  @NonNull
  public final TextView tvLLongPressFun;

  @NonNull
  public final TextView tvLOneClickFun;

  @NonNull
  public final TextView tvLThreeClickFun;

  @NonNull
  public final TextView tvLongL;

  @NonNull
  public final TextView tvLongPress;

  @NonNull
  public final TextView tvLongR;

  @NonNull
  public final TextView tvOneClick;

  @NonNull
  public final TextView tvOneL;

  @NonNull
  public final TextView tvOneR;

  @NonNull
  public final TextView tvRDoubleClickFun;

  @NonNull
  public final TextView tvRFourClickFun;

  @NonNull
  public final TextView tvRLongPressFun;

  @NonNull
  public final TextView tvROneClickFun;

  @NonNull
  public final TextView tvRThreeClickFun;

  @NonNull
  public final TextView tvReset;

  @NonNull
  public final TextView tvThreeClick;

  @NonNull
  public final TextView tvThreeL;

  @NonNull
  public final TextView tvThreeR;

  @NonNull
  public final TextView tvTowL;

  @NonNull
  public final TextView tvTowR;

  protected ActivityKeySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout clTitleBar, ImageView image, ImageView ivBack, LinearLayout llDoubleLClick,
      LinearLayout llDoubleRClick, ShapeLinearLayout llFourClick, LinearLayout llFourLClick,
      LinearLayout llFourRClick, LinearLayout llLongLPress, ShapeLinearLayout llLongPress,
      LinearLayout llLongRPress, ShapeLinearLayout llOneClick, LinearLayout llOneLClick,
      LinearLayout llOneRClick, LinearLayout llThreeLClick, LinearLayout llThreeRClick,
      TextView tvDoubleClick, TextView tvFourClick, TextView tvFourL, TextView tvFourR,
      TextView tvLDoubleClickFun, TextView tvLFourClickFun, TextView tvLLongPressFun,
      TextView tvLOneClickFun, TextView tvLThreeClickFun, TextView tvLongL, TextView tvLongPress,
      TextView tvLongR, TextView tvOneClick, TextView tvOneL, TextView tvOneR,
      TextView tvRDoubleClickFun, TextView tvRFourClickFun, TextView tvRLongPressFun,
      TextView tvROneClickFun, TextView tvRThreeClickFun, TextView tvReset, TextView tvThreeClick,
      TextView tvThreeL, TextView tvThreeR, TextView tvTowL, TextView tvTowR) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clTitleBar = clTitleBar;
    this.image = image;
    this.ivBack = ivBack;
    this.llDoubleLClick = llDoubleLClick;
    this.llDoubleRClick = llDoubleRClick;
    this.llFourClick = llFourClick;
    this.llFourLClick = llFourLClick;
    this.llFourRClick = llFourRClick;
    this.llLongLPress = llLongLPress;
    this.llLongPress = llLongPress;
    this.llLongRPress = llLongRPress;
    this.llOneClick = llOneClick;
    this.llOneLClick = llOneLClick;
    this.llOneRClick = llOneRClick;
    this.llThreeLClick = llThreeLClick;
    this.llThreeRClick = llThreeRClick;
    this.tvDoubleClick = tvDoubleClick;
    this.tvFourClick = tvFourClick;
    this.tvFourL = tvFourL;
    this.tvFourR = tvFourR;
    this.tvLDoubleClickFun = tvLDoubleClickFun;
    this.tvLFourClickFun = tvLFourClickFun;
    this.tvLLongPressFun = tvLLongPressFun;
    this.tvLOneClickFun = tvLOneClickFun;
    this.tvLThreeClickFun = tvLThreeClickFun;
    this.tvLongL = tvLongL;
    this.tvLongPress = tvLongPress;
    this.tvLongR = tvLongR;
    this.tvOneClick = tvOneClick;
    this.tvOneL = tvOneL;
    this.tvOneR = tvOneR;
    this.tvRDoubleClickFun = tvRDoubleClickFun;
    this.tvRFourClickFun = tvRFourClickFun;
    this.tvRLongPressFun = tvRLongPressFun;
    this.tvROneClickFun = tvROneClickFun;
    this.tvRThreeClickFun = tvRThreeClickFun;
    this.tvReset = tvReset;
    this.tvThreeClick = tvThreeClick;
    this.tvThreeL = tvThreeL;
    this.tvThreeR = tvThreeR;
    this.tvTowL = tvTowL;
    this.tvTowR = tvTowR;
  }

  /**
   * Supplies the default binding component so callers need not pass one. attachToRoot is forwarded
   * unchanged, so attachment is left to inflateInternal rather than done with addView as in the
   * view-binding classes here.
   */
  @NonNull
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component. It inflates activity_key_setting under
   * the given root and returns the result typed as this class.
   */
  @NonNull
  @Deprecated
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityKeySettingBinding>inflateInternal(inflater, R.layout.activity_key_setting, root, attachToRoot, component);
  }

  /**
   * Uses the default component and, through the overload below, inflates with a null parent and no
   * attachment.
   */
  @NonNull
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityKeySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the root gets no layout params from a parent and is not attached.
    return ViewDataBinding.<ActivityKeySettingBinding>inflateInternal(inflater, R.layout.activity_key_setting, null, false, component);
  }

  /**
   * Wraps an already inflated view, using the default component.
   */
  public static ActivityKeySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityKeySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind works from the view and the layout id, and the cast narrows its result
    // to this class. The id passed must therefore be activity_key_setting for the cast to match.
    return (ActivityKeySettingBinding)bind(component, view, R.layout.activity_key_setting);
  }
}
