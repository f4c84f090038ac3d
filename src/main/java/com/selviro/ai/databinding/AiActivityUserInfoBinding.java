/*
 * Binds the user-info screen layout to typed view references. inflate builds
 * R.layout.ai_activity_user_info and hands its root to bind, which looks up twenty-one required
 * child views by ID and passes them, with the root, to the private constructor. Callers may also
 * call bind directly on a root they inflated themselves. Both paths throw a NullPointerException
 * naming the first required ID that is absent, so a returned binding holds non-null references in
 * all twenty-one fields. The instance keeps no other state.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.selviro.ai.R;

public final class AiActivityUserInfoBinding implements ViewBinding {
  /**
   * The same object bind received. It is exposed only through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAiUsage;

  @NonNull
  public final ConstraintLayout clDeviceActivation;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivItemUsageBg;

  @NonNull
  public final ImageView ivVipBg;

  @NonNull
  public final LinearLayout llAvatar;

  @NonNull
  public final ShapeLinearLayout llDeleteAccount;

  @NonNull
  public final ShapeLinearLayout llEmail;

  @NonNull
  public final ShapeLinearLayout llNickname;

  @NonNull
  public final ShapeLinearLayout llPassword;

  @NonNull
  public final ShapeLinearLayout llPhone;

  @NonNull
  public final TextView tvAiUsage;

  @NonNull
  public final TextView tvDeviceActivation;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNicknameTitle;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvTitle;

  private AiActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAiUsage, @NonNull ConstraintLayout clDeviceActivation,
      @NonNull ConstraintLayout clTitleBar, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivItemUsageBg, @NonNull ImageView ivVipBg,
      @NonNull LinearLayout llAvatar, @NonNull ShapeLinearLayout llDeleteAccount,
      @NonNull ShapeLinearLayout llEmail, @NonNull ShapeLinearLayout llNickname,
      @NonNull ShapeLinearLayout llPassword, @NonNull ShapeLinearLayout llPhone,
      @NonNull TextView tvAiUsage, @NonNull TextView tvDeviceActivation, @NonNull TextView tvEmail,
      @NonNull TextView tvLogout, @NonNull TextView tvNickname, @NonNull TextView tvNicknameTitle,
      @NonNull TextView tvPhone, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clAiUsage = clAiUsage;
    this.clDeviceActivation = clDeviceActivation;
    this.clTitleBar = clTitleBar;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivItemUsageBg = ivItemUsageBg;
    this.ivVipBg = ivVipBg;
    this.llAvatar = llAvatar;
    this.llDeleteAccount = llDeleteAccount;
    this.llEmail = llEmail;
    this.llNickname = llNickname;
    this.llPassword = llPassword;
    this.llPhone = llPhone;
    this.tvAiUsage = tvAiUsage;
    this.tvDeviceActivation = tvDeviceActivation;
    this.tvEmail = tvEmail;
    this.tvLogout = tvLogout;
    this.tvNickname = tvNickname;
    this.tvNicknameTitle = tvNicknameTitle;
    this.tvPhone = tvPhone;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the view gets no parent layout params and is not attached
   * anywhere; the caller decides where it goes.
   */
  @NonNull
  public static AiActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because parent.addView is called on it
   * directly. With a null parent and true, the call throws a NullPointerException.
   */
  @NonNull
  public static AiActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params and the inflater returns the
    // layout's own root rather than the parent, which is what bind needs. Attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.ai_activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree matches this layout, including one inflated elsewhere. Lookups
   * run in field order and stop at the first null, so only the first missing ID is reported even
   * if several are absent.
   */
  @NonNull
  public static AiActivityUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the exception, with
    // id still holding the ID that failed. Example: if ll_email is absent, the nine lookups before
    // it succeed, id is left at R.id.ll_email, and the message names that resource.
    missingId: {
      id = R.id.cl_ai_usage;
      // findChildViewById searches the root's descendants, not the root itself. The result is
      // typed by the assignment target, so a view with this ID but a different class throws
      // ClassCastException here.
      ConstraintLayout clAiUsage = ViewBindings.findChildViewById(rootView, id);
      if (clAiUsage == null) {
        break missingId;
      }

      id = R.id.cl_device_activation;
      ConstraintLayout clDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceActivation == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_item_usage_bg;
      ImageView ivItemUsageBg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemUsageBg == null) {
        break missingId;
      }

      id = R.id.iv_vip_bg;
      ImageView ivVipBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVipBg == null) {
        break missingId;
      }

      id = R.id.ll_avatar;
      LinearLayout llAvatar = ViewBindings.findChildViewById(rootView, id);
      if (llAvatar == null) {
        break missingId;
      }

      id = R.id.ll_delete_account;
      ShapeLinearLayout llDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (llDeleteAccount == null) {
        break missingId;
      }

      id = R.id.ll_email;
      ShapeLinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_nickname;
      ShapeLinearLayout llNickname = ViewBindings.findChildViewById(rootView, id);
      if (llNickname == null) {
        break missingId;
      }

      id = R.id.ll_password;
      ShapeLinearLayout llPassword = ViewBindings.findChildViewById(rootView, id);
      if (llPassword == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      ShapeLinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.tv_ai_usage;
      TextView tvAiUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvAiUsage == null) {
        break missingId;
      }

      id = R.id.tv_device_activation;
      TextView tvDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceActivation == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname_title;
      TextView tvNicknameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameTitle == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeed. The cast assumes the layout's root
      // element is a ConstraintLayout; any other root type throws ClassCastException.
      return new AiActivityUserInfoBinding((ConstraintLayout) rootView, clAiUsage,
          clDeviceActivation, clTitleBar, ivAvatar, ivBack, ivItemUsageBg, ivVipBg, llAvatar,
          llDeleteAccount, llEmail, llNickname, llPassword, llPhone, tvAiUsage, tvDeviceActivation,
          tvEmail, tvLogout, tvNickname, tvNicknameTitle, tvPhone, tvTitle);
    }
    // getResourceName gives the full package:type/entry form, for example a name ending in
    // id/ll_email, and that name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
