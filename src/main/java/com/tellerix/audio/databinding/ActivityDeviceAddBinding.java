/*
 * Binds the activity_device_add layout to its ConstraintLayout root and five required children: a
 * title bar, a back icon, a Lottie animation view, a RecyclerView and a TextView. The inflate
 * overloads inflate without attaching, optionally add the root to a parent, and pass it to bind.
 * bind resolves each child by id in a fixed order and throws on the first absent one. It only
 * hands over the views; no adapter, animation or text is set here.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.tellerix.audio.R;

public final class ActivityDeviceAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LottieAnimationView ivScanDevice;

  @NonNull
  public final RecyclerView rvScanDeviceList;

  @NonNull
  public final TextView tvScanningDevice;

  /**
   * Only bind calls this, after every view has been null-checked, so each public field is non-null
   * once constructed.
   */
  private ActivityDeviceAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull LottieAnimationView ivScanDevice, @NonNull RecyclerView rvScanDeviceList,
      @NonNull TextView tvScanningDevice) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivScanDevice = ivScanDevice;
    this.rvScanDeviceList = rvScanDeviceList;
    this.tvScanningDevice = tvScanningDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only; attaching is left to addView so that
    // bind gets the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_device_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceAddBinding bind(@NonNull View rootView) {
    // Any missing view breaks out so its resource name can be reported.
    int id;
    // id tracks the lookup in progress, so a break leaves it on the first view that came back
    // null. If both rv_scan_device_list and tv_scanning_device were absent, rv_scan_device_list
    // would be reported.
    missingId: {
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_scan_device;
      // The lookup is generic, so a view under iv_scan_device that is not a LottieAnimationView
      // fails with ClassCastException at this assignment.
      LottieAnimationView ivScanDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivScanDevice == null) {
        break missingId;
      }

      id = R.id.rv_scan_device_list;
      // The RecyclerView is returned without an adapter or layout manager from this code; a caller
      // has to supply both before it shows any rows.
      RecyclerView rvScanDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvScanDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_scanning_device;
      TextView tvScanningDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvScanningDevice == null) {
        break missingId;
      }

      // Reached only when all five children were found; the cast still throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityDeviceAddBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivScanDevice, rvScanDeviceList, tvScanningDevice);
    }
    // Turns the failing id into its resource name so the NullPointerException below names the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
