// Stand-in for com.rich.library.WeekMonthInfo of the unserved "rich" calendar library: the plain
// holder of the months and years that a week spans.
package com.rich.library;

public class WeekMonthInfo {
    public int startMonth;
    public int startYear;
    public int endMonth;
    public int endYear;
    public boolean isCrossMonth;
}
