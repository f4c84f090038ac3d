/*
 * Holds typed references to the views of the ai_activity_login layout, so callers reach each one
 * without doing their own lookups. Either inflate overload builds the view tree from that layout
 * and hands its root to bind, and bind can also be called on a tree inflated elsewhere. bind looks
 * up each of the twenty-three required ids in a fixed order below the root. Only when all of them
 * are found does it call the private constructor, which stores them in final fields. A missing id
 * ends the lookup with a NullPointerException naming that id, so an instance never holds a null
 * view.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeView;
import com.selviro.ai.R;
import com.selviro.ai.ui.customview.AgreementCheckBox;

public final class AiActivityLoginBinding implements ViewBinding {
  /**
   * This is the same view object that was passed to bind, cast to ConstraintLayout; it stays
   * private and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final AgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final ShapeConstraintLayout clPassword;

  @NonNull
  public final ShapeConstraintLayout clUserId;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llIdEmail;

  @NonNull
  public final LinearLayout llIdPhone;

  @NonNull
  public final LinearLayout llIdType;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final LinearLayout llThreeLogin;

  @NonNull
  public final LinearLayout llWechat;

  @NonNull
  public final TextView loginWelcomeTip;

  @NonNull
  public final ShapeView tabIdTypeEmail;

  @NonNull
  public final ShapeView tabIdTypePhone;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvIdTypeEmail;

  @NonNull
  public final TextView tvIdTypePhone;

  @NonNull
  public final TextView tvLogin;

  /**
   * This field is typed as EditText, as is tvUserId, so the text entered here is read through it;
   * the other tv fields are plain TextViews.
   */
  @NonNull
  public final EditText tvPassword;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final EditText tvUserId;

  /**
   * The constructor is private, so bind is the only way to get an instance; every argument has
   * already been checked for null there, and this only copies them into fields.
   */
  private AiActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull AgreementCheckBox cbUserAgreeCheck,
      @NonNull ShapeConstraintLayout clPassword, @NonNull ShapeConstraintLayout clUserId,
      @NonNull ImageView imageView, @NonNull ImageView ivBack, @NonNull LinearLayout llIdEmail,
      @NonNull LinearLayout llIdPhone, @NonNull LinearLayout llIdType,
      @NonNull LinearLayout llPhoneCode, @NonNull LinearLayout llThreeLogin,
      @NonNull LinearLayout llWechat, @NonNull TextView loginWelcomeTip,
      @NonNull ShapeView tabIdTypeEmail, @NonNull ShapeView tabIdTypePhone,
      @NonNull TextView tvForgetPassword, @NonNull TextView tvIdTypeEmail,
      @NonNull TextView tvIdTypePhone, @NonNull TextView tvLogin, @NonNull EditText tvPassword,
      @NonNull TextView tvPhoneCode, @NonNull TextView tvRegister, @NonNull EditText tvUserId) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.clPassword = clPassword;
    this.clUserId = clUserId;
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.llIdEmail = llIdEmail;
    this.llIdPhone = llIdPhone;
    this.llIdType = llIdType;
    this.llPhoneCode = llPhoneCode;
    this.llThreeLogin = llThreeLogin;
    this.llWechat = llWechat;
    this.loginWelcomeTip = loginWelcomeTip;
    this.tabIdTypeEmail = tabIdTypeEmail;
    this.tabIdTypePhone = tabIdTypePhone;
    this.tvForgetPassword = tvForgetPassword;
    this.tvIdTypeEmail = tvIdTypeEmail;
    this.tvIdTypePhone = tvIdTypePhone;
    this.tvLogin = tvLogin;
    this.tvPassword = tvPassword;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRegister = tvRegister;
    this.tvUserId = tvUserId;
  }

  /**
   * Returns the root stored at bind time rather than inflating again, so repeated calls give the
   * same view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no parent to build layout params from, so the root comes
   * back detached and the caller must place it.
   */
  @NonNull
  public static AiActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when the caller asks to attach. Passing the
    // parent still lets the inflater build the root's layout params from it. Attaching is done
    // separately below so that the inflated root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.ai_activity_login, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout. The root must itself be a ConstraintLayout, or
   * the cast at the end throws ClassCastException after all lookups have passed.
   */
  @NonNull
  public static AiActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id first and then looks it up, so when a lookup returns null the id
    // variable already names the view that failed. The order of the steps decides which id is
    // reported when several are missing.
    missingId: {
      id = R.id.cb_password_preview;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // rather than throwing when nothing matches.
      CheckBox cbPasswordPreview = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      AgreementCheckBox cbUserAgreeCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbUserAgreeCheck == null) {
        break missingId;
      }

      id = R.id.cl_password;
      ShapeConstraintLayout clPassword = ViewBindings.findChildViewById(rootView, id);
      if (clPassword == null) {
        break missingId;
      }

      id = R.id.cl_user_id;
      ShapeConstraintLayout clUserId = ViewBindings.findChildViewById(rootView, id);
      if (clUserId == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_id_email;
      LinearLayout llIdEmail = ViewBindings.findChildViewById(rootView, id);
      if (llIdEmail == null) {
        break missingId;
      }

      id = R.id.ll_id_phone;
      LinearLayout llIdPhone = ViewBindings.findChildViewById(rootView, id);
      if (llIdPhone == null) {
        break missingId;
      }

      id = R.id.ll_id_type;
      LinearLayout llIdType = ViewBindings.findChildViewById(rootView, id);
      if (llIdType == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.ll_three_login;
      LinearLayout llThreeLogin = ViewBindings.findChildViewById(rootView, id);
      if (llThreeLogin == null) {
        break missingId;
      }

      id = R.id.ll_wechat;
      LinearLayout llWechat = ViewBindings.findChildViewById(rootView, id);
      if (llWechat == null) {
        break missingId;
      }

      id = R.id.login_welcome_tip;
      TextView loginWelcomeTip = ViewBindings.findChildViewById(rootView, id);
      if (loginWelcomeTip == null) {
        break missingId;
      }

      id = R.id.tab_id_type_email;
      ShapeView tabIdTypeEmail = ViewBindings.findChildViewById(rootView, id);
      if (tabIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tab_id_type_phone;
      ShapeView tabIdTypePhone = ViewBindings.findChildViewById(rootView, id);
      if (tabIdTypePhone == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_id_type_email;
      TextView tvIdTypeEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvIdTypeEmail == null) {
        break missingId;
      }

      id = R.id.tv_id_type_phone;
      TextView tvIdTypePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvIdTypePhone == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_password;
      EditText tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      // Reached only after all twenty-three lookups succeeded, so every argument is non-null.
      return new AiActivityLoginBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbUserAgreeCheck, clPassword, clUserId, imageView, ivBack, llIdEmail, llIdPhone, llIdType,
          llPhoneCode, llThreeLogin, llWechat, loginWelcomeTip, tabIdTypeEmail, tabIdTypePhone,
          tvForgetPassword, tvIdTypeEmail, tvIdTypePhone, tvLogin, tvPassword, tvPhoneCode,
          tvRegister, tvUserId);
    }
    // getResourceName turns the id into a package:type/entry name. For example, if the first two
    // lookups succeed and cl_password is absent, id holds R.id.cl_password and the message ends
    // with the package name followed by :id/cl_password.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked exception, so callers are not forced to catch it; it signals a layout
    // that does not match this binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
