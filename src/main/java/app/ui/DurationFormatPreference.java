/*
 * A list preference that appends a styled sample duration to its first two entries: entry 0 shows
 * hours and minutes, entry 1 shows decimal hours. The styled array is built lazily in getEntries
 * and cached. Both constructors pass it back through setEntries so the base class displays the
 * styled text.
 */
package app.ui;

import android.content.Context;
import android.preference.ListPreference;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;

import java.text.NumberFormat;

import lc.st.pro.R;

public class DurationFormatPreference extends ListPreference {
    /**
     * Filled by the first getEntries call that finds entries, and returned unchanged on every
     * later call.
     */
    private CharSequence[] entryCache;

    public DurationFormatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stores the styled array in the base class, so its dialog shows the samples.
        setEntries(getEntries());
    }

    public DurationFormatPreference(Context context) {
        super(context);

        setEntries(getEntries());
    }

    @Override
    public CharSequence[] getEntries() {
        if (entryCache != null) {
            return entryCache;
        }

        CharSequence[] entries = super.getEntries();
        // Without entries (no android:entries, or the context-only constructor) there is nothing
        // to style.
        if (entries == null) {
            return null;
        }

        entryCache = new CharSequence[entries.length];
        for (int i = 0; i < entries.length; i++) {

            String original = entries[i].toString();

            SpannableStringBuilder entry = new SpannableStringBuilder(original);

            if (i == 0) {
                // The +1 skips the colon, so the color span starts at the first space after it.
                int start = entry.length() + 1;
                entry.append(":   2H 30'");
                int length = entry.length();
                // The appended text is 10 chars long, so length-5 is the H of "2H 30'", which is
                // raised and shrunk as a unit marker.
                entry.setSpan(new SuperscriptSpan(), length - 5, length - 4, 0);
                entry.setSpan(new RelativeSizeSpan(0.6f), length - 5, length - 4, 0);
                entry.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(getContext(), android.R.attr.textColorSecondary, R.color.gray)), start, length, 0);

                entryCache[i] = entry;
            } else if (i == 1) {
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                int start = entry.length() + 1;
                // The two fixed fraction digits give "2.50", or "2,50" where the locale uses a
                // decimal comma.
                entry.append(":   ").append(nf.format(2.5)).append("H");
                int length = entry.length();
                entry.setSpan(new SuperscriptSpan(), length - 1, length, 0);
                entry.setSpan(new RelativeSizeSpan(0.6f), length - 1, length, 0);

                entry.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(getContext(), android.R.attr.textColorSecondary, R.color.gray)), start, length, 0);

                entryCache[i] = entry;
            } else {
                entryCache[i] = original;
            }

        }
        return entryCache;
    }
}
