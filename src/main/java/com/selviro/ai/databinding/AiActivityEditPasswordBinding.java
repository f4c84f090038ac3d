/*
 * Maps R.layout.ai_activity_edit_password onto eleven typed fields: two CheckBoxes, one ImageView,
 * one LinearLayout, three EditTexts and four TextViews. Each path to an instance runs through
 * bind. The inflate overloads first create the tree detached and optionally add it to a parent.
 * bind checks every id under the given root before the private constructor runs, so a caller
 * holding an instance can use every field without null checks. A layout that lacks one of these
 * ids, or uses a different view class under one, fails inside bind with an exception rather than
 * yielding a partial object.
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

import com.selviro.ai.R;

/** Binding for ai_activity_edit_password. */
public final class AiActivityEditPasswordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbPasswordPreview;

  @NonNull
  public final CheckBox cbPasswordPreviewAgain;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final EditText tvPassword;

  @NonNull
  public final EditText tvPasswordAgain;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvRetrievePassword;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Takes the root plus eleven children in the same order bind finds them; only bind calls it.
   */
  private AiActivityEditPasswordBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbPasswordPreview, @NonNull CheckBox cbPasswordPreviewAgain, @NonNull ImageView ivArrow, @NonNull LinearLayout llPhoneCode, @NonNull TextView tvGetVcode, @NonNull EditText tvPassword, @NonNull EditText tvPasswordAgain, @NonNull TextView tvPhoneCode, @NonNull TextView tvRetrievePassword, @NonNull EditText tvUserId, @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.cbPasswordPreview = cbPasswordPreview;
    this.cbPasswordPreviewAgain = cbPasswordPreviewAgain;
    this.ivArrow = ivArrow;
    this.llPhoneCode = llPhoneCode;
    this.tvGetVcode = tvGetVcode;
    this.tvPassword = tvPassword;
    this.tvPasswordAgain = tvPasswordAgain;
    this.tvPhoneCode = tvPhoneCode;
    this.tvRetrievePassword = tvRetrievePassword;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout_ attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityEditPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root for bind. A non-null parent
    // still supplies the layout params. When attachToParent is true the root is added by hand, and
    // a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.ai_activity_edit_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityEditPasswordBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here with id holding the failed id. For example, if
    // cb_password_preview is found but cb_password_preview_again is not, id holds
    // R.id.cb_password_preview_again when the break runs, the message names that id, and the nine
    // later ids are never looked up.
    missingId: {
      id = R.id.cb_password_preview;
      // The lookup is generic, so its result is cast to CheckBox on assignment. A view of another
      // class under this id throws ClassCastException instead of being treated as absent.
      CheckBox cbPasswordPreview = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreview == null) {
        break missingId;
      }

      id = R.id.cb_password_preview_again;
      CheckBox cbPasswordPreviewAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbPasswordPreviewAgain == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_password;
      EditText tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      id = R.id.tv_password_again;
      EditText tvPasswordAgain = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordAgain == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_retrieve_password;
      TextView tvRetrievePassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRetrievePassword == null) {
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

      // Casting the root throws ClassCastException if bind was given a view whose class is not
      // ConstraintLayout.
      return new AiActivityEditPasswordBinding((ConstraintLayout) rootView, cbPasswordPreview, cbPasswordPreviewAgain, ivArrow, llPhoneCode, tvGetVcode, tvPassword, tvPasswordAgain, tvPhoneCode, tvRetrievePassword, tvUserId, tvVcode);
    }
    // Turns the numeric id into its package:id/name form. This throws Resources.NotFoundException
    // if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
