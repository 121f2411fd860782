/*
 * Adapter for a fixed two-row list: position 0 is Dropbox and any other position is Google Drive.
 * Each row is an icon plus a label from backup_restore_cloud_item. A recycled view is reused only
 * if it holds both child views. Item ids are the providers' string resource ids.
 */
package lc.st.backup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import lc.st.pro.R;

final class CloudProviderAdapter extends BaseAdapter {

	final CloudProviderFragment fragment;

	CloudProviderAdapter(CloudProviderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		// Always two rows, one per provider.
		return 2;
	}

	@Override
	public final Object getItem(int position) {
		// Only 0 selects Dropbox, so every other position maps to Google Drive.
		switch (position) {
			case 0:
				return R.string.dropbox;
			default:
				return R.string.google_drive;
		}
	}

	@Override
	public final long getItemId(int position) {
		// Unboxes the string resource id from getItem, giving each provider a distinct and stable
		// id.
		return (Integer) getItem(position);
	}

	@Override
	public final View getView(int position, final View convertView, ViewGroup parent) {
		ImageView imageView = null;
		TextView textView = null;
		View result = null;

		// A recycled view that lacks either child leaves a view null, which forces a fresh inflate
		// below.
		if (convertView != null) {
			imageView = (ImageView) convertView.findViewById(R.id.backup_restore_cloud_item_icon);
			textView = (TextView) convertView.findViewById(R.id.backup_restore_cloud_item_name);
			result = convertView;
		}

		if (imageView == null || textView == null) {
			// Inflated without a parent, so the row's root layout params are not resolved against
			// the list.
			result = fragment.getActivity().getLayoutInflater().inflate(R.layout.backup_restore_cloud_item, null);
			imageView = (ImageView) result.findViewById(R.id.backup_restore_cloud_item_icon);
			textView = (TextView) result.findViewById(R.id.backup_restore_cloud_item_name);
		}

		// The same position test as getItem keeps the icon and label in step with the item id.
		if (position == 0) {
			imageView.setImageResource(R.drawable.ic_dropbox);
			textView.setText(R.string.dropbox);
		} else {
			imageView.setImageResource(R.drawable.ic_google_drive);
			textView.setText(R.string.google_drive);
		}

		return result;
	}

}
