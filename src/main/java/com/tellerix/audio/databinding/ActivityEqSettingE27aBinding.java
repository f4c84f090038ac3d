/*
 * Holds direct references to the views of the activity_eq_setting_e27a layout, so a screen can use
 * them without repeated lookups. A caller gets an instance in one of two ways: inflate, which
 * inflates the layout and hands its root to bind, or bind on a view tree that already exists. bind
 * resolves all thirteen child entries before the private constructor runs, so an instance exists
 * only when every one was found. The ic_eq_adjust entry is wrapped in its own ViewEqAdjustBinding.
 * All fields are final and set once.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.LineChartBackgroundView;

/**
 * Binding for activity_eq_setting_e27a, holding the views that its screen looks up.
 */
public final class ActivityEqSettingE27aBinding implements ViewBinding {
  /**
   * Top view of the layout, exposed through getRoot. bind casts the view it receives to
   * ConstraintLayout, so a root of any other type fails there with ClassCastException, after all
   * lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the view found under ic_eq_adjust, built by ViewEqAdjustBinding.bind. That entry's
   * child views are reached through this object rather than through a plain view field.
   */
  @NonNull
  public final ViewEqAdjustBinding icEqAdjust;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LineChartBackgroundView lineChartBackground;

  @NonNull
  public final TextView tvCustomEq1;

  @NonNull
  public final TextView tvCustomEq2;

  @NonNull
  public final TextView tvPresetBassBoost;

  @NonNull
  public final TextView tvPresetClassical;

  @NonNull
  public final TextView tvPresetCountry;

  @NonNull
  public final TextView tvPresetDefault;

  @NonNull
  public final TextView tvPresetJazz;

  @NonNull
  public final TextView tvPresetPanoramicSound;

  @NonNull
  public final TextView tvPresetPop;

  @NonNull
  public final TextView tvPresetSlowSong;

  /**
   * Only bind calls this, and only after every lookup returned a view, which is what makes the
   * NonNull annotations on the fields hold.
   */
  private ActivityEqSettingE27aBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewEqAdjustBinding icEqAdjust, @NonNull ImageView ivBack,
      @NonNull LineChartBackgroundView lineChartBackground, @NonNull TextView tvCustomEq1,
      @NonNull TextView tvCustomEq2, @NonNull TextView tvPresetBassBoost,
      @NonNull TextView tvPresetClassical, @NonNull TextView tvPresetCountry,
      @NonNull TextView tvPresetDefault, @NonNull TextView tvPresetJazz,
      @NonNull TextView tvPresetPanoramicSound, @NonNull TextView tvPresetPop,
      @NonNull TextView tvPresetSlowSong) {
    this.rootView = rootView;
    this.icEqAdjust = icEqAdjust;
    this.ivBack = ivBack;
    this.lineChartBackground = lineChartBackground;
    this.tvCustomEq1 = tvCustomEq1;
    this.tvCustomEq2 = tvCustomEq2;
    this.tvPresetBassBoost = tvPresetBassBoost;
    this.tvPresetClassical = tvPresetClassical;
    this.tvPresetCountry = tvPresetCountry;
    this.tvPresetDefault = tvPresetDefault;
    this.tvPresetJazz = tvPresetJazz;
    this.tvPresetPanoramicSound = tvPresetPanoramicSound;
    this.tvPresetPop = tvPresetPop;
    this.tvPresetSlowSong = tvPresetSlowSong;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no container to build layout parameters for the root
   * element; the caller adds the returned root to a container itself.
   */
  @NonNull
  public static ActivityEqSettingE27aBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so it can create matching layout parameters. Attaching is
   * left to addView, which runs only when attachToParent is true; in that case parent must not be
   * null, or addView throws NullPointerException.
   */
  @NonNull
  public static ActivityEqSettingE27aBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eq_setting_e27a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its ID in id, so a break out of the labeled block leaves id naming
   * the first missing view in this fixed order. For example, if only tv_preset_jazz is absent, the
   * nine earlier checks pass and the exception message names tv_preset_jazz.
   */
  @NonNull
  public static ActivityEqSettingE27aBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ic_eq_adjust;
      // findChildViewById searches below rootView and skips rootView itself, so the root can't
      // satisfy any of these IDs.
      View icEqAdjust = ViewBindings.findChildViewById(rootView, id);
      if (icEqAdjust == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, without passing through the
      // message built below.
      ViewEqAdjustBinding binding_icEqAdjust = ViewEqAdjustBinding.bind(icEqAdjust);

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.line_chart_background;
      LineChartBackgroundView lineChartBackground = ViewBindings.findChildViewById(rootView, id);
      if (lineChartBackground == null) {
        break missingId;
      }

      id = R.id.tv_custom_eq1;
      TextView tvCustomEq1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomEq1 == null) {
        break missingId;
      }

      id = R.id.tv_custom_eq2;
      TextView tvCustomEq2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomEq2 == null) {
        break missingId;
      }

      id = R.id.tv_preset_bass_boost;
      TextView tvPresetBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetBassBoost == null) {
        break missingId;
      }

      id = R.id.tv_preset_classical;
      TextView tvPresetClassical = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetClassical == null) {
        break missingId;
      }

      id = R.id.tv_preset_country;
      TextView tvPresetCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetCountry == null) {
        break missingId;
      }

      id = R.id.tv_preset_default;
      TextView tvPresetDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDefault == null) {
        break missingId;
      }

      id = R.id.tv_preset_jazz;
      TextView tvPresetJazz = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetJazz == null) {
        break missingId;
      }

      id = R.id.tv_preset_panoramic_sound;
      TextView tvPresetPanoramicSound = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetPanoramicSound == null) {
        break missingId;
      }

      id = R.id.tv_preset_pop;
      TextView tvPresetPop = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetPop == null) {
        break missingId;
      }

      id = R.id.tv_preset_slow_song;
      TextView tvPresetSlowSong = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetSlowSong == null) {
        break missingId;
      }

      return new ActivityEqSettingE27aBinding((ConstraintLayout) rootView, binding_icEqAdjust,
          ivBack, lineChartBackground, tvCustomEq1, tvCustomEq2, tvPresetBassBoost,
          tvPresetClassical, tvPresetCountry, tvPresetDefault, tvPresetJazz, tvPresetPanoramicSound,
          tvPresetPop, tvPresetSlowSong);
    }
    // Reached only through a break. getResourceName gives the package-qualified name of the ID,
    // which says more in the message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
