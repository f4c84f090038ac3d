/*
 * Turns a subclass's view binding into the fragment's view, then runs the subclass's three setup
 * steps once that view exists; binding is set in onCreateView, so it can be used from initView
 * onward.
 */
package com.tellerix.audio.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/**
 * Base of the app's fragments: the binding's root is the view; initView, initData and
 * initListener run in that order once the view exists.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    protected final String TAG = getClass().getSimpleName();

    protected VB binding;

    /**
     * Called on each onCreateView, and it must not return null, because its root becomes the
     * fragment's view.
     */
    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = getViewBinding(inflater, container);
        return binding.getRoot();
    }

    /**
     * Runs after onCreateView has returned, so all three steps can reach binding and its views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initListener();
    }
}
