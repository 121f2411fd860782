/*
 * Opens the timecard editor for the active work when the "until" part of the work controls is
 * clicked; the activity must implement TimecardProvider.
 */
package app.starter;

import android.view.View;

import app.ui.TimecardProvider;
import app.core.WorkRepository;

final class UntilControlsClickListener implements View.OnClickListener {

  final StarterFragment fragment;

  UntilControlsClickListener( StarterFragment fragment ) {
    this.fragment = fragment;
  }


  @Override
  public void onClick( View view ) {
    TimecardProvider provider = (TimecardProvider)fragment.getActivity();
    provider.getTimecard().editWork( WorkRepository.getInstance( fragment.getActivity() ).state.getActiveWorkId() );
  }
}
