/*
 * Binds the activity_user_info layout to ten child views held in final fields. bind walks an ID
 * array in a loop, fills a parallel View array and hands it to the constructor, which casts each
 * slot by position. inflate creates the tree and then calls bind. A missing ID ends the loop with
 * a NullPointerException naming that resource.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * Binding for activity_user_info, holding the views that its screen looks up.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final CardView cvEmail;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final CardView cvPhone;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final CardView cvPwd;

  @NonNull
  public final TextView tvLoginOut;

  /**
   * Slot k of views must hold the view found for ids[k] in bind. Reordering either list without
   * the other casts the wrong view and throws ClassCastException, or binds a field to a different
   * view of the same type.
   */
  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView, View[] views) {
    this.rootView = rootView;
    this.ivBack = (ImageView) views[0];
    this.tvTitle = (TextView) views[1];
    this.ivUserAvatar = (ImageView) views[2];
    this.tvNickname = (TextView) views[3];
    this.cvEmail = (CardView) views[4];
    this.tvEmail = (TextView) views[5];
    this.cvPhone = (CardView) views[6];
    this.tvPhone = (TextView) views[7];
    this.cvPwd = (CardView) views[8];
    this.tvLoginOut = (TextView) views[9];
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.iv_back, R.id.tv_title, R.id.iv_user_avatar, R.id.tv_nickname, R.id.cv_email, R.id.tv_email, R.id.cv_phone, R.id.tv_phone, R.id.cv_pwd, R.id.tv_login_out};
    View[] views = new View[ids.length];
    // Stops at the first null lookup, so with tv_title and cv_pwd both absent the error names
    // tv_title, the one at index 1.
    for (int k = 0; k < ids.length; k++) {
      views[k] = ViewBindings.findChildViewById(rootView, ids[k]);
      if (views[k] == null) {
        String missingId = rootView.getResources().getResourceName(ids[k]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Casting the root throws ClassCastException unless it is a ConstraintLayout.
    return new ActivityUserInfoBinding((ConstraintLayout) rootView, views);
  }
}
