/*
 * Wraps the activity_register layout so callers get typed references to its eighteen child views
 * and its root without repeated id lookups. Both inflate overloads inflate the layout and pass the
 * resulting tree to bind. bind resolves every id, and only then does the private constructor store
 * what bind found, so every public field of a returned binding is non-null. The root must be a
 * ConstraintLayout because bind casts it, and it is exposed both through getRoot() and through the
 * main field.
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

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind stores this same object in main
   * as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  /**
   * Typed as AgreementCheckBox, so the view under cb_user_agree_check must be that class or a
   * subclass; a different class makes the assignment in bind fail with a ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public final AgreementCheckBox cbUserAgreeCheck;

  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final CardView cvPassword;

  @NonNull
  public final CardView cvPasswordAgain;

  @NonNull
  public final CardView cvVcode;

  @NonNull
  public final ImageView ivBgBottom;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llJump;

  /**
   * Not a child lookup: bind assigns the root view itself here, so main and getRoot() return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final EditText tvPwd;

  @NonNull
  public final EditText tvPwdAgain;

  @NonNull
  public final TextView tvToLogin;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  @NonNull
  public final TextView tvWelcome;

  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain,
      @NonNull AgreementCheckBox cbUserAgreeCheck, @NonNull CardView cvEmail,
      @NonNull CardView cvPassword, @NonNull CardView cvPasswordAgain, @NonNull CardView cvVcode,
      @NonNull ImageView ivBgBottom, @NonNull ImageView ivLogo, @NonNull LinearLayout llJump,
      @NonNull ConstraintLayout main, @NonNull TextView tvConfirm, @NonNull TextView tvGetVcode,
      @NonNull EditText tvPwd, @NonNull EditText tvPwdAgain, @NonNull TextView tvToLogin,
      @NonNull EditText tvUserId, @NonNull EditText tvVcode, @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.cbUserAgreeCheck = cbUserAgreeCheck;
    this.cvEmail = cvEmail;
    this.cvPassword = cvPassword;
    this.cvPasswordAgain = cvPasswordAgain;
    this.cvVcode = cvVcode;
    this.ivBgBottom = ivBgBottom;
    this.ivLogo = ivLogo;
    this.llJump = llJump;
    this.main = main;
    this.tvConfirm = tvConfirm;
    this.tvGetVcode = tvGetVcode;
    this.tvPwd = tvPwd;
    this.tvPwdAgain = tvPwdAgain;
    this.tvToLogin = tvToLogin;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
    this.tvWelcome = tvWelcome;
  }

  /**
   * Returns the stored root, which is also what main holds; repeat calls never re-inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: no layout params come from a container and nothing is
   * attached, the same as passing null and false to the three-argument form.
   */
  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params for the root; with
    // true the inflater would return the parent, and bind would then receive the wrong view.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or addView throws a
      // NullPointerException; the root is added after the parent's existing children.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id beneath rootView in a fixed order and builds the binding only if all
   * are found; on the first miss it throws a NullPointerException naming that id, so if tv_confirm
   * is absent the message ends in id/tv_confirm even when later views are also missing.
   */
  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Any failed lookup jumps straight to the error code after this block while id still holds the
    // id that failed; only the return inside the block avoids that code.
    missingId: {
      id = R.id.cb_password_preview;
      CheckBox cbPasswordPreview = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_again;
      CheckBox cbPasswordPreviewAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreviewAgain == null) {
        break missingId;
      }

      id = R.id.cb_user_agree_check;
      AgreementCheckBox cbUserAgreeCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbUserAgreeCheck == null) {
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

      id = R.id.cv_password_again;
      CardView cvPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (cvPasswordAgain == null) {
        break missingId;
      }

      id = R.id.cv_vcode;
      CardView cvVcode = ViewBindings.findChildViewById(rootView, id);
      if (cvVcode == null) {
        break missingId;
      }

      id = R.id.iv_bg_bottom;
      ImageView ivBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivBgBottom == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_jump;
      LinearLayout llJump = ViewBindings.findChildViewById(rootView, id);
      if (llJump == null) {
        break missingId;
      }

      // The cast happens mid-sequence: if the root is not a ConstraintLayout, a ClassCastException
      // is thrown here after the first ten lookups have succeeded, instead of a missing-view
      // error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_pwd;
      EditText tvPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvPwd == null) {
        break missingId;
      }

      id = R.id.tv_pwd_again;
      EditText tvPwdAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvPwdAgain == null) {
        break missingId;
      }

      id = R.id.tv_to_login;
      TextView tvToLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvToLogin == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      EditText tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tv_vcode;
      EditText tvVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvVcode == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null; the root is cast again for the
      // rootView field, so rootView and main are the same instance.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbPasswordPreviewAgain, cbUserAgreeCheck, cvEmail, cvPassword, cvPasswordAgain, cvVcode,
          ivBgBottom, ivLogo, llJump, main, tvConfirm, tvGetVcode, tvPwd, tvPwdAgain, tvToLogin,
          tvUserId, tvVcode, tvWelcome);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable; it throws Resources.NotFoundException if the id is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
