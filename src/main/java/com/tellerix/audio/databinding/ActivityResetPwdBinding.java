/*
 * Binds the activity_reset_pwd layout: a ConstraintLayout root holding a title bar with a back
 * image, four cards, two checkboxes, four edit texts and two text views. The inflate overloads
 * feed the inflated tree to bind, which finds every id or throws, and only then calls the private
 * constructor, so a returned binding never holds a null view. The main field and getRoot() both
 * refer to the root.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityResetPwdBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same root object in main as well.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  /**
   * Typed RelativeLayout here, while the repeat and ringtones bindings use the same cl_title_bar
   * id with a FrameLayout; each field type follows its own layout's view.
   */
  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final CardView cvPassword;

  @NonNull
  public final CardView cvPasswordAgain;

  @NonNull
  public final CardView cvVcode;

  @NonNull
  public final ImageView ivBack;

  /**
   * Assigned from the root itself in bind, not from a child lookup.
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
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Only bind calls this, and only after every view was found.
   */
  private ActivityResetPwdBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain,
      @NonNull RelativeLayout clTitleBar, @NonNull CardView cvEmail, @NonNull CardView cvPassword,
      @NonNull CardView cvPasswordAgain, @NonNull CardView cvVcode, @NonNull ImageView ivBack,
      @NonNull ConstraintLayout main, @NonNull TextView tvConfirm, @NonNull TextView tvGetVcode,
      @NonNull EditText tvPwd, @NonNull EditText tvPwdAgain, @NonNull EditText tvUserId,
      @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.clTitleBar = clTitleBar;
    this.cvEmail = cvEmail;
    this.cvPassword = cvPassword;
    this.cvPasswordAgain = cvPasswordAgain;
    this.cvVcode = cvVcode;
    this.ivBack = ivBack;
    this.main = main;
    this.tvConfirm = tvConfirm;
    this.tvGetVcode = tvGetVcode;
    this.tvPwd = tvPwd;
    this.tvPwdAgain = tvPwdAgain;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): no layout params from a parent and no attaching.
   */
  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root that bind expects,
    // not the parent.
    View root = inflater.inflate(R.layout.activity_reset_pwd, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the ids in a fixed order and throws for the first one missing; if both tv_pwd and
   * tv_vcode are absent, only tv_pwd appears in the message.
   */
  @NonNull
  public static ActivityResetPwdBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup leaves this block with id still holding the missing view's id, which the
    // code after the block reports.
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

      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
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

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException after the first
      // eight lookups have succeeded.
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

      // Reached only when every lookup has succeeded; rootView and main end up as the same object.
      return new ActivityResetPwdBinding((ConstraintLayout) rootView, cbPasswordPreview,
          cbPasswordPreviewAgain, clTitleBar, cvEmail, cvPassword, cvPasswordAgain, cvVcode, ivBack,
          main, tvConfirm, tvGetVcode, tvPwd, tvPwdAgain, tvUserId, tvVcode);
    }
    // Builds the message from the full package:type/entry resource name of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
