/*
 * Draws one rounded, solid-colored panel behind a header row and the grid of language items that
 * follows it in a RecyclerView, and indents the outer columns of that grid. onDraw takes the panel
 * top from the header view at languageStartPosition - 1 when it is laid out. Once the header has
 * scrolled away, onDraw rebuilds that top from the first visible language row, the cached header
 * height and a fixed row height. The panel height is the header height, plus the row count times
 * itemHeight, plus bottomPadding. getItemOffsets adds horizontalMargin only to the first and last
 * columns, so the items line up with the panel's inset edges.
 */
package com.selviro.ai.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.R;
import com.selviro.ai.ui.adapter.AIHomeLanguageAdapter;

public class AIHomeLanguageSectionDecoration extends RecyclerView.ItemDecoration {

    private final AIHomeLanguageAdapter languageAdapter;
    private final Paint                 paint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF                 panel       = new RectF();
    private final int                   spanCount;
    private final int                   languageStartPosition;
    private final int                   horizontalMargin;
    private final int                   bottomPadding;
    private final int                   itemHeight;
    private final float                 radius;
    /**
     * Header height cached from the last frame where the header was laid out. It stays 0 until
     * then, and while it is 0 the scrolled-off path draws nothing.
     */
    private       int                   lastHeaderHeight;

    public AIHomeLanguageSectionDecoration(Context context, AIHomeLanguageAdapter languageAdapter, int languageStartPosition, int spanCount) {
        this.languageAdapter = languageAdapter;
        this.languageStartPosition = languageStartPosition;
        this.spanCount = spanCount;
        this.horizontalMargin = dp(context, 22);
        this.bottomPadding = dp(context, 16);
        this.itemHeight = dp(context, 90);
        this.radius = dp(context, 11);
        this.paint.setColor(context.getColor(R.color.ai_shadow_solid_color));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // An empty language adapter means there is no panel to draw.
        if (layoutManager == null || languageAdapter.getItemCount() == 0) {
            return;
        }

        int  top;
        // The header is taken to sit directly before the first language item.
        View headerView = layoutManager.findViewByPosition(languageStartPosition - 1);
        if (headerView != null) {
            top = layoutManager.getDecoratedTop(headerView);
            lastHeaderHeight = layoutManager.getDecoratedMeasuredHeight(headerView);
        } else {
            // Header scrolled off: derive the panel top from the first visible language row
            int   firstVisiblePosition = findFirstVisiblePosition(layoutManager);
            View firstLanguageView = null;
            // Positions before the language range, including NO_POSITION (-1), give no language
            // row to measure from.
            if (firstVisiblePosition >= languageStartPosition) {
                firstLanguageView = layoutManager.findViewByPosition(firstVisiblePosition);
            }
            if (firstLanguageView == null || lastHeaderHeight == 0) {
                return;
            }
            // Example: with start 2, spanCount 3 and first visible position 8, the row is (8-2)/3
            // = 2, so top = decoratedTop - header height - 2*itemHeight. This relies on every row
            // being exactly itemHeight tall.
            int firstRow = (firstVisiblePosition - languageStartPosition) / spanCount;
            top = layoutManager.getDecoratedTop(firstLanguageView) - lastHeaderHeight - firstRow * itemHeight;
        }
        int itemCount    = languageAdapter.getItemCount();
        // Ceiling division: 7 items in 3 columns give (7+2)/3 = 3 rows.
        int rowCount     = (itemCount + spanCount - 1) / spanCount;
        int languageTop  = top + lastHeaderHeight;
        int languageBottom = languageTop + rowCount * itemHeight;
        int panelBottom  = languageBottom + bottomPadding;

        // The horizontal bounds match the margins that getItemOffsets adds to the outer columns.
        panel.set(horizontalMargin, top, parent.getWidth() - horizontalMargin, panelBottom);
        c.drawRoundRect(panel, radius, radius, paint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views outside the language range, and detached views at NO_POSITION, get no offset.
        if (position < languageStartPosition || position >= languageStartPosition + languageAdapter.getItemCount()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example: with start 2 and spanCount 3, position 7 is column 2, the last column, so it
        // gets only the right margin.
        int column = (position - languageStartPosition) % spanCount;
        int left   = column == 0 ? horizontalMargin : 0;
        int right  = column == spanCount - 1 ? horizontalMargin : 0;
        outRect.set(left, 0, right, 0);
    }

    private static int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // With any other layout manager, the scrolled-off path finds no language row and skips
        // drawing.
        return RecyclerView.NO_POSITION;
    }

    private static int dp(Context context, int value) {
        // Rounds to whole pixels, e.g. 22 at density 2.75 is 60.5, which rounds to 61.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
