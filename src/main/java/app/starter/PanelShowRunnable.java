package app.starter;

/**
 * Collapses fabMenu when run, holding the fragment until then.
 */
final class PanelShowRunnable implements Runnable {

        final HomeFragment starterFrag;

        PanelShowRunnable(HomeFragment homeFragment) {
            starterFrag = homeFragment;
        }

        @Override
        public final void run() {
            starterFrag.fabMenu.collapse();
        }
    }
