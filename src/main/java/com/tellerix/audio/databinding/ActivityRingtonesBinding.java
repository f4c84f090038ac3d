/*
 * Wraps the activity_ringtones layout. inflate builds the view tree from that resource without
 * attaching it, optionally adds it to a parent, and hands it to bind. bind looks up nine child
 * views by ID and stores them in final fields. It checks each ID in a fixed order and stops at the
 * first one it cannot find, throwing a NullPointerException that names that resource, so a
 * returned binding has no null field. The root must be a LinearLayout, since bind casts it, and
 * getRoot returns that same view.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

/**
 * Binding for activity_ringtones, holding the views that its screen looks up.
 */
public final class ActivityRingtonesBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot; its LinearLayout type comes from the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRingtones1ClickArrow;

  @NonNull
  public final ImageView ivRingtones2ClickArrow;

  @NonNull
  public final ImageView ivRingtones3ClickArrow;

  @NonNull
  public final ImageView ivRingtones4ClickArrow;

  /**
   * The four sl fields are typed as plain View, so callers get only View methods on them without a
   * cast.
   */
  @NonNull
  public final View slRingtones1Click;

  @NonNull
  public final View slRingtones2Click;

  @NonNull
  public final View slRingtones3Click;

  @NonNull
  public final View slRingtones4Click;

  private ActivityRingtonesBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivRingtones1ClickArrow, @NonNull ImageView ivRingtones2ClickArrow,
      @NonNull ImageView ivRingtones3ClickArrow, @NonNull ImageView ivRingtones4ClickArrow,
      @NonNull View slRingtones1Click, @NonNull View slRingtones2Click,
      @NonNull View slRingtones3Click, @NonNull View slRingtones4Click) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivRingtones1ClickArrow = ivRingtones1ClickArrow;
    this.ivRingtones2ClickArrow = ivRingtones2ClickArrow;
    this.ivRingtones3ClickArrow = ivRingtones3ClickArrow;
    this.ivRingtones4ClickArrow = ivRingtones4ClickArrow;
    this.slRingtones1Click = slRingtones1Click;
    this.slRingtones2Click = slRingtones2Click;
    this.slRingtones3Click = slRingtones3Click;
    this.slRingtones4Click = slRingtones4Click;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attach; with a null parent the inflater gives
   * the root no layout params from a parent.
   */
  @NonNull
  public static ActivityRingtonesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRingtonesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when the caller asks to attach, so parent only
    // supplies layout params here. The explicit addView below does the attaching, and with
    // attachToParent true a null parent fails there.
    View root = inflater.inflate(R.layout.activity_ringtones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRingtonesBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each lookup that returns null breaks out with id still holding the failing
    // resource, so the code after the block knows which one to report.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_ringtones1_click_arrow;
      ImageView ivRingtones1ClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRingtones1ClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_ringtones2_click_arrow;
      ImageView ivRingtones2ClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRingtones2ClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_ringtones3_click_arrow;
      ImageView ivRingtones3ClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRingtones3ClickArrow == null) {
        break missingId;
      }

      id = R.id.iv_ringtones4_click_arrow;
      ImageView ivRingtones4ClickArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRingtones4ClickArrow == null) {
        break missingId;
      }

      id = R.id.sl_ringtones1_click;
      View slRingtones1Click = ViewBindings.findChildViewById(rootView, id);
      if (slRingtones1Click == null) {
        break missingId;
      }

      id = R.id.sl_ringtones2_click;
      View slRingtones2Click = ViewBindings.findChildViewById(rootView, id);
      if (slRingtones2Click == null) {
        break missingId;
      }

      id = R.id.sl_ringtones3_click;
      View slRingtones3Click = ViewBindings.findChildViewById(rootView, id);
      if (slRingtones3Click == null) {
        break missingId;
      }

      id = R.id.sl_ringtones4_click;
      View slRingtones4Click = ViewBindings.findChildViewById(rootView, id);
      if (slRingtones4Click == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the LinearLayout cast throws
      // ClassCastException for any other root type.
      return new ActivityRingtonesBinding((LinearLayout) rootView, ivBack, ivRingtones1ClickArrow,
          ivRingtones2ClickArrow, ivRingtones3ClickArrow, ivRingtones4ClickArrow, slRingtones1Click,
          slRingtones2Click, slRingtones3Click, slRingtones4Click);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
