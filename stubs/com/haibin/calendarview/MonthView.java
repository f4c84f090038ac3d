// Stand-in for com.haibin.calendarview.MonthView of the unserved haibin CalendarView library: the
// month grid (weeks from Sunday) whose cells a subclass draws.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return Math.max(1, mItems.size() / 7);
    }

    @Override
    final void draw(Canvas canvas, Calendar calendar, int x, int y) {
        boolean selected = isSelected(calendar);
        boolean hasScheme = calendar.hasScheme();
        if (hasScheme) {
            boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, y, true);
            if (drawScheme) onDrawScheme(canvas, calendar, x, y);
        } else if (selected) {
            onDrawSelected(canvas, calendar, x, y, false);
        }
        onDrawText(canvas, calendar, x, y, hasScheme, selected);
    }

    /**
     * @return true to have the scheme drawn over the selection too
     */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
