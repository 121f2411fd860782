package app.ui;

import android.view.View;

import app.core.Activity;
import app.core.Project;
import app.core.Work;
import app.core.WorkRepository;
import app.timecard.TrackedPeriod;

final class SaveClickListener implements android.view.View.OnClickListener {

    SaveClickListener(PeriodPagerFragment periodpagerfragment) {

        fragment = periodpagerfragment;
    }

    @Override
    public final void onClick(View view) {

        // With navigation, project and activity come from the selection pages. Ids are stored even
        // when the lookup fails, and names are updated only on a match. Both paths expect an
        // active work and clear it after saving.
        if(fragment.hasNavigation())
        {
            ProjectSelectionFragment projectselectionfragment = fragment.pagerAdapter.getProjectFragment();
            ActivitySelectionFragment activityselectionfragment = fragment.pagerAdapter.getActivityFragment();
            TimeRangeFragment timerangefragment = fragment.pagerAdapter.getTimeRangeFragment();
            long l = projectselectionfragment.projectId;
            long l1 = activityselectionfragment.activityId;
            Project project = WorkRepository.getInstance(fragment.getActivity()).getProject(l);
            // The activity is resolved only within a project that was found.
            Activity activity = project != null ? project.findActivity(l1) : null;
            TrackedPeriod trackedperiod = timerangefragment.getTrackedPeriod();
            Work work = trackedperiod.activeWork;
            work.setProjectId(l);
            if(project != null)
                work.setProjectName(project.name);
            work.setActivityId(l1);
            if(activity != null)
                work.setActivityName(activity.name);
            WorkRepository.getInstance(fragment.getActivity()).saveWork(work, null, true);
            trackedperiod.setActiveWork(null);
        } else
        if(fragment.work != null && fragment.hasTimePicker())
        {
            TrackedPeriod trackedperiod1 = fragment.pagerAdapter.getTimeRangeFragment().getTrackedPeriod();
            Work work1 = trackedperiod1.activeWork;
            work1.setProjectId(fragment.work.projectId);
            work1.setProjectName(fragment.work.projectName);
            work1.setActivityId(fragment.work.activityId);
            work1.setActivityName(fragment.work.activityName);
            work1.setDetails(fragment.work.details);
            work1.tags = fragment.work.getTags();
            WorkRepository.getInstance(fragment.getActivity()).saveWork(work1, null, true);
            trackedperiod1.setActiveWork(null);
        }
        fragment.dismiss();
    }

    final PeriodPagerFragment fragment;
}
