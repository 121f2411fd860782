/*
 * Navigation entry whose label and identity come from a string resource and that names the
 * fragment class to display.
 */
package app.starter;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

public class NavigationItem {
	private final Resources resources;
	private Class<? extends Fragment> fragmentClass;
	/**
	 * Drives both equals and hashCode. Two items with the same title resource are equal even when
	 * their fragment classes differ.
	 */
	int titleResource;

	public NavigationItem(final Resources resources, final Class<? extends Fragment> fragment, final int resource) {
		this.fragmentClass = fragment;
		this.titleResource = resource;
        this.resources = resources;
	}

	@Override
	public String toString() {
		return this.resources.getString(this.titleResource);
	}

	@Override
	public int hashCode() {
		// Uses only titleResource, which keeps it consistent with equals. For example, resource
		// value 3 hashes to 584.
		return 581 + this.titleResource;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Exact class comparison means a StatisticsNavItem never equals a plain NavigationItem,
		// even when their titles match.
		if ((obj != null) && (this.getClass() == obj.getClass())) {
			result = (this.titleResource == ((NavigationItem) obj).titleResource);
		}
		return result;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return this.fragmentClass;
	}
}
