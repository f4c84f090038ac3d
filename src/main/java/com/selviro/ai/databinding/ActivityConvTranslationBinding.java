/*
 * Holds typed references to the seventeen child views of the activity_conv_translation layout and
 * to its ConstraintLayout root, and implements ViewBinding. There are two ways to get an instance:
 * inflate builds the view tree from the layout resource and passes it to bind, or a caller passes
 * an already inflated tree to bind directly. bind looks up every child id under the root. It
 * throws a NullPointerException naming the first id that has no view, and calls the private
 * constructor only when none is missing, so every public field is set once and is never null
 * afterwards.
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

/** Binding for activity_conv_translation. */
public final class ActivityConvTranslationBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot. bind casts the view it receives to ConstraintLayout, so a
   * layout whose root is another type fails at that cast with ClassCastException, even after every
   * child lookup has succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivCtModeFtf;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTalkA;

  @NonNull
  public final ImageView ivTalkB;

  /**
   * Typed as the Lottie library's LottieAnimationView. The generic lookup result is cast to this
   * type when it is assigned in bind, so the view with id lav_talk_a must be that class or a
   * subclass.
   */
  @NonNull
  public final LottieAnimationView lavTalkA;

  @NonNull
  public final LottieAnimationView lavTalkB;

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
  public final TextView tvLanguageA;

  @NonNull
  public final TextView tvLanguageB;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageOut;

  /**
   * Private, so that instances come from bind alone. bind has already checked that none of these
   * arguments is null, and this constructor stores each reference without further checks.
   */
  private ActivityConvTranslationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull ImageView ivChange, @NonNull ImageView ivCtModeFtf, @NonNull ImageView ivMore, @NonNull ImageView ivTalkA, @NonNull ImageView ivTalkB, @NonNull LottieAnimationView lavTalkA, @NonNull LottieAnimationView lavTalkB, @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llLanguageSelect, @NonNull LinearLayout llNoRecord, @NonNull RecyclerView rvConv, @NonNull TextView tvLanguageA, @NonNull TextView tvLanguageB, @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageOut) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivChange = ivChange;
    this.ivCtModeFtf = ivCtModeFtf;
    this.ivMore = ivMore;
    this.ivTalkA = ivTalkA;
    this.ivTalkB = ivTalkB;
    this.lavTalkA = lavTalkA;
    this.lavTalkB = lavTalkB;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.llNoRecord = llNoRecord;
    this.rvConv = rvConv;
    this.tvLanguageA = tvLanguageA;
    this.tvLanguageB = tvLanguageB;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageOut = tvLanguageOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that was given to bind. For a binding made by inflate this is the freshly
    // inflated layout root, not any parent it was added to.
    return rootView;
  }

  /**
   * No parent and no attaching. LayoutInflater then ignores the layout_ attributes on the layout's
   * root element, so the root has no LayoutParams until some container adds it.
   */
  @NonNull
  public static ActivityConvTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted. LayoutInflater therefore returns the
    // layout root rather than parent, and parent only supplies LayoutParams built from the root's
    // layout_ attributes.
    View root = inflater.inflate(R.layout.activity_conv_translation, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root is
    // already attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityConvTranslationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it still holds the id of the view that was not
    // found.
    int id;
    // Labeled block: a null lookup breaks out to the throw below, while the path where every view
    // is found returns from inside the block and never reaches that throw.
    missingId: {
      id = R.id.iv_back;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, and
      // returns null when rootView is not a ViewGroup. Its result type is inferred from the
      // variable, so a view with this id but of another class throws ClassCastException here
      // instead of breaking out.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_change;
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_ct_mode_ftf;
      ImageView ivCtModeFtf = ViewBindings.findChildViewById(rootView, id);
      if (ivCtModeFtf == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_talk_a;
      ImageView ivTalkA = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkA == null) {
        break missingId;
      }

      id = R.id.iv_talk_b;
      ImageView ivTalkB = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkB == null) {
        break missingId;
      }

      id = R.id.lav_talk_a;
      LottieAnimationView lavTalkA = ViewBindings.findChildViewById(rootView, id);
      if (lavTalkA == null) {
        break missingId;
      }

      id = R.id.lav_talk_b;
      LottieAnimationView lavTalkB = ViewBindings.findChildViewById(rootView, id);
      if (lavTalkB == null) {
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

      id = R.id.tv_language_a;
      TextView tvLanguageA = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageA == null) {
        break missingId;
      }

      id = R.id.tv_language_b;
      TextView tvLanguageB = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageB == null) {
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

      // Reached only when all seventeen lookups found a view. Arguments must follow the
      // constructor's parameter order, and swapping two views of the same type, such as
      // tvLanguageIn and tvLanguageOut, would still compile.
      return new ActivityConvTranslationBinding((ConstraintLayout) rootView, ivBack, ivChange, ivCtModeFtf, ivMore, ivTalkA, ivTalkB, lavTalkA, lavTalkB, llLanguageIn, llLanguageOut, llLanguageSelect, llNoRecord, rvConv, tvLanguageA, tvLanguageB, tvLanguageIn, tvLanguageOut);
    }
    // Turns the numeric id into its full resource name. For example, if the layout lacks iv_more,
    // the first three lookups succeed, id holds R.id.iv_more at the break, and the message ends in
    // a name of the form package:id/iv_more. getResourceName throws Resources.NotFoundException
    // for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
