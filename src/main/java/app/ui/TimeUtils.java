/*
 * Day and week arithmetic on millisecond timestamps in the default time zone, built on fresh
 * Calendar instances. Every today helper takes now from currentTime, which fixedNow can pin and
 * offset can shift; with fixedNow at -1 and offset at 0 it is the system clock.
 */
package app.ui;

import android.content.Context;

import java.util.Calendar;

public final class TimeUtils {

    private static long offset;

    public static long currentTime() {
        // fixedNow other than -1 replaces the clock; otherwise offset is subtracted from system
        // time.
        return fixedNow != -1L ? fixedNow : System.currentTimeMillis() - offset;
    }

    public static long getStartOfToday() {
        return startOfDay(currentTime());
    }

    private synchronized static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static long addDays(long time, int days) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Truncates to local midnight, so 14:30 on a date becomes 00:00 on that date.
     */
    public static long startOfDay(long time) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    public static long startOfNextDay(long time) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(startOfDay(time));
        // Adds a calendar day rather than 24 hours, so 23- or 25-hour days still land on the next
        // midnight.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long time, long otherTime) {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(time);
        // Compares year, month and day in local time, so two instants up to almost 24 hours apart
        // can match.
        int day = calendar.get(Calendar.DATE);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(otherTime);
        int otherDay = calendar.get(Calendar.DATE);
        int otherYear = calendar.get(Calendar.YEAR);
        int otherMonth = calendar.get(Calendar.MONTH);
        return otherYear == year && otherDay == day && otherMonth == month;
    }

    public static boolean isToday(long time) {
        return isSameDay(currentTime(), time);
    }

    public static long startOfWeek(Context context, long time) {

        Calendar calendar = Calendar.getInstance();
        long dayStart = startOfDay(time);
        calendar.setTimeInMillis(dayStart);
        // Setting DAY_OF_WEEK stays in the calendar's current week and may land after the given
        // day; stepping back a week until not after dayStart gives the latest such weekday.
        // Example: Monday start, a Sunday date, Sunday-based weeks: it lands on the next Monday,
        // and one step back gives six days earlier.
        calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(context).getFirstDayOfWeek2());
        for(; calendar.getTimeInMillis() > dayStart; calendar.add(Calendar.DATE, -7));
        return calendar.getTimeInMillis();
    }

    public static Calendar getDayCalendar(long time) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }

    public static Calendar getTodayCalendar() {
        return getDayCalendar(currentTime());
    }

    private static long fixedNow = -1L;

}
