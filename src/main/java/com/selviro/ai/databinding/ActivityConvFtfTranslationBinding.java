/*
 * Gives typed access to the views of the activity_conv_ftf_translation layout. Either inflate
 * overload builds the layout and passes its root to bind. bind looks up each required child by
 * resource id in a fixed order. Only if every child is found does it hand them, with the root, to
 * the private constructor. The result holds final references set once, and getRoot returns the
 * root. If any id is absent, bind throws instead of returning, naming the first missing id.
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

import com.selviro.ai.R;

/** Binding for activity_conv_ftf_translation. */
public final class ActivityConvFtfTranslationBinding implements ViewBinding {
  /**
   * The layout's root, which bind casts to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivChange;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTalkBottom;

  @NonNull
  public final ImageView ivTalkTop;

  @NonNull
  public final LinearLayout llLanguageIn;

  @NonNull
  public final LinearLayout llLanguageOut;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llTalkBottom;

  @NonNull
  public final LinearLayout llTalkTop;

  @NonNull
  public final RecyclerView rvConvBottom;

  @NonNull
  public final RecyclerView rvConvTop;

  @NonNull
  public final TextView tvLanguageIn;

  @NonNull
  public final TextView tvLanguageInTip;

  @NonNull
  public final TextView tvLanguageOut;

  @NonNull
  public final TextView tvLanguageOutTip;

  @NonNull
  public final TextView tvTalkBottom;

  @NonNull
  public final TextView tvTalkTop;

  /**
   * These fields are looked up as plain View, so any view class with these ids satisfies bind.
   */
  @NonNull
  public final View vRippleBottom1;

  @NonNull
  public final View vRippleBottom2;

  @NonNull
  public final View vRippleTop1;

  @NonNull
  public final View vRippleTop2;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityConvFtfTranslationBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivChange, @NonNull ImageView ivClose, @NonNull ImageView ivMore, @NonNull ImageView ivTalkBottom, @NonNull ImageView ivTalkTop, @NonNull LinearLayout llLanguageIn, @NonNull LinearLayout llLanguageOut, @NonNull LinearLayout llLanguageSelect, @NonNull LinearLayout llTalkBottom, @NonNull LinearLayout llTalkTop, @NonNull RecyclerView rvConvBottom, @NonNull RecyclerView rvConvTop, @NonNull TextView tvLanguageIn, @NonNull TextView tvLanguageInTip, @NonNull TextView tvLanguageOut, @NonNull TextView tvLanguageOutTip, @NonNull TextView tvTalkBottom, @NonNull TextView tvTalkTop, @NonNull View vRippleBottom1, @NonNull View vRippleBottom2, @NonNull View vRippleTop1, @NonNull View vRippleTop2) {
    this.rootView = rootView;
    this.ivChange = ivChange;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.ivTalkBottom = ivTalkBottom;
    this.ivTalkTop = ivTalkTop;
    this.llLanguageIn = llLanguageIn;
    this.llLanguageOut = llLanguageOut;
    this.llLanguageSelect = llLanguageSelect;
    this.llTalkBottom = llTalkBottom;
    this.llTalkTop = llTalkTop;
    this.rvConvBottom = rvConvBottom;
    this.rvConvTop = rvConvTop;
    this.tvLanguageIn = tvLanguageIn;
    this.tvLanguageInTip = tvLanguageInTip;
    this.tvLanguageOut = tvLanguageOut;
    this.tvLanguageOutTip = tvLanguageOutTip;
    this.tvTalkBottom = tvTalkBottom;
    this.tvTalkTop = tvTalkTop;
    this.vRippleBottom1 = vRippleBottom1;
    this.vRippleBottom2 = vRippleBottom2;
    this.vRippleTop1 = vRippleTop1;
    this.vRippleTop2 = vRippleTop2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that was given to bind.
    return rootView;
  }

  @NonNull
  public static ActivityConvFtfTranslationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root element's layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConvFtfTranslationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the returned view is the layout root itself,
    // which bind needs; attaching is done by hand afterwards. The parent still supplies the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.activity_conv_ftf_translation, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // bind gets the root in both cases, whether attached or not.
    return bind(root);
  }

  /**
   * Works on any already-inflated view of this layout; it does no inflation itself.
   */
  @NonNull
  public static ActivityConvFtfTranslationBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Labelled block: any failed lookup breaks out to the error path below, skipping the
    // constructor call.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only that id is reported even
      // if several are absent.
      id = R.id.iv_change;
      // Searches the descendants of rootView for this id; a null result means the layout lacks it.
      ImageView ivChange = ViewBindings.findChildViewById(rootView, id);
      if (ivChange == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_talk_bottom;
      ImageView ivTalkBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkBottom == null) {
        break missingId;
      }

      id = R.id.iv_talk_top;
      ImageView ivTalkTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTalkTop == null) {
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

      id = R.id.ll_talk_bottom;
      LinearLayout llTalkBottom = ViewBindings.findChildViewById(rootView, id);
      if (llTalkBottom == null) {
        break missingId;
      }

      id = R.id.ll_talk_top;
      LinearLayout llTalkTop = ViewBindings.findChildViewById(rootView, id);
      if (llTalkTop == null) {
        break missingId;
      }

      id = R.id.rv_conv_bottom;
      RecyclerView rvConvBottom = ViewBindings.findChildViewById(rootView, id);
      if (rvConvBottom == null) {
        break missingId;
      }

      id = R.id.rv_conv_top;
      RecyclerView rvConvTop = ViewBindings.findChildViewById(rootView, id);
      if (rvConvTop == null) {
        break missingId;
      }

      id = R.id.tv_language_in;
      TextView tvLanguageIn = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageIn == null) {
        break missingId;
      }

      id = R.id.tv_language_in_tip;
      TextView tvLanguageInTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageInTip == null) {
        break missingId;
      }

      id = R.id.tv_language_out;
      TextView tvLanguageOut = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOut == null) {
        break missingId;
      }

      id = R.id.tv_language_out_tip;
      TextView tvLanguageOutTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageOutTip == null) {
        break missingId;
      }

      id = R.id.tv_talk_bottom;
      TextView tvTalkBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkBottom == null) {
        break missingId;
      }

      id = R.id.tv_talk_top;
      TextView tvTalkTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTalkTop == null) {
        break missingId;
      }

      id = R.id.v_ripple_bottom1;
      View vRippleBottom1 = ViewBindings.findChildViewById(rootView, id);
      if (vRippleBottom1 == null) {
        break missingId;
      }

      id = R.id.v_ripple_bottom2;
      View vRippleBottom2 = ViewBindings.findChildViewById(rootView, id);
      if (vRippleBottom2 == null) {
        break missingId;
      }

      id = R.id.v_ripple_top1;
      View vRippleTop1 = ViewBindings.findChildViewById(rootView, id);
      if (vRippleTop1 == null) {
        break missingId;
      }

      id = R.id.v_ripple_top2;
      View vRippleTop2 = ViewBindings.findChildViewById(rootView, id);
      if (vRippleTop2 == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ActivityConvFtfTranslationBinding((ConstraintLayout) rootView, ivChange, ivClose, ivMore, ivTalkBottom, ivTalkTop, llLanguageIn, llLanguageOut, llLanguageSelect, llTalkBottom, llTalkTop, rvConvBottom, rvConvTop, tvLanguageIn, tvLanguageInTip, tvLanguageOut, tvLanguageOutTip, tvTalkBottom, tvTalkTop, vRippleBottom1, vRippleBottom2, vRippleTop1, vRippleTop2);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers can never get a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
