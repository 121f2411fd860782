/*
 * Hosts the in-app products screen: it sets up the toolbar with an Up arrow, places a
 * BankingFragment in the frame, and forwards activity results to that fragment. The forwarding is
 * needed because the purchase flow is launched from this activity, so the store's result arrives
 * here and must reach the fragment's IabHelper.
 */
package app.banking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import app.ui.AppUtil;
import app.ui.BaseActivity;
import app.ui.FragmentFinder;
import lc.st.pro.R;

public class BankingActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout uses it.
		AppUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banking);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.banking_frame, new BankingFragment(), BankingFragment.class.getName());
		ft.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppUtil.trackEvent(this, "Financial", "IAB by restricted feature");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment is looked up by class on each result; if none is attached, the result is
		// dropped.
		BankingFragment fragment = FragmentFinder.findFragment(this, BankingFragment.class);
		if (fragment != null) {
			fragment.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
