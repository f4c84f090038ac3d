/*
 * Binds the item_ai_chat_image_understanding_a layout: an image, a LinearLayout content area and a
 * TextView under a LinearLayout root. inflate builds the tree and passes it to bind. bind finds
 * the three views by ID, in field order, and throws on the first one it cannot find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selviro.ai.R;

/** Binding for item_ai_chat_image_understanding_a. */
public final class ItemAiChatImageUnderstandingABinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSrc;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvSrc;

  private ItemAiChatImageUnderstandingABinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSrc, @NonNull LinearLayout llContent, @NonNull TextView tvSrc) {
    this.rootView = rootView;
    this.ivSrc = ivSrc;
    this.llContent = llContent;
    this.tvSrc = tvSrc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, if given, supplies only layout parameters, and attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_ai_chat_image_understanding_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiChatImageUnderstandingABinding bind(@NonNull View rootView) {
    int id;
    // iv_src is checked before ll_content and tv_src. If ll_content is missing, id is
    // R.id.ll_content at the break and tv_src is never looked up.
    missingId: {
      id = R.id.iv_src;
      ImageView ivSrc = ViewBindings.findChildViewById(rootView, id);
      if (ivSrc == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.tv_src;
      TextView tvSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSrc == null) {
        break missingId;
      }

      // Only constructed here, after every lookup returned a view, with the root cast to
      // LinearLayout.
      return new ItemAiChatImageUnderstandingABinding((LinearLayout) rootView, ivSrc, llContent, tvSrc);
    }
    // Resolves the failing ID to its resource name before throwing NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
