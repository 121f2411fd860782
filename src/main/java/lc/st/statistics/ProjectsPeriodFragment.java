package lc.st.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.ui.PeriodFragment;
import app.ui.PeriodPageFragment;
import app.ui.TimeFormatter;
import app.ui.TimeSource;

public abstract class ProjectsPeriodFragment extends PeriodFragment implements StatisticsMarker {

    public ProjectsPeriodFragment() {
        super(false);
        b(true);
    }

    TimeFormatter durationFormatter;

    @Override protected final PeriodPageFragment createPageFragment() {
        return new ProjectPieStatisticsPage(this);
    }

    @Override public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        durationFormatter = new TimeFormatter(D);

        Fragment existingPage = this.F;

        if (savedInstanceState == null && existingPage != null && existingPage instanceof TimeSource) {
            TimeSource page = (TimeSource) existingPage;

            setElapsed(page.getElapsed());
        }

    }

}
