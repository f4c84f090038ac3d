/*
 * Gives typed handles to a card record row: two image views, one for delete and one for delete
 * selection, and text views for date-time, tag and title. inflate builds the view tree and calls
 * bind, which looks up the five children by id in field order. All must exist for a holder to be
 * returned; otherwise a NullPointerException names the first that does not.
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

/** Binding for ai_item_card_record. */
public final class AiItemCardRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDeleteSel;

  @NonNull
  public final TextView tvDateTime;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTitle;

  private AiItemCardRecordBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDelete, @NonNull ImageView ivDeleteSel, @NonNull TextView tvDateTime, @NonNull TextView tvTag, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivDeleteSel = ivDeleteSel;
    this.tvDateTime = tvDateTime;
    this.tvTag = tvTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemCardRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemCardRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root, and a non-null parent only lends layout params.
    // Attaching happens only through the addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.ai_item_card_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemCardRecordBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run iv_delete, iv_delete_sel, tv_date_time, tv_tag, tv_title. The first null
    // breaks out with id still set to it, and the later lookups are skipped.
    missingId: {
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_delete_sel;
      ImageView ivDeleteSel = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSel == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root view is cast to LinearLayout to match the rootView field type, so a different
      // root fails with ClassCastException.
      return new AiItemCardRecordBinding((LinearLayout) rootView, ivDelete, ivDeleteSel, tvDateTime, tvTag, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
