/*
 * Pauses or resumes the running work through the repository when the pause button is clicked; the
 * fragment reference is stored but not used here.
 */
package app.starter;

import android.view.View;

import app.core.WorkRepository;

final class PauseClickListener implements View.OnClickListener {

  final StarterFragment fragment;
  final WorkRepository tracker;

  PauseClickListener( StarterFragment fragment, WorkRepository tracker ) {
    this.fragment = fragment;
    this.tracker = tracker;
  }

  @Override
  public void onClick( View view ) {
    tracker.toggleWork();
  }
}
