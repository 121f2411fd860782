/*
 * Pager adapter over 2 * pageCount + 1 consecutive periods; subclasses define their length and
 * alignment through computePageStart, setPageStart and setPageEnd. setCurrentTime must run first:
 * it fixes pageStartMillis as the start of the last page, and each position's start is computed
 * backwards from there. Page titles are short dates of each start.
 */
package app.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.Calendar;

public abstract class PeriodPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

  private Context context;
  private int pageCount;
  private TimeFormatter formatter;
  private long currentMillis;
  private long pageStartMillis;

  public PeriodPagerAdapter(android.support.v4.app.FragmentManager fm, Context context, int pages) {
    super(fm);
    this.context = context;
    this.pageCount = pages;
  }

  @Override public final Fragment getItem(int position) {
    return createFragment(position);
  }

  @Override public final int getCount() {
    // With pageCount 3 this gives 7 positions, numbered 0 to 6.
    return pageCount + 1 + pageCount;
  }

  public void setCurrentTime(long initialTime) {
    currentMillis = getNow();
    boolean found = false;
    // Tries offsets from pageCount down to 0 and keeps the first start that is not after now; if
    // none qualifies, the last page starts at now.
    for (int i = pageCount; i >= 0; i--) {
      pageStartMillis = computePageStart(initialTime, i);
      if (pageStartMillis <= currentMillis) {
        found = true;
        break;
      }
    }

    if (!found) {
      pageStartMillis = currentMillis;
    }
  }

  public final long getPageStart(int position) {
    // The last position uses offset 0; with 7 pages, position 4 uses offset -2.
    return computePageStart(pageStartMillis, -(getCount() - 1 - position));
  }

  public final int getPageForTime(long time) {
    int result = 0;
    // A time at or before page 0's start maps to 0, and a time at or after the last start maps to
    // the last page. Between them, the first page whose normalized [start, end) contains the time
    // wins; if no page contains it, the result is 0.
    if (time > getPageStart(0)) {
      if (time < getPageStart(getCount() - 1)) {
        boolean found = false;
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i <= getCount() - 1; i++) {
          cal.setTimeInMillis(getPageStart(i));
          setPageStart(cal);
          long start = cal.getTimeInMillis();
          setPageEnd(cal);
          long end = cal.getTimeInMillis();
          found = time >= start && time < end;
          if (found) {
            result = i;
            break;
          }
        }
      } else {
        result = getCount() - 1;
      }
    }
    return result;
  }

  protected abstract void setPageStart(Calendar cal);

  protected abstract void setPageEnd(Calendar cal);

  protected abstract long getNow();

  protected abstract long computePageStart(long initialTime, int i);

  @Override public CharSequence getPageTitle(int position) {
    if (formatter == null) {
      formatter = new TimeFormatter(context);
    }
    return formatter.formatDateShort(getPageStart(position));
  }

  protected abstract Fragment createFragment(int position);
}
