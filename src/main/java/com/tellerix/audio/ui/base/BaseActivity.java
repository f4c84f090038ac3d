package com.tellerix.audio.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.selviro.lib.util.MultiLanguageUtils;
import com.tellerix.audio.manager.ActivityManager;

/**
 * Base of the app's screens: registers with ActivityManager while alive, applies the stored
 * language, inflates the binding, sets it as content and calls initView, initData and initListener
 * in that order; isVisible is true between onResume and onPause; binding is null after onDestroy.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected VB binding;

    protected boolean isVisible;

    protected SpModel spModel = new SpModel();

    protected abstract VB getViewBinding();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
        binding = null;
    }
}
