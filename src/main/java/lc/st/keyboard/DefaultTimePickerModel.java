/*
 * Links a time picker model to one tracked period. Binding takes the period's active work, derives
 * the allowed day window from the neighbouring works, and seeds the selected range; each later
 * model change is written back into that work. isTimeAllowed decides which start and end times can
 * be picked, so the work stays at least a minute long and does not overlap other works. The range
 * captured at binding lets a cancel restore the work, while a confirm saves it through the
 * repository; both then clear the active work.
 */
package lc.st.keyboard;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import kom.android.datetimepicker.time.TimePickerModel;

import app.ui.Settings2;
import app.ui.TimeFormatter;
import app.ui.TimeUtils;
import app.core.Work;
import app.core.WorkRepository;
import app.timecard.TrackedPeriod;

public class DefaultTimePickerModel extends TimePickerModel
{
  public static final Parcelable.Creator<DefaultTimePickerModel> CREATOR = new TimePickerModelCreator();

  TrackedPeriod trackedPeriod;

  private TimeFormatter formatter;

  public DefaultTimePickerModel()
  {
    animate = Settings2.getInstance((Context) null).enabled;
  }

  @Override
  public final long getCurrentTimeMillis()
  {
    return TimeUtils.currentTime();
  }

  /**
   * Writes the selection into the active work. The start is written only when valid and startDay
   * equals startSelectedTime; a cross-day end is written as -1, otherwise the picked end. The
   * validator is notified even when there is no active work.
   */
  @Override
  public final void notifyModelChanged()
  {
    Work activeWork = trackedPeriod.activeWork;
    if (activeWork != null)
    {
      if (isStartValid(true))
      {
        if (startDay == startSelectedTime)
        {
          activeWork.setStart(toMillis(startHour, startMinute, true));
          // The start is read back from the work, and the period is resorted, because moving a
          // start can change the work's place among the others.
          setStartTime(activeWork.start);
          trackedPeriod.resort(false);
        }
      }

      if (isCrossDay || (isEndValid(true) && endDay == endSelectedTime))
      {
        if (isCrossDay)
        {
          // A cross-day selection stores -1 as stop, a value that bindTrackedPeriod maps to the
          // current time.
          activeWork.setStop(-1L);
        }
        else
        {
          activeWork.setStop(toMillis(endHour, endMinute, false));
        }
      }
    }

    if (validator != null)
    {
      validator.onModelChanged();
    }
  }

  /**
   * notifyModelChanged, save, isTimeValid, clearSelection and resetSelection read trackedPeriod
   * without a null check, so this must be called first.
   */
  public final void bindTrackedPeriod(TrackedPeriod trackedPeriod)
  {
    this.trackedPeriod = trackedPeriod;

    Work activeWork = trackedPeriod.activeWork;

    Work previousWork = trackedPeriod.previousWork(activeWork);
    // If the previous work stops on the day the active one starts, the window starts at the anchor
    // day; otherwise one earlier day is allowed.
    if (previousWork != null && TimeUtils.isSameDay(previousWork.stop, activeWork.start))
    {
      minTime = TimeUtils.startOfDay(trackedPeriod.anchorTime);
    }
    else
    {
      minTime = TimeUtils.startOfDay(TimeUtils.addDays(trackedPeriod.anchorTime, -1));
    }

    Work nextWork = trackedPeriod.nextWork(activeWork, activeWork);
    if (nextWork != null && TimeUtils.isSameDay(nextWork.start, activeWork.getStopOrNow()))
    {
      // maxTime never passes the start of today. For example, with the anchor yesterday and no
      // same-day next work, it is min(today, today) = today.
      maxTime = Math.min(TimeUtils.getStartOfToday(), TimeUtils.startOfDay(trackedPeriod.anchorTime));
    }
    else
    {
      maxTime = Math.min(TimeUtils.getStartOfToday(), TimeUtils.startOfDay(TimeUtils.addDays(trackedPeriod.anchorTime, 1)));
    }

    if (activeWork != null)
    {
      // A start of -2 marks a work with no start yet; in that case hours and minutes are cleared
      // to -1 and both days are put on the anchor time.
      if (activeWork.start != -2)
      {
        setStartTime(activeWork.start);
        setEndTime(activeWork.getStopOrNow());
        isCrossDay = activeWork.isRunning();
        setStartDay(TimeUtils.startOfDay(startTime));
        long stop = endTime;
        // -1 and -2 are mapped to the current time, so the end day is never derived from a marker
        // value.
        if (stop == -1 || stop == -2)
        {
          stop = TimeUtils.currentTime();
        }
        setEndDay(TimeUtils.startOfDay(stop));
      }
      else
      {
        startHour = -1;
        startMinute = -1;
        endHour = -1;
        endMinute = -1;
        isCrossDay = false;
        startSelectedTime = 0;
        endSelectedTime = 0;
        long day = trackedPeriod.anchorTime;
        setStartDay(day);
        setEndDay(day);
      }
    }
    else
    {
      setStartDay(TimeUtils.startOfDay(trackedPeriod.anchorTime));
      setEndTime(startDay);
    }
    // This range is what clearSelection restores on cancel; a cross-day range keeps -1 as its end.
    rangeStart = startTime;
    rangeEnd = isCrossDay ? -1 : endTime;
  }

  /**
   * The end can be picked only for an active work that has a start, started within the last day,
   * and has no later work.
   */
  @Override
  public final boolean isEndSelectable()
  {
    Work activeWork = trackedPeriod != null ? trackedPeriod.activeWork : null;
    return activeWork != null &&
      getStartTimeMillis() != -2L &&
      TimeUtils.currentTime() - getStartTimeMillis() <= DateUtils.DAY_IN_MILLIS &&
      trackedPeriod.nextWork(activeWork, activeWork) == null;
  }

  @Override
  public void save(Context context)
  {
    WorkRepository.getInstance(context).saveWork(trackedPeriod.activeWork, null, true);
  }

  @Override
  public final boolean isTimeAllowed(long time, boolean isStartTime, long stepSize)
  {
    if (time == -2)
    {
      time = TimeUtils.currentTime();
    }
    long currentTime = TimeUtils.currentTime();
    // The time is rounded down to the step; for example, 10:07:30 with a five-minute step gives
    // 10:05. A rounded time in the future is refused.
    time = ((time / stepSize) * stepSize);
    if (time > currentTime)
    {
      return false;
    }
    // roundedTime is the end of the step holding time, capped at now. It bounds the search for a
    // start and is the earliest end that counts.
    long roundedTime = Math.min(time + stepSize, TimeUtils.currentTime());

    // NOTE: end time must be strictly after start time, in order to validate

    if (isStartTime)
    {
      if (trackedPeriod != null)
      {
        Work activeWork = trackedPeriod.activeWork;
        // For a stored work (id not -1), a start may not come before the previous work stops or at
        // or after the next work starts.
        if (activeWork != null && activeWork.id != -1)
        {
          Work previousWork = trackedPeriod.previousWork(activeWork);
          if (previousWork != null)
          {
            time = Math.max(time, previousWork.stop);
          }
        }

        if (activeWork != null && activeWork.id != -1)
        {
          Work nextWork = trackedPeriod.nextWork(activeWork, activeWork);
          if (nextWork != null)
          {
            roundedTime = Math.min(roundedTime, nextWork.start);
          }
        }

        // skip past works (and gaps shorter than a minute) until a free moment is found
        while (true)
        {
          // If the step runs out without a free moment, the time is refused; -2 is the marker
          // checked at the return.
          if (time >= roundedTime)
          {
            time = -2L;
            break;
          }
          Work work = trackedPeriod.findWorkAt(time);
          // The active work never blocks its own start.
          if (work != null && work.equals(activeWork))
          {
            work = null;
          }
          if (time >= TimeUtils.currentTime())
          {
            // Reaching the current time is accepted only when it is exactly now and no other work
            // is there.
            time = time == TimeUtils.currentTime() && work == null ? time : -2L;
            break;
          }

          if (work == null)
          {
            work = trackedPeriod.findWorkAfter(time, activeWork);
            // A gap shorter than a minute is skipped. For example, 10:00:30 with a work starting
            // at 10:01:00 moves the search on to that work's stop.
            if (work != null && (work.start - time) < DateUtils.MINUTE_IN_MILLIS)
            {
              time = work.getStopOrNow();
              continue;
            }
            break;
          }
          // The time falls inside another work, so the search continues from that work's stop.
          time = work.getStopOrNow();
        }
      }
      return time != -2;
    }
    else
    {
      Work activeWork = (trackedPeriod != null) ? trackedPeriod.activeWork : null;

      if (activeWork == null)
      {
        return false;
      }

      // The step end must lie more than a minute past the start. For example, a start of 10:00 and
      // a one-minute step at 10:00 gives roundedTime 10:01, which is refused.
      if (roundedTime <= activeWork.start + DateUtils.MINUTE_IN_MILLIS)
      {
        return false;
      }

      if (activeWork.start + DateUtils.MINUTE_IN_MILLIS > roundedTime)
      {
        return false;
      }

      // An end more than a day after the start is refused.
      if (time - activeWork.start > DateUtils.DAY_IN_MILLIS)
      {
        return false;
      }

      Work nextWork = null;
      boolean valid = false;
      if (activeWork.start != -2)
      {
        nextWork = trackedPeriod.nextWork(activeWork, activeWork);
        // The end may not pass the next work's start; a work whose start is -2 never gets a valid
        // end.
        valid = (nextWork == null || nextWork.start >= time);
      }

      // NOTE: work must be at least a minute in length
      if (valid && (nextWork != null ? Math.min(nextWork.start, roundedTime) : Math.min(currentTime, roundedTime)) - activeWork.start < DateUtils.MINUTE_IN_MILLIS)
      {
        return false;
      }
      return valid;
    }
  }

  /**
   * Valid when the active work is running or is at least a minute long.
   */
  @Override
  public final boolean isTimeValid()
  {
    // NOTE: end time must be strictly after start time, in order to validate
    Work activeWork = trackedPeriod.activeWork;
    return activeWork != null && (activeWork.isRunning() || activeWork.start + DateUtils.MINUTE_IN_MILLIS <= activeWork.stop);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The write order must match the reads in TimePickerModelCreator, and the period comes first.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeParcelable(trackedPeriod, flags);
    dest.writeLong(minTime);
    dest.writeLong(maxTime);
    dest.writeLong(startTime);
    dest.writeLong(endTime);
    dest.writeInt(isCrossDay ? 1 : 0);
    dest.writeInt(pickerType);
    dest.writeLong(rangeStart);
    dest.writeLong(rangeEnd);
    dest.writeLong(startDay);
    dest.writeLong(endDay);
  }

  /**
   * The formatter is built from the first context passed in and reused for later calls.
   */
  @Override
  public final String formatTime(Context context, long time)
  {
    if (formatter == null)
    {
      formatter = new TimeFormatter(context);
    }

    return formatter.formatDateShort(time);
  }

  /**
   * Restores the range captured at binding and resorts the period, undoing edits made through
   * notifyModelChanged.
   */
  @Override
  public final void clearSelection()
  {
    Work activeWork = trackedPeriod.activeWork;
    if (activeWork != null)
    {
      activeWork.setStart(rangeStart);
      activeWork.setStop(rangeEnd);
      trackedPeriod.resort(false);
    }
  }

  /**
   * Clears the active work; the dialog calls this after both cancel and save.
   */
  @Override
  public final void resetSelection()
  {
    trackedPeriod.setActiveWork(null);
  }
}
