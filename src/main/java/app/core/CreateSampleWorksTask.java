/*
 * Writes two sample works through WorkRepository.writeWork, a finished one on the first project
 * and a running one on the second, and passes the running one's values to the store state through
 * setCurrent. It runs only when at least two projects exist and both of their ids are among two
 * fixed values. The finally block calls setVirgin(false) on every path.
 */
package app.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.ui.Settings2;
import app.ui.TimeUtils;

final class CreateSampleWorksTask implements Callable<Void> {

    final WorkRepository store;

    CreateSampleWorksTask(final WorkRepository store) {
        this.store = store;
    }

    @Override
    public final Void call() {
        return createSampleWorks();
    }

    private Void createSampleWorks() {

        try {

            if (this.store.projects.size() < 2) {
                return null;
            }

            final Project p1;
            final Project p2;
            {
                p1 = this.store.projects.get(0);
                p2 = this.store.projects.get(1);
                // Both fixed ids are removed, so the set ends empty only if each project id is one
                // of them; ids Long.MIN_VALUE and Long.MIN_VALUE + 3 pass, while any other id
                // stays in the set and ends the task.
                final Set<Long> pids = new HashSet<Long>();
                pids.add(p1.id);
                pids.add(p2.id);
                pids.remove(Long.MIN_VALUE);
                pids.remove(Long.MIN_VALUE + 3);
                if (!pids.isEmpty()) {
                    return null;
                }
            }

            final Tag t1;
            final Tag t2;
            // Tags are optional: with fewer than two tags both stay null and the works are written
            // without tags.
            if (this.store.tags.size() >= 2) {
                t1 = this.store.tags.get(0);
                t2 = this.store.tags.get(1);
            } else {
                t1 = null;
                t2 = null;
            }

            {
                // Starts 3 hours (10,800,000 ms) and stops 30 minutes (1,800,000 ms) before now,
                // using activity 0 of the first project, so that list must not be empty.
                this.store.writeWork(-1, p1.id, p1.name, Collections.unmodifiableList(p1.activities).get(0).id,
                        Collections.unmodifiableList(p1.activities).get(0).name, null,
                        TimeUtils.currentTime() - 3 * 60 * 60 * 1000,
                        TimeUtils.currentTime() - 30 * 60 * 1000,
                        t1 != null ? Arrays.asList(t1) : null, null, false
                );
            }

            {
                // Stop -1 leaves this work running, as Work.isRunning reads it; activity 1 is
                // used, so the second project needs at least two activities.
                final Work w = this.store.writeWork(-1, p2.id, p2.name, Collections.unmodifiableList(p2.activities).get(1).id,
                        Collections.unmodifiableList(p2.activities).get(1).name, null,
                        TimeUtils.currentTime() - 25 * 60 * 1000, -1,
                        t2 != null ? Arrays.asList(t2) : null, null, false
                );
                this.store.state.setCurrent(w.id, w.projectId, w.activityId, w.start);
            }

        } finally {
            // Runs after an early return too, and after an exception from a missing activity.
            Settings2.getInstance(this.store.context).setVirgin(false);
        }

        return null;
    }

}
