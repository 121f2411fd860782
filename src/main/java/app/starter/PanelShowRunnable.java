package app.starter;

/**
 * Collapses fabMenu when run, holding the fragment until then.
 */
final class PanelShowRunnable implements Runnable {

        final StarterFragment2 starterFrag;

        PanelShowRunnable(StarterFragment2 starterFragment2) {
            starterFrag = starterFragment2;
        }

        @Override
        public final void run() {
            starterFrag.fabMenu.collapse();
        }
    }
