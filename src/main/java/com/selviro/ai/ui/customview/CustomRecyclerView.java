package com.selviro.ai.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that tells whether the user is reading older content: true while a finger is on
 * the list, or after the user has scrolled it away from the bottom. Screens skip auto-scrolling to
 * new items while this is true.
 */
public class CustomRecyclerView extends RecyclerView {
    private boolean touching;

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isUserViewingContent() {
        // canScrollVertically(1) is true when content lies below the visible part.
        return touching || canScrollVertically(1);
    }
}
