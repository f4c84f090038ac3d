/*
 * Binds the activity_device_find layout to typed fields. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up seventeen child views by id, checks each one,
 * and passes them all to the private constructor. Callers then read the views through the public
 * final fields, and through getRoot, which returns the root as a ConstraintLayout. If any required
 * id has no view, no binding is created and a NullPointerException naming that id is thrown
 * instead.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baidu.mapapi.map.TextureMapView;
import com.tellerix.audio.R;
import com.hjq.shape.layout.ShapeLinearLayout;

public final class ActivityDeviceFindBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, which exposes it typed as
   * ConstraintLayout rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final. Only bind calls the constructor, and only after a null check
   * on every view, so none of these fields is null once a binding exists.
   */
  @NonNull
  public final TextureMapView bmap;

  @NonNull
  public final CheckBox cbPlay;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CoordinatorLayout colList;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPosition;

  @NonNull
  public final LinearLayout llControl;

  @NonNull
  public final LinearLayout llDeviceList;

  @NonNull
  public final ShapeLinearLayout llNavigation;

  @NonNull
  public final RecyclerView rvDeviceList;

  @NonNull
  public final Switch swNearFind;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvRecordTip;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so every instance comes from bind. It only stores references and does no lookups or
   * checks of its own.
   */
  private ActivityDeviceFindBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextureMapView bmap, @NonNull CheckBox cbPlay,
      @NonNull RelativeLayout clTitleBar, @NonNull CoordinatorLayout colList,
      @NonNull ImageView ivBack, @NonNull ImageView ivPosition, @NonNull LinearLayout llControl,
      @NonNull LinearLayout llDeviceList, @NonNull ShapeLinearLayout llNavigation,
      @NonNull RecyclerView rvDeviceList, @NonNull Switch swNearFind, @NonNull TextView tvDeviceMac,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDistance, @NonNull TextView tvLocation,
      @NonNull TextView tvRecordTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bmap = bmap;
    this.cbPlay = cbPlay;
    this.clTitleBar = clTitleBar;
    this.colList = colList;
    this.ivBack = ivBack;
    this.ivPosition = ivPosition;
    this.llControl = llControl;
    this.llDeviceList = llDeviceList;
    this.llNavigation = llNavigation;
    this.rvDeviceList = rvDeviceList;
    this.swNearFind = swNearFind;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvDistance = tvDistance;
    this.tvLocation = tvLocation;
    this.tvRecordTip = tvRecordTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceFindBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root. With no parent, the inflated root gets no layout params from a
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceFindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params for the
    // root from parent. Adding the root to parent is left to the caller's flag below.
    View root = inflater.inflate(R.layout.activity_device_find, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceFindBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found and reports its id.
    int id;
    // The labeled block lets any failed lookup jump past the return to the throw below. id always
    // holds the last id tried, so after a break it names the view that was missing.
    missingId: {
      // Lookups run in this fixed order, so if several views are absent only the first is
      // reported. For example, with both cb_play and tv_title gone, the message names cb_play.
      id = R.id.bmap;
      // findChildViewById searches the views below rootView and returns null when none has the
      // given id.
      TextureMapView bmap = ViewBindings.findChildViewById(rootView, id);
      if (bmap == null) {
        break missingId;
      }

      id = R.id.cb_play;
      CheckBox cbPlay = ViewBindings.findChildViewById(rootView, id);
      if (cbPlay == null) {
        break missingId;
      }

      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.col_list;
      CoordinatorLayout colList = ViewBindings.findChildViewById(rootView, id);
      if (colList == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_position;
      ImageView ivPosition = ViewBindings.findChildViewById(rootView, id);
      if (ivPosition == null) {
        break missingId;
      }

      id = R.id.ll_control;
      LinearLayout llControl = ViewBindings.findChildViewById(rootView, id);
      if (llControl == null) {
        break missingId;
      }

      id = R.id.ll_device_list;
      LinearLayout llDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceList == null) {
        break missingId;
      }

      id = R.id.ll_navigation;
      ShapeLinearLayout llNavigation = ViewBindings.findChildViewById(rootView, id);
      if (llNavigation == null) {
        break missingId;
      }

      id = R.id.rv_device_list;
      RecyclerView rvDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (rvDeviceList == null) {
        break missingId;
      }

      id = R.id.sw_near_find;
      Switch swNearFind = ViewBindings.findChildViewById(rootView, id);
      if (swNearFind == null) {
        break missingId;
      }

      id = R.id.tv_device_mac;
      TextView tvDeviceMac = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceMac == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_record_tip;
      TextView tvRecordTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ConstraintLayout. A different root type
      // would throw ClassCastException here, even after every lookup succeeded.
      return new ActivityDeviceFindBinding((ConstraintLayout) rootView, bmap, cbPlay, clTitleBar,
          colList, ivBack, ivPosition, llControl, llDeviceList, llNavigation, rvDeviceList,
          swNearFind, tvDeviceMac, tvDeviceName, tvDistance, tvLocation, tvRecordTip, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
