/*
 * Binds SkuDetails to product rows, using app strings for the three known SKUs and the store's
 * title and description for any other. InventoryCallback sets skus and ownedSkus together before
 * notifyDataSetChanged; until then getItemCount returns 0, so no row is bound. The item layout's
 * margins are kept only at the outer edges of the list.
 */
package app.banking;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import app.ui.AppUtil;
import lc.st.pro.R;

final class SkuAdapter extends RecyclerView.Adapter<SkuViewHolder> {

	private final BankingFragment fragment;
	List<SkuDetails> skus;
	Map<String, Boolean> ownedSkus;
	private ForegroundColorSpan highlightSpan;
	private TextAppearanceSpan detailsSpan;
	/**
	 * Both margins are captured from the inflated item layout and are reapplied only on the first
	 * and last rows.
	 */
	private int topMargin;
	private int bottomMargin;


	SkuAdapter(BankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final SkuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banking_item, parent, false);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		topMargin = params.topMargin;
		bottomMargin = params.bottomMargin;

		return new SkuViewHolder(v, fragment);
	}

	@Override
	public final void onBindViewHolder(SkuViewHolder holder, int position) {
		final SkuDetails details = skus.get(position);
		final Resources res = holder.titleView.getResources();

		String title;
		CharSequence description;
		switch (details.sku) {
			case "pro_migration":
				title = res.getString(R.string.sku_pro_migration);
				description = res.getString(R.string.sku_pro_migration_details);
				break;
			case "unlimited_projects":
				title = res.getString(R.string.sku_unlimited_projects);
				description = res.getString(R.string.sku_unlimited_projects_details);
				break;
			case "cloud_and_export":
				title = res.getString(R.string.sku_cloud_and_export);
				description = res.getString(R.string.sku_cloud_and_export_details);
				break;
			default:
				title = details.title;
				description = details.description;
				break;
		}

		holder.titleView.setText(title);

		// Text from the first blank line onward, including the two newlines, gets the secondary
		// text colour and the small text appearance. For "Title\n\nMore" the spans cover index 5
		// to 11. The two span objects are created once and reused for every row.
		int splitIndex = description.toString().indexOf("\n\n");
		if (splitIndex != -1) {
			if (highlightSpan == null) {
				highlightSpan = new ForegroundColorSpan(AppUtil.getThemeColor(fragment.getActivity(), android.R.attr.textColorSecondary, R.color.accent_material_dark));
				detailsSpan = new TextAppearanceSpan(fragment.getActivity(), R.style.TextAppearance_AppCompat_Small);
			}
			SpannableStringBuilder builder = new SpannableStringBuilder(description);
			int end = builder.length();
			builder.setSpan(highlightSpan, splitIndex, end, 0);
			builder.setSpan(detailsSpan, splitIndex, end, 0);
			description = builder;
		}
		holder.detailsView.setText(description);

		holder.buyButton.setText(res.getString(R.string.buy_for, details.price));

		holder.sku = details.sku;

		// A SKU that is missing from ownedSkus counts as not owned, so its row shows the buy
		// button and hides the active label.
		Boolean isOwned = ownedSkus.get(details.sku);
		if (isOwned == null) {
			isOwned = false;
		}

		AppUtil.setViewGone(holder.buyButton, isOwned);
		AppUtil.setViewGone(holder.activeLabel, !isOwned);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();

		// Both margins are reset first because recycled views keep the values from their earlier
		// position. With three rows, row 0 gets only the top margin, row 2 only the bottom one,
		// and row 1 neither; a single row gets both.
		params.topMargin = 0;
		params.bottomMargin = 0;

		if (position == 0) {
			params.topMargin = topMargin;
		}
		if (position == getItemCount() - 1) {
			params.bottomMargin = bottomMargin;
		}
	}

	@Override
	public final int getItemCount() {
		return skus == null ? 0 : skus.size();
	}
}
