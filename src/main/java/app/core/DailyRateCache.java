/*
 * Returns how much work a day requires: the rate stored with putRate for that day's start if there
 * is one, otherwise the settings workload for that weekday.
 */
package app.core;

import android.content.Context;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.ui.Settings2;
import app.ui.TimeUtils;

public final class DailyRateCache {

	private Map<Long, Long> cache = new HashMap<Long, Long>();
	
	public final long getRate(Context context, long missingDay) {

		// Normalising to the day's start lets any millis within the day find the same cache entry.
		Calendar cal = TimeUtils.getDayCalendar(missingDay);
		long dayStart = cal.getTimeInMillis();
		if (cache.containsKey(dayStart)) {
			return cache.get(dayStart);
		} else {
			int day = cal.get(Calendar.DAY_OF_WEEK);
			return Settings2.getInstance(context).getWorkload(day);
		}
	}

	/**
	 * The key must be a day-start timestamp, because getRate looks entries up only by day start.
	 */
	final void putRate(long day, long rate) {
		cache.put(day, rate);
	}
}
