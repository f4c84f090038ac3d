// Stand-in for com.haibin.calendarview.CalendarUtil of the unserved haibin CalendarView library.
package com.haibin.calendarview;

import java.text.DateFormatSymbols;

public final class CalendarUtil {

    private CalendarUtil() {
    }

    /**
     * @return the short name of the day's week day in the default locale ("Mon", "周一")
     */
    public static String getWeek(Calendar calendar) {
        return DateFormatSymbols.getInstance().getShortWeekdays()[calendar.toDate().get(java.util.Calendar.DAY_OF_WEEK)];
    }
}
