package app.admin;

import app.ui.FragmentFinder;
import app.core.DeleteTagTask;
import app.core.WorkRepository;

final class DeleteTagListener extends com.a.a.h {
    final DeleteTagDialog owner;

    DeleteTagListener(DeleteTagDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void a(com.a.a.c_2 dialog) {
        WorkRepository repository = WorkRepository.getInstance(owner.D);
        repository.runOnExecutor(new DeleteTagTask(repository, owner.tagId));

        // Assumes a TagListFragment can be found. The reload is requested right after the task is
        // queued.
        FragmentFinder.findFragment(owner.D, TagListFragment.class).adapter.reloadTags();
    }
}
