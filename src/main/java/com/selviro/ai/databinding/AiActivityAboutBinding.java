/*
 * Maps the ai_activity_about layout to typed fields: a back image, five clickable rows held as
 * LinearLayouts, and two text views for the app name and version name. Calls flow from inflate to
 * bind, or straight into bind for a view that already exists; bind searches the root for each id
 * in turn and either builds the object with all eight views or throws naming the first missing id.
 * No state is shared between instances beyond the views themselves.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_activity_about. */
public final class AiActivityAboutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; the other fields are public because callers use them directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llCancelAgree;

  @NonNull
  public final LinearLayout llInfoList;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llSdkList;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersionName;

  private AiActivityAboutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout llCancelAgree, @NonNull LinearLayout llInfoList, @NonNull LinearLayout llPrivacyPolicy, @NonNull LinearLayout llSdkList, @NonNull LinearLayout llUserAgreement, @NonNull TextView tvAppName, @NonNull TextView tvAppVersionName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llCancelAgree = llCancelAgree;
    this.llInfoList = llInfoList;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llSdkList = llSdkList;
    this.llUserAgreement = llUserAgreement;
    this.tvAppName = tvAppName;
    this.tvAppVersionName = tvAppVersionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no container-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false here so that a requested attach happens through addView and the
    // returned binding wraps the same root either way; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.ai_activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // The id variable is updated before each search, so breaking out of this block leaves it
    // naming the view that could not be found.
    missingId: {
      id = R.id.iv_back;
      // The generic lookup casts on assignment, so a view with this id of the wrong type throws
      // ClassCastException rather than reaching the missing-view path.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_cancel_agree;
      LinearLayout llCancelAgree = ViewBindings.findChildViewById(rootView, id);
      if (llCancelAgree == null) {
        break missingId;
      }

      id = R.id.ll_info_list;
      LinearLayout llInfoList = ViewBindings.findChildViewById(rootView, id);
      if (llInfoList == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_sdk_list;
      LinearLayout llSdkList = ViewBindings.findChildViewById(rootView, id);
      if (llSdkList == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version_name;
      TextView tvAppVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersionName == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws.
      return new AiActivityAboutBinding((ConstraintLayout) rootView, ivBack, llCancelAgree, llInfoList, llPrivacyPolicy, llSdkList, llUserAgreement, tvAppName, tvAppVersionName);
    }
    // e.g. with ll_sdk_list absent, id still holds R.id.ll_sdk_list and the message ends in
    // id/ll_sdk_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
