/*
 * Gives typed access to the ai_item_record_part layout's two images and two text views under a
 * LinearLayout root. Instances are created only through bind, either on an existing view or via
 * inflate. bind checks that all four child IDs resolve before the object exists, so every public
 * field is non-null afterward.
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

/** Binding for ai_item_record_part. */
public final class AiItemRecordPartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMark;

  @NonNull
  public final ImageView ivSpeaker;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final TextView tvTime;

  private AiItemRecordPartBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMark, @NonNull ImageView ivSpeaker, @NonNull TextView tvSrc, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivMark = ivMark;
    this.ivSpeaker = ivSpeaker;
    this.tvSrc = tvSrc;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemRecordPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemRecordPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, since the attach step calls
    // parent.addView.
    View root = inflater.inflate(R.layout.ai_item_record_part, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemRecordPartBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so on any break id names the view that was
    // missing. iv_mark is checked first and tv_time last.
    missingId: {
      id = R.id.iv_mark;
      ImageView ivMark = ViewBindings.findChildViewById(rootView, id);
      if (ivMark == null) {
        break missingId;
      }

      id = R.id.iv_speaker;
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AiItemRecordPartBinding((LinearLayout) rootView, ivMark, ivSpeaker, tvSrc, tvTime);
    }
    // Fails with NullPointerException rather than returning a partial binding, carrying the full
    // resource name of the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
