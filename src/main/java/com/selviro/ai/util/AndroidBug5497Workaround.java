/*
 * Keeps one global-layout listener on the content child for each activity. assistActivity must run
 * after setContentView, because the constructor reads the first child of the content frame once.
 * Each layout pass compares the visible frame's bottom with the last value and resizes the child
 * only when that value changed.
 */
package com.selviro.ai.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * In a full-screen / transparent-status-bar activity adjustResize does not work: this shrinks the
 * content view to the area the soft keyboard leaves visible, so inputs in a WebView stay in view.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // Bottom of the visible frame: e.g. 1500 px with the keyboard up on a 2400 px root, or
        // 2400 with it down.
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap above a quarter of the root counts as a keyboard: 900 > 600 gives a height of
            // 1500. A smaller gap, such as a 120 px navigation bar, restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            // Stored after requestLayout so the layout pass that request triggers sees no change
            // and stops.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
