/*
 * Binds the activity_ringtones2 layout, exposing its LinearLayout root, a FrameLayout title bar, a
 * back image and a RecyclerView. inflate passes the inflated tree to bind, which must find all
 * three ids before the private constructor runs, so a returned binding has no null fields.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityRingtones2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvRingtones;

  private ActivityRingtones2Binding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvRingtones) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.rvRingtones = rvRingtones;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRingtones2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRingtones2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root; parent only supplies layout params
    // and, if attachToParent is true, must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_ringtones2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks cl_title_bar, iv_back and rv_ringtones in that order; if only rv_ringtones is missing,
   * the error names it after the first two lookups succeed.
   */
  @NonNull
  public static ActivityRingtones2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      FrameLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rv_ringtones;
      RecyclerView rvRingtones = ViewBindings.findChildViewById(rootView, id);
      if (rvRingtones == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups pass, so a wrong root type
      // is reported only when every child exists.
      return new ActivityRingtones2Binding((LinearLayout) rootView, clTitleBar, ivBack,
          rvRingtones);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
