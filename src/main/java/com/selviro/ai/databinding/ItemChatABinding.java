/*
 * Wraps one inflated chat row layout and holds typed references to its seven named child views, so
 * callers reach them as fields instead of searching by id. Either inflate overload builds the view
 * hierarchy and passes it to bind, which looks up every child. The private constructor runs only
 * after all of those lookups succeed. A row that lacks any child therefore never yields a binding,
 * and bind throws instead.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.selviro.ai.R;

public final class ItemChatABinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flPlay;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final LottieAnimationView ivPlaying;

  @NonNull
  public final ImageView ivRole;

  @NonNull
  public final TextView tvSrc;

  @NonNull
  public final TextView tvTrans;

  @NonNull
  public final View viewLine;

  private ItemChatABinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flPlay,
      @NonNull ImageView ivPlay, @NonNull LottieAnimationView ivPlaying,
      @NonNull ImageView ivRole, @NonNull TextView tvSrc, @NonNull TextView tvTrans,
      @NonNull View viewLine) {
    this.rootView = rootView;
    this.flPlay = flPlay;
    this.ivPlay = ivPlay;
    this.ivPlaying = ivPlaying;
    this.ivRole = ivRole;
    this.tvSrc = tvSrc;
    this.tvTrans = tvTrans;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatABinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row gets no layout params from a container and is not attached, so the
    // caller must add it to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would otherwise return the
    // parent rather than the row root. The parent still supplies layout params. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_chat_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatABinding bind(@NonNull View rootView) {
    // Looks up each child in turn; the first missing one is reported by its id.
    int id;
    // A break out of this labeled block skips the return and lands on the throw, with id still
    // holding the lookup that failed. For example, if iv_role and tv_src are both absent, the
    // message names iv_role, because it is checked first.
    missingId: {
      id = R.id.fl_play;
      FrameLayout flPlay = ViewBindings.findChildViewById(rootView, id);
      if (flPlay == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_playing;
      LottieAnimationView ivPlaying = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaying == null) {
        break missingId;
      }

      id = R.id.iv_role;
      ImageView ivRole = ViewBindings.findChildViewById(rootView, id);
      if (ivRole == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      id = R.id.tv_trans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new ItemChatABinding((ConstraintLayout) rootView, flPlay, ivPlay, ivPlaying, ivRole,
          tvSrc, tvTrans, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
