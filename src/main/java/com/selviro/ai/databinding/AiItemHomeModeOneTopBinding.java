/*
 * Holds direct references to the four views of the ai_item_home_mode_one_top layout, an avatar
 * image and three LinearLayout entries, under a LinearLayout root. Both inflate overloads funnel
 * into bind. bind looks up each view by ID in a fixed order and either builds the binding or
 * throws, naming the first ID it could not find.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for ai_item_home_mode_one_top. */
public final class AiItemHomeModeOneTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final LinearLayout llAiChat;

  @NonNull
  public final LinearLayout llConversationTranslation;

  @NonNull
  public final LinearLayout llTextTranslation;

  private AiItemHomeModeOneTopBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivUserAvatar, @NonNull LinearLayout llAiChat, @NonNull LinearLayout llConversationTranslation, @NonNull LinearLayout llTextTranslation) {
    this.rootView = rootView;
    this.ivUserAvatar = ivUserAvatar;
    this.llAiChat = llAiChat;
    this.llConversationTranslation = llConversationTranslation;
    this.llTextTranslation = llTextTranslation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root itself, which bind needs.
    // Attaching is done through addView, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.ai_item_home_mode_one_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemHomeModeOneTopBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that failed. For
    // example, if ll_ai_chat is absent, id equals R.id.ll_ai_chat and the message names that
    // resource.
    int id;
    missingId: {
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

      id = R.id.ll_conversation_translation;
      LinearLayout llConversationTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llConversationTranslation == null) {
        break missingId;
      }

      id = R.id.ll_text_translation;
      LinearLayout llTextTranslation = ViewBindings.findChildViewById(rootView, id);
      if (llTextTranslation == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new AiItemHomeModeOneTopBinding((LinearLayout) rootView, ivUserAvatar, llAiChat, llConversationTranslation, llTextTranslation);
    }
    // The local shares its name with the block label, which Java allows because labels live in
    // their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
