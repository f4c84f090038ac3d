/*
 * Binds the home screen layout activity_home, whose root and title bar are both ConstraintLayouts,
 * to typed fields for nine child views, including the device list RecyclerView. Both inflate
 * overloads end in bind, which looks up each child by id. bind throws a NullPointerException
 * naming the first id it cannot find; otherwise it hands the views to the private constructor.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as ConstraintLayout, unlike the RelativeLayout title bars of the other screens here. The
   * declared type must match the layout element, or the assignment in bind fails.
   */
  @NonNull
  public final ConstraintLayout clTitleBar;

  @NonNull
  public final ImageView ivContactUs;

  @NonNull
  public final ImageView ivLocation;

  @NonNull
  public final ImageView ivNoDevice;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout llAddDevice;

  @NonNull
  public final LinearLayout llNull;

  /**
   * Exposed as the RecyclerView itself. No adapter or layout manager is set here, so the screen
   * code must supply them before any items can show.
   */
  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final TextView tvNoDevice;

  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTitleBar, @NonNull ImageView ivContactUs,
      @NonNull ImageView ivLocation, @NonNull ImageView ivNoDevice, @NonNull ImageView ivSetting,
      @NonNull LinearLayout llAddDevice, @NonNull LinearLayout llNull,
      @NonNull RecyclerView rvDeviceList, @NonNull TextView tvNoDevice) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivContactUs = ivContactUs;
    this.ivLocation = ivLocation;
    this.ivNoDevice = ivNoDevice;
    this.ivSetting = ivSetting;
    this.llAddDevice = llAddDevice;
    this.llNull = llNull;
    this.rvDeviceList = rvDeviceList;
    this.tvNoDevice = tvNoDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself. When attachToParent is true, the root is added with
   * addView, which needs a non-null parent.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, if ll_null is absent, the lookups before it succeed and id is left at
   * R.id.ll_null, so the thrown message names that resource and the later lookups never run.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      ConstraintLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.iv_contact_us;
      ImageView ivContactUs = ViewBindings.findChildViewById(rootView, id);
      if (ivContactUs == null) {
        break missingId;
      }

      id = R.id.iv_location;
      ImageView ivLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivLocation == null) {
        break missingId;
      }

      id = R.id.iv_no_device;
      ImageView ivNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivNoDevice == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_add_device;
      LinearLayout llAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (llAddDevice == null) {
        break missingId;
      }

      id = R.id.ll_null;
      LinearLayout llNull = ViewBindings.findChildViewById(rootView, id);
      if (llNull == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_no_device;
      TextView tvNoDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDevice == null) {
        break missingId;
      }

      // Only reached with all nine views found. The cast requires the root element of
      // activity_home to be a ConstraintLayout.
      return new ActivityHomeBinding((ConstraintLayout) rootView, clTitleBar, ivContactUs,
          ivLocation, ivNoDevice, ivSetting, llAddDevice, llNull, rvDeviceList, tvNoDevice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
