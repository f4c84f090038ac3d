/*
 * Binds the activity_white_noise layout to ten views: a back icon, five text labels, three plain
 * Views and a ViewPager2. inflate creates the tree from the resource without attaching, optionally
 * adds it to a parent and then calls bind. bind searches the IDs in a fixed order, stops at the
 * first one it cannot find and throws a NullPointerException naming that resource, so a returned
 * binding never holds a null field. The root has to be a ConstraintLayout, which bind casts it to.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.tellerix.audio.R;

/**
 * Binding for activity_white_noise, holding the views that its screen looks up.
 */
public final class ActivityWhiteNoiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDiy;

  @NonNull
  public final TextView tvEdit;

  @NonNull
  public final TextView tvMyWhiteNoise;

  @NonNull
  public final TextView tvRecommend;

  @NonNull
  public final TextView tvUpload;

  /**
   * vDiyMark, vMyWhiteNoiseMark and vRecommendMark are bound as plain View, so only View methods
   * are available on them without a cast.
   */
  @NonNull
  public final View vDiyMark;

  @NonNull
  public final View vMyWhiteNoiseMark;

  @NonNull
  public final View vRecommendMark;

  /**
   * The lookup result is cast to ViewPager2 on assignment in bind, so a view of another class
   * under vp_white_noise throws ClassCastException there.
   */
  @NonNull
  public final ViewPager2 vpWhiteNoise;

  private ActivityWhiteNoiseBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull TextView tvDiy, @NonNull TextView tvEdit, @NonNull TextView tvMyWhiteNoise,
      @NonNull TextView tvRecommend, @NonNull TextView tvUpload, @NonNull View vDiyMark,
      @NonNull View vMyWhiteNoiseMark, @NonNull View vRecommendMark,
      @NonNull ViewPager2 vpWhiteNoise) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvDiy = tvDiy;
    this.tvEdit = tvEdit;
    this.tvMyWhiteNoise = tvMyWhiteNoise;
    this.tvRecommend = tvRecommend;
    this.tvUpload = tvUpload;
    this.vDiyMark = vDiyMark;
    this.vMyWhiteNoiseMark = vMyWhiteNoiseMark;
    this.vRecommendMark = vRecommendMark;
    this.vpWhiteNoise = vpWhiteNoise;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the parent only lends layout params. The
    // addView below attaches, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_white_noise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWhiteNoiseBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and a failure breaks out with id still set to the failing
    // resource. For example, a missing tv_edit ends the search after iv_back and tv_diy, and
    // tv_edit is what the message names.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_diy;
      TextView tvDiy = ViewBindings.findChildViewById(rootView, id);
      if (tvDiy == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_my_white_noise;
      TextView tvMyWhiteNoise = ViewBindings.findChildViewById(rootView, id);
      if (tvMyWhiteNoise == null) {
        break missingId;
      }

      id = R.id.tv_recommend;
      TextView tvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommend == null) {
        break missingId;
      }

      id = R.id.tv_upload;
      TextView tvUpload = ViewBindings.findChildViewById(rootView, id);
      if (tvUpload == null) {
        break missingId;
      }

      id = R.id.v_diy_mark;
      View vDiyMark = ViewBindings.findChildViewById(rootView, id);
      if (vDiyMark == null) {
        break missingId;
      }

      id = R.id.v_my_white_noise_mark;
      View vMyWhiteNoiseMark = ViewBindings.findChildViewById(rootView, id);
      if (vMyWhiteNoiseMark == null) {
        break missingId;
      }

      id = R.id.v_recommend_mark;
      View vRecommendMark = ViewBindings.findChildViewById(rootView, id);
      if (vRecommendMark == null) {
        break missingId;
      }

      id = R.id.vp_white_noise;
      ViewPager2 vpWhiteNoise = ViewBindings.findChildViewById(rootView, id);
      if (vpWhiteNoise == null) {
        break missingId;
      }

      return new ActivityWhiteNoiseBinding((ConstraintLayout) rootView, ivBack, tvDiy, tvEdit,
          tvMyWhiteNoise, tvRecommend, tvUpload, vDiyMark, vMyWhiteNoiseMark, vRecommendMark,
          vpWhiteNoise);
    }
    // Only reached by a break, so id is always the resource that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
