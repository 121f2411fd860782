/*
 * Builds threads named "projects-executor" whose uncaught exceptions go to a ThreadErrorHandler,
 * which logs them with the thread's id and name.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

final class ExecutorThreadFactory implements ThreadFactory {
    final WorkRepository manager;

    ExecutorThreadFactory(final WorkRepository manager) {
        this.manager = manager;
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        final Thread t = new Thread(runnable);
        t.setName("projects-executor");
        t.setUncaughtExceptionHandler(new ThreadErrorHandler(this));
        return t;
    }
}
