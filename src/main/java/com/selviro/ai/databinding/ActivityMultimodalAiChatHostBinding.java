/*
 * Wraps a layout whose root view is itself a FragmentContainerView. inflate builds it from
 * R.layout.activity_multimodal_ai_chat_host, and bind casts that root. The result is that getRoot
 * and multimodalChatContainer return the same view object.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

/**
 * 多模态对话宿主Activity的ViewBinding类
 * 功能：封装Layout的视图绑定操作，提供类型安全的视图访问
 */
public final class ActivityMultimodalAiChatHostBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * Holds the same reference as rootView. bind looks up no children, so this class has no
   * missing-id error path.
   */
  @NonNull
  public final FragmentContainerView multimodalChatContainer;

  private ActivityMultimodalAiChatHostBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView multimodalChatContainer) {
    this.rootView = rootView;
    this.multimodalChatContainer = multimodalChatContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMultimodalAiChatHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultimodalAiChatHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attaching happens below. With attachToParent
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_multimodal_ai_chat_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMultimodalAiChatHostBinding bind(@NonNull View rootView) {
    // The root view itself is the fragment container.
    if (rootView == null) {
      // The @NonNull annotation does not stop a null argument at runtime, so this check fails
      // early and names the argument.
      throw new NullPointerException("rootView");
    }

    // A root of any other view type makes this cast throw ClassCastException.
    FragmentContainerView multimodalChatContainer = (FragmentContainerView) rootView;

    return new ActivityMultimodalAiChatHostBinding((FragmentContainerView) rootView,
        multimodalChatContainer);
  }
}
