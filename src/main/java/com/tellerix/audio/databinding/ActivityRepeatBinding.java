/*
 * Gives typed access to the activity_repeat layout: a title bar with a back image, seven arrow
 * ImageViews and seven ShadowLayout views. The inflate overloads inflate the layout and hand the
 * tree to bind, which resolves all sixteen ids before the private constructor stores them, so a
 * returned binding has no null fields. The root must be a LinearLayout, since bind casts it to
 * that type before construction.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class ActivityRepeatBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; no public field refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed FrameLayout, so the view under cl_title_bar must be a FrameLayout or a subclass; a
   * different class fails with a ClassCastException inside bind.
   */
  @NonNull
  public final FrameLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFridayClickArrow;

  @NonNull
  public final ImageView ivMondayClickArrow;

  @NonNull
  public final ImageView ivSaturdayClickArrow;

  @NonNull
  public final ImageView ivSundayClickArrow;

  @NonNull
  public final ImageView ivThursdayClickArrow;

  @NonNull
  public final ImageView ivTuesdayClickArrow;

  @NonNull
  public final ImageView ivWednesdayClickArrow;

  /**
   * All seven ShadowLayout fields are looked up only after all nine ImageView and FrameLayout
   * lookups above them succeed in bind.
   */
  @NonNull
  public final ShadowLayout slFridayClick;

  @NonNull
  public final ShadowLayout slMondayClick;

  @NonNull
  public final ShadowLayout slSaturdayClick;

  @NonNull
  public final ShadowLayout slSundayClick;

  @NonNull
  public final ShadowLayout slThursdayClick;

  @NonNull
  public final ShadowLayout slTuesdayClick;

  @NonNull
  public final ShadowLayout slWednesdayClick;

  /**
   * Called only from bind once all sixteen lookups have succeeded; it stores each reference
   * without checks.
   */
  private ActivityRepeatBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivFridayClickArrow,
      @NonNull ImageView ivMondayClickArrow, @NonNull ImageView ivSaturdayClickArrow,
      @NonNull ImageView ivSundayClickArrow, @NonNull ImageView ivThursdayClickArrow,
      @NonNull ImageView ivTuesdayClickArrow, @NonNull ImageView ivWednesdayClickArrow,
      @NonNull ShadowLayout slFridayClick, @NonNull ShadowLayout slMondayClick,
      @NonNull ShadowLayout slSaturdayClick, @NonNull ShadowLayout slSundayClick,
      @NonNull ShadowLayout slThursdayClick, @NonNull ShadowLayout slTuesdayClick,
      @NonNull ShadowLayout slWednesdayClick) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivFridayClickArrow = ivFridayClickArrow;
    this.ivMondayClickArrow = ivMondayClickArrow;
    this.ivSaturdayClickArrow = ivSaturdayClickArrow;
    this.ivSundayClickArrow = ivSundayClickArrow;
    this.ivThursdayClickArrow = ivThursdayClickArrow;
    this.ivTuesdayClickArrow = ivTuesdayClickArrow;
    this.ivWednesdayClickArrow = ivWednesdayClickArrow;
    this.slFridayClick = slFridayClick;
    this.slMondayClick = slMondayClick;
    this.slSaturdayClick = slSaturdayClick;
    this.slSundayClick = slSundayClick;
    this.slThursdayClick = slThursdayClick;
    this.slTuesdayClick = slTuesdayClick;
    this.slWednesdayClick = slWednesdayClick;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static ActivityRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root for bind; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_repeat, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, otherwise addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, with weekday ids sorted by name (friday, monday, saturday,
   * sunday, thursday, tuesday, wednesday) rather than by calendar, so when several views are
   * missing the error names the first in this order; with sl_monday_click and
   * iv_sunday_click_arrow both absent, the message names iv_sunday_click_arrow.
   */
  @NonNull
  public static ActivityRepeatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still set, so the code after it can
    // report which view was absent.
    missingId: {
      id = R.id.cl_title_bar;
      FrameLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_friday_click_arrow;
      ImageView ivFridayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivFridayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_monday_click_arrow;
      ImageView ivMondayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivMondayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_saturday_click_arrow;
      ImageView ivSaturdayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSaturdayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_sunday_click_arrow;
      ImageView ivSundayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSundayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_thursday_click_arrow;
      ImageView ivThursdayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivThursdayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_tuesday_click_arrow;
      ImageView ivTuesdayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTuesdayClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_wednesday_click_arrow;
      ImageView ivWednesdayClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivWednesdayClickArrow == null) {
        break missingId;
      }

      id = R.id.sl_friday_click;
      ShadowLayout slFridayClick = ViewBindings.findChildViewById(rootView, id);
      if (slFridayClick == null) {
        break missingId;
      }

      id = R.id.sl_monday_click;
      ShadowLayout slMondayClick = ViewBindings.findChildViewById(rootView, id);
      if (slMondayClick == null) {
        break missingId;
      }

      id = R.id.sl_saturday_click;
      ShadowLayout slSaturdayClick = ViewBindings.findChildViewById(rootView, id);
      if (slSaturdayClick == null) {
        break missingId;
      }

      id = R.id.sl_sunday_click;
      ShadowLayout slSundayClick = ViewBindings.findChildViewById(rootView, id);
      if (slSundayClick == null) {
        break missingId;
      }

      id = R.id.sl_thursday_click;
      ShadowLayout slThursdayClick = ViewBindings.findChildViewById(rootView, id);
      if (slThursdayClick == null) {
        break missingId;
      }

      id = R.id.sl_tuesday_click;
      ShadowLayout slTuesdayClick = ViewBindings.findChildViewById(rootView, id);
      if (slTuesdayClick == null) {
        break missingId;
      }

      id = R.id.sl_wednesday_click;
      ShadowLayout slWednesdayClick = ViewBindings.findChildViewById(rootView, id);
      if (slWednesdayClick == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups pass, so a wrong root type surfaces as a
      // ClassCastException only when every child was found.
      return new ActivityRepeatBinding((LinearLayout) rootView, clTitleBar, ivBack,
          ivFridayClickArrow, ivMondayClickArrow, ivSaturdayClickArrow, ivSundayClickArrow,
          ivThursdayClickArrow, ivTuesdayClickArrow, ivWednesdayClickArrow, slFridayClick,
          slMondayClick, slSaturdayClick, slSundayClick, slThursdayClick, slTuesdayClick,
          slWednesdayClick);
    }
    // Converts the failing id to its package:type/entry resource name; the NullPointerException
    // thrown next carries that name in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
