/*
 * Runs pause on a background thread and then the callback. AsyncTask delivers onPostExecute on the
 * main thread only after doInBackground returns.
 */
package app.core;

import android.os.AsyncTask;

final class DelayTask extends AsyncTask {
    final WorkRepository manager;
    final long delayMillis;
    final Runnable callback;

    DelayTask(final WorkRepository manager, final Runnable callback) {
        this.manager = manager;
        delayMillis = 0L;
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        return pause();
    }

    @Override
    protected final void onPostExecute(Object result) {
        callback.run();
    }

    private Void pause() {
        // A delay of zero or less skips sleeping. An interrupt only ends the sleep early, and the
        // callback still runs.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ignored) {
            }
        }
        return null;
    }
}
