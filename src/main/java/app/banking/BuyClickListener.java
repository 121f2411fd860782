/*
 * Starts a store purchase when a product's buy button is clicked. The fragment's
 * purchaseInProgress flag blocks a second concurrent purchase. The listener asks the bound billing
 * service for a buy intent and launches it from the fragment's activity with request code 2. Every
 * failure path ends the helper's async operation and reports a PurchaseResult to PurchaseListener,
 * which clears the flag and re-enables the button. On success the flag stays set until the
 * purchase result comes back through the activity.
 */
package app.banking;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import java.util.UUID;

import app.ui.AppUtil;

final class BuyClickListener implements View.OnClickListener {

	final SkuViewHolder holder;
	final BankingFragment fragment;

	BuyClickListener(SkuViewHolder holder, BankingFragment fragment) {
		this.holder = holder;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.purchaseInProgress) return;

		// Random developer payload sent with the buy intent
		final String purchaseToken = UUID.randomUUID().toString();
		// The button is disabled and the flag set before any billing call, so taps that arrive
		// while this flow runs are ignored.
		v.setEnabled(false);
		fragment.purchaseInProgress = true;
		AppUtil.trackFragmentEvent(fragment, "Financial", "SKU: " + holder.sku);

		IabHelper iabHelper = fragment.iabHelper;
		Activity activity = fragment.getActivity();
		// The SKU is read from the holder at click time, so a recycled row buys the SKU it
		// currently shows.
		String sku = holder.sku;
		PurchaseResultListener listener = new PurchaseListener(this);
		iabHelper.checkNotDisposed();
		iabHelper.checkSetupDone("launchPurchaseFlow");
		iabHelper.flagStartAsync("launchPurchaseFlow");
		if ("inapp".equals("subs") && !iabHelper.subscriptionsSupported) {
			PurchaseResult result = new PurchaseResult(-1009, "Subscriptions are not available.");
			iabHelper.flagEndAsync();
			listener.onPurchaseFinished(result);
			return;
		}
		try {
			iabHelper.logDebug("Constructing buy intent for " + sku + ", item type: inapp");
			Bundle buyIntentBundle = iabHelper.service.getBuyIntent(3, iabHelper.context.getPackageName(), sku, "inapp", purchaseToken);
			int response = iabHelper.getResponseCodeFromBundle(buyIntentBundle);
			if (response != 0) {
				iabHelper.logError("Unable to buy item, Error response: " + IabHelper.getResponseDescription(response));
				iabHelper.flagEndAsync();
				listener.onPurchaseFinished(new PurchaseResult(response, "Unable to buy item"));
			} else {
				PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				iabHelper.logDebug("Launching buy intent for " + sku + ". Request code: 2");
				// These are stored on the helper before the launch, because the result arrives
				// later through BankingFragment.handleActivityResult.
				iabHelper.requestCode = 2;
				iabHelper.purchaseListener = listener;
				iabHelper.purchasingItemType = "inapp";
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 2, new Intent(), 0, 0, 0);
			}
		} catch (IntentSender.SendIntentException e) {
			iabHelper.logError("SendIntentException while launching purchase flow for sku " + sku);
			e.printStackTrace();
			iabHelper.flagEndAsync();
			listener.onPurchaseFinished(new PurchaseResult(-1004, "Failed to send intent."));
		} catch (RemoteException e) {
			iabHelper.logError("RemoteException while launching purchase flow for sku " + sku);
			e.printStackTrace();
			iabHelper.flagEndAsync();
			listener.onPurchaseFinished(new PurchaseResult(-1001, "Remote exception while starting purchase flow"));
		}
	}
}
