/*
 * Once starters are ready, updates the starter header on every layout change. It scrolls back to
 * the top when the height changes, comparing top minus bottom before and after.
 */
package app.starter;

import android.view.View;

final class LayoutChangeListener implements
		View.OnLayoutChangeListener
{

	LayoutChangeListener(StarterFragment starterFragment)
	{
		starter = starterFragment;
	}

	@Override
	public final void onLayoutChange(View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		if (starter.startersReady)
		{
			StarterFragment.updateHeader(starter);
			if (oldTop - oldBottom != top - bottom)
				StarterFragment.scrollToTop(starter);
		}
	}

	final StarterFragment	starter;
}
