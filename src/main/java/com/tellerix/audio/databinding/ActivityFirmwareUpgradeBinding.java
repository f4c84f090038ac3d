/*
 * Binds the firmware upgrade screen. inflate builds the tree from activity_firmware_upgrade, and
 * bind resolves eleven required child views by id, then passes them with the root to the private
 * constructor. Every path to an instance goes through bind, so each public field is set once and
 * is never null. A layout that lacks any of these ids makes bind throw instead of returning.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;

public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeviceImg;

  @NonNull
  public final LinearLayout llUpgradeHint;

  @NonNull
  public final LinearLayout llUpgradeInfo;

  /**
   * Declared as the platform ProgressBar, so the element at pi_upgrade must be a ProgressBar or a
   * subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final ProgressBar piUpgrade;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvUpgrade;

  @NonNull
  public final TextView tvUpgradeContent;

  @NonNull
  public final TextView tvUpgradeTip;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private ActivityFirmwareUpgradeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull ImageView ivBack,
      @NonNull ImageView ivDeviceImg, @NonNull LinearLayout llUpgradeHint,
      @NonNull LinearLayout llUpgradeInfo, @NonNull ProgressBar piUpgrade,
      @NonNull TextView tvDeviceName, @NonNull TextView tvFirmwareVersion,
      @NonNull TextView tvUpgrade, @NonNull TextView tvUpgradeContent,
      @NonNull TextView tvUpgradeTip) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.ivBack = ivBack;
    this.ivDeviceImg = ivDeviceImg;
    this.llUpgradeHint = llUpgradeHint;
    this.llUpgradeInfo = llUpgradeInfo;
    this.piUpgrade = piUpgrade;
    this.tvDeviceName = tvDeviceName;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvUpgrade = tvUpgrade;
    this.tvUpgradeContent = tvUpgradeContent;
    this.tvUpgradeTip = tvUpgradeTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets the parent only for layout params and never attaches. Attachment happens
   * through addView, so a true attachToParent requires a non-null parent.
   */
  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is updated before every lookup, so after a break it identifies the first absent view in
   * listing order. For example, tv_device_name is reported rather than tv_upgrade_tip when both
   * are missing.
   */
  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    int id;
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

      id = R.id.iv_device_img;
      ImageView ivDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceImg == null) {
        break missingId;
      }

      id = R.id.ll_upgrade_hint;
      LinearLayout llUpgradeHint = ViewBindings.findChildViewById(rootView, id);
      if (llUpgradeHint == null) {
        break missingId;
      }

      id = R.id.ll_upgrade_info;
      LinearLayout llUpgradeInfo = ViewBindings.findChildViewById(rootView, id);
      if (llUpgradeInfo == null) {
        break missingId;
      }

      id = R.id.pi_upgrade;
      ProgressBar piUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (piUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_firmware_version;
      TextView tvFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.tv_upgrade;
      TextView tvUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgrade == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_content;
      TextView tvUpgradeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeContent == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_tip;
      TextView tvUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeTip == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The cast assumes the layout's root is a
      // ConstraintLayout.
      return new ActivityFirmwareUpgradeBinding((ConstraintLayout) rootView, clTitleBar, ivBack,
          ivDeviceImg, llUpgradeHint, llUpgradeInfo, piUpgrade, tvDeviceName, tvFirmwareVersion,
          tvUpgrade, tvUpgradeContent, tvUpgradeTip);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
