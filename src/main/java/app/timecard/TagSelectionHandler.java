/*
 * Applies the tags chosen in the tag selection dialog to the timecard's edited copy of work,
 * rebinds that work's row when it is shown, and saves the work through the repository; with no
 * edited work nothing happens.
 */
package app.timecard;

import java.util.List;

import app.ui.FragmentFinder;
import app.ui.TagSelectionDialogFragment;
import app.core.Tag;
import app.core.Work;
import app.core.WorkRepository;

public final class TagSelectionHandler extends TagSelectionDialogFragment {
    Work work;

    @Override
    protected final void onTagsSelected(List<Tag> tags) {
        final TimecardFragment fragment = FragmentFinder.findFragment(getActivity(), TimecardFragment.class);
        Work target = fragment.getEditedWork(work);
        WorkItem item = target == null ? null : fragment.findItem(target.id);
        if (target != null) {
            target.tags = tags;
            if (item != null) {
                item.bindTagsAndNotes();
            }
            WorkRepository.getInstance(getActivity()).saveWork(target, null, true);
        }
    }
}
