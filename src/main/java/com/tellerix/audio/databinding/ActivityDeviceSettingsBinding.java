/*
 * Binds the activity_device_settings layout to typed fields in the same way. inflate creates the
 * root from that layout, optionally adds it to a parent, and passes it to bind. bind finds fifteen
 * child views by id and fails on the first one that is absent. On success, the private constructor
 * stores the root and every view, and they stay reachable through getRoot and the public final
 * fields for the life of the binding.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellerix.audio.R;
import com.hjq.shape.view.ShapeView;

public final class ActivityDeviceSettingsBinding implements ViewBinding {
  /**
   * Kept private and handed out by getRoot as a ConstraintLayout, matching the cast performed in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, set once by the constructor. It is guaranteed non-null because
   * bind refuses to construct a binding with any view missing.
   */
  @NonNull
  public final RelativeLayout clTitleBar;

  @NonNull
  public final CardView cvMode;

  @NonNull
  public final CardView cvPrivacyPolicy;

  @NonNull
  public final CardView cvTiming;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivOffDevice;

  @NonNull
  public final LinearLayout llEditName;

  @NonNull
  public final LinearLayout llOtaUpdate;

  @NonNull
  public final LinearLayout llSpecification;

  @NonNull
  public final LinearLayout llTiming;

  @NonNull
  public final Switch swModeAnc;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvFirmwareVersion;

  @NonNull
  public final TextView tvTiming;

  @NonNull
  public final ShapeView viewPoint;

  /**
   * Reachable only from bind. Argument order must match the order bind passes the found views,
   * since several parameters share a type and a swap would compile silently.
   */
  private ActivityDeviceSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout clTitleBar, @NonNull CardView cvMode,
      @NonNull CardView cvPrivacyPolicy, @NonNull CardView cvTiming, @NonNull ImageView ivBack,
      @NonNull ImageView ivOffDevice, @NonNull LinearLayout llEditName,
      @NonNull LinearLayout llOtaUpdate, @NonNull LinearLayout llSpecification,
      @NonNull LinearLayout llTiming, @NonNull Switch swModeAnc, @NonNull TextView tvDeviceName,
      @NonNull TextView tvFirmwareVersion, @NonNull TextView tvTiming,
      @NonNull ShapeView viewPoint) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.cvMode = cvMode;
    this.cvPrivacyPolicy = cvPrivacyPolicy;
    this.cvTiming = cvTiming;
    this.ivBack = ivBack;
    this.ivOffDevice = ivOffDevice;
    this.llEditName = llEditName;
    this.llOtaUpdate = llOtaUpdate;
    this.llSpecification = llSpecification;
    this.llTiming = llTiming;
    this.swModeAnc = swModeAnc;
    this.tvDeviceName = tvDeviceName;
    this.tvFirmwareVersion = tvFirmwareVersion;
    this.tvTiming = tvTiming;
    this.viewPoint = viewPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attachment, so the root ends up without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately not forwarded to the inflater. The root is always returned
    // unattached, so bind receives the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.activity_device_settings, parent, false);
    // A true flag with a null parent fails here on the addView call, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first view that is not found and reports its id.
    int id;
    // Each failed check breaks out of this block to the throw after it. Because id is assigned
    // just before each lookup, it identifies the failing view.
    missingId: {
      // Order matters only for error reporting. If cl_title_bar and view_point are both absent,
      // the message names cl_title_bar.
      id = R.id.cl_title_bar;
      RelativeLayout clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }

      id = R.id.cv_mode;
      CardView cvMode = ViewBindings.findChildViewById(rootView, id);
      if (cvMode == null) {
        break missingId;
      }

      id = R.id.cv_privacy_policy;
      CardView cvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (cvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.cv_timing;
      CardView cvTiming = ViewBindings.findChildViewById(rootView, id);
      if (cvTiming == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_off_device;
      ImageView ivOffDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivOffDevice == null) {
        break missingId;
      }

      id = R.id.ll_edit_name;
      LinearLayout llEditName = ViewBindings.findChildViewById(rootView, id);
      if (llEditName == null) {
        break missingId;
      }

      id = R.id.ll_ota_update;
      LinearLayout llOtaUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llOtaUpdate == null) {
        break missingId;
      }

      id = R.id.ll_specification;
      LinearLayout llSpecification = ViewBindings.findChildViewById(rootView, id);
      if (llSpecification == null) {
        break missingId;
      }

      id = R.id.ll_timing;
      LinearLayout llTiming = ViewBindings.findChildViewById(rootView, id);
      if (llTiming == null) {
        break missingId;
      }

      id = R.id.sw_mode_anc;
      Switch swModeAnc = ViewBindings.findChildViewById(rootView, id);
      if (swModeAnc == null) {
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

      id = R.id.tv_timing;
      TextView tvTiming = ViewBindings.findChildViewById(rootView, id);
      if (tvTiming == null) {
        break missingId;
      }

      id = R.id.view_point;
      ShapeView viewPoint = ViewBindings.findChildViewById(rootView, id);
      if (viewPoint == null) {
        break missingId;
      }

      // If rootView is not a ConstraintLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      return new ActivityDeviceSettingsBinding((ConstraintLayout) rootView, clTitleBar, cvMode,
          cvPrivacyPolicy, cvTiming, ivBack, ivOffDevice, llEditName, llOtaUpdate, llSpecification,
          llTiming, swModeAnc, tvDeviceName, tvFirmwareVersion, tvTiming, viewPoint);
    }
    // The id is a generated resource constant, so getResourceName yields a readable
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is the only failure signal; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
