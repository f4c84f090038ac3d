/*
 * Inflates activity_eq_setting_e11t and binds its ten required views the same way
 * ActivityEqSettingBinding does, but with a different set of presets and without the three
 * LinearLayout rows. bind checks the ids in order, jumps out of the labeled block at the first
 * missing one, and throws a NullPointerException naming it.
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
 * Binding for activity_eq_setting_e11t, holding the views that its screen looks up.
 */
public final class ActivityEqSettingE11tBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Code holding either EQ binding reaches the included layout through a field of the same type
   * and name.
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

  /**
   * This is tvPresetClassic, whereas the other EQ binding has tvPresetClassical; the two layouts
   * use the different ids tv_preset_classic and tv_preset_classical.
   */
  @NonNull
  public final TextView tvPresetClassic;

  @NonNull
  public final TextView tvPresetDefault;

  @NonNull
  public final TextView tvPresetHeavyBass;

  @NonNull
  public final TextView tvPresetMovie;

  @NonNull
  public final TextView tvPresetRock;

  /**
   * Only bind calls this, after checking every view, so the NonNull fields hold.
   */
  private ActivityEqSettingE11tBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewEqAdjustBinding icEqAdjust, @NonNull ImageView ivBack,
      @NonNull LineChartBackgroundView lineChartBackground, @NonNull TextView tvCustomEq1,
      @NonNull TextView tvCustomEq2, @NonNull TextView tvPresetClassic,
      @NonNull TextView tvPresetDefault, @NonNull TextView tvPresetHeavyBass,
      @NonNull TextView tvPresetMovie, @NonNull TextView tvPresetRock) {
    this.rootView = rootView;
    this.icEqAdjust = icEqAdjust;
    this.ivBack = ivBack;
    this.lineChartBackground = lineChartBackground;
    this.tvCustomEq1 = tvCustomEq1;
    this.tvCustomEq2 = tvCustomEq2;
    this.tvPresetClassic = tvPresetClassic;
    this.tvPresetDefault = tvPresetDefault;
    this.tvPresetHeavyBass = tvPresetHeavyBass;
    this.tvPresetMovie = tvPresetMovie;
    this.tvPresetRock = tvPresetRock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEqSettingE11tBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not resolved against one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEqSettingE11tBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached; when attachToParent is true the root is added
    // afterward, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_eq_setting_e11t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEqSettingE11tBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out to the shared error path below, with id set to the missing
    // view's resource.
    missingId: {
      id = R.id.ic_eq_adjust;
      View icEqAdjust = ViewBindings.findChildViewById(rootView, id);
      if (icEqAdjust == null) {
        break missingId;
      }
      // Bound before the later lookups, so a failure inside ViewEqAdjustBinding.bind surfaces
      // ahead of any missing view checked after it.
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

      id = R.id.tv_preset_classic;
      TextView tvPresetClassic = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetClassic == null) {
        break missingId;
      }

      id = R.id.tv_preset_default;
      TextView tvPresetDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDefault == null) {
        break missingId;
      }

      id = R.id.tv_preset_heavy_bass;
      TextView tvPresetHeavyBass = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetHeavyBass == null) {
        break missingId;
      }

      id = R.id.tv_preset_movie;
      TextView tvPresetMovie = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMovie == null) {
        break missingId;
      }

      id = R.id.tv_preset_rock;
      TextView tvPresetRock = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetRock == null) {
        break missingId;
      }

      // All ten views were found; the root is cast to ConstraintLayout here.
      return new ActivityEqSettingE11tBinding((ConstraintLayout) rootView, binding_icEqAdjust,
          ivBack, lineChartBackground, tvCustomEq1, tvCustomEq2, tvPresetClassic, tvPresetDefault,
          tvPresetHeavyBass, tvPresetMovie, tvPresetRock);
    }
    // Names the missing resource in the exception message, for example the tv_preset_rock id when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
