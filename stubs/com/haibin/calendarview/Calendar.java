// Stand-in for com.haibin.calendarview.Calendar of the unserved haibin CalendarView library: one
// day of the calendar (month 1-12) and what the views need to know about it.
package com.haibin.calendarview;

import java.io.Serializable;

public final class Calendar implements Serializable {
    private final int year;
    private final int month;
    private final int day;
    private boolean currentMonth = true;
    private final boolean currentDay;
    private final boolean weekend;

    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        java.util.Calendar date = java.util.Calendar.getInstance();
        currentDay = date.get(java.util.Calendar.YEAR) == year && date.get(java.util.Calendar.MONTH) + 1 == month
                && date.get(java.util.Calendar.DAY_OF_MONTH) == day;
        date.clear();
        date.set(year, month - 1, day);
        int weekDay = date.get(java.util.Calendar.DAY_OF_WEEK);
        weekend = weekDay == java.util.Calendar.SATURDAY || weekDay == java.util.Calendar.SUNDAY;
    }

    static Calendar of(java.util.Calendar date) {
        return new Calendar(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH));
    }

    java.util.Calendar toDate() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    /** Whether the day belongs to the month on show. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public boolean isWeekend() {
        return weekend;
    }

    /**
     * The solar term of the day; this stand-in has no lunar tables, so there is none.
     */
    public String getSolarTerm() {
        return "";
    }

    /** No marks (schemes) are ever set on days by the app. */
    boolean hasScheme() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) return false;
        Calendar other = (Calendar) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + day;
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
