/*
 * Gives typed access to the twenty-three child views of the dialog_play_setting layout and to its
 * root ConstraintLayout. A caller gets an instance from either inflate method, which inflates and
 * then delegates, or by calling bind on a view it already holds. bind searches for every id in a
 * fixed order and constructs the binding only when none is missing; the first miss ends the search
 * with an exception that names that id. The object only holds references: it sets no listeners,
 * text, adapters or state on the views it finds.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.lihang.ShadowLayout;

public final class DialogPlaySettingBinding implements ViewBinding {
  /**
   * Private and returned as is by getRoot; it is the very view given to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A second ConstraintLayout, found by id below the root. getRoot returns rootView, never this
   * one.
   */
  @NonNull
  public final ConstraintLayout clSmartChange;

  /**
   * Declared as a TextView whatever its name suggests, so bind accepts any TextView subclass under
   * iv_add_sleep_audio, and callers get only the TextView API.
   */
  @NonNull
  public final TextView ivAddSleepAudio;

  @NonNull
  public final ImageView ivAfterSleep;

  @NonNull
  public final ImageView ivAllNight;

  @NonNull
  public final ImageView ivCloseBottomSheet;

  /**
   * Also a TextView, not an ImageView, under iv_delete_sleep_audio; the same typing rules hold as
   * for ivAddSleepAudio.
   */
  @NonNull
  public final TextView ivDeleteSleepAudio;

  @NonNull
  public final LinearLayout llEditSleepList;

  @NonNull
  public final LinearLayout llSmartChange;

  /**
   * Only the reference is stored; this class sets neither an adapter nor a layout manager on the
   * list.
   */
  @NonNull
  public final RecyclerView rvSmartChange;

  @NonNull
  public final SeekBar sbAfterSleepTime;

  @NonNull
  public final ShadowLayout slAutoStop;

  @NonNull
  public final ShadowLayout slPlaybackDuration;

  /**
   * Both switch fields use the platform android.widget.Switch. A switch class that does not extend
   * it under st_auto_stop or st_smart_change fails the typed assignment in bind with a
   * ClassCastException.
   */
  @NonNull
  public final Switch stAutoStop;

  @NonNull
  public final Switch stSmartChange;

  @NonNull
  public final TextView tvAfterSleepTime;

  @NonNull
  public final TextView tvAfterSleepTimeHour;

  @NonNull
  public final TextView tvAllNight;

  @NonNull
  public final TextView tvAutoStop;

  @NonNull
  public final TextView tvAutoStopDesc;

  @NonNull
  public final TextView tvPlaybackDuration;

  @NonNull
  public final TextView tvSmartChange;

  @NonNull
  public final TextView tvSmartChangeDesc;

  @NonNull
  public final TextView tvTitle;

  private DialogPlaySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSmartChange, @NonNull TextView ivAddSleepAudio,
      @NonNull ImageView ivAfterSleep, @NonNull ImageView ivAllNight,
      @NonNull ImageView ivCloseBottomSheet, @NonNull TextView ivDeleteSleepAudio,
      @NonNull LinearLayout llEditSleepList, @NonNull LinearLayout llSmartChange,
      @NonNull RecyclerView rvSmartChange, @NonNull SeekBar sbAfterSleepTime,
      @NonNull ShadowLayout slAutoStop, @NonNull ShadowLayout slPlaybackDuration,
      @NonNull Switch stAutoStop, @NonNull Switch stSmartChange, @NonNull TextView tvAfterSleepTime,
      @NonNull TextView tvAfterSleepTimeHour, @NonNull TextView tvAllNight,
      @NonNull TextView tvAutoStop, @NonNull TextView tvAutoStopDesc,
      @NonNull TextView tvPlaybackDuration, @NonNull TextView tvSmartChange,
      @NonNull TextView tvSmartChangeDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clSmartChange = clSmartChange;
    this.ivAddSleepAudio = ivAddSleepAudio;
    this.ivAfterSleep = ivAfterSleep;
    this.ivAllNight = ivAllNight;
    this.ivCloseBottomSheet = ivCloseBottomSheet;
    this.ivDeleteSleepAudio = ivDeleteSleepAudio;
    this.llEditSleepList = llEditSleepList;
    this.llSmartChange = llSmartChange;
    this.rvSmartChange = rvSmartChange;
    this.sbAfterSleepTime = sbAfterSleepTime;
    this.slAutoStop = slAutoStop;
    this.slPlaybackDuration = slPlaybackDuration;
    this.stAutoStop = stAutoStop;
    this.stSmartChange = stSmartChange;
    this.tvAfterSleepTime = tvAfterSleepTime;
    this.tvAfterSleepTimeHour = tvAfterSleepTimeHour;
    this.tvAllNight = tvAllNight;
    this.tvAutoStop = tvAutoStop;
    this.tvAutoStopDesc = tvAutoStopDesc;
    this.tvPlaybackDuration = tvPlaybackDuration;
    this.tvSmartChange = tvSmartChange;
    this.tvSmartChangeDesc = tvSmartChangeDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlaySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater gives the root no LayoutParams, so its layout_ attributes
    // are lost until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root of this layout, not parent, is what gets bound;
    // parent serves only to build LayoutParams. attachToParent true with a null parent ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_play_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlaySettingBinding bind(@NonNull View rootView) {
    // id always holds the id being searched for, so on a break it names the failing view. The
    // twenty-three checks run sorted by id name, from cl_smart_change to tv_title. If st_auto_stop
    // is missing, id stays R.id.st_auto_stop and the ten ids after it are never looked up, so
    // other missing views go unreported until this one is added.
    int id;
    missingId: {
      id = R.id.cl_smart_change;
      // findChildViewById returns null when no descendant of rootView has this id; each block
      // below treats that null the same way.
      ConstraintLayout clSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (clSmartChange == null) {
        break missingId;
      }

      id = R.id.iv_add_sleep_audio;
      TextView ivAddSleepAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivAddSleepAudio == null) {
        break missingId;
      }

      id = R.id.iv_after_sleep;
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

      id = R.id.iv_delete_sleep_audio;
      TextView ivDeleteSleepAudio = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteSleepAudio == null) {
        break missingId;
      }

      id = R.id.ll_edit_sleep_list;
      LinearLayout llEditSleepList = ViewBindings.findChildViewById(rootView, id);
      if (llEditSleepList == null) {
        break missingId;
      }

      id = R.id.ll_smart_change;
      LinearLayout llSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (llSmartChange == null) {
        break missingId;
      }

      id = R.id.rv_smart_change;
      RecyclerView rvSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (rvSmartChange == null) {
        break missingId;
      }

      id = R.id.sb_after_sleep_time;
      SeekBar sbAfterSleepTime = ViewBindings.findChildViewById(rootView, id);
      if (sbAfterSleepTime == null) {
        break missingId;
      }

      id = R.id.sl_auto_stop;
      ShadowLayout slAutoStop = ViewBindings.findChildViewById(rootView, id);
      if (slAutoStop == null) {
        break missingId;
      }

      id = R.id.sl_playback_duration;
      ShadowLayout slPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (slPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.st_auto_stop;
      Switch stAutoStop = ViewBindings.findChildViewById(rootView, id);
      if (stAutoStop == null) {
        break missingId;
      }

      id = R.id.st_smart_change;
      Switch stSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (stSmartChange == null) {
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

      id = R.id.tv_auto_stop_desc;
      TextView tvAutoStopDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStopDesc == null) {
        break missingId;
      }

      id = R.id.tv_playback_duration;
      TextView tvPlaybackDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaybackDuration == null) {
        break missingId;
      }

      id = R.id.tv_smart_change;
      TextView tvSmartChange = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartChange == null) {
        break missingId;
      }

      id = R.id.tv_smart_change_desc;
      TextView tvSmartChangeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSmartChangeDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups have returned views. The cast then requires the
      // root itself to be a ConstraintLayout, or it throws a ClassCastException.
      return new DialogPlaySettingBinding((ConstraintLayout) rootView, clSmartChange, ivAddSleepAudio,
          ivAfterSleep, ivAllNight, ivCloseBottomSheet, ivDeleteSleepAudio, llEditSleepList,
          llSmartChange, rvSmartChange, sbAfterSleepTime, slAutoStop, slPlaybackDuration,
          stAutoStop, stSmartChange, tvAfterSleepTime, tvAfterSleepTimeHour, tvAllNight, tvAutoStop,
          tvAutoStopDesc, tvPlaybackDuration, tvSmartChange, tvSmartChangeDesc, tvTitle);
    }
    // Reached only by a break. The message gives the package-qualified name, e.g.
    // "com.tellerix.audio:id/st_auto_stop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
