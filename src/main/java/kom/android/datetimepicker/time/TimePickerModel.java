/*
 * Holds a start/end time range as separate hour and minute fields plus midnight timestamps for the
 * day each side is shown on and the day its selection belongs to. One shared Calendar does every
 * conversion, and each method reloads it with setTimeInMillis before reading, so no call depends
 * on what an earlier call left in it. The setters cut a millisecond time down to local midnight
 * and keep hour and minute apart, and toMillis joins them back together. fromMode chooses whether
 * the getters and checks act on the start or the end side. Subclasses supply the current time,
 * change notification, allowed-time checks, saving and formatting.
 */
package kom.android.datetimepicker.time;

import android.content.Context;
import android.os.Parcelable;

import java.util.Calendar;

public abstract class TimePickerModel implements Parcelable {

    /**
     * Current page: 1 is the hour dial (see isHourPicker), 2 the minutes, and 7 turns isCrossDay
     * on when editing the end side.
     */
    public int pickerType = 1;
    /**
     * True while the start side is being edited and false for the end side; getSelectedHour,
     * getSelectedMinute and isSelectionValid all branch on it.
     */
    public boolean fromMode;

    boolean is24HourMode = true;

    /**
     * Scratch calendar shared by every method below; it uses the default time zone, so all
     * midnight truncation is local.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * -1 means the hour or minute has not been picked yet; isStartValid and isEndValid reject a
     * side while either field is -1.
     */
    public int startHour = -1;
    public int startMinute = -1;

    public int endHour = -1;
    public int endMinute = -1;

    /**
     * When true, isComplete accepts the range without a valid end time.
     */
    public boolean isCrossDay;

    public TimeValidator validator;

    public long minTime;

    public long maxTime;

    public long startDay;

    public long endDay;

    public long startTime;

    public long endTime;

    /**
     * Local midnight of the day the chosen start time falls on. toMillis treats 0 as unset and
     * falls back to startDay.
     */
    public long startSelectedTime;

    public long endSelectedTime;

    public long rangeStart;

    public long rangeEnd;

    public boolean animate = true;

    /**
     * Truncates to local midnight of the given instant, so any time on one day gives the same
     * startDay, e.g. 14:37 becomes 00:00:00.000 of that day.
     */
    public final void setStartDay(long time)
    {
        this.calendar.setTimeInMillis(time);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.startDay = this.calendar.getTimeInMillis();
    }

    public final void setEndDay(long time)
    {
        this.calendar.setTimeInMillis(time);
        this.calendar.set(Calendar.HOUR_OF_DAY, 0);
        this.calendar.set(Calendar.MINUTE, 0);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.endDay = this.calendar.getTimeInMillis();
    }

    /**
     * The equality guard means a repeated value leaves the hour and minute fields alone; on a
     * fresh model startTime is 0, so setStartTime(0) changes nothing.
     */
    public final void setStartTime(long time)
    {
        if (this.startTime != time)
        {
            this.startTime = time;
            this.calendar.setTimeInMillis(time);
            this.startHour = this.calendar.get(Calendar.HOUR_OF_DAY);
            this.startMinute = this.calendar.get(Calendar.MINUTE);
            this.calendar.set(Calendar.HOUR_OF_DAY, 0);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            this.calendar.set(Calendar.MILLISECOND, 0);
            this.startSelectedTime = this.calendar.getTimeInMillis();
        }
    }

    public final void setEndTime(long time)
    {
        if (this.endTime != time)
        {
            this.endTime = time;
            // -1 means "no end time yet": fall back to the current time
            this.calendar.setTimeInMillis(time == -1L ? getCurrentTimeMillis() : time);
            this.endHour = this.calendar.get(Calendar.HOUR_OF_DAY);
            this.endMinute = this.calendar.get(Calendar.MINUTE);
            this.calendar.set(Calendar.HOUR_OF_DAY, 0);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            this.calendar.set(Calendar.MILLISECOND, 0);
            this.endSelectedTime = this.calendar.getTimeInMillis();
        }
    }

    /**
     * Reads the raw startTime, not startHour, so editing startHour directly does not change the
     * result until setStartTime runs.
     */
    public final boolean isStartAm()
    {
        this.calendar.setTimeInMillis(this.startTime);
        return this.calendar.get(Calendar.HOUR_OF_DAY) < 12;
    }

    public final boolean isEndAm()
    {
        this.calendar.setTimeInMillis(this.endTime);
        return this.calendar.get(Calendar.HOUR_OF_DAY) < 12;
    }

    /**
     * Only the end side changes isCrossDay: type 7 sets it, types 1 and 2 clear it, and other
     * types leave it as it is. Listeners are notified only when the type actually changes.
     */
    public final void setPickerType(int type)
    {
        if (this.pickerType != type)
        {
            this.pickerType = type;
            if (!this.fromMode)
            {
                if (this.pickerType == 7)
                    this.isCrossDay = true;
                else if ((this.pickerType == 1) || (this.pickerType == 2))
                    this.isCrossDay = false;
            }
            notifyModelChanged();
        }
    }

    public final void setFromMode(boolean fromMode)
    {
        if (this.fromMode != fromMode)
        {
            this.fromMode = fromMode;
            notifyModelChanged();
        }
    }

    public abstract long getCurrentTimeMillis();

    public abstract void notifyModelChanged();

    public final int getSelectedHour()
    {
        return this.fromMode ? this.startHour : this.endHour;
    }

    public final int getSelectedMinute()
    {
        return this.fromMode ? this.startMinute : this.endMinute;
    }

    public final long getStartTimeMillis()
    {
        return toMillis(this.startHour, this.startMinute, true);
    }

    public final long getEndTimeMillis()
    {
        return toMillis(this.endHour, this.endMinute, false);
    }

    public final boolean isHourPicker()
    {
        return this.pickerType == 1;
    }

    /**
     * Both fields must be set. With checkAllowed the subclass also decides, with a one-minute
     * (60000 ms) tolerance.
     */
    public final boolean isStartValid(boolean checkAllowed)
    {
        boolean valid = true;

        if ((this.startHour != -1) && (this.startMinute != -1))
        {
            if (checkAllowed)
                valid = isTimeAllowed(getStartTimeMillis(), true, 60000L);
        }
        else
            valid = false;

        return valid;
    }

    public final boolean isEndValid(boolean checkAllowed)
    {
        boolean valid = true;

        if ((this.endHour != -1) && (this.endMinute != -1))
        {
            if (checkAllowed)
                valid = isTimeAllowed(getEndTimeMillis(), false, 60000L);
        }
        else
            valid = false;

        return valid;
    }

    /**
     * The base day for the start side is startSelectedTime, or startDay when that is 0. For the
     * end side it is endSelectedTime, or endDay when that is 0, and a -1 in either means the
     * current time. Hour 9 and minute 30 then give that day at 09:30:00.000.
     */
    public final long toMillis(int hour, int minute, boolean start)
    {
        if (start)
        {
            this.calendar.setTimeInMillis(this.startSelectedTime != 0L ? this.startSelectedTime : this.startDay);
        }
        else if (this.endSelectedTime != 0L)
        {
            this.calendar.setTimeInMillis(this.endSelectedTime != -1L ? this.endSelectedTime : getCurrentTimeMillis());
        }
        else
        {
            this.calendar.setTimeInMillis(this.endDay != -1L ? this.endDay : getCurrentTimeMillis());
        }
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        return this.calendar.getTimeInMillis();
    }

    /**
     * Like toMillis but it ignores the selected-time fields and uses only startDay or endDay.
     */
    public final long toEndMillis(int hour, int minute, boolean start)
    {
        if (start)
            this.calendar.setTimeInMillis(this.startDay);
        else
            this.calendar.setTimeInMillis(this.endDay != -1L ? this.endDay : getCurrentTimeMillis());
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        this.calendar.set(Calendar.SECOND, 0);
        this.calendar.set(Calendar.MILLISECOND, 0);
        return this.calendar.getTimeInMillis();
    }

    /**
     * The start must be set and allowed; then either a set, allowed end that passes isTimeValid,
     * or isCrossDay. isTimeValid is skipped when isEndValid fails.
     */
    public final boolean isComplete()
    {
        return isStartValid(true) && ((isEndValid(true) && isTimeValid()) || this.isCrossDay);
    }

    public abstract boolean isTimeAllowed(long time, boolean start, long tolerance);

    public abstract boolean isTimeValid();

    public abstract boolean isEndSelectable();

    public abstract void resetSelection();

    public abstract void clearSelection();

    /**
     * False when the edited side's selection belongs to a day other than the one shown, e.g. after
     * shiftDate; -1 counts as valid. The view hides the dial selector in that case.
     */
    public final boolean isSelectionValid()
    {
        boolean valid = true;

        if (this.fromMode)
        {
            if ((this.startSelectedTime != -1L) && (this.startSelectedTime != this.startDay))
                valid = false;
        }
        else if ((this.endSelectedTime != -1L) && (this.endSelectedTime != this.endDay))
            valid = false;

        return valid;
    }

    public abstract void save(Context context);

    public abstract String formatTime(Context context, long time);
}
