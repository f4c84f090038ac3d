/*
 * Gates either the launch of a target Intent or the reply to a pending AuthHub callback behind
 * AuthHelper's login check. onCreate picks the mode from the extras. It closes at once when
 * neither mode applies or the callback is no longer pending, and otherwise hands control to
 * startWithAuth. In callback mode the result reaches AuthHub through finishWithCallback, and
 * onDestroy reports failure if the activity finishes before any result was sent.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.helper.AuthHelper;

/**
 * 授权代理 Activity。
 * 负责登录态校验与弹窗，通过后跳转目标 Activity 或回调结果。
 */
public class AuthProxyActivity extends AppCompatActivity {

    public static final String TARGET_INTENT = "TARGET_INTENT";
    public static final String CALLBACK_ID = "AUTH_CALLBACK_ID";

    private AuthHelper authHelper;
    private String callbackId;
    /**
     * Shared by finishWithCallback and onDestroy so this instance dispatches at most once.
     */
    private boolean callbackDispatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Callback mode wins whenever CALLBACK_ID is present; a target Intent supplied alongside
        // it is then never started.
        final Intent targetIntent = getIntent().getParcelableExtra(TARGET_INTENT);
        callbackId = getIntent().getStringExtra(CALLBACK_ID);
        final boolean callbackMode = callbackId != null;

        // 两种模式都没有参数 → 无意义打开，直接关闭
        if (targetIntent == null && !callbackMode) {
            finish();
            return;
        }

        // 回调模式下若任务已过期/已清理，直接关闭
        if (callbackMode && !AuthHub.getInstance().hasPendingCallback(callbackId)) {
            finish();
            return;
        }

        authHelper = new AuthHelper(this);
        authHelper.startWithAuth(
                () -> {
                    // 已登录：callback 模式由 finishWithCallback 统一回调，此处仅处理 intent 模式
                    if (!callbackMode) {
                        startActivity(targetIntent);
                        finish();
                    }
                },
                new AuthHelper.IAuthHelperCallback() {
                    @Override
                    public void onSuccess() {
                        if (callbackMode) {
                            finishWithCallback(true);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callbackMode) {
                            finishWithCallback(false);
                        } else {
                            finish();
                        }
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 正在关闭且回调尚未分发时，兜底回调失败，避免 AuthHub 中的 callback 滞留
        if (isFinishing() && callbackId != null && !callbackDispatched) {
            AuthHub.getInstance().dispatchCallback(callbackId, false);
            callbackDispatched = true;
        }
    }

    private void finishWithCallback(boolean success) {
        if (callbackDispatched) {
            return;
        }
        // Set before dispatching, so if dispatchCallback throws, onDestroy does not send a second,
        // failed result; finally still closes the activity.
        callbackDispatched = true;
        try {
            AuthHub.getInstance().dispatchCallback(callbackId, success);
        } finally {
            finish();
        }
    }
}
