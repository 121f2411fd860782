package app.starter;

import android.os.Bundle;

public class ProjectAndActivitySelectionActivity extends android.support.v4.app.n {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation so a second picker is not shown.
		if (savedInstanceState == null) {
			ProjectPickerFragment f = new ProjectPickerFragment();
			f.show(b, -1L, -1L, null, null);
		}
	}
	
}
