/*
 * Holds the products screen state that the billing listeners share: the recycler and its adapter,
 * the error and loading views, the IabHelper and the purchaseInProgress flag. Creating the view
 * shows only the loading view and starts billing setup. SetupListener then runs an InventoryTask,
 * whose callback either fills the adapter or shows the retry view. Purchase results reach the
 * helper through handleActivityResult, which the hosting activity calls.
 */
package app.banking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.AppUtil;
import lc.st.pro.R;

public class BankingFragment extends Fragment {

	RecyclerView recyclerView;
	SkuAdapter adapter;
	IabHelper iabHelper;
	View errorRetryView;
	View loadingView;
	/**
	 * BuyClickListener sets this when a purchase starts and PurchaseListener clears it; while it
	 * is true, further buy clicks are ignored.
	 */
	boolean purchaseInProgress;

	public BankingFragment() {
		setHasOptionsMenu(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.banking_features, container, false);

		recyclerView = (RecyclerView) v.findViewById(R.id.banking_recycler_view);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
		recyclerView.setLayoutManager(layoutManager);
		adapter = new SkuAdapter(this);
		AppUtil.setViewGone(recyclerView, true);

		errorRetryView = v.findViewById(R.id.banking_error_retry);
		errorRetryView.findViewById(R.id.error_retry_button).setOnClickListener(new RetryClickListener(this));
		((TextView)errorRetryView.findViewById(R.id.error_retry_error)).setText(R.string.addons_error);

		AppUtil.setViewGone(errorRetryView, true);

		loadingView = v.findViewById(R.id.banking_loading);
		AppUtil.setViewVisible(loadingView, true);

		recyclerView.setAdapter(adapter);

		// This is null when startSetup hits one of its caught exceptions; InventoryTask checks for
		// null and shows the retry view.
		iabHelper = Billing.startSetup(getActivity(), new SetupListener(this));

		return v;
	}

	@Override
	public final void onStart() {
		super.onStart();
		AppUtil.trackFragmentScreen(this, "In-app products");
	}

	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		iabHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
