/*
 * Click handler for a PeriodPagerFragment that puts project and activity choices onto the work
 * held by the time range page, saves it through WorkRepository, clears it from the tracked period
 * and dismisses the dialog. The choices come either from the project and activity pages or from
 * the fragment's existing work; when neither path applies the dialog just closes unsaved.
 */
package app.ui;

import android.view.View;

import app.core.Activity;
import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import app.timecard.TrackedPeriod;

final class SaveClickListener implements android.view.View.OnClickListener {

    SaveClickListener(PeriodPagerFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        // With navigation, ids come from the pager's project and activity pages, and names are
        // looked up so the saved work carries them too.
        if(fragment.hasNavigation())
        {
            ProjectSelectionFragment projectFragment = fragment.pagerAdapter.getProjectFragment();
            ActivitySelectionFragment activityFragment = fragment.pagerAdapter.getActivityFragment();
            TimeRangeFragment timeRangeFragment = fragment.pagerAdapter.getTimeRangeFragment();
            long projectId = projectFragment.projectId;
            long activityId = activityFragment.activityId;
            Project project = WorkRepository.getInstance(fragment.getActivity()).getProject(projectId);
            // An unknown project id yields null here, so both names stay unset while the ids are
            // still written.
            Activity activity = project != null ? project.findActivity(activityId) : null;
            TrackedPeriod trackedPeriod = timeRangeFragment.getTrackedPeriod();
            Work work = trackedPeriod.activeWork;
            work.setProjectId(projectId);
            if(project != null)
                work.setProjectName(project.name);
            work.setActivityId(activityId);
            if(activity != null)
                work.setActivityName(activity.name);
            WorkRepository.getInstance(fragment.getActivity()).saveWork(work, null, true);
            trackedPeriod.setActiveWork(null);
        } else
        if(fragment.work != null && fragment.hasTimePicker())
        {
            TrackedPeriod trackedPeriod = fragment.pagerAdapter.getTimeRangeFragment().getTrackedPeriod();
            Work work = trackedPeriod.activeWork;
            work.setProjectId(fragment.work.projectId);
            work.setProjectName(fragment.work.projectName);
            work.setActivityId(fragment.work.activityId);
            work.setActivityName(fragment.work.activityName);
            work.setDetails(fragment.work.details);
            work.tags = fragment.work.getTags();
            WorkRepository.getInstance(fragment.getActivity()).saveWork(work, null, true);
            trackedPeriod.setActiveWork(null);
        }
        fragment.dismiss();
    }

    final PeriodPagerFragment fragment;
}
