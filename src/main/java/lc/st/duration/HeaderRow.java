/*
 * Non-expandable header placed above the day's work rows, showing the all-records label with its
 * duration view hidden.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.ui.AppUtil;
import lc.st.pro.R;

final class HeaderRow implements ListRow {
   final DailyPeriodAdapter outer;

   HeaderRow(DailyPeriodAdapter outer) {
      this.outer = outer;
   }

   @Override
   public List<? extends ChildItem> getChildren() {
      return Collections.emptyList();
   }

   @Override
   public View recycleView(final ViewGroup viewGroup, final View view, final boolean groupExpanded) {
      final View recycledView;
      // A view is reused only if it holds the header text view; any other view, or none, gives
      // null. A reused view is returned as is, without setting the label again.
      if (view != null) {
         final View textView = view.findViewById(R.id.header_list_item_text);
         recycledView = (textView instanceof TextView) ? view : null;
      } else {
         recycledView = null;
      }
      return recycledView;
   }

   @Override
   public View createView(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean groupExpanded) {
      // Inflated with no parent, so the layout's root layout attributes are not applied here.
      final View view = inflater.inflate(R.layout.header_list_item, null);
      final TextView text = (TextView) view.findViewById(R.id.header_list_item_text);
      text.setText(R.string.all_records);

      final View duration = view.findViewById(R.id.header_list_item_duration);
      AppUtil.setViewGone(duration, true);

      return view;
   }
}
