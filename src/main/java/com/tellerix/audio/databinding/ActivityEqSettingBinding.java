/*
 * Inflates activity_eq_setting and looks up fourteen required child views by id, keeping them in
 * final fields for the screen. Both inflate variants inflate without attaching, attach by hand if
 * asked, and pass the root to bind. bind checks each id in a fixed order and, at the first one not
 * found, leaves the labeled block and throws a NullPointerException naming that resource. The
 * included ic_eq_adjust view is itself bound through ViewEqAdjustBinding.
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
import com.tellerix.audio.ui.customview.LineChartBackgroundView;

/**
 * Binding for activity_eq_setting, holding the views that its screen looks up.
 */
public final class ActivityEqSettingBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to ConstraintLayout, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a binding of the included layout, not a plain View, and the included layout's own
   * views are reached through it.
   */
  @NonNull
  public final ViewEqAdjustBinding icEqAdjust;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LineChartBackgroundView lineChartBackground;

  @NonNull
  public final LinearLayout llLine1;

  @NonNull
  public final LinearLayout llLine2;

  @NonNull
  public final LinearLayout llLine3;

  @NonNull
  public final TextView tvCustomEq1;

  @NonNull
  public final TextView tvCustomEq2;

  @NonNull
  public final TextView tvPresetClassical;

  @NonNull
  public final TextView tvPresetCountry;

  @NonNull
  public final TextView tvPresetDefault;

  @NonNull
  public final TextView tvPresetJazz;

  @NonNull
  public final TextView tvPresetPop;

  @NonNull
  public final TextView tvPresetSlowSong;

  /**
   * Private: instances come only from bind, which has already checked that every view is present,
   * so the NonNull fields hold.
   */
  private ActivityEqSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewEqAdjustBinding icEqAdjust, @NonNull ImageView ivBack,
      @NonNull LineChartBackgroundView lineChartBackground, @NonNull LinearLayout llLine1,
      @NonNull LinearLayout llLine2, @NonNull LinearLayout llLine3, @NonNull TextView tvCustomEq1,
      @NonNull TextView tvCustomEq2, @NonNull TextView tvPresetClassical,
      @NonNull TextView tvPresetCountry, @NonNull TextView tvPresetDefault,
      @NonNull TextView tvPresetJazz, @NonNull TextView tvPresetPop,
      @NonNull TextView tvPresetSlowSong) {
    this.rootView = rootView;
    this.icEqAdjust = icEqAdjust;
    this.ivBack = ivBack;
    this.lineChartBackground = lineChartBackground;
    this.llLine1 = llLine1;
    this.llLine2 = llLine2;
    this.llLine3 = llLine3;
    this.tvCustomEq1 = tvCustomEq1;
    this.tvCustomEq2 = tvCustomEq2;
    this.tvPresetClassical = tvPresetClassical;
    this.tvPresetCountry = tvPresetCountry;
    this.tvPresetDefault = tvPresetDefault;
    this.tvPresetJazz = tvPresetJazz;
    this.tvPresetPop = tvPresetPop;
    this.tvPresetSlowSong = tvPresetSlowSong;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEqSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEqSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for, then adds the view by
    // hand; the parent still supplies layout params. A true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_eq_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEqSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to one shared error path, with id still
    // holding the resource that was missing.
    missingId: {
      id = R.id.ic_eq_adjust;
      // findChildViewById searches the root's descendants by id; a null result means the layout
      // lacks that view.
      View icEqAdjust = ViewBindings.findChildViewById(rootView, id);
      if (icEqAdjust == null) {
        break missingId;
      }
      // The included view is bound here, before the remaining ids are checked, so any failure
      // inside ViewEqAdjustBinding.bind comes first.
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

      id = R.id.ll_line1;
      LinearLayout llLine1 = ViewBindings.findChildViewById(rootView, id);
      if (llLine1 == null) {
        break missingId;
      }

      id = R.id.ll_line2;
      LinearLayout llLine2 = ViewBindings.findChildViewById(rootView, id);
      if (llLine2 == null) {
        break missingId;
      }

      id = R.id.ll_line3;
      LinearLayout llLine3 = ViewBindings.findChildViewById(rootView, id);
      if (llLine3 == null) {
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

      // Reached only when all fourteen lookups succeed.
      return new ActivityEqSettingBinding((ConstraintLayout) rootView, binding_icEqAdjust, ivBack,
          lineChartBackground, llLine1, llLine2, llLine3, tvCustomEq1, tvCustomEq2,
          tvPresetClassical, tvPresetCountry, tvPresetDefault, tvPresetJazz, tvPresetPop,
          tvPresetSlowSong);
    }
    // id still holds the last id tried, which is the missing one. getResourceName turns it into
    // package:type/name form for the message, for example ending in id/iv_back when ivBack is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
