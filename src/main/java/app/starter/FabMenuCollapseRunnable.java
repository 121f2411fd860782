/*
 * Collapses the HomeFragment's floating action menu whenever it runs, reading the fragment's
 * fabMenu field at that moment.
 */
package app.starter;

final class FabMenuCollapseRunnable implements Runnable {

        final HomeFragment starterFrag;

        FabMenuCollapseRunnable(HomeFragment homeFragment) {
            starterFrag = homeFragment;
        }

        @Override
        public final void run() {
            starterFrag.fabMenu.collapse();
        }
    }
