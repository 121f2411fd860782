/*
 * Item-click handler for the cloud provider list that starts the chosen provider's backup activity
 * from the fragment's host activity.
 */
package lc.st.backup;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the backups screen of the provider tapped in CloudProviderAdapter's list: position 0 is
 * Dropbox, any other position Google Drive.
 */
final class CloudProviderClickListener implements AdapterView.OnItemClickListener {
	final CloudProviderFragment fragment;

	CloudProviderClickListener(CloudProviderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only position 0 is tested, so any further list entry would also open
		// GoogleDriveActivity.
		Class<?> activity = position == 0 ? DropboxActivity.class : GoogleDriveActivity.class;
		fragment.startActivity(new Intent(fragment.getActivity(), activity));
	}
}
