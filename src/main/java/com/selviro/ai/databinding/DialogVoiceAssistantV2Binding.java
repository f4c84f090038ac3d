/*
 * Binds dialog_voice_assistant_v2: a close image, a LottieAnimationView, a RecyclerView and a
 * status TextView inside a LinearLayout root. Instances are built only through bind, which
 * resolves the four IDs one at a time and throws on the first missing one. A binding therefore
 * exists only when the layout has all of them.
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

import com.airbnb.lottie.LottieAnimationView;

import com.selviro.ai.R;

/** Binding for dialog_voice_assistant_v2. */
public final class DialogVoiceAssistantV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LottieAnimationView lavVoiceWave;

  @NonNull
  public final RecyclerView rvConv;

  @NonNull
  public final TextView tvStatusTip;

  private DialogVoiceAssistantV2Binding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull LottieAnimationView lavVoiceWave, @NonNull RecyclerView rvConv, @NonNull TextView tvStatusTip) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lavVoiceWave = lavVoiceWave;
    this.rvConv = rvConv;
    this.tvStatusTip = tvStatusTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root, not the parent, reaches bind. attachToParent
    // true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_voice_assistant_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceAssistantV2Binding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it identifies the one view not found.
    // Lookups after that point are never run.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lav_voice_wave;
      // findChildViewById is generic, so the result is cast to LottieAnimationView by assignment.
      // A view with this ID of another type would throw ClassCastException here.
      LottieAnimationView lavVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (lavVoiceWave == null) {
        break missingId;
      }

      id = R.id.rv_conv;
      RecyclerView rvConv = ViewBindings.findChildViewById(rootView, id);
      if (rvConv == null) {
        break missingId;
      }

      id = R.id.tv_status_tip;
      TextView tvStatusTip = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTip == null) {
        break missingId;
      }

      // Runs only after all four lookups return non-null. The root must be a LinearLayout, or the
      // cast throws ClassCastException.
      return new DialogVoiceAssistantV2Binding((LinearLayout) rootView, ivClose, lavVoiceWave, rvConv, tvStatusTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
