/*
 * Rebuilds a DefaultTimePickerModel from a parcel, in the order writeToParcel writes it. The
 * period is bound first because binding overwrites the min, max, start, end and range fields,
 * which the parcel values then replace.
 */
package lc.st.keyboard;

import android.os.Parcel;
import android.os.Parcelable;

import app.timecard.TrackedPeriod;

final class TimePickerModelCreator implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    DefaultTimePickerModel model = new DefaultTimePickerModel();
    model.bindTrackedPeriod((TrackedPeriod) parcel.readParcelable(getClass().getClassLoader()));
    model.minTime = parcel.readLong();
    model.maxTime = parcel.readLong();
    model.setStartTime(parcel.readLong());
    model.setEndTime(parcel.readLong());
    model.isCrossDay = parcel.readInt() == 1;
    model.setPickerType(parcel.readInt());
    model.rangeStart = parcel.readLong();
    model.rangeEnd = parcel.readLong();
    model.setStartDay(parcel.readLong());
    model.setEndDay(parcel.readLong());
    return model;
  }

  @Override
  public final Object[] newArray(int size)
  {
    return new DefaultTimePickerModel[size];
  }
}
