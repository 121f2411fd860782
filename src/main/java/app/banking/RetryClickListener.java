/*
 * Retry handler for the error view: it hides the list and the error, shows the loading view and
 * reruns the delayed inventory query, the same path SetupListener takes after a successful setup.
 */
package app.banking;

import android.view.View;

import app.ui.AppUtil;

final class RetryClickListener implements View.OnClickListener {

	final BankingFragment fragment;

	RetryClickListener(BankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.errorRetryView.setEnabled(false);
		AppUtil.setViewGone(fragment.recyclerView, true);
		AppUtil.setViewGone(fragment.errorRetryView, true);
		AppUtil.setViewVisible(fragment.loadingView, true);
		new InventoryTask(fragment).execute();
	}
}
