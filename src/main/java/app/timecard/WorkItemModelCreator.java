/*
 * Rebuilds a WorkItemModel from a parcel read in this order: the work, the deleted flag as an int
 * (1 is true), then the timestamp. Writing must use the same order.
 */
package app.timecard;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.Work;

final class WorkItemModelCreator implements Parcelable.Creator<WorkItemModel> {

    @Override
    public WorkItemModel createFromParcel(Parcel in) {
        WorkItemModel workModel = new WorkItemModel((Work) in.readParcelable(getClass().getClassLoader()));
        workModel.deleted = in.readInt() == 1;
        workModel.timestamp = in.readLong();
        return workModel;
    }

    @Override
    public WorkItemModel[] newArray(int size) {
        return new WorkItemModel[size];
    }
}
