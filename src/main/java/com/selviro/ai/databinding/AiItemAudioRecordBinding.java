/*
 * Gives typed access to one audio record row: a delete-selection icon and text views for title,
 * time and duration. The inflate overloads produce the row's view tree and hand it to bind. bind
 * resolves the four children by id and builds the holder, or throws naming the first id it could
 * not resolve.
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

/** Binding for ai_item_audio_record. */
public final class AiItemAudioRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDeleteSel;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  private AiItemAudioRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDeleteSel, @NonNull TextView tvDuration, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDeleteSel = ivDeleteSel;
    this.tvDuration = tvDuration;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemAudioRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemAudioRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params, while false keeps it detached.
    // attachToParent true then attaches it through addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ai_item_audio_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemAudioRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_delete_sel, tv_duration, tv_time, tv_title. Each null breaks out with id left
    // at that view, so only the first missing one appears in the exception.
    missingId: {
      id = R.id.iv_delete_sel;
      ImageView ivDeleteSel = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSel == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All four children were found. The root is cast to LinearLayout, so bind accepts only this
      // layout's root.
      return new AiItemAudioRecordBinding((LinearLayout) rootView, ivDeleteSel, tvDuration, tvTime, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
