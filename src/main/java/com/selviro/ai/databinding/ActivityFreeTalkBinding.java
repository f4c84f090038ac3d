/*
 * Binds the activity_free_talk layout. inflate builds the tree from that resource and passes its
 * root to bind, which resolves twelve child ids under the root before handing them, with the root,
 * to the private constructor. If any id has no matching view, bind stops at that id and throws a
 * NullPointerException carrying its resource name, so a returned binding has every public field
 * filled and non-null. getRoot returns the ConstraintLayout root unchanged.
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

import com.airbnb.lottie.LottieAnimationView;

import com.selviro.ai.R;

/** Binding for activity_free_talk. */
public final class ActivityFreeTalkBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, after a cast to ConstraintLayout; getRoot returns this same
   * object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivFreeTalk;

  /**
   * Typed as the Lottie library's LottieAnimationView, so the view with id lav_free_talk must be
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final LottieAnimationView lavFreeTalk;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llNoRecord;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  /**
   * Called from bind alone. Its parameter order follows the order of the lookups in bind, and it
   * stores the references as given.
   */
  private ActivityFreeTalkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivChange, @NonNull ImageView ivClear, @NonNull ImageView ivFreeTalk, @NonNull LottieAnimationView lavFreeTalk, @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llLanguageSelect, @NonNull LinearLayout llNoRecord, @NonNull RecyclerView rvConv, @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivChange = ivChange;
    this.ivClear = ivClear;
    this.ivFreeTalk = ivFreeTalk;
    this.lavFreeTalk = lavFreeTalk;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.llNoRecord = llNoRecord;
    this.rvConv = rvConv;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeTalkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and does not attach, so the inflated root gets no LayoutParams from its
    // layout_ attributes until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root. With true, LayoutInflater would
    // return parent instead, which bind could not use as this layout's root.
    View root = inflater.inflate(R.layout.activity_free_talk, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this dereference throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeTalkBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it names the first id, in the order below,
    // whose view was not found.
    int id;
    missingId: {
      id = R.id.iv_back;
      // Lookups run in a fixed order and stop at the first null. For example, a layout that lacks
      // both iv_clear and rv_conv reports only iv_clear.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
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

      id = R.id.iv_free_talk;
      ImageView ivFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeTalk == null) {
        break missingId;
      }

      id = R.id.lav_free_talk;
      LottieAnimationView lavFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (lavFreeTalk == null) {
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

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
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

      // Reached once all twelve lookups succeed. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout, even though every child was found.
      return new ActivityFreeTalkBinding((ConstraintLayout) rootView, ivBack, ivChange, ivClear, ivFreeTalk, lavFreeTalk, llLanguageIn, llLanguageOut, llLanguageSelect, llNoRecord, rvConv, tvLanguageIn, tvLanguageOut);
    }
    // Resolves the id to a name such as package:id/iv_free_talk for the message. An id missing
    // from these resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
