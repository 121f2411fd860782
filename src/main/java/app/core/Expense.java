/*
 * Parcelable expense record of amount, currency and comment; ExpenseCreator reads the fields back
 * in the order writeToParcel writes them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * One expense of a work (table work_expense).
 */
public final class Expense implements Parcelable {

    public static final Parcelable.Creator<Expense> CREATOR = new ExpenseCreator();

    public BigDecimal amount;
    public Currency currency;
    public String comment;

    public Expense(BigDecimal amount, Currency currency, String comment) {
        this.amount = amount;
        this.currency = currency;
        this.comment = comment;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order must match the read order in ExpenseCreator.
        dest.writeDouble(amount.doubleValue());
        // Only the currency code is written.
        dest.writeString(currency.getCurrencyCode());
        dest.writeString(comment);
    }
}
