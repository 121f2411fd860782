/*
 * Drives the add-on store screen under Robolectric against a fake billing service. TestStore
 * answers price, buy-intent and purchase queries, and bindStore registers it so that a bind to the
 * store's billing action reaches it. settle alternates looper idling with waits on the billing
 * helper's executor, so replies that hop between threads land before assertions. Each test binds a
 * fresh TestStore, or none, and opens BankingActivity or StarterActivity. It then checks the
 * visible rows, what the store was asked, and the feature set kept in Settings2. In TestStore,
 * owned is what a test grants, while asked, buying and purchaseQueries record the app's requests.
 */
package app.banking;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.starter.StarterActivity;
import app.ui.Settings2;
import lc.st.pro.AppTestCase;
import lc.st.pro.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The store: list, buy, restore at start, no billing service. */
public class BankingFragmentTest extends AppTestCase {

    /** A test's own store service: its prices, and what a test lets it own. */
    public static class TestStore extends IInAppBillingService.Default {
        /**
         * SKUs that getPurchases reports as bought; a test adds the SKU being bought here before
         * delivering the activity result, so the helper's follow-up query finds it owned.
         */
        public final List<String> owned = new ArrayList<>();
        /**
         * SKU list from the last getSkuDetails call, kept so a test can check which products were
         * queried and in what order.
         */
        List<String> asked;
        /**
         * SKU of the last getBuyIntent call, i.e. the product whose button was clicked.
         */
        String buying;
        /**
         * Counts getPurchases calls, so a test can assert a restore queried purchases exactly
         * once.
         */
        int purchaseQueries;

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            asked = skus.getStringArrayList("ITEM_ID_LIST");
            for (String sku : asked) {
                // Prices by SKU: unlimited_projects 2.49 euros, cloud_and_export 1.99 euros,
                // anything else 4.99 euros. Each detail is a JSON string with productId and price,
                // which is why the first row reads "Buy for €2.49".
                String price = sku.equals("unlimited_projects") ? "€2.49" : sku.equals("cloud_and_export") ? "€1.99" : "€4.99";
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + price + "\"}");
            }
            Bundle b = new Bundle();
            b.putStringArrayList("DETAILS_LIST", details);
            return b;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            buying = sku;
            Bundle b = new Bundle();
            // The pending intent only names a dummy action and is never fired; tests check the
            // request code the fragment starts it with, not where it leads.
            b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("test.BUY"), PendingIntent.FLAG_IMMUTABLE));
            return b;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            purchaseQueries++;
            // The loop appends to both purchase lists of the default bundle, so it relies on that
            // bundle holding them; each owned SKU gets a JSON entry with a fixed token and an
            // empty signature at the same index.
            Bundle b = super.getPurchases(apiVersion, packageName, type, token);
            for (String sku : owned) {
                b.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t\"}");
                b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("");
            }
            return b;
        }
    }

    /**
     * Registers the billing service component under its BIND intent filter, then routes
     * bindService for that component to the given stub, so the app's helper connects to it. A test
     * that skips this leaves nothing to bind, which is the no-service case.
     */
    public static void bindStore(IInAppBillingService.Stub store) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        shadowOf(app).setComponentNameAndServiceForBindService(name, store);
    }

    /** Runs the looper, the store's delay task and the helper's queries until all is settled. */
    public static void settle(IabHelper helper) throws Exception {
        // Three rounds because one reply can cross between the looper and the executor more than
        // once; waiting on an empty task lets work queued ahead of it on the helper's executor
        // proceed before the next idle. A null helper, as when no service is bound, only idles.
        for (int i = 0; i < 3; i++) {
            idle();
            if (helper != null) helper.executor.submit(() -> { }).get();
        }
        idle();
    }

    private static BankingFragment openStore() throws Exception {
        // Runs AsyncTask background steps inline on the calling thread, so the store's delay task
        // finishes during setup and settle instead of waiting on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BankingActivity activity = Robolectric.buildActivity(BankingActivity.class).setup().get();
        // The fragment is found under its class name as tag; settle then waits for the connection
        // and product query started on creation.
        BankingFragment fragment = (BankingFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(BankingFragment.class.getName());
        settle(fragment.iabHelper);
        return fragment;
    }

    private static View row(BankingFragment fragment, int position) {
        RecyclerView list = fragment.recyclerView;
        // Nothing lays the list out in a test, so it is measured and laid out into a fixed 1000 by
        // 2000 box to create view holders; findViewHolderForAdapterPosition returns null for a row
        // not laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Settings2 settings() {
        return Settings2.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsProductsWithTheStorePrices() throws Exception {
        TestStore store = new TestStore();
        bindStore(store);
        BankingFragment fragment = openStore();

        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        // Three products are queried; pro_migration is listed only to owners of the pro app's
        // secure database, which this device does not have.
        assertEquals(Arrays.asList("pro_migration", "unlimited_projects", "cloud_and_export"), store.asked);
        // Two rows, not three: pro_migration is dropped, leaving unlimited_projects at position 0
        // and cloud_and_export at 1.
        assertEquals(2, fragment.adapter.getItemCount());
        View projects = row(fragment, 0);
        assertEquals("Unlimited projects", text(projects, R.id.banking_item_title));
        assertEquals("Buy for €2.49", text(projects, R.id.banking_item_button));
        // The active label stays hidden while the product is not owned.
        assertEquals(View.GONE, projects.findViewById(R.id.banking_item_active_label).getVisibility());
        assertEquals("Buy for €1.99", text(row(fragment, 1), R.id.banking_item_button));
    }

    @Test
    public void buyingThroughTheBuyIntentLiftsTheBoughtLimit() throws Exception {
        TestStore store = new TestStore();
        bindStore(store);
        BankingFragment fragment = openStore();
        // Feature set before buying; the purchase below must remove exactly 83 and keep 192 and
        // 672.
        assertEquals(new HashSet<>(Arrays.asList(83, 192, 672)), settings().getFeatures());

        row(fragment, 0).findViewById(R.id.banking_item_button).performClick();
        assertEquals("unlimited_projects", store.buying);
        // Request code 2 is the one the fragment starts the buy intent with; the same code is fed
        // back to onActivityResult below so the result reaches the purchase handling.
        assertEquals(2, shadowOf(fragment.getActivity()).getLastIntentSenderRequest().requestCode);
        assertTrue(fragment.purchaseInProgress);

        // The store reports the purchase as gone through.
        store.owned.add(store.buying);
        // RESPONSE_CODE 0 is the billing success code; together with owned holding the SKU, the
        // helper's purchase query confirms the purchase.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0);
        shadowOf(fragment.getActivity()).callOnActivityResult(2, Activity.RESULT_OK, data);
        // Lets the purchase query and the list refresh finish before purchaseInProgress and the
        // row are checked.
        settle(fragment.iabHelper);

        assertFalse(fragment.purchaseInProgress);
        assertEquals(new HashSet<>(Arrays.asList(192, 672)), settings().getFeatures());
        View bought = row(fragment, 0);
        assertEquals(View.GONE, bought.findViewById(R.id.banking_item_button).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.banking_item_active_label).getVisibility());
    }

    @Test
    public void restoreAtStartKeepsTheLimitsWhenNothingIsOwned() throws Exception {
        TestStore store = new TestStore();
        bindStore(store);
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        // StarterActivity restores purchases through its own billingHelper, so settle waits on
        // that helper rather than a fragment's.
        settle(activity.billingHelper);

        // One getPurchases call; with owned empty, all three feature values stay.
        assertEquals(1, store.purchaseQueries);
        assertEquals(new HashSet<>(Arrays.asList(83, 192, 672)), settings().getFeatures());
    }

    @Test
    public void withoutBillingServiceTheStoreShowsItsErrorAndRetry() throws Exception {
        // No bindStore here, so no service matches the bind and the fragment ends in its error
        // state with the list hidden.
        BankingFragment fragment = openStore();

        assertEquals(View.VISIBLE, fragment.errorRetryView.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
        assertEquals(fragment.getString(R.string.addons_error),
                ((TextView) fragment.errorRetryView.findViewById(R.id.error_retry_error)).getText().toString());

        // A retry with still no service must land in the same error view, with loading hidden
        // again.
        fragment.errorRetryView.findViewById(R.id.error_retry_button).performClick();
        settle(fragment.iabHelper);
        assertEquals(View.VISIBLE, fragment.errorRetryView.getVisibility());
        assertEquals(View.GONE, fragment.loadingView.getVisibility());
    }
}
