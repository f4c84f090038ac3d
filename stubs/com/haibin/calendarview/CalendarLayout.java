// Stand-in for com.haibin.calendarview.CalendarLayout of the unserved haibin CalendarView library.
// The app only names the type; it is a vertical LinearLayout around the calendar and its content.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
