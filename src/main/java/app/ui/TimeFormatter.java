/*
 * Formats durations, clock times and dates for display using the app's string resources. Settings2
 * decides whether durations show as decimal hours or as hours and minutes; that choice is read at
 * construction and again on each refreshSettings() call. formatDuration picks a resource for the
 * hour and minute counts, then turns its first "h" into a small superscript "H". The date methods
 * pass raw millisecond values to resource format strings. A single Calendar field is mutated by
 * formatRelativeDay, so one instance is not meant for use from several threads at once.
 */
package app.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import java.text.NumberFormat;
import java.util.Calendar;

import lc.st.pro.R;

public final class TimeFormatter {

  private Calendar calendar;
  private Context context;
  private String separator;
  private boolean decimalHours;
  private NumberFormat decimalFormat;

  public TimeFormatter(Context context) {
    calendar = Calendar.getInstance();
    this.context = context;
    this.separator = context.getResources().getString(R.string.sep);
    refreshSettings();
  }

  public final void refreshSettings() {
    decimalHours = Settings2.getInstance(context).usesDecimalDuration();
  }

  public final CharSequence formatDuration(long time) {
    CharSequence formatted;
    if (decimalHours) {
      // Negative durations show as 0.00 in decimal mode; 5,400,000 ms becomes 1.50, with the
      // decimal separator of the default locale.
      if (time < 0) {
        time = 0;
      }
      if (decimalFormat == null) {
        decimalFormat = NumberFormat.getNumberInstance();
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);
      }
      double hours = time / 3600000.0;
      formatted = context.getString(R.string.duration_hours, decimalFormat.format(hours));
    } else if (time <= 0) {
      formatted = context.getString(R.string.duration_minutes, 0);
    } else {
      // Whole hours and leftover whole minutes, with seconds truncated: 3,723,000 ms gives 1 hour
      // and 2 minutes, which uses duration_one_hour_minutes.
      int hours = (int) (time / DateUtils.HOUR_IN_MILLIS);
      int minutes = (int) ((time - (hours * DateUtils.HOUR_IN_MILLIS)) / DateUtils.MINUTE_IN_MILLIS);
      if (minutes == 60) {
        hours++;
        minutes = 0;
      }

      if (hours == 0) {
        // Any positive duration under two minutes, such as 30 seconds, reads as one minute.
        if (minutes <= 1) {
          formatted = context.getString(R.string.duration_one_minute);
        } else {
          formatted = context.getString(R.string.duration_minutes, minutes);
        }
      } else if (hours == 1) {
        if (minutes == 0) {
          formatted = context.getString(R.string.duration_one_hour);
        } else if (minutes == 1) {
          formatted = context.getString(R.string.duration_one_hour_one_minute);
        } else {
          formatted = context.getString(R.string.duration_one_hour_minutes, minutes);
        }
      } else {
        if (minutes == 0) {
          formatted = context.getString(R.string.duration_hours, hours);
        } else if (minutes == 1) {
          formatted = context.getString(R.string.duration_hours_one_minute, hours);
        } else {
          formatted = context.getString(R.string.duration_hours_minutes, hours, minutes);
        }
      }
    }

    // render the hour marker as a small superscript "H"
    int hIndex = formatted.toString().indexOf("h");
    if (hIndex != -1) {
      // hIndex is the first lowercase "h" in the text before spaces are replaced by the separator.
      // The result joins the text up to that point, a superscript "H" at 60% size and the
      // remainder.
      SpannableStringBuilder styledString = new SpannableStringBuilder();
      String formattedString = formatted.toString();
      formattedString = formattedString.replaceAll(" ", separator);
      styledString.append(formattedString.substring(0, hIndex));
      int start = styledString.length();
      styledString.append("H");
      styledString.setSpan(new SuperscriptSpan(), start, start + 1, 0);
      styledString.setSpan(new RelativeSizeSpan(0.6f), start, start + 1, 0);
      if (hIndex < formattedString.length() - 1) {
        styledString.append(formattedString.substring(hIndex + 1));
      }
      formatted = styledString;
    }
    return formatted;
  }

  public final String formatWeekRange(long date) {
    // The week runs from TimeUtils.startOfWeek to six days later, and the week number is taken
    // from that last day.
    long startOfWeek = TimeUtils.startOfWeek(context, date);

    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(startOfWeek);
    cal.add(Calendar.DATE, 6);
    long endOfWeek = cal.getTimeInMillis();
    return context.getString(R.string.date_week, startOfWeek, endOfWeek,
        cal.get(Calendar.WEEK_OF_YEAR));
  }

  /**
   * Formats the timestamp's local time of day as zero-padded HH:mm, plus :ss when showSeconds is
   * set; 9:05:07 gives "09:05:07". The value is read as an absolute timestamp in the default time
   * zone.
   */
  public static CharSequence formatTime(long elapsed, boolean showSeconds) {
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(elapsed);

    int value = cal.get(Calendar.HOUR_OF_DAY);
    StringBuilder s = new StringBuilder();
    if (value < 10) {
      s.append("0");
    }
    s.append(value).append(":");
    value = cal.get(Calendar.MINUTE);
    if (value < 10) {
      s.append(0);
    }
    s.append(value);
    if (showSeconds) {
      int seconds = cal.get(Calendar.SECOND);
      s.append(":");
      if (seconds < 10) {
        s.append("0");
      }
      s.append(seconds);
    }
    return s;
  }

  public final String formatRelativeDay(long time) {
    long now = TimeUtils.currentTime();
    // A same-day match counts only within 90,000,000 ms (25 hours) in either direction, because
    // DAY_OF_YEAR ignores the year; future times count too.
    boolean near = Math.abs(now - time) <= 90000000L;
    boolean isToday = false;
    if (near) {
      calendar.setTimeInMillis(time);
      int dayOfTime = calendar.get(Calendar.DAY_OF_YEAR);
      calendar.setTimeInMillis(now);
      isToday = dayOfTime == calendar.get(Calendar.DAY_OF_YEAR);
    }
    String text;
    if (isToday) {
      text = context.getResources().getString(R.string.date_today, time);
    } else {
      long currentTime = TimeUtils.currentTime();
      // 176,400,000 ms is 49 hours. On day 1 the previous day is the last day-of-year of the given
      // time's year.
      boolean isYesterday = Math.abs(currentTime - time) <= 176400000L;
      if (isYesterday) {
        calendar.setTimeInMillis(time);
        int dayOfTime = calendar.get(Calendar.DAY_OF_YEAR);
        int daysInYear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(currentTime);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Example: today is 1 January and time falls on 31 December of a 365-day year, so day is
        // 1, dayOfTime and daysInYear are both 365, and the result is yesterday.
        isYesterday = dayOfTime == (day - 1) || (day == 1 && dayOfTime == daysInYear);
      }
      if (isYesterday) {
        text = context.getResources().getString(R.string.date_yesterday, time);
      } else {
        text = context.getResources().getString(R.string.date_unknown, time);
      }
    }
    return text;
  }

  public final String formatMonth(long date) {
    return context.getResources().getString(R.string.date_month, date);
  }

  public final String formatDateOrUnknown(long time, boolean showClock) {
    // date_unknown receives the raw timestamp; with showClock set, ", HH:mm:ss" from formatTime is
    // appended.
    String text = context.getResources().getString(R.string.date_unknown, time);
    if (showClock) {
      text = text + (", " + formatTime(time, true));
    }
    return text;
  }

  public final String formatDateShort(long time) {
    return context.getResources().getString(R.string.date_unknown_short, time);
  }
}
