package app.ui;

import android.content.Context;

import java.util.Calendar;

public final class TimeUtils {

    private static long offset;

    /**
     * A fixedNow other than -1 overrides the clock. Otherwise system time is shifted back by
     * offset.
     */
    public static long currentTime() {
        return fixedNow != -1L ? fixedNow : System.currentTimeMillis() - offset;
    }

    public static long getStartOfToday() {
        return startOfDay(currentTime());
    }

    private synchronized static Calendar newCalendar() {
        return Calendar.getInstance();
    }

    public static long addDays(long l, int i) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(l);
        // Adds calendar days rather than 24-hour blocks, so across a daylight-saving change the
        // wall-clock time stays the same.
        calendar.add(Calendar.DATE, i);
        return calendar.getTimeInMillis();
    }

    public static long startOfDay(long l) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(l);
        // Clears milliseconds, seconds, minutes and hour, giving local midnight.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    public static long startOfNextDay(long l) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(startOfDay(l));
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long l, long l1) {
        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(l);
        int i = calendar.get(Calendar.DATE);
        int k = calendar.get(Calendar.YEAR);
        int j1 = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(l1);
        int i2 = calendar.get(Calendar.DATE);
        int l2 = calendar.get(Calendar.YEAR);
        int k2 = calendar.get(Calendar.MONTH);
        // Compares year, month and day in the default time zone.
        return l2 == k && i2 == i && k2 == j1;
    }

    public static boolean isToday(long l) {
        return isSameDay(currentTime(), l);
    }

    public static long startOfWeek(Context context, long l) {

        Calendar calendar = Calendar.getInstance();
        long l1 = startOfDay(l);
        calendar.setTimeInMillis(l1);
        // Setting the day of week can land after the given day. For example, if the locale week
        // starts Sunday, the preference is Monday and the day is a Sunday, this lands on the next
        // day. The loop then steps back a week.
        calendar.set(Calendar.DAY_OF_WEEK, Settings2.getInstance(context).getFirstDayOfWeek2());
        for(; calendar.getTimeInMillis() > l1; calendar.add(Calendar.DATE, -7));
        return calendar.getTimeInMillis();
    }

    public static Calendar getDayCalendar(long l) {

        Calendar calendar = newCalendar();
        calendar.setTimeInMillis(l);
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
