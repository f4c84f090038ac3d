/*
 * Ties the EQ settings screen's layout to typed fields. inflate builds the view tree from
 * activity_eq_setting_m193, then bind finds each required child by id and hands them all to the
 * private constructor. Every instance comes out of bind, so all fourteen child references are set.
 * The included EQ adjust section is held as its own ViewEqAdjustBinding rather than as a raw View.
 * A missing id makes bind throw a NullPointerException that names the resource, so the layout and
 * this class must keep the same ids.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.LineChartBackgroundView;

public final class ActivityEqSettingM193Binding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and handed out only through getRoot. bind casts the
   * given view to ConstraintLayout, so a layout whose root is another type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  /**
   * Holds a binding for the included section, not the View itself, and its inner views are reached
   * through this object.
   */
  @NonNull
  public final ViewEqAdjustBinding icEqAdjust;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LineChartBackgroundView lineChartBackground;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llEqAdjust;

  @NonNull
  public final TextView tvCustom;

  @NonNull
  public final TextView tvPresetAudioBook;

  @NonNull
  public final TextView tvPresetBassBoost;

  @NonNull
  public final TextView tvPresetDefault;

  @NonNull
  public final TextView tvPresetMovie;

  @NonNull
  public final TextView tvPresetOutdoor;

  @NonNull
  public final TextView tvPresetRap;

  @NonNull
  public final TextView tvPresetRockRoll;

  private ActivityEqSettingM193Binding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ViewEqAdjustBinding icEqAdjust,
      @NonNull ImageView ivBack, @NonNull LineChartBackgroundView lineChartBackground,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout llEqAdjust,
      @NonNull TextView tvCustom, @NonNull TextView tvPresetAudioBook,
      @NonNull TextView tvPresetBassBoost, @NonNull TextView tvPresetDefault,
      @NonNull TextView tvPresetMovie, @NonNull TextView tvPresetOutdoor,
      @NonNull TextView tvPresetRap, @NonNull TextView tvPresetRockRoll) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.icEqAdjust = icEqAdjust;
    this.ivBack = ivBack;
    this.lineChartBackground = lineChartBackground;
    this.linearLayout2 = linearLayout2;
    this.llEqAdjust = llEqAdjust;
    this.tvCustom = tvCustom;
    this.tvPresetAudioBook = tvPresetAudioBook;
    this.tvPresetBassBoost = tvPresetBassBoost;
    this.tvPresetDefault = tvPresetDefault;
    this.tvPresetMovie = tvPresetMovie;
    this.tvPresetOutdoor = tvPresetOutdoor;
    this.tvPresetRap = tvPresetRap;
    this.tvPresetRockRoll = tvPresetRockRoll;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityEqSettingM193Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to size the root's layout params, and attaching is done
   * separately by addView. So a true attachToParent needs a non-null parent, since addView is
   * called on it.
   */
  @NonNull
  public static ActivityEqSettingM193Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_eq_setting_m193, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order. id is set before each lookup, so when a lookup
   * returns null and breaks out of the labeled block, id still names the view that was missing.
   * Only the first gap is reported: if both iv_back and tv_custom are absent, the message names
   * iv_back.
   */
  @NonNull
  public static ActivityEqSettingM193Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.ic_eq_adjust;
      View icEqAdjust = ViewBindings.findChildViewById(rootView, id);
      if (icEqAdjust == null) {
        break missingId;
      }
      // Runs only after the null check above, so the included view handed to
      // ViewEqAdjustBinding.bind is never null.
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

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.ll_eq_adjust;
      LinearLayout llEqAdjust = ViewBindings.findChildViewById(rootView, id);
      if (llEqAdjust == null) {
        break missingId;
      }

      id = R.id.tv_custom;
      TextView tvCustom = ViewBindings.findChildViewById(rootView, id);
      if (tvCustom == null) {
        break missingId;
      }

      id = R.id.tv_preset_audio_book;
      TextView tvPresetAudioBook = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetAudioBook == null) {
        break missingId;
      }

      id = R.id.tv_preset_bass_boost;
      TextView tvPresetBassBoost = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetBassBoost == null) {
        break missingId;
      }

      id = R.id.tv_preset_default;
      TextView tvPresetDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetDefault == null) {
        break missingId;
      }

      id = R.id.tv_preset_movie;
      TextView tvPresetMovie = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMovie == null) {
        break missingId;
      }

      id = R.id.tv_preset_outdoor;
      TextView tvPresetOutdoor = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetOutdoor == null) {
        break missingId;
      }

      id = R.id.tv_preset_rap;
      TextView tvPresetRap = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetRap == null) {
        break missingId;
      }

      id = R.id.tv_preset_rock_roll;
      TextView tvPresetRockRoll = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetRockRoll == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. The cast assumes the layout's root element
      // is a ConstraintLayout.
      return new ActivityEqSettingM193Binding((ConstraintLayout) rootView, clTitleBar,
          binding_icEqAdjust, ivBack, lineChartBackground, linearLayout2, llEqAdjust, tvCustom,
          tvPresetAudioBook, tvPresetBassBoost, tvPresetDefault, tvPresetMovie, tvPresetOutdoor,
          tvPresetRap, tvPresetRockRoll);
    }
    // getResourceName turns the numeric id into its resource name so the message is readable. The
    // exception type is NullPointerException even though the cause is a layout that lacks the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
