/*
 * Binds the activity_more_setting layout, whose root is a LinearLayout, to typed final fields for
 * a title bar, several rows, a switch and text views. inflate builds the tree and hands it to
 * bind, which looks up all 13 children by id and then calls the private constructor; if any child
 * is absent it throws instead. No field aliases the root, so the root is reachable only through
 * getRoot.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityMoreSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as RelativeLayout here, so the cl_title_bar view in this layout must be a
   * RelativeLayout, even though the PDF screen's view with the same id is a ConstraintLayout; each
   * binding reads only its own layout.
   */
  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivUserIcon;

  @NonNull
  public final LinearLayout llAboutUs;

  @NonNull
  public final LinearLayout llLanguage;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llUserAgreement;

  /**
   * The platform Switch. bind assigns the looked-up view to this type without a check of its own,
   * so a view of another type under sw_auto_pop fails with ClassCastException at that assignment.
   */
  @NonNull
  public final Switch swAutoPop;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvUserEmail;

  /**
   * Private so that instances come only from bind, which guarantees every argument is non-null;
   * the constructor just stores the references.
   */
  private ActivityMoreSettingBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView ivBack, @NonNull ImageView ivUserIcon,
      @NonNull LinearLayout llAboutUs, @NonNull LinearLayout llLanguage,
      @NonNull LinearLayout llLocation, @NonNull LinearLayout llPrivacyPolicy,
      @NonNull LinearLayout llUserAgreement, @NonNull Switch swAutoPop,
      @NonNull TextView tvAppVersion, @NonNull TextView tvLanguage, @NonNull TextView tvNickname,
      @NonNull TextView tvUserEmail) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivUserIcon = ivUserIcon;
    this.llAboutUs = llAboutUs;
    this.llLanguage = llLanguage;
    this.llLocation = llLocation;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llUserAgreement = llUserAgreement;
    this.swAutoPop = swAutoPop;
    this.tvAppVersion = tvAppVersion;
    this.tvLanguage = tvLanguage;
    this.tvNickname = tvNickname;
    this.tvUserEmail = tvUserEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * The parent serves only to resolve layout parameters. The inflater is always told not to
   * attach, so it returns the layout root itself rather than the parent, and that root is what
   * bind needs.
   */
  @NonNull
  public static ActivityMoreSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_more_setting, parent, false);
    // The parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking out of this block skips the constructor call and falls through to the exception,
    // with id still holding the first id whose lookup returned null.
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

      id = R.id.iv_user_icon;
      ImageView ivUserIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUserIcon == null) {
        break missingId;
      }

      id = R.id.ll_about_us;
      LinearLayout llAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (llAboutUs == null) {
        break missingId;
      }

      id = R.id.ll_language;
      LinearLayout llLanguage = ViewBindings.findChildViewById(rootView, id);
      if (llLanguage == null) {
        break missingId;
      }

      id = R.id.ll_location;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.sw_auto_pop;
      Switch swAutoPop = ViewBindings.findChildViewById(rootView, id);
      if (swAutoPop == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_user_email;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all 13 lookups succeed. A root of another type
      // then throws ClassCastException rather than the missing-view error.
      return new ActivityMoreSettingBinding((LinearLayout) rootView, clTitleBar, ivBack, ivUserIcon,
          llAboutUs, llLanguage, llLocation, llPrivacyPolicy, llUserAgreement, swAutoPop,
          tvAppVersion, tvLanguage, tvNickname, tvUserEmail);
    }
    // For example, with iv_user_icon absent, id stops at that value and the message ends with
    // "com.tellerix.audio:id/iv_user_icon".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
