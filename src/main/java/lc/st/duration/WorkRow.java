/*
 * Renders one work of the daily list into the work_start_end_list_item layout. createView inflates
 * a fresh view, and recycleView reuses a given one only when its three text views are present.
 * Both then call bindViews, which builds one styled details text from title, description, note,
 * tags and expenses, paints the color swatch and sets fixed-width start and end columns. The
 * column width is measured once from the adapter's sample text and cached on the adapter, so rows
 * share it.
 */
package lc.st.duration;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import app.ui.AppUtil;
import app.ui.TimeFormatter;
import app.core.Expense;
import app.core.Tag;
import lc.st.pro.R;

final class WorkRow implements ListRow {
   final DailyPeriodAdapter outer;

   /**
    * title, description, start, end and id are package-visible and are read by
    * DailyPeriodAdapter.findWorkFor to rebuild a Work.
    */
   String title;
   String description;
   long start, end, id;
   private final String note;
   private final Collection<Tag> tags;
   private final Collection<Expense> expenses;
   private final int color;

   public WorkRow(DailyPeriodAdapter outer, long id, String title, int position, String description, String note, long start, long end, Collection<Tag> tags, Collection<Expense> expenses) {
      this.outer = outer;
      this.title = title;
      this.description = description;
      this.start = start;
      this.end = end;
      this.id = id;
      // A null note stays null, and a blank one trims to empty; bindViews skips both.
      this.note = note != null ? note.trim() : null;
      this.tags = tags;
      this.expenses = expenses;
      // The parameter named position carries the row's color; DailyPeriodAdapter passes the
      // project color there.
      color = position;
   }

   @Override
   public List<? extends ChildItem> getChildren() {
      return Collections.emptyList();
   }

   @Override
   public View createView(final LayoutInflater inflater, final ViewGroup viewGroup, final boolean expanded) {
      final View view = inflater.inflate(R.layout.work_start_end_list_item, null);

      TextView details = (TextView) view.findViewById(R.id.work_start_end_list_item_work_details);
      TextView end = (TextView) view.findViewById(R.id.work_start_end_list_item_end);
      TextView start = (TextView) view.findViewById(R.id.work_start_end_list_item_start);

      View colorView = view.findViewById(R.id.work_start_end_list_item_project_color);

      bindViews(colorView, details, start, end);

      return view;
   }

   @Override
   public View recycleView(final ViewGroup groupView, final View view, final boolean groupExpanded) {
      final View recycledView;
      if (view != null) {
         View details = view.findViewById(R.id.work_start_end_list_item_work_details);
         // All three text views must exist for reuse, and instanceof also rejects a missing view.
         // The color view is not checked.
         if (!(details instanceof TextView)) {
            recycledView = null;
         } else {
            View end = view.findViewById(R.id.work_start_end_list_item_end);
            if (!(end instanceof TextView)) {
               recycledView = null;
            } else {
               final View start = view.findViewById(R.id.work_start_end_list_item_start);
               if (!(start instanceof TextView)) {
                  recycledView = null;
               } else {
                  View colorView = view.findViewById(R.id.work_start_end_list_item_project_color);

                  bindViews(colorView, (TextView) details, (TextView) start, (TextView) end);

                  recycledView = view;
               }
            }
         }
      } else {
         recycledView = null;
      }
      return recycledView;
   }

   private void bindViews(View colorView, TextView details, TextView start, TextView end) {
      SpannableStringBuilder s = new SpannableStringBuilder();
      s.append(title);
      s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), 0);

      if (description != null && description.length() > 0) {
         s.append("\n").append(description);
         // The span starts at length minus description length minus one, so the secondary color
         // also covers the newline. Title "Dev" with description "Code" gives "Dev\nCode", with
         // the span over 3..8.
         s.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(outer.context, android.R.attr.textColorSecondary, -1)), s.length() - description.length() - 1, s.length(), 0);
      }

      if (note != null && note.length() > 0) {
         s.append("\n").append(note);
         // Same offset rule as the description: the span starts at the newline before the note.
         s.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(outer.context, android.R.attr.textColorSecondary, -1)), s.length() - note.length() - 1, s.length(), 0);
      }

      AppUtil.setSolidBackgroundColor(colorView, color);

      // Tags go on their own line, drawn by AppUtil.appendTags at the small_text_size dimension in
      // pixels.
      if (tags != null && !tags.isEmpty()) {
         s.append("\n");
         AppUtil.appendTags(details.getContext(), s, tags, outer.context.getResources().getDimensionPixelSize(R.dimen.small_text_size));
      }

      if (expenses != null && !expenses.isEmpty()) {
         s.append("\n");
         boolean first = true;
         for (Expense expense : expenses) {
            // expenseStart is taken before the separating space, so each span also covers that
            // space. An expense in EUR with comment "taxi", followed by one in USD with no
            // comment, yields "A EUR taxi B USD", where A and B are the amounts from
            // AppUtil.formatDecimal.
            final int expenseStart = s.length();
            if (!first) {
               s.append(" ");
            }
            StringBuilder sb = new StringBuilder(AppUtil.formatDecimal(expense.amount)).append(" ").append(expense.currency.getCurrencyCode());
            String comment = "";
            // Blank comments count as none; the space before a comment is added only when one
            // follows.
            if (expense.comment != null && expense.comment.trim().length() > 0) {
               comment = expense.comment.trim();
               sb.append(" ");
            }
            s.append(sb.toString());
            s.append(comment);
            s.setSpan(new ForegroundColorSpan(AppUtil.getThemeColor(outer.context, android.R.attr.textColorSecondary, -1)), expenseStart, s.length(), 0);
            first = false;
         }
      }
      // SPANNABLE keeps the spans on the text view.
      details.setText(s, TextView.BufferType.SPANNABLE);

      // start and end columns fit the adapter's sample text; computed once per adapter
      if (outer.cachedWidthPx == -1) {
         // A throwaway item view is inflated only to read the start column's paint and padding.
         View dummyView = LayoutInflater.from(outer.context).inflate(R.layout.work_start_end_list_item, null);
         Rect bounds = new Rect();
         TextView textView = (TextView) dummyView.findViewById(R.id.work_start_end_list_item_start);
         Paint paint = textView.getPaint();
         paint.getTextBounds(outer.sampleText, 0, outer.sampleText.length(), bounds);

         int paddingLeft = textView.getPaddingLeft();
         int paddingRight = textView.getPaddingRight();
         // The width is the sample text's bounds plus both paddings plus the default_space
         // dimension; bounds 100, paddings 8 and 8, and default_space 16 give 132 px.
         int width = bounds.width() + paddingLeft + paddingRight;

         Resources res = textView.getResources();

         int minimumWidth = res.getDimensionPixelSize(R.dimen.default_space);

         outer.cachedWidthPx = minimumWidth + width;
      }

      // Start and end share the cached width, so the columns line up across rows.
      start.setWidth(outer.cachedWidthPx);
      start.setText(TimeFormatter.formatTime(this.start, false));

      end.setWidth(outer.cachedWidthPx);
      // An end of -1 is shown as an empty end column.
      if (this.end == -1) {
         end.setText("");
      } else {
         end.setText(TimeFormatter.formatTime(this.end, false));
      }
   }
}
