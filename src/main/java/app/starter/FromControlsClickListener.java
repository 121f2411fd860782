/*
 * Opens the timecard editor for the active work when the "from" part of the work controls is
 * clicked; the hosting activity must implement TimecardProvider.
 */
package app.starter;

import android.view.View;

import app.ui.TimecardProvider;
import app.core.WorkRepository;

final class FromControlsClickListener implements View.OnClickListener {

  final StarterFragment fragment;

  FromControlsClickListener( StarterFragment fragment ) {
    this.fragment = fragment;
  }

  @Override
  public void onClick( View view ) {
    TimecardProvider provider = (TimecardProvider)fragment.getActivity();
    provider.getTimecard().editWork( WorkRepository.getInstance( fragment.getActivity() ).state.getActiveWorkId() );
  }
}
