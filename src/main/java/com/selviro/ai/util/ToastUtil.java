package com.selviro.ai.util;

/**
 * The AI library toasts through the host's ToastUtil (showToast, showToastGravity).
 */
public class ToastUtil extends com.selviro.lib.util.ToastUtil {
}
