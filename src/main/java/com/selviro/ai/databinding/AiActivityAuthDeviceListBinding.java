/*
 * Binds the ai_activity_auth_device_list layout, giving typed access to a back image, a list view
 * and a no-record text under a ConstraintLayout root. inflate creates the views and hands them to
 * bind, which checks each id in order and throws on the first one missing, so all three fields are
 * non-null in any instance.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_activity_auth_device_list. */
public final class AiActivityAuthDeviceListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvNoRecord;

  private AiActivityAuthDeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull RecyclerView rvContent, @NonNull TextView tvNoRecord) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvContent = rvContent;
    this.tvNoRecord = tvNoRecord;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityAuthDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityAuthDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ai_activity_auth_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivityAuthDeviceListBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break keeps id at the missing view's id; e.g. without tv_no_record,
    // the message names id/tv_no_record.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_no_record;
      TextView tvNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRecord == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new AiActivityAuthDeviceListBinding((ConstraintLayout) rootView, ivBack, rvContent, tvNoRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
