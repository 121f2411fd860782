/*
 * On first creation only, not on restore, opens the change-work selection through a new
 * WidgetStartFragment, passing -1 ids and null values.
 */
package app.starter;

import android.os.Bundle;

public class ProjectAndActivitySelectionActivity extends android.support.v4.app.FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			WidgetStartFragment f = new WidgetStartFragment();
			f.showChangeWork(getSupportFragmentManager(), -1L, -1L, null, null);
		}
	}
	
}
