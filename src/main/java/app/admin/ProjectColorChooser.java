/*
 * Configures the shared color chooser to use the project-color title and the project color palette
 * resources.
 */
package app.admin;

import app.ui.ColorChooserFragment;
import lc.st.pro.R;

public final class ProjectColorChooser extends ColorChooserFragment {
	public ProjectColorChooser() {
		titleRes = R.string.set_project_color;
		colorArrayRes = R.array.chooser_project_colors;
	}
}
