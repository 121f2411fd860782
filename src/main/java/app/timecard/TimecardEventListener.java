/*
 * Keeps a PeriodFragment's TrackedPeriod and list rows in step with work events from the
 * repository. Each callback reloads the affected work by id where it needs one, updates the
 * period, and then rebinds the matching WorkItem if it is on screen, in some callbacks falling
 * back to the adapter's models when it is not. Pause, stop and running-work events are ignored
 * unless the period's anchor time is today; change, create and deletion events are handled for any
 * day.
 */
package app.timecard;

import android.text.format.DateUtils;

import java.util.ArrayList;

import app.ui.TimeUtils;
import app.core.Work;
import app.core.WorkListenerAdapter;
import app.core.WorkRepository;

final class TimecardEventListener extends WorkListenerAdapter {
    final PeriodFragment fragment;

    TimecardEventListener(PeriodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDeletionUnscheduled(long workId) {
        // Undoing a scheduled deletion shows the row's controls again; a row that is not on screen
        // is left alone.
        final WorkItem item = fragment.findWorkItem(workId);
        if (item != null) {
            item.setControlsHidden(false, true);
        }
    }

    @Override
    public final void onWorkChanged(long workId) {
        final Work work = WorkRepository.getInstance(fragment.getActivity()).getWork(workId);
        if (work != null) {
            // The reloaded work is removed and inserted again so its new fields reach the period,
            // which is then resorted.
            fragment.period.removeWork(work);
            fragment.period.insertWork(work);
            fragment.period.resort(true);
        }
    }

    @Override
    public final void onWorkDeleted(long id) {
        // A row on screen gives its model's work directly; otherwise the adapter, if there is one,
        // is searched by id.
        final WorkItem item = fragment.findWorkItem(id);
        if (item != null) {
            fragment.period.deleteWork(item.getModel().work);
        } else if (fragment.adapter != null) {
            // The work item might not be visible anymore
            WorkItemModel model = fragment.adapter.findModelById(id);
            if (model != null) {
                fragment.period.deleteWork(model.work);
                final WorkItemAdapter adapter = fragment.adapter;
                final Work work = model.work;
                int count = adapter.getCount();
                // The loop finds the same model again by position, removes it, relinks the
                // neighbours and redraws; it returns on the first match, so at most one model is
                // removed.
                for (int i = 0; i < count; i++) {
                    WorkItemModel candidate = adapter.getModelAt(i);
                    if (candidate != null && candidate.work.id == work.id) {
                        adapter.models.remove(candidate);
                        adapter.sortAndLink();
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPauseStarted(long id) {
        // Only a row already on screen is updated: the period gets the reloaded work and the row
        // redraws its times. Without a visible row the period is left unchanged.
        if (TimeUtils.isToday(fragment.period.anchorTime)) {
            final Work work = WorkRepository.getInstance(fragment.getActivity()).getWork(id);
            if (work != null) {
                final WorkItem item = fragment.findWorkItem(work.id);
                if (item != null) {
                    fragment.period.insertWork(work);
                    item.getModel().work = work;
                    item.bindTimes();
                }
            }
        }
    }

    @Override
    public final void onDeletionScheduled(long id) {
        // Hides the row's controls while the deletion is pending, the reverse of
        // onDeletionUnscheduled.
        final WorkItem view = fragment.findWorkItem(id);
        if (view != null) {
            view.setControlsHidden(true, true);
        }
    }

    @Override
    public final void onWorkCreated(long id, long projectStart, long projectEnd) {
        // At least one of the timestamps must be within 24h from anchor
        projectStart = TimeUtils.startOfDay(projectStart);
        projectEnd = TimeUtils.startOfDay(projectEnd);
        projectEnd = TimeUtils.startOfNextDay(projectEnd);
        // Example: a work from 23:00 Monday to 01:00 Tuesday gives start Monday 00:00 and end
        // Wednesday 00:00. With the anchor at Tuesday 00:00 both differences are exactly one day,
        // so the work is added.
        if (Math.abs(projectStart - fragment.period.anchorTime) <= DateUtils.DAY_IN_MILLIS
                || Math.abs(projectEnd - fragment.period.anchorTime) <= DateUtils.DAY_IN_MILLIS) {
            Work work = WorkRepository.getInstance(fragment.getActivity()).getWork(id);
            if (work != null) {
                fragment.period.addWork(work);
            }
        }
    }

    @Override
    public final void onWorkStoppedAndStarted(long projectId, long activityId, long duration,
            long newProjectId, long newActivityId) {
        if (TimeUtils.isToday(fragment.period.anchorTime)) {
            final WorkRepository repository = WorkRepository.getInstance(fragment.getActivity());
            // The work now running is read by the repository's current work id.
            final Work current = repository.getWork(repository.state.currentWorkId);
            if (current != null) {
                // If the now-running work has no row, the row returned by getVisibleWorkItem is
                // taken over and rebound to it.
                WorkItem item = fragment.findWorkItem(current.id);
                if (item == null) {
                    item = fragment.getVisibleWorkItem();
                }
                if (item != null) {
                    // The row's old work leaves the period and the current work takes its place.
                    // The model's deleted flag is cleared, the controls are shown again, and
                    // background, tags, notes and times are all rebound.
                    fragment.period.removeWork(item.getModel().work);
                    fragment.period.insertWork(current);
                    item.getModel().deleted = false;
                    item.getModel().work = current;
                    item.setControlsHidden(false, false);
                    item.bindBackground();
                    item.bindTagsAndNotes();
                    item.bindTimes();
                }
            }
        }
    }

    @Override
    public final void onWorkStopped(long id, long projectId, long duration) {
        if (TimeUtils.isToday(fragment.period.anchorTime)) {
            final Work current = WorkRepository.getInstance(fragment.getActivity()).getWork(id);
            if (current == null) {
                // When the stopped work can't be found, its row is removed as for a deleted work.
                onWorkDeleted(id);
            } else {
                final WorkItem item = fragment.findWorkItem(current.id);
                WorkItemModel model;
                if (item == null) {
                    // Without a visible row, the model found by id still gets the reloaded work.
                    // If there is no model either, the period is left unchanged.
                    model = fragment.findModel(id);
                    if (model == null) {
                        return;
                    }
                } else {
                    model = item.getModel();
                }
                fragment.period.insertWork(current);
                model.work = current;
                if (item != null) {
                    item.bindTimes();
                }
            }
        }
    }

    @Override
    public final void onRunningWorkCreated(long workId, long projectId) {
        // A new running work is added to the period only while today is shown.
        if (TimeUtils.isToday(fragment.period.anchorTime)) {
            Work work = WorkRepository.getInstance(fragment.getActivity()).getWork(workId);
            if (work != null) {
                fragment.period.addWork(work);
            }
        }
    }

    @Override
    public final void onPauseEnded(long id, boolean longEnough) {
        if (TimeUtils.isToday(fragment.period.anchorTime)) {
            // A long enough pause edits the period's list directly, creating it if needed, and
            // then updates or creates the adapter model. The models are resorted and relinked
            // before the redraw, and the fragment is refreshed last.
            if (longEnough) {
                final Work current = WorkRepository.getInstance(fragment.getActivity()).getWork(id);

                // Put the work into the period's list and drop the cached state
                final TrackedPeriod period = fragment.period;
                if (period.works == null) {
                    period.works = new ArrayList<>();
                }
                TrackedPeriod.insertSorted(period.works, current);
                period.sortedCache = null;

                if (fragment.adapter != null) {
                    final WorkItemAdapter adapter = fragment.adapter;
                    WorkItemModel model = adapter.findModel(current);
                    if (model != null) {
                        model.work = current;
                    } else {
                        // A work with no model yet gets one with the adapter's period start, so
                        // sortAndLink places it among the others.
                        WorkItemModel newModel = new WorkItemModel(current, adapter.periodStart);
                        adapter.models.add(newModel);
                    }
                    adapter.sortAndLink();
                    adapter.notifyDataSetChanged();
                }

                fragment.refresh();
            } else {
                // A short pause only updates a row that is on screen, as in onPauseStarted.
                final Work current = WorkRepository.getInstance(fragment.getActivity()).getWork(id);
                if (current != null) {
                    WorkItem item = fragment.findWorkItem(current.id);
                    if (item != null) {
                        fragment.period.insertWork(current);
                        item.getModel().work = current;
                        item.bindTimes();
                    }
                }
            }
        }
    }
}
