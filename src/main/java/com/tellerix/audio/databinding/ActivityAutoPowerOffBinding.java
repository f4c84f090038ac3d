/*
 * Binds the auto power off layout's root ConstraintLayout to final fields for seven children: a
 * RelativeLayout, an ImageView, a RecyclerView and four TextViews. inflate builds the tree and
 * delegates to bind, which resolves each id in turn. bind either returns a complete binding or
 * throws, naming the first id that resolved to null.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityAutoPowerOffBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  /**
   * Only the RecyclerView widget is bound here; no adapter is attached, so the caller must supply
   * one.
   */
  @NonNull
  public final RecyclerView rvTimeList;

  /**
   * Four TextViews are bound by the ids textView, textView5, textView6 and textView7, and bind
   * needs all four to be present.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  /**
   * Private, reached only from bind once all seven lookups are non-null.
   */
  private ActivityAutoPowerOffBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvTimeList, @NonNull TextView textView, @NonNull TextView textView5,
      @NonNull TextView textView6, @NonNull TextView textView7) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.rvTimeList = rvTimeList;
    this.textView = textView;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoPowerOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoPowerOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent by hand when attachToParent is true, so
    // parent must then be non-null; bind always receives the inflated root.
    View root = inflater.inflate(R.layout.activity_auto_power_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoPowerOffBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports its name.
    int id;
    // Each step stores the id before searching, so when a lookup returns null the break leaves id
    // pointing at that view. For example, a layout lacking rv_time_list reports rv_time_list even
    // though cl_title_bar and iv_back were found.
    missingId: {
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_time_list;
      RecyclerView rvTimeList = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeList == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, the type getRoot returns; a layout with another root
      // type throws ClassCastException here.
      return new ActivityAutoPowerOffBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          rvTimeList, textView, textView5, textView6, textView7);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
