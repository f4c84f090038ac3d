/*
 * Holds typed references to the views of the item_white_noise layout, whose root is a CardView.
 * Its children are three ImageViews, a ConstraintLayout, a TextView and a plain View. Either
 * inflate method, or a direct call to bind with an inflated view, produces the holder. bind casts
 * the root first, then looks up six children by ID in a fixed order, and throws on the first one
 * it cannot find.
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

public final class ItemWhiteNoiseBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Assigned from the root in bind, so it and getRoot refer to the same CardView.
   */
  @NonNull
  public final CardView cvWhiteNoise;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final ImageView ivWhiteNoise;

  @NonNull
  public final ImageView ivWhiteNoisePlay;

  @NonNull
  public final ConstraintLayout slNextAlarm;

  @NonNull
  public final TextView tvWhiteNoiseName;

  /**
   * Typed only as View, so any widget carrying the view_shade ID satisfies the lookup.
   */
  @NonNull
  public final View viewShade;

  private ItemWhiteNoiseBinding(@NonNull CardView rootView, @NonNull CardView cvWhiteNoise,
      @NonNull ImageView ivSelected, @NonNull ImageView ivWhiteNoise,
      @NonNull ImageView ivWhiteNoisePlay, @NonNull ConstraintLayout slNextAlarm,
      @NonNull TextView tvWhiteNoiseName, @NonNull View viewShade) {
    this.rootView = rootView;
    this.cvWhiteNoise = cvWhiteNoise;
    this.ivSelected = ivSelected;
    this.ivWhiteNoise = ivWhiteNoise;
    this.ivWhiteNoisePlay = ivWhiteNoisePlay;
    this.slNextAlarm = slNextAlarm;
    this.tvWhiteNoiseName = tvWhiteNoiseName;
    this.viewShade = viewShade;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhiteNoiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_white_noise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhiteNoiseBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      // Casting before the lookups means a non-CardView root fails with ClassCastException, never
      // with the missing-view message.
      CardView cvWhiteNoise = (CardView) rootView;

      // Six lookups run in field order: selected, image, play, sl_next_alarm, name, shade. Only
      // the first absent ID is reported; for example, with play and name both missing, the message
      // names iv_white_noise_play.
      id = R.id.iv_selected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.iv_white_noise;
      ImageView ivWhiteNoise = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoise == null) {
        break missingId;
      }

      id = R.id.iv_white_noise_play;
      ImageView ivWhiteNoisePlay = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteNoisePlay == null) {
        break missingId;
      }

      id = R.id.sl_next_alarm;
      // findChildViewById is generic, so the assignment casts the result; a view with this ID that
      // is not a ConstraintLayout throws ClassCastException instead of reaching the null check.
      ConstraintLayout slNextAlarm = ViewBindings.findChildViewById(rootView, id);
      if (slNextAlarm == null) {
        break missingId;
      }

      id = R.id.tv_white_noise_name;
      TextView tvWhiteNoiseName = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteNoiseName == null) {
        break missingId;
      }

      id = R.id.view_shade;
      View viewShade = ViewBindings.findChildViewById(rootView, id);
      if (viewShade == null) {
        break missingId;
      }

      return new ItemWhiteNoiseBinding((CardView) rootView, cvWhiteNoise, ivSelected, ivWhiteNoise,
          ivWhiteNoisePlay, slNextAlarm, tvWhiteNoiseName, viewShade);
    }
    // Reached only through a break, which happens just after id was set to the ID that failed, so
    // the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
