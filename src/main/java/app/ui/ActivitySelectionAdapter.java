/*
 * Activity list for the selection page of the main pager. The row whose id matches the fragment's
 * activityId is drawn in bold. Tapping a row stores it as the fragment's choice. It then either
 * advances the ViewPager passed in as parent by one page or, when the pager adapter yields no time
 * range page, reports the pick through onActivityPicked.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;

import app.core.Activity;

final class ActivitySelectionAdapter extends ActivityAdapter {
	
	final ActivitySelectionFragment fragment;
	final ViewGroup parent;
	
	ActivitySelectionAdapter(ActivitySelectionFragment fragment, Context context, ViewGroup parent) {
		super(context);
		this.fragment = fragment;
		this.parent = parent;
	}

	@Override
	protected final CharSequence formatActivityLabel(View view, Activity a, Context context) {
		CharSequence text = super.formatActivityLabel(view, a, context);
		if (a != null && a.id == fragment.activityId) {
			// Reuses the label when it is already a builder, so the bold span goes onto it rather
			// than onto a copy.
			SpannableStringBuilder ssb = text instanceof SpannableStringBuilder
					? (SpannableStringBuilder) text : new SpannableStringBuilder(text);
			ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
			text = ssb;
		}
		return text;
	}
	
	@Override
	protected final void onDelete(int pos) {}

	@Override
	protected final void onItemClick(int pos) {
		Activity activity = (Activity) getItem(pos);
		long activityId = activity.id;
		ViewPager viewPager = (ViewPager) parent;
		MainPagerAdapter pagerAdapter = (MainPagerAdapter) viewPager.getAdapter();
		
		// Raises the pager adapter's maxPage before any move forward.
		pagerAdapter.incrementMaxPage();
		fragment.activityId = activityId;

		if (pagerAdapter.getTimeRangeFragment() == null) {
			fragment.onActivityPicked(fragment.projectId, activityId);
		} else {
			Settings2 settings = Settings2.getInstance(fragment.getActivity());
			// Whether the page change is animated follows the settings' enabled flag.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, settings.enabled);
		}
		
		// Redraws the list so the bold marker moves to the newly picked activity.
		fragment.activityAdapter.notifyDataSetChanged();
	}

}
