/*
 * Binds the activity_contact layout to typed, final view fields so callers can use its views
 * without repeated lookups. Either inflate overload inflates the layout and hands the root to
 * bind. bind can also be called directly on a view inflated elsewhere; it looks up each of the
 * twelve required children by id and passes them to the private constructor. The resulting object
 * holds only references into the inflated hierarchy and never changes them. A missing child, or a
 * root that is not a ConstraintLayout, makes bind throw instead of returning a partial binding.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class ActivityContactBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBgBottom;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivF;

  @NonNull
  public final ImageView ivX;

  @NonNull
  public final ImageView ivYt;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llOfficialAccounts;

  @NonNull
  public final LinearLayout llSites;

  @NonNull
  public final LinearLayout llVideo;

  @NonNull
  public final ShadowLayout slPlatform;

  /**
   * Private so that every instance comes from bind, which has already null-checked each argument;
   * the constructor only stores the references.
   */
  private ActivityContactBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivBgBottom,
      @NonNull ImageView ivCamera, @NonNull ImageView ivF, @NonNull ImageView ivX,
      @NonNull ImageView ivYt, @NonNull LinearLayout llEmail,
      @NonNull LinearLayout llOfficialAccounts, @NonNull LinearLayout llSites,
      @NonNull LinearLayout llVideo, @NonNull ShadowLayout slPlatform) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivBgBottom = ivBgBottom;
    this.ivCamera = ivCamera;
    this.ivF = ivF;
    this.ivX = ivX;
    this.ivYt = ivYt;
    this.llEmail = llEmail;
    this.llOfficialAccounts = llOfficialAccounts;
    this.llSites = llSites;
    this.llVideo = llVideo;
    this.slPlatform = slPlatform;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to resolve the root element's layout_ attributes
    // against, so those are not applied until the caller adds the view to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent only supplies layout
    // params here, and attaching is done by addView below, because an attaching inflate would
    // return the parent rather than the layout's own root that bind needs.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // Each lookup first writes its id into id, so after a break id still names the view that came
    // back null. The lookups run in this fixed order and stop at the first miss: if both iv_camera
    // and ll_email were absent, the message would name iv_camera.
    missingId: {
      id = R.id.cl_title_bar;
      // findChildViewById returns null when no view below rootView has the id. Its result type is
      // inferred from the variable, so a view of another class under this id fails with
      // ClassCastException at this assignment.
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg_bottom;
      ImageView ivBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBottom == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.iv_f;
      ImageView ivF = ViewBindings.findChildViewById(rootView, id);
      if (ivF == null) {
        break missingId;
      }

      id = R.id.iv_x;
      ImageView ivX = ViewBindings.findChildViewById(rootView, id);
      if (ivX == null) {
        break missingId;
      }

      id = R.id.iv_yt;
      ImageView ivYt = ViewBindings.findChildViewById(rootView, id);
      if (ivYt == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_official_accounts;
      LinearLayout llOfficialAccounts = ViewBindings.findChildViewById(rootView, id);
      if (llOfficialAccounts == null) {
        break missingId;
      }

      id = R.id.ll_sites;
      LinearLayout llSites = ViewBindings.findChildViewById(rootView, id);
      if (llSites == null) {
        break missingId;
      }

      id = R.id.ll_video;
      LinearLayout llVideo = ViewBindings.findChildViewById(rootView, id);
      if (llVideo == null) {
        break missingId;
      }

      id = R.id.sl_platform;
      ShadowLayout slPlatform = ViewBindings.findChildViewById(rootView, id);
      if (slPlatform == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast requires the layout root itself to
      // be a ConstraintLayout; any other root throws ClassCastException here rather than the
      // missing-view exception.
      return new ActivityContactBinding((ConstraintLayout) rootView, clTitleBar, ivBack, ivBgBottom,
          ivCamera, ivF, ivX, ivYt, llEmail, llOfficialAccounts, llSites, llVideo, slPlatform);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so a missing
    // back icon is reported by its iv_back entry instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
