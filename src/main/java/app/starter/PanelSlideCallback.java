/*
 * Keeps the home screen's timecard, starter fragment and floating action menu in step with the
 * sliding pane. The fragment's timeLineVisible flag records the last end state, so open and close
 * work runs only on a change of state. Slide offsets drive the menu fading and the refresh
 * scheduling and pausing in between.
 */
package app.starter;

import android.view.View;

import app.ui.AppUtil;
import app.timecard.TimecardFragment;

final class PanelSlideCallback extends android.support.v4.widget.SlidingPaneLayout.SimplePanelSlideListener {

        final HomeFragment starterFrag;

        PanelSlideCallback(HomeFragment homeFragment) {
            starterFrag = homeFragment;
        }

        @Override
        public final void onPanelClosed(View panel) {
            // Only the first close after an open pauses things: timecard updates stop, the starter
            // fragment goes inactive and any toast it shows is cancelled.
            if (!starterFrag.timeLineVisible) {
                TimecardFragment tc = starterFrag.getTimecard();
                if (tc != null)
                    tc.updatesEnabled = false;
                if (starterFrag.getProjectStarter() != null) {
                    StarterFragment sv = starterFrag.getProjectStarter();
                    sv.active = false;
                    sv.updatesPaused = true;
                    if(sv.toast != null)
                        sv.toast.cancel();
                }
            }
            starterFrag.timeLineVisible = true;
        }

        @Override
        public final void onPanelOpened(View panel) {
            // Mirrors the close case: only an open after a close resumes updates and redraws the
            // starters.
            if (starterFrag.timeLineVisible) {
                starterFrag.getTimecard().enableUpdates();
                StarterFragment sv = starterFrag.getProjectStarter();
                sv.active = true;
                sv.updatesPaused = false;
                sv.updateStarters(false, -1);
            }
            starterFrag.timeLineVisible = false;
        }

        @Override
        public final void onPanelSlide(View panel, float f) {
            // At offset 1 the no-data view shows and the menu fades in; at any other offset it
            // hides, and an expanded menu collapses before fading out. A GONE menu is never faded.
            if (f == 1) {
                starterFrag.getTimecard().setNoDataVisible(true, true);
                if (starterFrag.fabMenu.getVisibility() != View.GONE)
                    AppUtil.fadeViewVisibility(starterFrag.fabMenu, true);
            } else {
                starterFrag.getTimecard().setNoDataVisible(false, true);
                if (starterFrag.fabMenu.getVisibility() != View.GONE) {
                    if (starterFrag.fabMenu.isExpanded()) {
                        starterFrag.fabMenu.collapse();
                    }
                    AppUtil.fadeViewVisibility(starterFrag.fabMenu, false);

                }
            }
            StarterFragment sv = starterFrag.getProjectStarter();
            // Offset 0 cancels refreshes and pauses updates, offset 1 refreshes stats, and any
            // value between applies an update deferred meanwhile and schedules a refresh.
            if (f == 0) {
                sv.cancelRefresh();
                sv.updatesPaused = true;
            } else if (f == 1) {
                sv.refreshStats(true);
            } else {
                if (sv.deferredUpdate) {
                    sv.updatesPaused = false;
                    sv.updateStarters(false, -1);
                }
                sv.scheduleRefresh();
            }
        }
    }
