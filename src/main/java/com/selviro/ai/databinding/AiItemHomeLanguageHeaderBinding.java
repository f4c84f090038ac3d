/*
 * Wraps the root LinearLayout of the ai_item_home_language_header layout, which has no child views
 * looked up by ID. Both inflate overloads end in bind, and bind is the only caller of the private
 * constructor.
 */
package com.selviro.ai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selviro.ai.R;

/** Binding for ai_item_home_language_header. */
public final class AiItemHomeLanguageHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private AiItemHomeLanguageHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only lends layout parameters. Attaching happens by
    // hand below, so passing attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.ai_item_home_language_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiItemHomeLanguageHeaderBinding bind(@NonNull View rootView) {
    // Unlike the lookups in the other bindings, this is the only check before the cast below,
    // which throws ClassCastException if the root is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new AiItemHomeLanguageHeaderBinding((LinearLayout) rootView);
  }
}
