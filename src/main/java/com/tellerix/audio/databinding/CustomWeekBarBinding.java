/*
 * Binding for the custom week bar layout, which exposes no child views and only wraps a root.
 * inflate adds the layout's views into parent and then treats parent itself as the root, while
 * bind just wraps whatever view it receives.
 */
package com.tellerix.audio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tellerix.audio.R;

/**
 * 自定义星期栏布局的 ViewBinding 类，替代 findViewById 访问控件。
 */
public final class CustomWeekBarBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private CustomWeekBarBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomWeekBarBinding inflate(@NonNull LayoutInflater inflater,
                                               @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches into parent, so the parent, not a separate inflated
        // view, becomes the binding's root.
        inflater.inflate(R.layout.custom_week_bar, parent);
        return bind(parent);
    }

    @NonNull
    public static CustomWeekBarBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new CustomWeekBarBinding(rootView);
    }
}
