/*
 * Supplies an ExportFragment from whatever implements it.
 */
package app.ui;

import lc.st.export.ExportFragment;

public interface FragmentSource {
    ExportFragment getFragment();
}
