/*
 * A Callable whose call method does no work and always returns null.
 */
package app.core;

import java.util.concurrent.Callable;

final class NullResultTask implements Callable<Object> {

    final WorkRepository tracker;

    NullResultTask(WorkRepository tracker) {
        this.tracker = tracker;
    }

    public final Object call() {
        return null;
    }

}
