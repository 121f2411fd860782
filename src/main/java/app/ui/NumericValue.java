/*
 * Marker interface adding no methods to Parcelable.
 */
package app.ui;

import android.os.Parcelable;

public interface NumericValue extends Parcelable {
}
