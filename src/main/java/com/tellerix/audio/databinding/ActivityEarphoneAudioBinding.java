/*
 * Wraps the earphone audio screen's layout, whose root is a LinearLayout, and gives typed
 * references to its arrow icon, two volume step icons, list, volume seek bar, shadow container and
 * label. Both inflate methods build the view tree and then hand it to bind. bind can also wrap a
 * tree that was inflated elsewhere; it looks up every required child by id before it builds the
 * object. All references are final and set once, so a binding always points at the tree it was
 * bound to.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class ActivityEarphoneAudioBinding implements ViewBinding {
  /**
   * The same object bind received, kept so getRoot can return it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivVolumeDecrease;

  @NonNull
  public final ImageView ivVolumeIncrease;

  @NonNull
  public final RecyclerView rvEarphoneAudio;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final ShadowLayout slEarphoneAudio;

  @NonNull
  public final TextView tvVoiceSetting;

  private ActivityEarphoneAudioBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivArrow,
      @NonNull ImageView ivVolumeDecrease, @NonNull ImageView ivVolumeIncrease,
      @NonNull RecyclerView rvEarphoneAudio, @NonNull SeekBar sbVolume,
      @NonNull ShadowLayout slEarphoneAudio, @NonNull TextView tvVoiceSetting) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivVolumeDecrease = ivVolumeDecrease;
    this.ivVolumeIncrease = ivVolumeIncrease;
    this.rvEarphoneAudio = rvEarphoneAudio;
    this.sbVolume = sbVolume;
    this.slEarphoneAudio = slEarphoneAudio;
    this.tvVoiceSetting = tvVoiceSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root gets no layout params from a container and is attached nowhere.
   */
  @NonNull
  public static ActivityEarphoneAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEarphoneAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching. With attaching on, the inflater would return the parent
    // instead of the layout root, so attaching is done by hand below. A given parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_earphone_audio, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEarphoneAudioBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    // Lookups run in the order written and the first absent id stops the search. For example, if
    // iv_arrow exists but iv_volume_decrease does not, id stays at R.id.iv_volume_decrease and
    // that name is reported.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_volume_decrease;
      ImageView ivVolumeDecrease = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeDecrease == null) {
        break missingId;
      }

      id = R.id.iv_volume_increase;
      ImageView ivVolumeIncrease = ViewBindings.findChildViewById(rootView, id);
      if (ivVolumeIncrease == null) {
        break missingId;
      }

      id = R.id.rv_earphone_audio;
      RecyclerView rvEarphoneAudio = ViewBindings.findChildViewById(rootView, id);
      if (rvEarphoneAudio == null) {
        break missingId;
      }

      id = R.id.sb_volume;
      SeekBar sbVolume = ViewBindings.findChildViewById(rootView, id);
      if (sbVolume == null) {
        break missingId;
      }

      id = R.id.sl_earphone_audio;
      ShadowLayout slEarphoneAudio = ViewBindings.findChildViewById(rootView, id);
      if (slEarphoneAudio == null) {
        break missingId;
      }

      id = R.id.tv_voice_setting;
      TextView tvVoiceSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceSetting == null) {
        break missingId;
      }

      // The root is cast only after all seven children were found. A root that is not a
      // LinearLayout therefore fails here with a ClassCastException, not with the missing-view
      // error.
      return new ActivityEarphoneAudioBinding((LinearLayout) rootView, ivArrow, ivVolumeDecrease,
          ivVolumeIncrease, rvEarphoneAudio, sbVolume, slEarphoneAudio, tvVoiceSetting);
    }
    // Turns the int id back into its package:type/entry resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
