/*
 * Fragment that shows the cloud provider choice. onCreateView inflates backup_restore and binds a
 * CloudProviderAdapter and a CloudProviderClickListener to the list, each holding this fragment to
 * reach its activity. As an Updatable it reports itself disabled and its reset does nothing.
 * onStart records a screen view named "Backups".
 */
package lc.st.backup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ui.Updatable;
import app.ui.AppUtil;
import lc.st.pro.R;

public class CloudProviderFragment extends Fragment implements Updatable {

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Turns on the options menu before the base onCreate runs.
		this.setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void reset() {}

	@Override
	public final void onStart() {
        super.onStart();
        AppUtil.trackFragmentScreen(this, "Backups");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no root; the framework attaches the returned view to the container.
		View view = inflater.inflate(R.layout.backup_restore, null);

		ListView cloudProviderListView = (ListView) view.findViewById(R.id.backup_restore_cloud_provider_list);
		cloudProviderListView.setAdapter(new CloudProviderAdapter(this));
		cloudProviderListView.setOnItemClickListener(new CloudProviderClickListener(this));

		return view;
	}

}
