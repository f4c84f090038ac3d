/*
 * Holds references to the views of the activity_key_setting_headset layout. There are nine
 * clickable rows and nine text views covering the increase-volume, decrease-volume and function
 * entries, each with one, double and long variants, along with an image, a back button and a reset
 * text view. inflate builds the view tree and hands its root to bind, and bind on its own serves
 * an existing tree. Either way, all twenty-one entries must be found before the private
 * constructor assigns the final fields.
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
 * Binding for activity_key_setting_headset, holding the views that its screen looks up.
 */
public final class ActivityKeySettingHeadsetBinding implements ViewBinding {
  /**
   * Set from the view passed to bind after a ConstraintLayout cast, and the only view getRoot
   * returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView ivBack;

  /**
   * Rows are declared grouped by name prefix (decrease-volume, then function, then
   * increase-volume), and within each group as double, long, one. This matches the lookup order in
   * bind.
   */
  @NonNull
  public final LinearLayout llDecreaseVolumeDoubleClick;

  @NonNull
  public final LinearLayout llDecreaseVolumeLongClick;

  @NonNull
  public final LinearLayout llDecreaseVolumeOneClick;

  @NonNull
  public final LinearLayout llFunctionDoubleClick;

  @NonNull
  public final LinearLayout llFunctionLongClick;

  @NonNull
  public final LinearLayout llFunctionOneClick;

  @NonNull
  public final LinearLayout llIncreaseVolumeDoubleClick;

  @NonNull
  public final LinearLayout llIncreaseVolumeLongClick;

  @NonNull
  public final LinearLayout llIncreaseVolumeOneClick;

  /**
   * Each TextView pairs with the row of the same prefix and variant, for example tvFunctionLongFun
   * with llFunctionLongClick. The long rows end in LongClick while their text views end in
   * LongFun.
   */
  @NonNull
  public final TextView tvDecreaseVolumeDoubleFun;

  @NonNull
  public final TextView tvDecreaseVolumeLongFun;

  @NonNull
  public final TextView tvDecreaseVolumeOneFun;

  @NonNull
  public final TextView tvFunctionDoubleFun;

  @NonNull
  public final TextView tvFunctionLongFun;

  @NonNull
  public final TextView tvFunctionOneFun;

  @NonNull
  public final TextView tvIncreaseVolumeDoubleFun;

  @NonNull
  public final TextView tvIncreaseVolumeLongFun;

  @NonNull
  public final TextView tvIncreaseVolumeOneFun;

  /**
   * Looked up last, after all eighteen row and text entries.
   */
  @NonNull
  public final TextView tvReset;

  /**
   * Private, so bind is the only way to create an instance. The parameters come in long runs of
   * the same type, so two swapped arguments would compile and silently cross fields.
   */
  private ActivityKeySettingHeadsetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView image, @NonNull ImageView ivBack,
      @NonNull LinearLayout llDecreaseVolumeDoubleClick,
      @NonNull LinearLayout llDecreaseVolumeLongClick,
      @NonNull LinearLayout llDecreaseVolumeOneClick, @NonNull LinearLayout llFunctionDoubleClick,
      @NonNull LinearLayout llFunctionLongClick, @NonNull LinearLayout llFunctionOneClick,
      @NonNull LinearLayout llIncreaseVolumeDoubleClick,
      @NonNull LinearLayout llIncreaseVolumeLongClick,
      @NonNull LinearLayout llIncreaseVolumeOneClick, @NonNull TextView tvDecreaseVolumeDoubleFun,
      @NonNull TextView tvDecreaseVolumeLongFun, @NonNull TextView tvDecreaseVolumeOneFun,
      @NonNull TextView tvFunctionDoubleFun, @NonNull TextView tvFunctionLongFun,
      @NonNull TextView tvFunctionOneFun, @NonNull TextView tvIncreaseVolumeDoubleFun,
      @NonNull TextView tvIncreaseVolumeLongFun, @NonNull TextView tvIncreaseVolumeOneFun,
      @NonNull TextView tvReset) {
    this.rootView = rootView;
    this.image = image;
    this.ivBack = ivBack;
    this.llDecreaseVolumeDoubleClick = llDecreaseVolumeDoubleClick;
    this.llDecreaseVolumeLongClick = llDecreaseVolumeLongClick;
    this.llDecreaseVolumeOneClick = llDecreaseVolumeOneClick;
    this.llFunctionDoubleClick = llFunctionDoubleClick;
    this.llFunctionLongClick = llFunctionLongClick;
    this.llFunctionOneClick = llFunctionOneClick;
    this.llIncreaseVolumeDoubleClick = llIncreaseVolumeDoubleClick;
    this.llIncreaseVolumeLongClick = llIncreaseVolumeLongClick;
    this.llIncreaseVolumeOneClick = llIncreaseVolumeOneClick;
    this.tvDecreaseVolumeDoubleFun = tvDecreaseVolumeDoubleFun;
    this.tvDecreaseVolumeLongFun = tvDecreaseVolumeLongFun;
    this.tvDecreaseVolumeOneFun = tvDecreaseVolumeOneFun;
    this.tvFunctionDoubleFun = tvFunctionDoubleFun;
    this.tvFunctionLongFun = tvFunctionLongFun;
    this.tvFunctionOneFun = tvFunctionOneFun;
    this.tvIncreaseVolumeDoubleFun = tvIncreaseVolumeDoubleFun;
    this.tvIncreaseVolumeLongFun = tvIncreaseVolumeLongFun;
    this.tvIncreaseVolumeOneFun = tvIncreaseVolumeOneFun;
    this.tvReset = tvReset;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, leaving the root unattached for the caller to
   * place.
   */
  @NonNull
  public static ActivityKeySettingHeadsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only for layout parameters, because its attach argument is false
   * here. The explicit addView under attachToParent does the attaching and requires parent to be
   * non-null.
   */
  @NonNull
  public static ActivityKeySettingHeadsetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_key_setting_headset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks a labeled block of lookups. Each step records its ID first, so the throw after the block
   * can name the view that broke out of it.
   */
  @NonNull
  public static ActivityKeySettingHeadsetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup sets the pattern used by every step: store the ID, search below rootView
      // with findChildViewById, and break out on null.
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

      id = R.id.ll_decrease_volume_double_click;
      LinearLayout llDecreaseVolumeDoubleClick = ViewBindings.findChildViewById(rootView, id);
      if (llDecreaseVolumeDoubleClick == null) {
        break missingId;
      }

      id = R.id.ll_decrease_volume_long_click;
      LinearLayout llDecreaseVolumeLongClick = ViewBindings.findChildViewById(rootView, id);
      if (llDecreaseVolumeLongClick == null) {
        break missingId;
      }

      id = R.id.ll_decrease_volume_one_click;
      LinearLayout llDecreaseVolumeOneClick = ViewBindings.findChildViewById(rootView, id);
      if (llDecreaseVolumeOneClick == null) {
        break missingId;
      }

      id = R.id.ll_function_double_click;
      LinearLayout llFunctionDoubleClick = ViewBindings.findChildViewById(rootView, id);
      if (llFunctionDoubleClick == null) {
        break missingId;
      }

      id = R.id.ll_function_long_click;
      LinearLayout llFunctionLongClick = ViewBindings.findChildViewById(rootView, id);
      if (llFunctionLongClick == null) {
        break missingId;
      }

      // For example, if the layout lacks ll_function_one_click, the image, back and five row
      // lookups before it pass, and the error names ll_function_one_click.
      id = R.id.ll_function_one_click;
      LinearLayout llFunctionOneClick = ViewBindings.findChildViewById(rootView, id);
      if (llFunctionOneClick == null) {
        break missingId;
      }

      id = R.id.ll_increase_volume_double_click;
      LinearLayout llIncreaseVolumeDoubleClick = ViewBindings.findChildViewById(rootView, id);
      if (llIncreaseVolumeDoubleClick == null) {
        break missingId;
      }

      id = R.id.ll_increase_volume_long_click;
      LinearLayout llIncreaseVolumeLongClick = ViewBindings.findChildViewById(rootView, id);
      if (llIncreaseVolumeLongClick == null) {
        break missingId;
      }

      id = R.id.ll_increase_volume_one_click;
      LinearLayout llIncreaseVolumeOneClick = ViewBindings.findChildViewById(rootView, id);
      if (llIncreaseVolumeOneClick == null) {
        break missingId;
      }

      // Text views are looked up in the same prefix and variant order as the rows, so the Nth text
      // lookup matches the Nth row lookup.
      id = R.id.tv_decrease_volume_double_fun;
      TextView tvDecreaseVolumeDoubleFun = ViewBindings.findChildViewById(rootView, id);
      if (tvDecreaseVolumeDoubleFun == null) {
        break missingId;
      }

      id = R.id.tv_decrease_volume_long_fun;
      TextView tvDecreaseVolumeLongFun = ViewBindings.findChildViewById(rootView, id);
      if (tvDecreaseVolumeLongFun == null) {
        break missingId;
      }

      id = R.id.tv_decrease_volume_one_fun;
      TextView tvDecreaseVolumeOneFun = ViewBindings.findChildViewById(rootView, id);
      if (tvDecreaseVolumeOneFun == null) {
        break missingId;
      }

      id = R.id.tv_function_double_fun;
      TextView tvFunctionDoubleFun = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionDoubleFun == null) {
        break missingId;
      }

      id = R.id.tv_function_long_fun;
      TextView tvFunctionLongFun = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionLongFun == null) {
        break missingId;
      }

      id = R.id.tv_function_one_fun;
      TextView tvFunctionOneFun = ViewBindings.findChildViewById(rootView, id);
      if (tvFunctionOneFun == null) {
        break missingId;
      }

      id = R.id.tv_increase_volume_double_fun;
      TextView tvIncreaseVolumeDoubleFun = ViewBindings.findChildViewById(rootView, id);
      if (tvIncreaseVolumeDoubleFun == null) {
        break missingId;
      }

      id = R.id.tv_increase_volume_long_fun;
      TextView tvIncreaseVolumeLongFun = ViewBindings.findChildViewById(rootView, id);
      if (tvIncreaseVolumeLongFun == null) {
        break missingId;
      }

      id = R.id.tv_increase_volume_one_fun;
      TextView tvIncreaseVolumeOneFun = ViewBindings.findChildViewById(rootView, id);
      if (tvIncreaseVolumeOneFun == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      TextView tvReset = ViewBindings.findChildViewById(rootView, id);
      if (tvReset == null) {
        break missingId;
      }

      // Casting rootView to ConstraintLayout happens only here, after every lookup, so a root of
      // the wrong type is reported as ClassCastException rather than as a missing view.
      return new ActivityKeySettingHeadsetBinding((ConstraintLayout) rootView, image, ivBack,
          llDecreaseVolumeDoubleClick, llDecreaseVolumeLongClick, llDecreaseVolumeOneClick,
          llFunctionDoubleClick, llFunctionLongClick, llFunctionOneClick,
          llIncreaseVolumeDoubleClick, llIncreaseVolumeLongClick, llIncreaseVolumeOneClick,
          tvDecreaseVolumeDoubleFun, tvDecreaseVolumeLongFun, tvDecreaseVolumeOneFun,
          tvFunctionDoubleFun, tvFunctionLongFun, tvFunctionOneFun, tvIncreaseVolumeDoubleFun,
          tvIncreaseVolumeLongFun, tvIncreaseVolumeOneFun, tvReset);
    }
    // The id here is always the one whose lookup returned null, because no step after a failed
    // lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
