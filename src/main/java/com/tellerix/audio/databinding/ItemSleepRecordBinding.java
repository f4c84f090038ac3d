/*
 * Holds typed references to the views of the item_sleep_record layout: a ConstraintLayout root
 * with one ImageView and two TextViews. Both inflate methods end in bind, and bind can also be
 * called on a view that is already inflated. bind either returns a holder with every field set or
 * throws, naming the first ID it could not find.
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

import com.tellerix.audio.R;

public final class ItemSleepRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSelectedIndicator;

  @NonNull
  public final TextView tvSleepDuration;

  @NonNull
  public final TextView tvSleepTime;

  private ItemSleepRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSelectedIndicator, @NonNull TextView tvSleepDuration,
      @NonNull TextView tvSleepTime) {
    this.rootView = rootView;
    this.ivSelectedIndicator = ivSelectedIndicator;
    this.tvSleepDuration = tvSleepDuration;
    this.tvSleepTime = tvSleepTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSleepRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSleepRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToRoot is false so the inflater can still build the root's
    // layout params from it; attaching is then done by hand. When attachToParent is true, parent
    // must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_sleep_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSleepRecordBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // The search covers the root's descendants but not the root itself. IDs are checked in field
    // order, so if all three are absent, only iv_selected_indicator is reported.
    missingId: {
      id = R.id.iv_selected_indicator;
      ImageView ivSelectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedIndicator == null) {
        break missingId;
      }

      id = R.id.tv_sleep_duration;
      TextView tvSleepDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepDuration == null) {
        break missingId;
      }

      id = R.id.tv_sleep_time;
      TextView tvSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTime == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a root of another type fails here with a
      // ClassCastException, after all three children were found.
      return new ItemSleepRecordBinding((ConstraintLayout) rootView, ivSelectedIndicator,
          tvSleepDuration, tvSleepTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
