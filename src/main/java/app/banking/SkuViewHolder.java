/*
 * Holds the title, details, buy button and active label views of one product row, plus the SKU
 * that SkuAdapter last bound to it. Each holder gets one BuyClickListener when it is created, and
 * that listener reads sku at click time, so it follows the row through recycling.
 */
package app.banking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import lc.st.pro.R;

final class SkuViewHolder extends RecyclerView.ViewHolder {

	final TextView titleView;
	final TextView detailsView;
	final Button buyButton;
	final TextView activeLabel;

	String sku;


	public SkuViewHolder(View view, BankingFragment fragment) {
		super(view);
		titleView = (TextView) view.findViewById(R.id.banking_item_title);
		detailsView = (TextView) view.findViewById(R.id.banking_item_details);

		buyButton = (Button) view.findViewById(R.id.banking_item_button);
		activeLabel = (TextView) view.findViewById(R.id.banking_item_active_label);

		buyButton.setOnClickListener(new BuyClickListener(this, fragment));
	}
}
