package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

final class ExpenseCreator implements Parcelable.Creator {

    /**
     * Reads the amount, the currency code and the comment in the order they were written.
     * BigDecimal.valueOf takes the double's decimal form, so 0.1 comes back as 0.1.
     */
    public final Object createFromParcel(Parcel source) {
        return new Expense(
                BigDecimal.valueOf(source.readDouble()),
                Currency.getInstance(source.readString()),
                source.readString()
        );
    }

    public final Object[] newArray(int size) {
        return new Expense[size];
    }
}
