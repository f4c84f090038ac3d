/*
 * Binds the activity_crash layout, whose root is a DrawerLayout, to typed fields for its icons,
 * bars and text views. The inflate overloads inflate without attaching, optionally add the root to
 * the parent, and hand it to bind. bind resolves eight children by id in a fixed order and throws
 * on the first missing one. The drawer field is not looked up at all: it is the root view itself,
 * so dlCrashDrawer and getRoot() return the same object.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityCrashBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same instance as rootView. It is exposed publicly under the drawer's id name, while rootView
   * stays private behind getRoot.
   */
  @NonNull
  public final DrawerLayout dlCrashDrawer;

  @NonNull
  public final AppCompatImageView ivCrashInfo;

  @NonNull
  public final AppCompatImageView ivCrashRestart;

  @NonNull
  public final AppCompatImageView ivCrashShare;

  @NonNull
  public final LinearLayout llCrashBar;

  @NonNull
  public final LinearLayout llCrashInfo;

  @NonNull
  public final AppCompatTextView tvCrashInfo;

  @NonNull
  public final AppCompatTextView tvCrashMessage;

  @NonNull
  public final AppCompatTextView tvCrashTitle;

  /**
   * Private, so instances come only from bind, which passes the root twice: once as rootView and
   * once as dlCrashDrawer.
   */
  private ActivityCrashBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout dlCrashDrawer, @NonNull AppCompatImageView ivCrashInfo,
      @NonNull AppCompatImageView ivCrashRestart, @NonNull AppCompatImageView ivCrashShare,
      @NonNull LinearLayout llCrashBar, @NonNull LinearLayout llCrashInfo,
      @NonNull AppCompatTextView tvCrashInfo, @NonNull AppCompatTextView tvCrashMessage,
      @NonNull AppCompatTextView tvCrashTitle) {
    this.rootView = rootView;
    this.dlCrashDrawer = dlCrashDrawer;
    this.ivCrashInfo = ivCrashInfo;
    this.ivCrashRestart = ivCrashRestart;
    this.ivCrashShare = ivCrashShare;
    this.llCrashBar = llCrashBar;
    this.llCrashInfo = llCrashInfo;
    this.tvCrashInfo = tvCrashInfo;
    this.tvCrashMessage = tvCrashMessage;
    this.tvCrashTitle = tvCrashTitle;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the caller to attach getRoot(), typically as an activity's
    // content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the DrawerLayout root itself; when requested,
    // addView attaches it to the parent afterwards.
    View root = inflater.inflate(R.layout.activity_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCrashBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id is assigned only by the child lookups, so after a break it holds the id of the first
    // child that came back null, in the order listed below.
    missingId: {
      // The drawer is the root itself, so it is cast directly instead of looked up, and no id is
      // recorded for it. A root that is not a DrawerLayout throws ClassCastException here, before
      // any lookup runs.
      DrawerLayout dlCrashDrawer = (DrawerLayout) rootView;

      id = R.id.iv_crash_info;
      // The lookup's result type comes from the variable, so a view under iv_crash_info that is
      // not an AppCompatImageView fails with ClassCastException at this assignment.
      AppCompatImageView ivCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashInfo == null) {
        break missingId;
      }

      id = R.id.iv_crash_restart;
      AppCompatImageView ivCrashRestart = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashRestart == null) {
        break missingId;
      }

      id = R.id.iv_crash_share;
      AppCompatImageView ivCrashShare = ViewBindings.findChildViewById(rootView, id);
      if (ivCrashShare == null) {
        break missingId;
      }

      id = R.id.ll_crash_bar;
      LinearLayout llCrashBar = ViewBindings.findChildViewById(rootView, id);
      if (llCrashBar == null) {
        break missingId;
      }

      id = R.id.ll_crash_info;
      LinearLayout llCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (llCrashInfo == null) {
        break missingId;
      }

      id = R.id.tv_crash_info;
      // The text views are only located here; nothing in this binding sets their text.
      AppCompatTextView tvCrashInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCrashInfo == null) {
        break missingId;
      }

      id = R.id.tv_crash_message;
      AppCompatTextView tvCrashMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvCrashMessage == null) {
        break missingId;
      }

      id = R.id.tv_crash_title;
      AppCompatTextView tvCrashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCrashTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; rootView is already known to be a
      // DrawerLayout from the earlier cast.
      return new ActivityCrashBinding((DrawerLayout) rootView, dlCrashDrawer, ivCrashInfo,
          ivCrashRestart, ivCrashShare, llCrashBar, llCrashInfo, tvCrashInfo, tvCrashMessage,
          tvCrashTitle);
    }
    // Maps the failing numeric id to its package:type/entry name so the exception identifies the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
