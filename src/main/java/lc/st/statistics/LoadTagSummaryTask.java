/*
 * Computes per-tag time totals for one page's period in the background, then renders them on the
 * UI thread as a table. Each tag gets a label row and a horizontal bar that animates from zero to
 * its share of the total. The period bounds come from the page's time and the parent period
 * fragment's start and end rules, as for the project pie. An empty summary shows a no-data text
 * instead of the table.
 */
package lc.st.statistics;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.ui.HorizontalFulfillmentView;
import app.core.SummaryComparator;
import app.core.Tag;
import app.core.TimeSummary;
import app.core.WorkRepository;
import app.core.WorkSummaryQuery;
import lc.st.pro.R;

final class LoadTagSummaryTask extends AsyncTask {

    /**
     * The launching page: its time and parentFragment define the period, and it receives the
     * finished view.
     */
    final TagStatisticsPage owner;

    LoadTagSummaryTask(TagStatisticsPage owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        final TimeSummary result;
        TagsPeriodFragment fragment = owner.parentFragment;
        if (fragment == null) {
            result = null;
        } else {
            // The calendar is moved to the period start and then truncated to midnight; the end is
            // derived from that truncated start.
            long start = owner.time;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            fragment.setStartOfPeriod(cal);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            start = cal.getTimeInMillis();

            fragment.setEndOfPeriod(cal);
            long end = cal.getTimeInMillis();

            final WorkRepository repo = WorkRepository.getInstance(fragment.getActivity());

            // The summary query is run through the repository's callOnExecutor from this
            // background thread, and its result becomes the task result.
            result = repo.callOnExecutor(new WorkSummaryQuery(repo, start, end));
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object result) {
        TimeSummary summary = (TimeSummary) result;

        // Views are built only while the page still has a view, is added and is not being removed,
        // since the task can outlive the page.
        if (owner.getView() != null && !owner.isRemoving() && owner.isAdded()) {

            final WorkRepository repo = WorkRepository.getInstance(owner.getView().getContext());

            // Tag names are the summary's keys; a null key stands for time without tags and stays
            // in the list.
            List<String> tagNames = new ArrayList<String>(summary.totals.keySet());
            Collections.sort(tagNames, new SummaryComparator(summary));

            LayoutInflater inflater = LayoutInflater.from(owner.getView().getContext());

            if (tagNames.isEmpty()) {
                TextView textView = (TextView) inflater.inflate(R.layout.text_field_no_data, null);
                textView.setText(R.string.no_tracked_times);
                owner.setPageView(textView);
            } else {

                View v = inflater.inflate(R.layout.tag_statistics_scroll_view, null);
                TableLayout labelsTableLayout = (TableLayout) v.findViewById(R.id.statistics_main_view_labels);

                long total = summary.total;

                NumberFormat percentFormatter = DecimalFormat.getPercentInstance();
                percentFormatter.setMinimumFractionDigits(2);
                percentFormatter.setMaximumFractionDigits(2);

                List<Animator> animatorList = new ArrayList<Animator>();
                for (String tagName : tagNames) {

                    Tag tag = null;
                    // The null key is never looked up, so its bar uses the view's unfulfilled
                    // color.
                    if (tagName != null) {
                        tag = repo.findTagByName(tagName);
                    }

                    TableRow labelRow = (TableRow) inflater.inflate(R.layout.tag_statistics_labels_row, null);
                    TableRow valueRow = (TableRow) inflater.inflate(R.layout.tag_statistics_fulfillment_row, null);

                    HorizontalFulfillmentView fulfillmentView = (HorizontalFulfillmentView) valueRow.findViewById(R.id.statistics_main_view_fulfillment);

                    // The bar is scaled so that a full bar equals the total of all tags.
                    fulfillmentView.setMaxValue(total);
                    fulfillmentView.setValue(summary.totals.get(tagName).longValue());
                    fulfillmentView.setFulfillmentColor(tag != null ? tag.colour : fulfillmentView.getUnfulfilledColor());

                    TextView tagLabel = (TextView) labelRow.findViewById(R.id.statistics_main_view_item_name);
                    // The label is replaced only after totals.get has already run with the
                    // original key, so the null entry was still found.
                    if (tagName == null) {
                        tagName = owner.getString(R.string.without_tags);
                    }
                    tagLabel.setText(tagName);

                    ((TextView) labelRow.findViewById(R.id.statistics_main_item_duration)).setText(owner.parentFragment.durationFormatter.formatDuration((long) fulfillmentView.getValue()));
                    ((TextView) labelRow.findViewById(R.id.statistics_main_view_item_percentage)).setText(percentFormatter.format(((float) fulfillmentView.getValue() / (float) total)));

                    // The final value is read back and the bar reset to zero so it can be
                    // animated; the duration and percentage texts were already set from it.
                    float targetValue = fulfillmentView.getValue();
                    fulfillmentView.setValue(0F);


                    labelsTableLayout.addView(labelRow);
                    labelsTableLayout.addView(valueRow);

                    // The animator drives the bar's float value property from 0 to the tag's
                    // total.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(fulfillmentView, "value", 0F, targetValue);
                    animatorList.add(animator);
                }

                // The header with the overall total goes in at index 0, above the tag rows.
                TableRow labelRow = (TableRow) inflater.inflate(R.layout.tag_statistics_labels_header, null);
                ((TextView) labelRow.findViewById(R.id.statistics_main_item_duration)).setText(owner.parentFragment.durationFormatter.formatDuration(total));
                labelsTableLayout.addView(labelRow, 0);

                // The page view is set before the animations start; all bars then grow together
                // after a 500 ms delay, over 500 ms.
                owner.setPageView(v);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(animatorList);
                set.setStartDelay(500);
                set.setDuration(500);
                set.start();
            }
        }

    }
}
