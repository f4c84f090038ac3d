/*
 * Binds the fragment_my_white_noise_diy layout, whose root is a LinearLayout. inflate builds the
 * tree from a LayoutInflater and passes the root to bind, which finds four required children and
 * stores them with the root in final fields. The fields are final, so the views bound at creation
 * stay for the binding's whole life.
 */
package com.tellerix.audio.databinding;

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

import com.tellerix.audio.R;

public final class FragmentMyWhiteNoiseDiyBinding implements ViewBinding {
  /**
   * Unlike most roots in this group this is a LinearLayout. bind casts to it, so the layout's root
   * type, this field, getRoot and the cast in bind must all agree.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final RecyclerView rvWhiteNoiseDiyList;

  @NonNull
  public final TextView tvPlayCount;

  private FragmentMyWhiteNoiseDiyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPlayPause, @NonNull ImageView ivSelectAll,
      @NonNull RecyclerView rvWhiteNoiseDiyList, @NonNull TextView tvPlayCount) {
    this.rootView = rootView;
    this.ivPlayPause = ivPlayPause;
    this.ivSelectAll = ivSelectAll;
    this.rvWhiteNoiseDiyList = rvWhiteNoiseDiyList;
    this.tvPlayCount = tvPlayCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build the root's layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyWhiteNoiseDiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_my_white_noise_diy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyWhiteNoiseDiyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its ID for the error below.
    int id;
    // The order is iv_play_pause, iv_select_all, rv_white_noise_diy_list, tv_play_count. For
    // example, if only tv_play_count is absent, three lookups succeed, id ends at tv_play_count,
    // and the throw names it.
    missingId: {
      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.rv_white_noise_diy_list;
      // The RecyclerView type comes from the assignment, so a view with this ID but of another
      // class throws ClassCastException rather than yielding null.
      RecyclerView rvWhiteNoiseDiyList = ViewBindings.findChildViewById(rootView, id);
      if (rvWhiteNoiseDiyList == null) {
        break missingId;
      }

      id = R.id.tv_play_count;
      TextView tvPlayCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayCount == null) {
        break missingId;
      }

      return new FragmentMyWhiteNoiseDiyBinding((LinearLayout) rootView, ivPlayPause, ivSelectAll,
          rvWhiteNoiseDiyList, tvPlayCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
