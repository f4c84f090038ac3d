/*
 * Wraps the ai_item_video_translaiton layout, exposing three TextViews under a LinearLayout root.
 * Callers either inflate the layout or bind an existing root. In both cases bind resolves the
 * views by ID and throws if one is missing, so a returned binding never holds a null field.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_item_video_translaiton. */
public final class AiItemVideoTranslaitonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTrans;

  private AiItemVideoTranslaitonBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSrc, @NonNull TextView tvTime, @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.tvSrc = tvSrc;
    this.tvTime = tvTime;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemVideoTranslaitonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemVideoTranslaitonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root view is returned rather than the parent. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.ai_item_video_translaiton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemVideoTranslaitonBinding bind(@NonNull View rootView) {
    int id;
    // Checks tv_src, tv_time, then tv_trans. If only tv_trans is absent, the first two lookups
    // succeed and id is R.id.tv_trans when the block is left.
    missingId: {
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

      id = R.id.tv_trans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      // Only this line creates an instance, and only after all three views were found.
      return new AiItemVideoTranslaitonBinding((LinearLayout) rootView, tvSrc, tvTime, tvTrans);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
