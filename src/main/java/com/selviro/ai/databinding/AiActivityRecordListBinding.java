/*
 * Holds typed references to the views of the ai_activity_record_list layout, so callers need no
 * per-view lookups. Both inflate overloads produce a root view and pass it to bind. bind finds
 * twelve child views by id in a fixed order and hands them, with the root, to the private
 * constructor. If an id is absent, bind stops at the first gap and throws with that view's
 * resource name, so a binding exists only when every view was found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.shape.view.ShapeTextView;
import com.selviro.ai.R;

public final class AiActivityRecordListBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed only through getRoot; bind fills it by casting
   * the view it was given to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeleteSel;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final LinearLayout llNoRecord;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Declared as ShapeTextView from com.hjq.shape rather than a framework class, so the layout's
   * tv_delete must be that class or a subclass, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ShapeTextView tvDelete;

  @NonNull
  public final TextView tvDeleteSelAll;

  @NonNull
  public final TextView tvDeleteSelCancel;

  @NonNull
  public final TextView tvImportAudio;

  @NonNull
  public final TextView tvStartRecord;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after every argument has been looked up and checked
   * against null.
   */
  private AiActivityRecordListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull ImageView ivDeleteSel, @NonNull LinearLayout llBottomBar,
      @NonNull LinearLayout llNoRecord, @NonNull RecyclerView rvContent,
      @NonNull ShapeTextView tvDelete, @NonNull TextView tvDeleteSelAll,
      @NonNull TextView tvDeleteSelCancel, @NonNull TextView tvImportAudio,
      @NonNull TextView tvStartRecord, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivDeleteSel = ivDeleteSel;
    this.llBottomBar = llBottomBar;
    this.llNoRecord = llNoRecord;
    this.rvContent = rvContent;
    this.tvDelete = tvDelete;
    this.tvDeleteSelAll = tvDeleteSelAll;
    this.tvDeleteSelCancel = tvDeleteSelCancel;
    this.tvImportAudio = tvImportAudio;
    this.tvStartRecord = tvStartRecord;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivityRecordListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout parameters from a parent
    // and the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivityRecordListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so inflation can build layout parameters that fit it, but
    // attaching is left false and done by addView below; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ai_activity_record_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind gets the same inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static AiActivityRecordListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // id is set before each lookup, so after a break it holds the first view not found. For
    // example, if tv_delete is absent, the six ids before it were found and the five after it are
    // never checked.
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete_sel;
      ImageView ivDeleteSel = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSel == null) {
        break missingId;
      }

      id = R.id.ll_bottom_bar;
      LinearLayout llBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBar == null) {
        break missingId;
      }

      id = R.id.ll_no_record;
      LinearLayout llNoRecord = ViewBindings.findChildViewById(rootView, id);
      if (llNoRecord == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      ShapeTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_delete_sel_all;
      TextView tvDeleteSelAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSelAll == null) {
        break missingId;
      }

      id = R.id.tv_delete_sel_cancel;
      TextView tvDeleteSelCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSelCancel == null) {
        break missingId;
      }

      id = R.id.tv_import_audio;
      TextView tvImportAudio = ViewBindings.findChildViewById(rootView, id);
      if (tvImportAudio == null) {
        break missingId;
      }

      id = R.id.tv_start_record;
      TextView tvStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvStartRecord == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast also requires the root passed to
      // bind to be a ConstraintLayout itself.
      return new AiActivityRecordListBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivDeleteSel, llBottomBar, llNoRecord, rvContent, tvDelete, tvDeleteSelAll,
          tvDeleteSelCancel, tvImportAudio, tvStartRecord, tvTitle);
    }
    // getResourceName turns the integer id into its "package:type/entry" name, so the message
    // names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
