/*
 * Binds the views of the activity_login layout to typed final fields, so callers reach each child
 * without their own id lookups. Control runs inflate, then bind, then the private constructor:
 * inflate builds the view tree, bind finds every required child by id, and the constructor stores
 * them. Because bind either supplies every view or throws, a finished binding never holds a null
 * field. The binding keeps only references into the view tree and shares no other state, so it
 * stays usable as long as that tree does.
 */
package com.tellerix.audio.databinding;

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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.tellerix.audio.ui.customview.AgreementCheckBox;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind also stores this same object in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final AgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final ConstraintLayout clThirdLogin;

  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final CardView cvPassword;

  @NonNull
  public final ImageView ivBgBottom;

  @NonNull
  public final ImageView ivGoogle;

  @NonNull
  public final ImageView ivLoginLeft;

  @NonNull
  public final ImageView ivLoginRight;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQq;

  @NonNull
  public final ImageView ivWechat;

  @NonNull
  public final LinearLayout llJump;

  /**
   * Not found by id: bind casts the root itself into this field, so main and getRoot() refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final EditText tvPwd;

  @NonNull
  public final TextView tvThirdLogin;

  @NonNull
  public final TextView tvToRegister;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Only bind calls this, after checking that every argument is non-null. Many parameters share a
   * type (seven ImageViews, six TextViews), so an argument order that differs from bind's final
   * call would still compile yet bind the wrong views.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull AgreementCheckBox cbUserAgreeCheck,
      @NonNull ConstraintLayout clThirdLogin, @NonNull CardView cvEmail, @NonNull CardView cvPassword,
      @NonNull ImageView ivBgBottom, @NonNull ImageView ivGoogle, @NonNull ImageView ivLoginLeft,
      @NonNull ImageView ivLoginRight, @NonNull ImageView ivLogo, @NonNull ImageView ivQq,
      @NonNull ImageView ivWechat, @NonNull LinearLayout llJump, @NonNull ConstraintLayout main,
      @NonNull TextView tvForgetPwd, @NonNull TextView tvLogin, @NonNull EditText tvPwd,
      @NonNull TextView tvThirdLogin, @NonNull TextView tvToRegister, @NonNull EditText tvUserId,
      @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.clThirdLogin = clThirdLogin;
    this.cvEmail = cvEmail;
    this.cvPassword = cvPassword;
    this.ivBgBottom = ivBgBottom;
    this.ivGoogle = ivGoogle;
    this.ivLoginLeft = ivLoginLeft;
    this.ivLoginRight = ivLoginRight;
    this.ivLogo = ivLogo;
    this.ivQq = ivQq;
    this.ivWechat = ivWechat;
    this.llJump = llJump;
    this.main = main;
    this.tvForgetPwd = tvForgetPwd;
    this.tvLogin = tvLogin;
    this.tvPwd = tvPwd;
    this.tvThirdLogin = tvThirdLogin;
    this.tvToRegister = tvToRegister;
    this.tvUserId = tvUserId;
    this.tvWelcome = tvWelcome;
  }

  /**
   * Typed as ConstraintLayout, narrower than the View that ViewBinding declares, so callers can
   * use layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout parameters against, so the
   * root's layout attributes go unapplied until it is added somewhere.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to resolve the root's layout parameters. The inflater is always told
   * not to attach, and attaching is done by hand, so bind receives the layout root rather than the
   * parent. A null parent with attachToParent true throws NullPointerException at addView.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root is already inside the
    // parent.
    return bind(root);
  }

  /**
   * Children are checked in a fixed order and the first absent one stops the search. A layout
   * lacking both cb_password_preview and tv_welcome reports only cb_password_preview.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id before searching, so breaking out of this block leaves id naming
    // exactly the view that was not found, which the exception code after the block relies on.
    missingId: {
      id = R.id.cb_password_preview;
      CheckBox cbPasswordPreview = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      AgreementCheckBox cbUserAgreeCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbUserAgreeCheck == null) {
        break missingId;
      }

      id = R.id.cl_third_login;
      ConstraintLayout clThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (clThirdLogin == null) {
        break missingId;
      }

      id = R.id.cv_email;
      CardView cvEmail = ViewBindings.findChildViewById(rootView, id);
      if (cvEmail == null) {
        break missingId;
      }

      id = R.id.cv_password;
      CardView cvPassword = ViewBindings.findChildViewById(rootView, id);
      if (cvPassword == null) {
        break missingId;
      }

      id = R.id.iv_bg_bottom;
      ImageView ivBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBottom == null) {
        break missingId;
      }

      id = R.id.iv_google;
      ImageView ivGoogle = ViewBindings.findChildViewById(rootView, id);
      if (ivGoogle == null) {
        break missingId;
      }

      id = R.id.iv_login_left;
      ImageView ivLoginLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginLeft == null) {
        break missingId;
      }

      id = R.id.iv_login_right;
      ImageView ivLoginRight = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginRight == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_qq;
      ImageView ivQq = ViewBindings.findChildViewById(rootView, id);
      if (ivQq == null) {
        break missingId;
      }

      id = R.id.iv_wechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.ll_jump;
      LinearLayout llJump = ViewBindings.findChildViewById(rootView, id);
      if (llJump == null) {
        break missingId;
      }

      // Cast rather than looked up. A root that is not a ConstraintLayout fails here with
      // ClassCastException, before the seven lookups below run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      EditText tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_third_login;
      TextView tvThirdLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLogin == null) {
        break missingId;
      }

      id = R.id.tv_to_register;
      TextView tvToRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvToRegister == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when all 20 lookups have returned non-null views.
      return new ActivityLoginBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbUserAgreeCheck, clThirdLogin, cvEmail, cvPassword, ivBgBottom, ivGoogle, ivLoginLeft,
          ivLoginRight, ivLogo, ivQq, ivWechat, llJump, main, tvForgetPwd, tvLogin, tvPwd,
          tvThirdLogin, tvToRegister, tvUserId, tvWelcome);
    }
    // getResourceName turns the int id into a readable package:type/entry string. For example, a
    // missing tv_pwd yields "com.tellerix.audio:id/tv_pwd" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException at bind time, never a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
