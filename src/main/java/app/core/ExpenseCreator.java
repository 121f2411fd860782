package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

final class ExpenseCreator implements Parcelable.Creator {

    /**
     * Reads the amount, the currency code and the comment in the order they were written. new
     * BigDecimal(double) keeps the exact binary value, so 0.1 does not come back as exactly 0.1.
     */
    public final Object createFromParcel(Parcel source) {
        return new Expense(
                new BigDecimal(source.readDouble()),
                Currency.getInstance(source.readString()),
                source.readString()
        );
    }

    public final Object[] newArray(int size) {
        return new Expense[size];
    }
}
