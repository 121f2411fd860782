package app.dorvenex;

import android.view.View;
import android.widget.TextView;

/**
 * Supplies the tabs shown by {@link DorveNex}.
 */
public interface TabProvider {
	public int getTabCount();

	/**
	 * Returns a new view for the tab at position; parent is the hosting DorveNex.
	 */
	public View createTabView(int position, DorveNex parent);

	public void decorateTab(TextView tab, int position);
}
