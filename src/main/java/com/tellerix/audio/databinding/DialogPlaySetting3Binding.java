/*
 * Gives typed access to the twelve child views of the dialog_play_setting3 layout and to its root
 * ConstraintLayout. Both inflate methods end in bind, and a caller can also pass an already
 * inflated view straight to bind. bind looks up each child by id in a fixed order and builds the
 * object only if every lookup succeeds; otherwise it throws and names the first id it could not
 * find. All fields are final and set once, so a binding always points at the same views.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class DialogPlaySetting3Binding implements ViewBinding {
  /**
   * Private and read through getRoot, which returns this same instance: the view given to bind,
   * after the cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAfterSleep;

  @NonNull
  public final ImageView ivAllNight;

  @NonNull
  public final ImageView ivCloseBottomSheet;

  @NonNull
  public final SeekBar sbAfterSleepTime;

  /**
   * Three fields are typed as ShadowLayout from the imported com.lihang package. A view of another
   * class under these ids passes the null check but fails the typed assignment in bind with a
   * ClassCastException.
   */
  @NonNull
  public final ShadowLayout slAppAudio;

  @NonNull
  public final ShadowLayout slEarphoneAudio;

  @NonNull
  public final ShadowLayout slPlaybackDuration;

  @NonNull
  public final TextView tvAfterSleepTime;

  @NonNull
  public final TextView tvAfterSleepTimeHour;

  @NonNull
  public final TextView tvAllNight;

  @NonNull
  public final TextView tvPlaybackDuration;

  @NonNull
  public final TextView tvTitle;

  private DialogPlaySetting3Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAfterSleep,
      @NonNull ImageView ivAllNight, @NonNull ImageView ivCloseBottomSheet,
      @NonNull SeekBar sbAfterSleepTime, @NonNull ShadowLayout slAppAudio,
      @NonNull ShadowLayout slEarphoneAudio, @NonNull ShadowLayout slPlaybackDuration,
      @NonNull TextView tvAfterSleepTime, @NonNull TextView tvAfterSleepTimeHour,
      @NonNull TextView tvAllNight, @NonNull TextView tvPlaybackDuration,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAfterSleep = ivAfterSleep;
    this.ivAllNight = ivAllNight;
    this.ivCloseBottomSheet = ivCloseBottomSheet;
    this.sbAfterSleepTime = sbAfterSleepTime;
    this.slAppAudio = slAppAudio;
    this.slEarphoneAudio = slEarphoneAudio;
    this.slPlaybackDuration = slPlaybackDuration;
    this.tvAfterSleepTime = tvAfterSleepTime;
    this.tvAfterSleepTimeHour = tvAfterSleepTimeHour;
    this.tvAllNight = tvAllNight;
    this.tvPlaybackDuration = tvPlaybackDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater builds no LayoutParams for the root, so its layout_
   * attributes are dropped and the view stays detached.
   */
  @NonNull
  public static DialogPlaySetting3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaySetting3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's LayoutParams
    // from parent while still returning the layout's own root rather than parent. Attaching is
    // then done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_play_setting3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaySetting3Binding bind(@NonNull View rootView) {
    // id is reassigned just before each lookup, so after a break it holds exactly the id that
    // failed. If iv_all_night is absent, id is R.id.iv_all_night, the ten later ids are never
    // searched, and only that view is reported even if others are missing too.
    int id;
    missingId: {
      id = R.id.iv_after_sleep;
      // findChildViewById returns null when no descendant of rootView carries the id; that null is
      // the only failure this block checks.
      ImageView ivAfterSleep = ViewBindings.findChildViewById(rootView, id);
      if (ivAfterSleep == null) {
        break missingId;
      }

      id = R.id.iv_all_night;
      ImageView ivAllNight = ViewBindings.findChildViewById(rootView, id);
      if (ivAllNight == null) {
        break missingId;
      }

      id = R.id.iv_close_bottom_sheet;
      ImageView ivCloseBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBottomSheet == null) {
        break missingId;
      }

      id = R.id.sb_after_sleep_time;
      SeekBar sbAfterSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (sbAfterSleepTime == null) {
        break missingId;
      }

      id = R.id.sl_app_audio;
      ShadowLayout slAppAudio = ViewBindings.findChildViewById(rootView, id);
      if (slAppAudio == null) {
        break missingId;
      }

      id = R.id.sl_earphone_audio;
      ShadowLayout slEarphoneAudio = ViewBindings.findChildViewById(rootView, id);
      if (slEarphoneAudio == null) {
        break missingId;
      }

      id = R.id.sl_playback_duration;
      ShadowLayout slPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (slPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.tv_after_sleep_time;
      TextView tvAfterSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterSleepTime == null) {
        break missingId;
      }

      id = R.id.tv_after_sleep_time_hour;
      TextView tvAfterSleepTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterSleepTimeHour == null) {
        break missingId;
      }

      id = R.id.tv_all_night;
      TextView tvAllNight = ViewBindings.findChildViewById(rootView, id);
      if (tvAllNight == null) {
        break missingId;
      }

      id = R.id.tv_playback_duration;
      TextView tvPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root itself must be a ConstraintLayout;
      // a root of another type passes every lookup and then fails here with a ClassCastException.
      return new DialogPlaySetting3Binding((ConstraintLayout) rootView, ivAfterSleep, ivAllNight,
          ivCloseBottomSheet, sbAfterSleepTime, slAppAudio, slEarphoneAudio, slPlaybackDuration,
          tvAfterSleepTime, tvAfterSleepTimeHour, tvAllNight, tvPlaybackDuration, tvTitle);
    }
    // Reached only through a break. The name is package-qualified, for example
    // "com.tellerix.audio:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
