/*
 * Holds typed references to a device authorisation info row made of four text views: activation
 * status, MAC, name and validity. Both inflate paths end in bind, which resolves each text view by
 * id and wraps them with the LinearLayout root. A missing view stops binding with a
 * NullPointerException carrying that view's resource name.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_item_device_auth_info. */
public final class AiItemDeviceAuthInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActivationStatus;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvValidity;

  private AiItemDeviceAuthInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvActivationStatus, @NonNull TextView tvDeviceMac, @NonNull TextView tvDeviceName, @NonNull TextView tvValidity) {
    this.rootView = rootView;
    this.tvActivationStatus = tvActivationStatus;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvValidity = tvValidity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, the inflater does not attach the root, and a non-null parent only
    // sets its layout params. When attachToParent is true, addView attaches the root next.
    View root = inflater.inflate(R.layout.ai_item_device_auth_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemDeviceAuthInfoBinding bind(@NonNull View rootView) {
    int id;
    // The id variable tracks which lookup is running, and breaking out leaves it on the failed
    // one. If tv_device_mac is missing, the message names tv_device_mac even when tv_validity is
    // missing too.
    missingId: {
      id = R.id.tv_activation_status;
      TextView tvActivationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationStatus == null) {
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

      id = R.id.tv_validity;
      TextView tvValidity = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity == null) {
        break missingId;
      }

      return new AiItemDeviceAuthInfoBinding((LinearLayout) rootView, tvActivationStatus, tvDeviceMac, tvDeviceName, tvValidity);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
