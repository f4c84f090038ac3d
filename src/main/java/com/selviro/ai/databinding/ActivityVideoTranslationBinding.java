/*
 * Binds R.layout.activity_video_translation to an object exposing its root and sixteen child views
 * as typed final fields. inflate builds the tree, attaches it to a parent only when asked, and
 * passes it to bind. bind looks up each child by id, reports the first one it cannot find, and
 * otherwise constructs the binding. The fields mix platform widgets with ShapeLinearLayout,
 * ShapeTextView and a plain RecyclerView, and each lookup must match the class declared here.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

/**
 * 视频翻译Activity的ViewBinding类
 */
public final class ActivityVideoTranslationBinding implements ViewBinding {
  /**
   * Returned by getRoot. This is the view bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null on any instance, because bind throws before the
   * constructor runs when a lookup returns null.
   */
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCenterImage;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivShowFwindow;

  /**
   * Declared as ShapeLinearLayout, so the view at ll_card_tips must be that class or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final ShapeLinearLayout llCardTips;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ShapeTextView stvStartTranslate;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances. Arguments must keep this exact order, because
   * adjacent parameters of the same type would still compile if swapped.
   */
  private ActivityVideoTranslationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ConstraintLayout clTitleBar,
      @NonNull ImageView ivBack, @NonNull ImageView ivCenterImage, @NonNull ImageView ivChange,
      @NonNull ImageView ivClear, @NonNull ImageView ivShowFwindow,
      @NonNull ShapeLinearLayout llCardTips, @NonNull LinearLayout llLanguageIn,
      @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llLanguageSelect,
      @NonNull RecyclerView rvList, @NonNull ShapeTextView stvStartTranslate,
      @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivCenterImage = ivCenterImage;
    this.ivChange = ivChange;
    this.ivClear = ivClear;
    this.ivShowFwindow = ivShowFwindow;
    this.llCardTips = llCardTips;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.rvList = rvList;
    this.stvStartTranslate = stvStartTranslate;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached.
   */
  @NonNull
  public static ActivityVideoTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params, and attaching is left to addView below. When
    // attachToParent is true, parent is dereferenced and must not be null.
    View root = inflater.inflate(R.layout.activity_video_translation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoTranslationBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing id is reported after the block.
    int id;
    // Lookups run in statement order, and id keeps the last value searched for, so only the first
    // gap is reported. For example, if both cl_bottom and rv_list are absent, the message names
    // cl_bottom, because it is checked first.
    missingId: {
      id = R.id.cl_bottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_center_image;
      ImageView ivCenterImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCenterImage == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_show_fwindow;
      ImageView ivShowFwindow = ViewBindings.findChildViewById(rootView, id);
      if (ivShowFwindow == null) {
        break missingId;
      }

      id = R.id.ll_card_tips;
      ShapeLinearLayout llCardTips = ViewBindings.findChildViewById(rootView, id);
      if (llCardTips == null) {
        break missingId;
      }

      id = R.id.ll_language_in;
      LinearLayout llLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageIn == null) {
        break missingId;
      }

      id = R.id.ll_language_out;
      LinearLayout llLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageOut == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.rv_list;
      // Typed as RecyclerView, so the view at rv_list may be any RecyclerView subclass. Any other
      // class fails this assignment with ClassCastException.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.stv_start_translate;
      ShapeTextView stvStartTranslate = ViewBindings.findChildViewById(rootView, id);
      if (stvStartTranslate == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return non-null. A root that is not a
      // ConstraintLayout throws ClassCastException at this cast.
      return new ActivityVideoTranslationBinding((ConstraintLayout) rootView, clBottom, clTitleBar,
          ivBack, ivCenterImage, ivChange, ivClear, ivShowFwindow, llCardTips, llLanguageIn,
          llLanguageOut, llLanguageSelect, rvList, stvStartTranslate, tvLanguageIn, tvLanguageOut,
          tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the exception
    // text points at the missing view. Every early exit from the block ends in this throw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
