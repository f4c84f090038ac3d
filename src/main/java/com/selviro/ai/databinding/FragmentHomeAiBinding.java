/*
 * Gives the fragment_home_ai view tree a single object holding eighteen named child views under a
 * ConstraintLayout root: five bt entries, three images, eight other LinearLayouts and two
 * TextViews. Callers either inflate the layout, which then goes through bind, or bind an existing
 * root view. bind checks each ID in a fixed order and throws on the first miss, so a returned
 * binding has every field set.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for fragment_home_ai. */
public final class FragmentHomeAiBinding implements ViewBinding {
  /**
   * Unlike the other bindings shown, the root is a ConstraintLayout, so getRoot returns that type
   * and bind casts to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The bt-prefixed fields are LinearLayout containers, not Button widgets. A click listener set
   * on one covers the whole container.
   */
  @NonNull
  public final LinearLayout btCt;

  @NonNull
  public final LinearLayout btFreeTalk;

  @NonNull
  public final LinearLayout btMt;

  @NonNull
  public final LinearLayout btSi;

  @NonNull
  public final LinearLayout btVt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llAiChat;

  @NonNull
  public final LinearLayout llAiChinaMobile;

  @NonNull
  public final LinearLayout llAiDeepseek;

  @NonNull
  public final LinearLayout llAiDraw;

  @NonNull
  public final LinearLayout llDevice;

  @NonNull
  public final LinearLayout llRecordSummary;

  @NonNull
  public final LinearLayout llVoiceAssistantTip;

  /**
   * Despite its prefix, typed and looked up as a plain LinearLayout like the ll entries.
   */
  @NonNull
  public final LinearLayout sllVideoTranslation;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root and all eighteen children in the same order bind finds them; bind is its only
   * caller.
   */
  private FragmentHomeAiBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btCt, @NonNull LinearLayout btFreeTalk, @NonNull LinearLayout btMt, @NonNull LinearLayout btSi, @NonNull LinearLayout btVt, @NonNull ImageView ivBack, @NonNull ImageView ivSettings, @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llAiChat, @NonNull LinearLayout llAiChinaMobile, @NonNull LinearLayout llAiDeepseek, @NonNull LinearLayout llAiDraw, @NonNull LinearLayout llDevice, @NonNull LinearLayout llRecordSummary, @NonNull LinearLayout llVoiceAssistantTip, @NonNull LinearLayout sllVideoTranslation, @NonNull TextView tvDeviceName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btCt = btCt;
    this.btFreeTalk = btFreeTalk;
    this.btMt = btMt;
    this.btSi = btSi;
    this.btVt = btVt;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.ivUserAvatar = ivUserAvatar;
    this.llAiChat = llAiChat;
    this.llAiChinaMobile = llAiChinaMobile;
    this.llAiDeepseek = llAiDeepseek;
    this.llAiDraw = llAiDraw;
    this.llDevice = llDevice;
    this.llRecordSummary = llRecordSummary;
    this.llVoiceAssistantTip = llVoiceAssistantTip;
    this.sllVideoTranslation = sllVideoTranslation;
    this.tvDeviceName = tvDeviceName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the ConstraintLayout root is what bind receives. parent
    // must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_home_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeAiBinding bind(@NonNull View rootView) {
    // Tracks the lookup in progress. With eighteen checks in a row, a layout missing both iv_back
    // and tv_title reports only iv_back, because iv_back is checked first.
    int id;
    missingId: {
      id = R.id.bt_ct;
      LinearLayout btCt = ViewBindings.findChildViewById(rootView, id);
      if (btCt == null) {
        break missingId;
      }

      id = R.id.bt_free_talk;
      LinearLayout btFreeTalk = ViewBindings.findChildViewById(rootView, id);
      if (btFreeTalk == null) {
        break missingId;
      }

      id = R.id.bt_mt;
      LinearLayout btMt = ViewBindings.findChildViewById(rootView, id);
      if (btMt == null) {
        break missingId;
      }

      id = R.id.bt_si;
      LinearLayout btSi = ViewBindings.findChildViewById(rootView, id);
      if (btSi == null) {
        break missingId;
      }

      id = R.id.bt_vt;
      LinearLayout btVt = ViewBindings.findChildViewById(rootView, id);
      if (btVt == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_settings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.iv_user_avatar;
      ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivUserAvatar == null) {
        break missingId;
      }

      id = R.id.ll_ai_chat;
      LinearLayout llAiChat = ViewBindings.findChildViewById(rootView, id);
      if (llAiChat == null) {
        break missingId;
      }

      id = R.id.ll_ai_china_mobile;
      LinearLayout llAiChinaMobile = ViewBindings.findChildViewById(rootView, id);
      if (llAiChinaMobile == null) {
        break missingId;
      }

      id = R.id.ll_ai_deepseek;
      LinearLayout llAiDeepseek = ViewBindings.findChildViewById(rootView, id);
      if (llAiDeepseek == null) {
        break missingId;
      }

      id = R.id.ll_ai_draw;
      LinearLayout llAiDraw = ViewBindings.findChildViewById(rootView, id);
      if (llAiDraw == null) {
        break missingId;
      }

      id = R.id.ll_device;
      LinearLayout llDevice = ViewBindings.findChildViewById(rootView, id);
      if (llDevice == null) {
        break missingId;
      }

      id = R.id.ll_record_summary;
      LinearLayout llRecordSummary = ViewBindings.findChildViewById(rootView, id);
      if (llRecordSummary == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant_tip;
      LinearLayout llVoiceAssistantTip = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceAssistantTip == null) {
        break missingId;
      }

      id = R.id.sll_video_translation;
      LinearLayout sllVideoTranslation = ViewBindings.findChildViewById(rootView, id);
      if (sllVideoTranslation == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new FragmentHomeAiBinding((ConstraintLayout) rootView, btCt, btFreeTalk, btMt, btSi, btVt, ivBack, ivSettings, ivUserAvatar, llAiChat, llAiChinaMobile, llAiDeepseek, llAiDraw, llDevice, llRecordSummary, llVoiceAssistantTip, sllVideoTranslation, tvDeviceName, tvTitle);
    }
    // The message carries the resource name of the first missing view, not its numeric ID, so the
    // absent entry can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
