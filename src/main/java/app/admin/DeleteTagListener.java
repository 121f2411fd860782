/*
 * Confirm-button handler for DeleteTagDialog. It queues a DeleteTagTask for the dialog's tagId on
 * the repository executor, then tells the adapter of the activity's TagListFragment to reload its
 * tags.
 */
package app.admin;

import com.afollestad.materialdialogs.MaterialDialog;

import app.ui.FragmentFinder;
import app.core.DeleteTagTask;
import app.core.WorkRepository;

final class DeleteTagListener extends MaterialDialog.ButtonCallback {
    final DeleteTagDialog owner;

    DeleteTagListener(DeleteTagDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        WorkRepository repository = WorkRepository.getInstance(owner.getActivity());
        repository.runOnExecutor(new DeleteTagTask(repository, owner.tagId));

        FragmentFinder.findFragment(owner.getActivity(), TagListFragment.class).adapter.reloadTags();
    }
}
