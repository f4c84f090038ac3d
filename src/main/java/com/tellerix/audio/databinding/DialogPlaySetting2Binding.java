/*
 * Binds the dialog_play_setting2 layout: three images, a SeekBar, two ShadowLayout containers and
 * six texts, held as final typed fields next to the ConstraintLayout root. inflate creates the
 * tree and passes its root to bind, which checks all twelve ids in declaration order. The binding
 * is constructed only when every lookup succeeds. A missing view ends the lookup at once, so the
 * thrown message names exactly one id: the earliest absent one in that order.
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

public final class DialogPlaySetting2Binding implements ViewBinding {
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

  @NonNull
  public final ShadowLayout slPlaybackDuration;

  @NonNull
  public final ShadowLayout slSleepAudio;

  @NonNull
  public final TextView tvAfterSleepTime;

  @NonNull
  public final TextView tvAfterSleepTimeHour;

  @NonNull
  public final TextView tvAllNight;

  @NonNull
  public final TextView tvAutoStop;

  @NonNull
  public final TextView tvPlaybackDuration;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, where each of the twelve arguments has been checked
   * for null.
   */
  private DialogPlaySetting2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAfterSleep, @NonNull ImageView ivAllNight,
      @NonNull ImageView ivCloseBottomSheet, @NonNull SeekBar sbAfterSleepTime,
      @NonNull ShadowLayout slPlaybackDuration, @NonNull ShadowLayout slSleepAudio,
      @NonNull TextView tvAfterSleepTime, @NonNull TextView tvAfterSleepTimeHour,
      @NonNull TextView tvAllNight, @NonNull TextView tvAutoStop,
      @NonNull TextView tvPlaybackDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivAfterSleep = ivAfterSleep;
    this.ivAllNight = ivAllNight;
    this.ivCloseBottomSheet = ivCloseBottomSheet;
    this.sbAfterSleepTime = sbAfterSleepTime;
    this.slPlaybackDuration = slPlaybackDuration;
    this.slSleepAudio = slSleepAudio;
    this.tvAfterSleepTime = tvAfterSleepTime;
    this.tvAfterSleepTimeHour = tvAfterSleepTimeHour;
    this.tvAllNight = tvAllNight;
    this.tvAutoStop = tvAutoStop;
    this.tvPlaybackDuration = tvPlaybackDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaySetting2Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent supplies layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaySetting2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent, which is the
    // view bind must receive.
    View root = inflater.inflate(R.layout.dialog_play_setting2, parent, false);
    // A true flag with a null parent makes addView throw, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaySetting2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.iv_after_sleep;
      // Each null check ends the sequence, so once one id is missing, the later ids are never
      // looked up.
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
      // The assignment casts to SeekBar, so an sb_after_sleep_time id on another view type throws
      // ClassCastException instead of the missing-view message.
      SeekBar sbAfterSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (sbAfterSleepTime == null) {
        break missingId;
      }

      id = R.id.sl_playback_duration;
      // ShadowLayout is imported from com.lihang; both sl_ ids must name views of that type or a
      // subclass.
      ShadowLayout slPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (slPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.sl_sleep_audio;
      ShadowLayout slSleepAudio = ViewBindings.findChildViewById(rootView, id);
      if (slSleepAudio == null) {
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

      id = R.id.tv_auto_stop;
      TextView tvAutoStop = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStop == null) {
        break missingId;
      }

      id = R.id.tv_playback_duration;
      TextView tvPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // Last lookup: if only tv_title is absent, the other eleven are found and the message still
      // reports tv_title alone.
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast is the final check, so a layout whose root is not a ConstraintLayout passes
      // all twelve lookups and then throws ClassCastException.
      return new DialogPlaySetting2Binding((ConstraintLayout) rootView, ivAfterSleep, ivAllNight,
          ivCloseBottomSheet, sbAfterSleepTime, slPlaybackDuration, slSleepAudio, tvAfterSleepTime,
          tvAfterSleepTimeHour, tvAllNight, tvAutoStop, tvPlaybackDuration, tvTitle);
    }
    // Converts the missing id to its full name, for example "com.tellerix.audio:id/tv_auto_stop", so
    // the failure points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries the resolved name, so callers never see a binding with a null field,
    // only this failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
