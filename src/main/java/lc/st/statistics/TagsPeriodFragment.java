package lc.st.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeSource;

public abstract class TagsPeriodFragment extends PeriodFragment implements StatisticsMarker {


    public TagsPeriodFragment() {
        super(false);
        setHasOptionsMenu(true);
    }

    TimeFormatter durationFormatter;

    // Redeclared here so the load tasks of this package may call them.
    @Override protected abstract void setStartOfPeriod(java.util.Calendar cal);

    @Override protected abstract void setEndOfPeriod(java.util.Calendar cal);

    @Override protected final PeriodPageFragment createPageFragment() {
        return new TagStatisticsPage(this);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load tasks read durationFormatter when they build rows, so it must be set before any
        // load result arrives.
        durationFormatter = new TimeFormatter(getActivity());

        Fragment parent = this.getParentFragment();

        // This happens only on first creation. With saved state, the elapsed value is not copied
        // from the parent fragment.
        if (savedInstanceState == null && parent != null && parent instanceof TimeSource) {
            TimeSource parentSource = (TimeSource) parent;

            setElapsed(parentSource.getElapsed());
        }

    }

}
