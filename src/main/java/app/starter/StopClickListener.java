/*
 * Stops the running work through the repository's autoStop when the stop button is clicked; the
 * fragment reference is unused.
 */
package app.starter;

import android.view.View;

import app.core.WorkRepository;

final class StopClickListener implements View.OnClickListener {

  final StarterFragment fragment;
  final WorkRepository tracker;

  StopClickListener( StarterFragment fragment, WorkRepository tracker ) {
    this.fragment = fragment;
    this.tracker = tracker;
  }

  @Override
  public void onClick( View view ) {
    tracker.autoStop();
  }
}
