/*
 * Clears any error shown on the activity's project name field after each change to its text. The
 * other two callbacks do nothing.
 */
package app.admin;

import android.text.Editable;
import android.text.TextWatcher;

final class ProjectNameTextWatcher implements TextWatcher {
	final ProjectActivity activity;

	ProjectNameTextWatcher(final ProjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {}

	@Override
	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {}

	@Override
	public final void afterTextChanged(final Editable editable) {
		activity.nameEdit.setError(null);
	}
}
