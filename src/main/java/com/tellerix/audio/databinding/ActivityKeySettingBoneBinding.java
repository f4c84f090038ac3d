/*
 * Holds references to the views of the activity_key_setting_bone layout. There are ten clickable
 * rows and ten text views, each pair named for a gesture (one, double, three or four clicks, or a
 * long press) with an L or R variant, plus an image, a back button and a reset text view. Callers
 * obtain an instance through inflate, which inflates and then delegates to bind, or through bind
 * on an existing view. bind resolves all twenty-three entries in a fixed order before the private
 * constructor stores them in final fields, so a partly filled instance can't exist.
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

/**
 * Binding for activity_key_setting_bone, holding the views that its screen looks up.
 */
public final class ActivityKeySettingBoneBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivBack;

  /**
   * First of ten LinearLayout rows, ordered by gesture name with L before R. Each row pairs by
   * gesture and letter with a TextView below, for example llDoubleLClick with tvLDoubleClickFun
   * and llLongRPress with tvRLongPressFun.
   */
  @NonNull
  public final LinearLayout llDoubleLClick;

  @NonNull
  public final LinearLayout llDoubleRClick;

  @NonNull
  public final LinearLayout llFourLClick;

  @NonNull
  public final LinearLayout llFourRClick;

  @NonNull
  public final LinearLayout llLongLPress;

  @NonNull
  public final LinearLayout llLongRPress;

  @NonNull
  public final LinearLayout llOneLClick;

  @NonNull
  public final LinearLayout llOneRClick;

  @NonNull
  public final LinearLayout llThreeLClick;

  @NonNull
  public final LinearLayout llThreeRClick;

  /**
   * First of ten TextView fields, one for each row above. They are ordered differently from the
   * rows: all five L entries come first, then all five R entries, each run sorted by gesture name.
   * bind uses the same order for its lookups and the constructor for its parameters.
   */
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
  public final TextView tvRDoubleClickFun;

  @NonNull
  public final TextView tvRFourClickFun;

  @NonNull
  public final TextView tvRLongPressFun;

  @NonNull
  public final TextView tvROneClickFun;

  @NonNull
  public final TextView tvRThreeClickFun;

  /**
   * Last entry that bind checks, so when several views are missing, this one is reported only if
   * all the others exist.
   */
  @NonNull
  public final TextView tvReset;

  /**
   * Parameter order is the order in which bind passes its locals. The parameters come in long runs
   * of the same type, so two swapped arguments would still compile and silently cross the fields.
   */
  private ActivityKeySettingBoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull ImageView ivBack, @NonNull LinearLayout llDoubleLClick,
      @NonNull LinearLayout llDoubleRClick, @NonNull LinearLayout llFourLClick,
      @NonNull LinearLayout llFourRClick, @NonNull LinearLayout llLongLPress,
      @NonNull LinearLayout llLongRPress, @NonNull LinearLayout llOneLClick,
      @NonNull LinearLayout llOneRClick, @NonNull LinearLayout llThreeLClick,
      @NonNull LinearLayout llThreeRClick, @NonNull TextView tvLDoubleClickFun,
      @NonNull TextView tvLFourClickFun, @NonNull TextView tvLLongPressFun,
      @NonNull TextView tvLOneClickFun, @NonNull TextView tvLThreeClickFun,
      @NonNull TextView tvRDoubleClickFun, @NonNull TextView tvRFourClickFun,
      @NonNull TextView tvRLongPressFun, @NonNull TextView tvROneClickFun,
      @NonNull TextView tvRThreeClickFun, @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.image = image;
    this.ivBack = ivBack;
    this.llDoubleLClick = llDoubleLClick;
    this.llDoubleRClick = llDoubleRClick;
    this.llFourLClick = llFourLClick;
    this.llFourRClick = llFourRClick;
    this.llLongLPress = llLongLPress;
    this.llLongRPress = llLongRPress;
    this.llOneLClick = llOneLClick;
    this.llOneRClick = llOneRClick;
    this.llThreeLClick = llThreeLClick;
    this.llThreeRClick = llThreeRClick;
    this.tvLDoubleClickFun = tvLDoubleClickFun;
    this.tvLFourClickFun = tvLFourClickFun;
    this.tvLLongPressFun = tvLLongPressFun;
    this.tvLOneClickFun = tvLOneClickFun;
    this.tvLThreeClickFun = tvLThreeClickFun;
    this.tvRDoubleClickFun = tvRDoubleClickFun;
    this.tvRFourClickFun = tvRFourClickFun;
    this.tvRLongPressFun = tvRLongPressFun;
    this.tvROneClickFun = tvROneClickFun;
    this.tvRThreeClickFun = tvRThreeClickFun;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; the caller is responsible for adding getRoot
   * to a container.
   */
  @NonNull
  public static ActivityKeySettingBoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater create layout parameters suited to it, while the false
   * argument keeps the inflater from attaching. addView does the attaching instead when
   * attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityKeySettingBoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_key_setting_bone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all twenty-three lookups succeed. The first null result jumps past
   * the return to the throw, with id still set to the ID that failed.
   */
  @NonNull
  public static ActivityKeySettingBoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A view found under this ID but of another class fails with ClassCastException at this
      // assignment, since findChildViewById returns whatever view matches the ID.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The rows are checked in pairs, L then R for each gesture, in alphabetical order of the
      // gesture name.
      id = R.id.ll_double_l_click;
      LinearLayout llDoubleLClick = ViewBindings.findChildViewById(rootView, id);
      if (llDoubleLClick == null) {
        break missingId;
      }

      id = R.id.ll_double_r_click;
      LinearLayout llDoubleRClick = ViewBindings.findChildViewById(rootView, id);
      if (llDoubleRClick == null) {
        break missingId;
      }

      id = R.id.ll_four_l_click;
      LinearLayout llFourLClick = ViewBindings.findChildViewById(rootView, id);
      if (llFourLClick == null) {
        break missingId;
      }

      id = R.id.ll_four_r_click;
      LinearLayout llFourRClick = ViewBindings.findChildViewById(rootView, id);
      if (llFourRClick == null) {
        break missingId;
      }

      id = R.id.ll_long_l_press;
      LinearLayout llLongLPress = ViewBindings.findChildViewById(rootView, id);
      if (llLongLPress == null) {
        break missingId;
      }

      id = R.id.ll_long_r_press;
      LinearLayout llLongRPress = ViewBindings.findChildViewById(rootView, id);
      if (llLongRPress == null) {
        break missingId;
      }

      id = R.id.ll_one_l_click;
      LinearLayout llOneLClick = ViewBindings.findChildViewById(rootView, id);
      if (llOneLClick == null) {
        break missingId;
      }

      id = R.id.ll_one_r_click;
      LinearLayout llOneRClick = ViewBindings.findChildViewById(rootView, id);
      if (llOneRClick == null) {
        break missingId;
      }

      id = R.id.ll_three_l_click;
      LinearLayout llThreeLClick = ViewBindings.findChildViewById(rootView, id);
      if (llThreeLClick == null) {
        break missingId;
      }

      id = R.id.ll_three_r_click;
      LinearLayout llThreeRClick = ViewBindings.findChildViewById(rootView, id);
      if (llThreeRClick == null) {
        break missingId;
      }

      // From here the text views are checked as all L entries, then all R entries, unlike the
      // paired order of the rows above.
      id = R.id.tv_l_double_click_fun;
      TextView tvLDoubleClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvLDoubleClickFun == null) {
        break missingId;
      }

      id = R.id.tv_l_four_click_fun;
      TextView tvLFourClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvLFourClickFun == null) {
        break missingId;
      }

      id = R.id.tv_l_long_press_fun;
      TextView tvLLongPressFun = ViewBindings.findChildViewById(rootView, id);
      if (tvLLongPressFun == null) {
        break missingId;
      }

      id = R.id.tv_l_one_click_fun;
      TextView tvLOneClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvLOneClickFun == null) {
        break missingId;
      }

      id = R.id.tv_l_three_click_fun;
      TextView tvLThreeClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvLThreeClickFun == null) {
        break missingId;
      }

      id = R.id.tv_r_double_click_fun;
      TextView tvRDoubleClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvRDoubleClickFun == null) {
        break missingId;
      }

      id = R.id.tv_r_four_click_fun;
      TextView tvRFourClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvRFourClickFun == null) {
        break missingId;
      }

      id = R.id.tv_r_long_press_fun;
      TextView tvRLongPressFun = ViewBindings.findChildViewById(rootView, id);
      if (tvRLongPressFun == null) {
        break missingId;
      }

      id = R.id.tv_r_one_click_fun;
      TextView tvROneClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvROneClickFun == null) {
        break missingId;
      }

      id = R.id.tv_r_three_click_fun;
      TextView tvRThreeClickFun = ViewBindings.findChildViewById(rootView, id);
      if (tvRThreeClickFun == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      return new ActivityKeySettingBoneBinding((ConstraintLayout) rootView, image, ivBack,
          llDoubleLClick, llDoubleRClick, llFourLClick, llFourRClick, llLongLPress, llLongRPress,
          llOneLClick, llOneRClick, llThreeLClick, llThreeRClick, tvLDoubleClickFun,
          tvLFourClickFun, tvLLongPressFun, tvLOneClickFun, tvLThreeClickFun, tvRDoubleClickFun,
          tvRFourClickFun, tvRLongPressFun, tvROneClickFun, tvRThreeClickFun, tvReset);
    }
    // For example, a layout that lacks tv_l_one_click_fun but has every entry checked before it
    // throws a NullPointerException whose message ends in the resource name for
    // tv_l_one_click_fun.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
