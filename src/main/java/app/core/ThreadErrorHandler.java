/*
 * Logs any exception that escapes an executor thread through WorkRepository.log, with a message
 * such as "Error while running task in thread 42:projects-executor".
 */
package app.core;

final class ThreadErrorHandler implements Thread.UncaughtExceptionHandler {
    final ExecutorThreadFactory factory;

    ThreadErrorHandler(final ExecutorThreadFactory factory) {
        this.factory = factory;
    }

    @Override
    public final void uncaughtException(final Thread errorThread, final Throwable throwable) {
        WorkRepository.log.error("Error while running task in thread " + errorThread.getId() + ":" + errorThread.getName(), throwable);
    }
}
