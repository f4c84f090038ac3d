// Stand-in for com.haibin.calendarview.WeekView of the unserved haibin CalendarView library: one
// week row (from Sunday) whose cells a subclass draws.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        return 1;
    }

    @Override
    final void draw(Canvas canvas, Calendar calendar, int x, int y) {
        boolean selected = isSelected(calendar);
        // Calendar.hasScheme always gives false in these stubs, unlike the library's marked days,
        // so onDrawScheme never runs.
        boolean hasScheme = calendar.hasScheme();
        if (hasScheme) {
            boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, true);
            if (drawScheme) onDrawScheme(canvas, calendar, x);
        } else if (selected) {
            onDrawSelected(canvas, calendar, x, false);
        }
        onDrawText(canvas, calendar, x, hasScheme, selected);
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
