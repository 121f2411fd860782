/*
 * Collects works and answers duration questions about them. Every added work goes into the works
 * list, and the duration queries scan that list on each call, clipping works to the constructor's
 * range, to an explicit range or to one calendar day. add also files each work that has a project
 * name into per-project, per-activity maps of running totals, work lists and notes, and the ranked
 * name lists and getNotes read those maps. The running totals use getDuration instead of
 * durationWithin, so rangeStart and rangeEnd do not limit them.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.TimeUtils;

/**
 * Aggregates works; rangeStart and rangeEnd clip durations in getTotalDuration,
 * getDurationByActivity, getProjectTotal and the start of getBalance.
 */
public final class WorkLedger {
	
	/**
	 * Works appended straight to this public list count in the duration queries but never reach
	 * the maps that add fills.
	 */
	public List<Work> works = new ArrayList<Work>();

	/**
	 * Project name, then activity name, maps to the summed duration of that activity's works. A
	 * null activity name is a valid key.
	 */
	private Map<String, Map<String, Long>> totalsByName = new HashMap<String, Map<String, Long>>();
	/**
	 * Project name, then activity name, maps to that activity's works in the order they were
	 * added.
	 */
	private Map<String, Map<String, List<Work>>> worksByName = new HashMap<String, Map<String, List<Work>>>();
	/**
	 * Project name, then activity name, maps to the distinct non-blank details of those works,
	 * compared with case.
	 */
	private Map<String, Map<String, Set<String>>> tagsByName = new HashMap<String, Map<String, Set<String>>>();

	/**
	 * Summed duration per project name. It is package-visible so ProjectTotalComparator can read
	 * it.
	 */
	Map<String, Long> projectTotals = new HashMap<String, Long>();

	private final long rangeStart, rangeEnd;

	public WorkLedger(long start, long end) {
		this.rangeStart = start;
		this.rangeEnd = end;
	}

	/**
	 * Keeps a work when it starts on the given day, stops on that day (for a running work, today
	 * counts as its stop day), or when overlaps reports true for that day. The original list order
	 * is kept.
	 */
	public static List<Work> filterByDay(List<Work> list, long firstOfTheDay) {
		List<Work> dayWorks = new ArrayList<Work>();

		for (Work w : list) {
			if (TimeUtils.isSameDay(firstOfTheDay, w.start)|| TimeUtils.isSameDay(firstOfTheDay, w.getStopOrNow()) || w.overlaps(firstOfTheDay, 0)) {
				dayWorks.add(w);
			}
		}

		return dayWorks;
	}

	/**
	 * Returns the distinct non-blank details for one project and activity, in the order the works
	 * were added. An unknown project or activity gives an empty result.
	 */
	public final Collection<String> getNotes(String projectName, String activityName) {

		Map<String, List<Work>> map = worksByName.get(projectName);
		List<Work> list = map == null ? Collections.<Work>emptyList() : map.get(activityName);
		if (list == null) {
			list = Collections.emptyList();
		}
		if(list == null) {
			return Collections.emptySet();
		}
		Set<String> set = new LinkedHashSet<String>();
		Set<String> helper = new HashSet<String>();
	
		for (Work w : list) {
			String note = w.details;
			String lowerCaseNote = note != null ? note.toLowerCase(): null;
			// helper holds lowercase copies, so "Meeting" followed by "meeting" keeps only
			// "Meeting", the first spelling seen.
			if(note != null && note.trim().length() != 0 && !helper.contains(lowerCaseNote)) {
				helper.add(note.toLowerCase());
				set.add(note);
			}
		}
		return set;
	}

	/** Positive balance means more was worked than the daily rates require, negative means less */
	public final long getBalance(Context context, DailyRateCache rates, long rangeStart, long rangeEnd) {
		// Adds up, day by day, the time worked minus that day's required rate. For example, a day
		// with 8h worked and a 7.5h rate adds +30 min.
		long balance = 0;
		Calendar loopDay = Calendar.getInstance();

		// The loop starts at the later of this ledger's start and the given start, but it always
		// runs up to the given end. If that end is not after the start, the balance is 0.
		loopDay.setTimeInMillis(Math.max(this.rangeStart, rangeStart));
		while (loopDay.getTimeInMillis() < rangeEnd) {
			balance += getDayDuration(loopDay.getTimeInMillis()) - rates.getRate(context, loopDay.getTimeInMillis());
			// Calendar day steps keep the same wall-clock time across daylight-saving changes.
			// getDayDuration and getRate both reduce the millis to its day.
			loopDay.add(Calendar.DAY_OF_MONTH, 1);
		}

		return balance;
	}

	/**
	 * Sums each work's duration clipped to the constructor's range.
	 */
	public final long getTotalDuration() {
		long total = 0;
		if (works != null && !works.isEmpty()) {
			for (Work w : works) {
				long duration = w.durationWithin(rangeStart, rangeEnd);
				total += duration;
			}
		}
		return total;
	}
	
	/**
	 * Works like getTotalDuration, but with a caller-supplied range instead of the constructor's.
	 */
	public final long getDuration(long rangeStart, long rangeEnd) {
		long total = 0;
		if (works != null && !works.isEmpty()) {
			for (Work w : works) {
				long duration = w.durationWithin(rangeStart, rangeEnd);
				total += duration;
			}
		}
		return total;
	}
	
	public final long getDurationByActivity(String projectName, String activityName) {
		long total = 0;
		if (works != null && !works.isEmpty()) {
			for (Work w : works) {
				// A null activityName selects works without an activity. projectName must not be null.
				if(projectName.equals(w.projectName) && ((activityName != null && activityName.equals(w.activityName)) || (activityName == null && w.activityName == null))) {
					long duration = w.durationWithin(rangeStart, rangeEnd);
					total += duration;	
				}
			}
		}
		return total;
	}

	/** One day's duration is limited by day's start and end */
	public final long getDayDuration(long day) {
		// Midnight to the next midnight is computed with Calendar, so 23- and 25-hour days are
		// measured correctly. A work running from 22:00 to 02:00 adds 2h to each of the two days.
		long total = 0;
		if (works != null && !works.isEmpty()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(day);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			long dayStart = calendar.getTimeInMillis();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			long dayEnd = calendar.getTimeInMillis();
			for (Work w : works) {
				long duration = w.durationWithin(dayStart, dayEnd);
				total += duration;
			}
		}
		return total;
	}

	/**
	 * Sorts the activity names seen for the project by running total, largest first. The project
	 * must have been added with at least one work, or the null map fails at keySet.
	 */
	public final List<String> getActivityNamesByTotal(String projectName) {
		final Map<String, Long> projectTagTotals = totalsByName.get(projectName);
		List<String> orderedTagNames = new ArrayList<String>(projectTagTotals.keySet());
		Collections.sort(orderedTagNames, new ValueComparator(this, projectTagTotals));
		return orderedTagNames;
	}

	/**
	 * Sorts every project name seen by add by its running total, largest first.
	 */
	public final List<String> getProjectNamesByTotal() {

		List<String> orderedProjectNames = new ArrayList<String>(totalsByName.keySet());
		Collections.sort(orderedProjectNames, new ProjectTotalComparator(this));

		return orderedProjectNames;
	}

	/**
	 * projectName must not be null. Each work contributes whatever getDurationOnDay gives for the
	 * day containing day.
	 */
	public final long getProjectDuration(String projectName, long day) {
		long total = 0;
		for (Work w : works) {
			if (projectName.equals(w.projectName)) {
				total += w.getDurationOnDay(day);
			}
		}
		return total;
	}

	/**
	 * Works like getProjectTotal, but clipped to the from and to bounds instead of the
	 * constructor's range.
	 */
	public final long getProjectDurationBetween(String projectName, long from, long to) {
		long total = 0;
		for (Work w : works) {
			if (projectName.equals(w.projectName)) {
				total += w.durationWithin(from, to);
			}
		}
		return total;
	}

	/**
	 * Recomputes the project's time clipped to the constructor's range. It can differ from
	 * projectTotals, which holds unclipped sums.
	 */
	public final long getProjectTotal(String projectName) {
		long total = 0;
		for (Work w : works) {
			if (projectName.equals(w.projectName)) {
				total += w.durationWithin(rangeStart, rangeEnd);
			}
		}
		return total;
	}

	/**
	 * Always appends to works. Only works with a project name update the maps, and every map level
	 * is created on its first use.
	 */
	public final void add(Work work) {
		works.add(work);
		Long totalForActivityTag = null;
		Long totalForProject = null;
		String tagName = work.activityName;
		String projectName = work.projectName;

		if (work.projectName != null) {
			Map<String, Long> projectTotals = totalsByName.get(projectName);
			if (projectTotals == null) {
				projectTotals = new HashMap<String, Long>();
				totalsByName.put(projectName, projectTotals);
			}
			totalForActivityTag = projectTotals.get(tagName);

			totalForProject = this.projectTotals.get(projectName);
			if (totalForProject == null) {
				totalForProject = 0l;
			}
			
			if (totalForActivityTag == null) {
				totalForActivityTag = 0l;
			}

			// Both totals add the full duration, so repeated adds of the same work are counted
			// again.
			this.projectTotals.put(projectName, totalForProject + work.getDuration());
			projectTotals.put(tagName, totalForActivityTag + work.getDuration());

			Map<String, Set<String>> activityTags = tagsByName.get(projectName);
			if (activityTags == null) {
				activityTags = new HashMap<String, Set<String>>();
				tagsByName.put(projectName, activityTags);
			}

			Set<String> notesForActivity = activityTags.get(tagName);
			if (notesForActivity == null) {
				notesForActivity = new HashSet<String>();
				activityTags.put(tagName, notesForActivity);
			}
			
			// Blank details are not recorded, and different capitalisations are stored separately.
			if(work.details != null && work.details.trim().length() > 0)
				notesForActivity.add(work.details);

			Map<String, List<Work>> worksByActivity = worksByName.get(projectName);
			if (worksByActivity == null) {
				worksByActivity = new HashMap<String, List<Work>>();
				worksByName.put(projectName, worksByActivity);
			}

			List<Work> worksForActivity = worksByActivity.get(tagName);
			if (worksForActivity == null) {
				worksForActivity = new ArrayList<Work>();
				worksByActivity.put(tagName, worksForActivity);
			}

			worksForActivity.add(work);
		}
	}

	/**
	 * Lists activity names with non-zero time on the day of millis for a project matched ignoring
	 * case. Names that differ only in case appear once, in the spelling first met, and blank names
	 * are skipped.
	 */
	public final Collection<String> getActiveActivities(String currentProject, long millis) {
		
		Collection<String> tags = new LinkedHashSet<String>();
		Set<String> lowercase = new HashSet<String>();

		if (works == null || works.isEmpty()) {
			return Collections.emptySet();
		}
		
		for(Work w : works){
			if(w.projectName != null && w.projectName.equalsIgnoreCase(currentProject) && w.getDurationOnDay(millis) != 0) {
				if(w.activityName != null && w.activityName.trim().length() != 0){
					String key = w.activityName.toLowerCase();
					if(!lowercase.contains(key)) {
						lowercase.add(key);
						tags.add(w.activityName);
					}
				}
			}
		}
		return tags;
	}
}
