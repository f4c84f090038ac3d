/*
 * Holds typed references to the cancel icon, activate text and discount text in the
 * ai_dialog_disconut layout. Inflation goes through bind, which resolves the three children by id
 * in a fixed order and throws on the first one that is absent. A returned holder therefore has all
 * fields non-null.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_dialog_disconut. */
public final class AiDialogDisconutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final TextView tvActivateNow;

  @NonNull
  public final TextView tvDiscountText;

  private AiDialogDisconutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCancel, @NonNull TextView tvActivateNow, @NonNull TextView tvDiscountText) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.tvActivateNow = tvActivateNow;
    this.tvDiscountText = tvDiscountText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiDialogDisconutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiDialogDisconutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view afterwards means the root is attached
    // at most once. That happens only when attachToParent is true, which then requires a parent.
    View root = inflater.inflate(R.layout.ai_dialog_disconut, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiDialogDisconutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it still names the view that was
    // not found. If iv_cancel and tv_discount_text are both missing, iv_cancel is reported.
    missingId: {
      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.tv_activate_now;
      TextView tvActivateNow = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateNow == null) {
        break missingId;
      }

      id = R.id.tv_discount_text;
      TextView tvDiscountText = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountText == null) {
        break missingId;
      }

      return new AiDialogDisconutBinding((LinearLayout) rootView, ivCancel, tvActivateNow, tvDiscountText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
