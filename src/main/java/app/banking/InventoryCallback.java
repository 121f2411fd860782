/*
 * Turns an inventory result into the product list. On success it builds the SKUs to show and their
 * owned flags, swaps them into the adapter, reveals the list and grants entitlements. On failure
 * it shows the retry view. Results that arrive after the activity is gone or finishing are
 * dropped.
 */
package app.banking;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.AppUtil;

final class InventoryCallback implements InventoryListener {

	final InventoryTask task;

	InventoryCallback(InventoryTask task) {
		this.task = task;
	}

	@Override
	public final void onInventoryReceived(List<String> skus, PurchaseResult result, PurchaseInfo info) {

		if (task.fragment.getActivity() == null || task.fragment.getActivity().isFinishing()) {
			return;
		}

		final List<SkuDetails> skuDetailsList = new ArrayList<>();
		final Map<String, Boolean> ownedSkuDetailsList = new HashMap<>();
		if (result.isSuccess()) {
			// pro_migration is listed only when the secure database is accessible, and then it is
			// placed first.
			final boolean canAccessSecure = AppUtil.canAccessSecureDb((Context) task.fragment.getActivity());
			if (canAccessSecure) {
				SkuDetails proMigrationDetails = info.getSkuDetails("pro_migration");
				if (proMigrationDetails != null) {
					skuDetailsList.add(proMigrationDetails);
					ownedSkuDetailsList.put(proMigrationDetails.sku, info.isPurchased(proMigrationDetails.sku));
				}
			}

			boolean hasMigration = false;
			for (String sku : skus) {
				if ("pro_migration".equals(sku) && info.isPurchased(sku)) {
					hasMigration = true;
					break;
				}
			}

			for (String sku : skus) {
				if (!"pro_migration".equals(sku)) {
					final SkuDetails skuDetails = info.getSkuDetails(sku);
					if (skuDetails != null) {
						skuDetailsList.add(skuDetails);
						// A SKU counts as owned if it was bought directly, if the secure database
						// is accessible, or if pro_migration was bought. For example, with
						// pro_migration purchased and unlimited_projects not, unlimited_projects
						// still shows as owned and its buy button is hidden.
						ownedSkuDetailsList.put(sku, info.isPurchased(sku) || canAccessSecure || hasMigration);
					}
				}
			}

			AppUtil.setViewGone(task.fragment.errorRetryView, true);
			AppUtil.setViewGone(task.fragment.loadingView, true);
			AppUtil.setViewVisible(task.fragment.recyclerView, true);
			task.fragment.adapter.skus = skuDetailsList;
			task.fragment.adapter.ownedSkus = ownedSkuDetailsList;
			task.fragment.adapter.notifyDataSetChanged();

			Billing.grantEntitlements(task.fragment.getActivity(), skus, info);
		} else {
			AppUtil.trackFragmentEvent(task.fragment, "Financial", "Purchase update failure");
			AppUtil.setViewVisible(task.fragment.errorRetryView, true);
			AppUtil.setViewGone(task.fragment.loadingView, true);
			AppUtil.setViewGone(task.fragment.recyclerView, true);
		}
	}
}
