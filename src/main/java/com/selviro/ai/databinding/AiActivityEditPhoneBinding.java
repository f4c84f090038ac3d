/*
 * Exposes seven children of R.layout.ai_activity_edit_phone as typed, non-null fields, together
 * with the ConstraintLayout root through getRoot. Inflation always produces a detached root, which
 * is attached by hand if asked and then passed to bind. bind resolves the ids in a fixed order and
 * throws on the first one it cannot find, so an instance exists only when all seven views are
 * present.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/** Binding for ai_activity_edit_phone. */
public final class AiActivityEditPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvGetVcode;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final EditText tvUserId;

  @NonNull
  public final EditText tvVcode;

  /**
   * Private, and called only from bind once every lookup has succeeded.
   */
  private AiActivityEditPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivArrow, @NonNull LinearLayout llPhoneCode, @NonNull TextView tvChange, @NonNull TextView tvGetVcode, @NonNull TextView tvPhoneCode, @NonNull EditText tvUserId, @NonNull EditText tvVcode) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.llPhoneCode = llPhoneCode;
    this.tvChange = tvChange;
    this.tvGetVcode = tvGetVcode;
    this.tvPhoneCode = tvPhoneCode;
    this.tvUserId = tvUserId;
    this.tvVcode = tvVcode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityEditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root, which bind requires.
    // With attachToParent true, the parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.ai_activity_edit_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityEditPhoneBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked alphabetically. The first null result breaks out with id still set to that
    // id, and construction is skipped.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_phone_code;
      // The result is cast to LinearLayout on assignment, so a different view class under this id
      // throws ClassCastException here.
      LinearLayout llPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_get_vcode;
      TextView tvGetVcode = ViewBindings.findChildViewById(rootView, id);
      if (tvGetVcode == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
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

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new AiActivityEditPhoneBinding((ConstraintLayout) rootView, ivArrow, llPhoneCode, tvChange, tvGetVcode, tvPhoneCode, tvUserId, tvVcode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
