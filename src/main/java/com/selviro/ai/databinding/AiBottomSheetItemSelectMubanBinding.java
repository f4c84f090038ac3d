/*
 * Binds the layout R.layout.ai_bottom_sheet_item_select_muban. inflate builds it and passes its
 * root to bind, which looks up six child views under the LinearLayout root. Besides a RecyclerView
 * and confirm and title TextViews, it also binds a ShapeConstraintLayout, a ShapeTextView and an
 * ImageView. A missing ID makes bind throw a NullPointerException that names the first one not
 * found, so a returned binding holds all six views.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.layout.ShapeConstraintLayout;
import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

public final class AiBottomSheetItemSelectMubanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so if this view is absent it is the ID reported, whatever else is
   * missing.
   */
  @NonNull
  public final ImageView ivGenerateTitleSel;

  @NonNull
  public final RecyclerView rvItems;

  /**
   * A view type from the com.hjq.shape library. bind's typed assignment throws ClassCastException
   * if the view with this ID is a different class.
   */
  @NonNull
  public final ShapeConstraintLayout sclGenerateTitle;

  @NonNull
  public final ShapeTextView stvGenerateTitle;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  private AiBottomSheetItemSelectMubanBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGenerateTitleSel, @NonNull RecyclerView rvItems,
      @NonNull ShapeConstraintLayout sclGenerateTitle, @NonNull ShapeTextView stvGenerateTitle,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGenerateTitleSel = ivGenerateTitleSel;
    this.rvItems = rvItems;
    this.sclGenerateTitle = sclGenerateTitle;
    this.stvGenerateTitle = stvGenerateTitle;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiBottomSheetItemSelectMubanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiBottomSheetItemSelectMubanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root itself is returned. attachToParent true then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.ai_bottom_sheet_item_select_muban, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiBottomSheetItemSelectMubanBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be named in the exception.
    int id;
    // Example: if scl_generate_title is absent, the two lookups before it succeed, id stays at
    // R.id.scl_generate_title, and the later lookups never run.
    missingId: {
      id = R.id.iv_generate_title_sel;
      ImageView ivGenerateTitleSel = ViewBindings.findChildViewById(rootView, id);
      if (ivGenerateTitleSel == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.scl_generate_title;
      ShapeConstraintLayout sclGenerateTitle = ViewBindings.findChildViewById(rootView, id);
      if (sclGenerateTitle == null) {
        break missingId;
      }

      id = R.id.stv_generate_title;
      ShapeTextView stvGenerateTitle = ViewBindings.findChildViewById(rootView, id);
      if (stvGenerateTitle == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null. The cast requires a LinearLayout root.
      return new AiBottomSheetItemSelectMubanBinding((LinearLayout) rootView, ivGenerateTitleSel,
          rvItems, sclGenerateTitle, stvGenerateTitle, tvConfirm, tvTitle);
    }
    // The resource name is looked up only on the failure path, from the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
