/*
 * Waits 300 ms on a background thread, then calls onDelayed() on the UI thread unless the task was
 * cancelled in the meantime.
 */
package app.ui;

import android.os.AsyncTask;

public abstract class DelayedTask extends AsyncTask<Object, Void, Void> {

  private long delayMillis = 300;

  @Override protected Void doInBackground(Object... params) {
    return waitDelay();
  }

  @Override protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    if (!isCancelled()) {
      onDelayed();
    }
  }

  protected abstract void onDelayed();

  private Void waitDelay() {
    try {
      Thread.sleep(delayMillis);
    } catch (InterruptedException ignored) {
    }
    return null;
  }
}
