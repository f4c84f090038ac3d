/*
 * Provides the four TextViews of the dialog_voice_assistant layout, a content tip and three jump
 * entries, under a LinearLayout root. The inflate overloads build the view tree and hand it to
 * bind. bind checks every child ID in declaration order before calling the private constructor, so
 * code using the fields can rely on them being set.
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

/** Binding for dialog_voice_assistant. */
public final class DialogVoiceAssistantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContentTip;

  @NonNull
  public final TextView tvJump1;

  @NonNull
  public final TextView tvJump2;

  @NonNull
  public final TextView tvJump3;

  private DialogVoiceAssistantBinding(@NonNull LinearLayout rootView, @NonNull TextView tvContentTip, @NonNull TextView tvJump1, @NonNull TextView tvJump2, @NonNull TextView tvJump3) {
    this.rootView = rootView;
    this.tvContentTip = tvContentTip;
    this.tvJump1 = tvJump1;
    this.tvJump2 = tvJump2;
    this.tvJump3 = tvJump3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout's own root. A null parent is fine
    // only while attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_voice_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceAssistantBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup returned null. tv_jump1, tv_jump2 and tv_jump3
    // are separate IDs, so each is checked on its own and the first absent one is reported.
    missingId: {
      id = R.id.tv_content_tip;
      TextView tvContentTip = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTip == null) {
        break missingId;
      }

      id = R.id.tv_jump1;
      TextView tvJump1 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump1 == null) {
        break missingId;
      }

      id = R.id.tv_jump2;
      TextView tvJump2 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump2 == null) {
        break missingId;
      }

      id = R.id.tv_jump3;
      TextView tvJump3 = ViewBindings.findChildViewById(rootView, id);
      if (tvJump3 == null) {
        break missingId;
      }

      return new DialogVoiceAssistantBinding((LinearLayout) rootView, tvContentTip, tvJump1, tvJump2, tvJump3);
    }
    // getResourceName turns the int ID into its package-qualified resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
