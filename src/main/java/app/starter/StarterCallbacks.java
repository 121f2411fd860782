/*
 * Reacts to work-tracking events by refreshing the StarterFragment's controls, timer, pause button
 * and stats, and by showing toasts with the name and duration of work that stopped. Each start or
 * stop handler ends by posting a runnable to the fragment's handler that calls updateForWork with
 * a project id. That update therefore runs after the current event has been handled.
 */
package app.starter;

import android.text.Html;
import android.text.SpannableStringBuilder;

import app.core.Project;
import app.core.WorkListenerAdapter;
import app.core.WorkRepository;
import lc.st.pro.R;

final class StarterCallbacks extends WorkListenerAdapter
{

	StarterCallbacks(StarterFragment parent)
	{
		starter = parent;
	}

	@Override
	public final void onRunningWorkCreated(final long workId, final long projectId)
	{
		StarterFragment.updateStarterControls(starter, WorkRepository.getInstance(starter.getActivity()));
		StarterFragment.updateTimer(starter);
		// The periodic refresh is scheduled only while the fragment is active.
		if (starter.active)
			starter.scheduleRefresh();
		StarterFragment.scrollToTop(starter);
		starter.getHandler().post(
				new PostStartRunnable(this, projectId));
	}

	@Override
	public final void onPauseStarted(long pausedWorkId)
	{
		StarterFragment.updateTimer(starter);
		starter.updatePauseButton();
	}

	@Override
	public final void onPauseEnded(long resumedWorkId, boolean longEnough)
	{
		StarterFragment.updateTimer(starter);
		starter.updatePauseButton();
		// Only a pause too short to save shows this toast; starting a pause shows nothing.
		if (!longEnough)
		{
			StarterFragment.showToast(starter, starter.getResources().getString(R.string.pause_too_short_to_save));
		}
	}

	@Override
	public final void onSummaryChanged()
	{
		StarterFragment.resetLastUpdate(starter);
		StarterFragment.reloadStats(starter);
		starter.updateTodayStats();
	}

	@Override
	public final void onWorkStoppedAndStarted(final long oldPID, final long oldUID, final long duration,
			final long newPID, final long newUID)
	{
		WorkRepository repository = WorkRepository.getInstance(starter.getActivity());
		StarterFragment.updateTimer(starter);

		Project project = repository.getProject(oldPID);
		if (project != null)
		{
			// The label is the old activity's name when the project stays the same and that
			// activity is found, e.g. oldPID 5, newPID 5 and a found oldUID. Otherwise it is the
			// project name.
			String workLabel = oldPID == newPID && project.findActivity(oldUID) != null ? project.findActivity(oldUID).name : project.name;


			// A short duration gives the too-short toast. Otherwise a toast appears only if the
			// project or activity changed, so restarting the same pair shows nothing.
			if (WorkRepository.getInstance(starter.getActivity()).isShortDuration(duration))
			{
				StarterFragment.showToast(starter, starter.getResources().getString(R.string.too_short_to_save, workLabel));
			}
			else if (!(oldPID == newPID && oldUID == newUID))
			{
				CharSequence time = starter.durationFormatter.formatDuration(duration);
				SpannableStringBuilder toastMessage = new SpannableStringBuilder(Html.fromHtml(starter.formatWorkMessage(
						new Object[]{workLabel})));
				toastMessage.append(" ").append(time);
				StarterFragment.showToast(starter, toastMessage);
			}
		}
		starter.updatePauseButton();
		// The old project id is posted, not the new one.
		starter.getHandler().post(new PostStopRunnable(this, oldPID));
	}

	@Override
	public final void onWorkStopped(long workId, long projectId, final long duration)
	{
		Project project = WorkRepository.getInstance(starter.getActivity()).getProject(projectId);
		// An unknown project skips every update below, the timer included.
		if (project == null)
			return;

		StarterFragment.updateStarterControls(starter, WorkRepository.getInstance(starter.getActivity()));
		StarterFragment.updateTimer(starter);
		starter.showRunningWork();
		// A duration of zero or less shows no toast.
		if (duration > 0 && WorkRepository.isShortDuration(duration))
		{
			StarterFragment.showToast(starter, starter.getResources().getString(R.string.too_short_to_save, project.name));
		}
		else if (duration > 0)
		{
			// The formatted duration goes after the HTML message, separated by a space.
			CharSequence time = starter.durationFormatter.formatDuration(duration);
			SpannableStringBuilder toastMessage = new SpannableStringBuilder(Html.fromHtml(starter.formatWorkMessage(
					new Object[]{project.name})));
			toastMessage.append(" ").append(time);
			StarterFragment.showToast(starter, toastMessage);
		}
		// Runs after the toasts, with the stopped work's project id.
		starter.getHandler().post(new PostResumeRunnable(this, projectId));
	}

	final StarterFragment	starter;
}
