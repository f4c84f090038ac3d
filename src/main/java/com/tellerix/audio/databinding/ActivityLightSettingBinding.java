/*
 * Holds references to the views of the activity_light_setting layout: a back button, a light-mode
 * container, a Switch and six text entries, one default and five numbered modes. bind finds all
 * nine child views in declaration order and throws an exception naming the first one missing;
 * inflate inflates the layout and then calls bind. All fields are final and set once by the
 * private constructor.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * Binding for activity_light_setting, holding the views that its screen looks up.
 */
public final class ActivityLightSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llLightMode;

  /**
   * A plain android.widget.Switch, so bind needs a view of that class, or a subclass, under
   * sw_rgb_light, or the assignment fails with ClassCastException.
   */
  @NonNull
  public final Switch swRgbLight;

  @NonNull
  public final TextView tvDefault;

  /**
   * tvMode1 to tvMode5 are separate fields rather than an array, so code that handles every mode
   * must name each one.
   */
  @NonNull
  public final TextView tvMode1;

  @NonNull
  public final TextView tvMode2;

  @NonNull
  public final TextView tvMode3;

  @NonNull
  public final TextView tvMode4;

  @NonNull
  public final TextView tvMode5;

  /**
   * Called only from bind, with views already checked for null.
   */
  private ActivityLightSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llLightMode, @NonNull Switch swRgbLight, @NonNull TextView tvDefault,
      @NonNull TextView tvMode1, @NonNull TextView tvMode2, @NonNull TextView tvMode3,
      @NonNull TextView tvMode4, @NonNull TextView tvMode5) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llLightMode = llLightMode;
    this.swRgbLight = swRgbLight;
    this.tvDefault = tvDefault;
    this.tvMode1 = tvMode1;
    this.tvMode2 = tvMode2;
    this.tvMode3 = tvMode3;
    this.tvMode4 = tvMode4;
    this.tvMode5 = tvMode5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and attachToParent false.
   */
  @NonNull
  public static ActivityLightSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent reaches parent.addView and throws NullPointerException.
   * When a parent is given, the root is inflated with layout parameters for it whether or not it
   * is attached.
   */
  @NonNull
  public static ActivityLightSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_light_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For instance, a tree lacking only tv_mode3 passes the first six lookups and then throws with a
   * message naming tv_mode3.
   */
  @NonNull
  public static ActivityLightSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_light_mode;
      LinearLayout llLightMode = ViewBindings.findChildViewById(rootView, id);
      if (llLightMode == null) {
        break missingId;
      }

      id = R.id.sw_rgb_light;
      Switch swRgbLight = ViewBindings.findChildViewById(rootView, id);
      if (swRgbLight == null) {
        break missingId;
      }

      id = R.id.tv_default;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tv_mode1;
      TextView tvMode1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode1 == null) {
        break missingId;
      }

      id = R.id.tv_mode2;
      TextView tvMode2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode2 == null) {
        break missingId;
      }

      id = R.id.tv_mode3;
      TextView tvMode3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode3 == null) {
        break missingId;
      }

      id = R.id.tv_mode4;
      TextView tvMode4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode4 == null) {
        break missingId;
      }

      id = R.id.tv_mode5;
      TextView tvMode5 = ViewBindings.findChildViewById(rootView, id);
      if (tvMode5 == null) {
        break missingId;
      }

      return new ActivityLightSettingBinding((ConstraintLayout) rootView, ivBack, llLightMode,
          swRgbLight, tvDefault, tvMode1, tvMode2, tvMode3, tvMode4, tvMode5);
    }
    // getResourceName resolves the stored integer through the root view's Resources into a
    // package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
