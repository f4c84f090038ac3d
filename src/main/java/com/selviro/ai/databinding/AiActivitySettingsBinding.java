/*
 * Gives typed access to thirty-two children of R.layout.ai_activity_settings: one ImageView,
 * sixteen LinearLayouts, three SwitchCompats and twelve TextViews. The two inflate overloads
 * create the tree without attaching it, add it to a parent only on request, and pass its root to
 * bind. bind can also wrap a root inflated elsewhere. bind looks up all thirty-two ids in
 * alphabetical order and calls the private constructor only after the last succeeds, so every
 * public field of an instance is non-null. If an id is absent, bind throws a NullPointerException
 * naming it. If a view has the wrong class, bind throws ClassCastException.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_activity_settings. */
public final class AiActivitySettingsBinding implements ViewBinding {
  /**
   * Private so the root is reached only through getRoot, which returns it typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Sixteen LinearLayout fields start here. Each is final and set once by bind, so if a view is
   * later replaced in the tree, the field still points at the original.
   */
  @NonNull
  public final LinearLayout llAbout;

  @NonNull
  public final LinearLayout llAiModelInfo;

  @NonNull
  public final LinearLayout llContactUs;

  @NonNull
  public final LinearLayout llFeedback;

  @NonNull
  public final LinearLayout llLanguageSelect;

  @NonNull
  public final LinearLayout llMsServerNode;

  @NonNull
  public final LinearLayout llPrivacyPolicy;

  @NonNull
  public final LinearLayout llServerType;

  @NonNull
  public final LinearLayout llStartAuth;

  @NonNull
  public final LinearLayout llSwitchLicense;

  @NonNull
  public final LinearLayout llThemeSelect;

  @NonNull
  public final LinearLayout llUserAgreement;

  @NonNull
  public final LinearLayout llVersion;

  @NonNull
  public final LinearLayout llVoiceAssistant;

  @NonNull
  public final LinearLayout llVoiceSpeed;

  @NonNull
  public final LinearLayout llVoiceWakeup;

  /**
   * These three fields use androidx.appcompat's SwitchCompat, so the layout must place that class
   * or a subclass under these ids for the casts in bind to pass.
   */
  @NonNull
  public final SwitchCompat swAutomaticBroadcast;

  @NonNull
  public final SwitchCompat swVoiceAssistant;

  @NonNull
  public final SwitchCompat swVoiceWakeUp;

  /**
   * Twelve TextView fields follow. A TextView subclass such as EditText or Button under one of
   * these ids would also pass the cast.
   */
  @NonNull
  public final TextView tvAiCmei;

  @NonNull
  public final TextView tvAiLicense;

  @NonNull
  public final TextView tvAiMac;

  @NonNull
  public final TextView tvContactUsTip;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvMsServerNode;

  @NonNull
  public final TextView tvServerType;

  @NonNull
  public final TextView tvTheme;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTtsSpeed;

  @NonNull
  public final TextView tvVersionName;

  @NonNull
  public final TextView tvWakeUpTip;

  /**
   * Receives the root and all thirty-two children in bind's lookup order. Adding or removing a
   * field means changing this signature, the assignments below and the call at the end of bind
   * together.
   */
  private AiActivitySettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout llAbout, @NonNull LinearLayout llAiModelInfo, @NonNull LinearLayout llContactUs, @NonNull LinearLayout llFeedback, @NonNull LinearLayout llLanguageSelect, @NonNull LinearLayout llMsServerNode, @NonNull LinearLayout llPrivacyPolicy, @NonNull LinearLayout llServerType, @NonNull LinearLayout llStartAuth, @NonNull LinearLayout llSwitchLicense, @NonNull LinearLayout llThemeSelect, @NonNull LinearLayout llUserAgreement, @NonNull LinearLayout llVersion, @NonNull LinearLayout llVoiceAssistant, @NonNull LinearLayout llVoiceSpeed, @NonNull LinearLayout llVoiceWakeup, @NonNull SwitchCompat swAutomaticBroadcast, @NonNull SwitchCompat swVoiceAssistant, @NonNull SwitchCompat swVoiceWakeUp, @NonNull TextView tvAiCmei, @NonNull TextView tvAiLicense, @NonNull TextView tvAiMac, @NonNull TextView tvContactUsTip, @NonNull TextView tvLanguage, @NonNull TextView tvMsServerNode, @NonNull TextView tvServerType, @NonNull TextView tvTheme, @NonNull TextView tvTitle, @NonNull TextView tvTtsSpeed, @NonNull TextView tvVersionName, @NonNull TextView tvWakeUpTip) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llAbout = llAbout;
    this.llAiModelInfo = llAiModelInfo;
    this.llContactUs = llContactUs;
    this.llFeedback = llFeedback;
    this.llLanguageSelect = llLanguageSelect;
    this.llMsServerNode = llMsServerNode;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llServerType = llServerType;
    this.llStartAuth = llStartAuth;
    this.llSwitchLicense = llSwitchLicense;
    this.llThemeSelect = llThemeSelect;
    this.llUserAgreement = llUserAgreement;
    this.llVersion = llVersion;
    this.llVoiceAssistant = llVoiceAssistant;
    this.llVoiceSpeed = llVoiceSpeed;
    this.llVoiceWakeup = llVoiceWakeup;
    this.swAutomaticBroadcast = swAutomaticBroadcast;
    this.swVoiceAssistant = swVoiceAssistant;
    this.swVoiceWakeUp = swVoiceWakeUp;
    this.tvAiCmei = tvAiCmei;
    this.tvAiLicense = tvAiLicense;
    this.tvAiMac = tvAiMac;
    this.tvContactUsTip = tvContactUsTip;
    this.tvLanguage = tvLanguage;
    this.tvMsServerNode = tvMsServerNode;
    this.tvServerType = tvServerType;
    this.tvTheme = tvTheme;
    this.tvTitle = tvTitle;
    this.tvTtsSpeed = tvTtsSpeed;
    this.tvVersionName = tvVersionName;
    this.tvWakeUpTip = tvWakeUpTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the root element's layout_ attributes, so the root
    // has no layout params until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. That way inflate returns the layout's own
    // root, which bind casts and searches, rather than the parent. The parent still supplies
    // layout params when present.
    View root = inflater.inflate(R.layout.ai_activity_settings, parent, false);
    if (attachToParent) {
      // Attaching by hand after inflating keeps the returned root unchanged. With attachToParent
      // true, parent must not be null, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup jumps here on failure with id holding the failed id. For example, if every ll_
    // id is found but sw_automatic_broadcast is not, the other two switches and all twelve text
    // views are never looked up, and the error names sw_automatic_broadcast.
    missingId: {
      // R.id.iv_back is one int shared by every layout that uses that name. The search covers only
      // views under rootView, so it finds only this layout's copy.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_about;
      LinearLayout llAbout = ViewBindings.findChildViewById(rootView, id);
      if (llAbout == null) {
        break missingId;
      }

      id = R.id.ll_ai_model_info;
      LinearLayout llAiModelInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAiModelInfo == null) {
        break missingId;
      }

      id = R.id.ll_contact_us;
      LinearLayout llContactUs = ViewBindings.findChildViewById(rootView, id);
      if (llContactUs == null) {
        break missingId;
      }

      id = R.id.ll_feedback;
      LinearLayout llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.ll_language_select;
      LinearLayout llLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSelect == null) {
        break missingId;
      }

      id = R.id.ll_ms_server_node;
      LinearLayout llMsServerNode = ViewBindings.findChildViewById(rootView, id);
      if (llMsServerNode == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      LinearLayout llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_server_type;
      LinearLayout llServerType = ViewBindings.findChildViewById(rootView, id);
      if (llServerType == null) {
        break missingId;
      }

      id = R.id.ll_start_auth;
      LinearLayout llStartAuth = ViewBindings.findChildViewById(rootView, id);
      if (llStartAuth == null) {
        break missingId;
      }

      id = R.id.ll_switch_license;
      LinearLayout llSwitchLicense = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchLicense == null) {
        break missingId;
      }

      id = R.id.ll_theme_select;
      LinearLayout llThemeSelect = ViewBindings.findChildViewById(rootView, id);
      if (llThemeSelect == null) {
        break missingId;
      }

      id = R.id.ll_user_agreement;
      LinearLayout llUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (llUserAgreement == null) {
        break missingId;
      }

      id = R.id.ll_version;
      LinearLayout llVersion = ViewBindings.findChildViewById(rootView, id);
      if (llVersion == null) {
        break missingId;
      }

      id = R.id.ll_voice_assistant;
      LinearLayout llVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.ll_voice_speed;
      LinearLayout llVoiceSpeed = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceSpeed == null) {
        break missingId;
      }

      id = R.id.ll_voice_wakeup;
      LinearLayout llVoiceWakeup = ViewBindings.findChildViewById(rootView, id);
      if (llVoiceWakeup == null) {
        break missingId;
      }

      id = R.id.sw_automatic_broadcast;
      // A platform android.widget.Switch under this id would fail here with ClassCastException,
      // because it is not a SwitchCompat subclass.
      SwitchCompat swAutomaticBroadcast = ViewBindings.findChildViewById(rootView, id);
      if (swAutomaticBroadcast == null) {
        break missingId;
      }

      id = R.id.sw_voice_assistant;
      SwitchCompat swVoiceAssistant = ViewBindings.findChildViewById(rootView, id);
      if (swVoiceAssistant == null) {
        break missingId;
      }

      id = R.id.sw_voice_wake_up;
      SwitchCompat swVoiceWakeUp = ViewBindings.findChildViewById(rootView, id);
      if (swVoiceWakeUp == null) {
        break missingId;
      }

      id = R.id.tv_ai_cmei;
      TextView tvAiCmei = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCmei == null) {
        break missingId;
      }

      id = R.id.tv_ai_license;
      TextView tvAiLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvAiLicense == null) {
        break missingId;
      }

      id = R.id.tv_ai_mac;
      TextView tvAiMac = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMac == null) {
        break missingId;
      }

      id = R.id.tv_contact_us_tip;
      TextView tvContactUsTip = ViewBindings.findChildViewById(rootView, id);
      if (tvContactUsTip == null) {
        break missingId;
      }

      // This lookup runs after tv_contact_us_tip. A failure here leaves id as R.id.tv_language and
      // skips the seven text view lookups after it.
      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_ms_server_node;
      TextView tvMsServerNode = ViewBindings.findChildViewById(rootView, id);
      if (tvMsServerNode == null) {
        break missingId;
      }

      id = R.id.tv_server_type;
      TextView tvServerType = ViewBindings.findChildViewById(rootView, id);
      if (tvServerType == null) {
        break missingId;
      }

      id = R.id.tv_theme;
      TextView tvTheme = ViewBindings.findChildViewById(rootView, id);
      if (tvTheme == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_tts_speed;
      TextView tvTtsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvTtsSpeed == null) {
        break missingId;
      }

      id = R.id.tv_version_name;
      TextView tvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionName == null) {
        break missingId;
      }

      // This is the last lookup, so reaching the constructor call means all thirty-two ids
      // resolved under rootView.
      id = R.id.tv_wake_up_tip;
      TextView tvWakeUpTip = ViewBindings.findChildViewById(rootView, id);
      if (tvWakeUpTip == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was handed a view whose class is not
      // ConstraintLayout, even when all children were found.
      return new AiActivitySettingsBinding((ConstraintLayout) rootView, ivBack, llAbout, llAiModelInfo, llContactUs, llFeedback, llLanguageSelect, llMsServerNode, llPrivacyPolicy, llServerType, llStartAuth, llSwitchLicense, llThemeSelect, llUserAgreement, llVersion, llVoiceAssistant, llVoiceSpeed, llVoiceWakeup, swAutomaticBroadcast, swVoiceAssistant, swVoiceWakeUp, tvAiCmei, tvAiLicense, tvAiMac, tvContactUsTip, tvLanguage, tvMsServerNode, tvServerType, tvTheme, tvTitle, tvTtsSpeed, tvVersionName, tvWakeUpTip);
    }
    // getResourceName turns the failed id into package:id/name form. It throws
    // Resources.NotFoundException if the id is not in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this throws, bind never returns null, matching its @NonNull annotation. The message
    // carries the resource name from the line above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
