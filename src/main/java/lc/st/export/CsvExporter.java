package lc.st.export;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.Tag;
import app.core.Work;
import app.core.WorkLedger;
import app.core.WorkRepository;
import lc.st.pro.R;

/**
 * Writes finished, filtered work records as CSV: every field quoted, ';' after each, one expense
 * column per currency.
 */
final class CsvExporter implements Exporter {
	final ExportFragment owner;
	private final ExportFragment filter;
	private File file;
	private boolean cancelled;

	public CsvExporter(final ExportFragment owner, final ExportFragment filter) {
		this.owner = owner;
		this.filter = filter;
	}

	@Override
	public final String getMimeType() {
		return "text/csv";
	}

	@Override
	public final void write() throws IOException {
		final long[] longs = this.filter.getSelectedPeriod();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		final String s = simpleDateFormat.format(longs[0]);
		// The range end is exclusive, so 1 ms is subtracted to name the last included day.
		final String s2 = simpleDateFormat.format(new Date(longs[1] - 1L));
		// One date in the file name when the range covers one day, else both dates.
		final String str = s.equals(s2) ? "-" + s : "-" + s + "-" + s2;
		this.file = new File(this.filter.getActivity().getFilesDir(), "swipetimes" + str + ".csv");
		// An earlier export with the same name is replaced.
		this.file.delete();
		FileOutputStream fileOutputStream = null;
		try {
			final WorkLedger workList = WorkRepository.getInstance(this.filter.getActivity()).getWorkList(longs[0], longs[1], this.filter.selectedTags);
			fileOutputStream = new FileOutputStream(this.file);
			final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			final DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
			final DateFormat dateInstance = DateFormat.getDateInstance();
			final DateFormat timeInstance = DateFormat.getTimeInstance();
			final StringBuilder sb = new StringBuilder();
			appendLabel(sb, R.string.project);
			appendLabel(sb, R.string.activity);
			appendLabel(sb, R.string.note);
			appendLabel(sb, R.string.start_date_time);
			appendLabel(sb, R.string.end_date_time);
			appendLabel(sb, R.string.start_date);
			appendLabel(sb, R.string.start_time);
			appendLabel(sb, R.string.end_date);
			appendLabel(sb, R.string.end_time);
			appendLabel(sb, R.string.duration);
			appendLabel(sb, R.string.duration_in_hours);
			appendLabel(sb, R.string.tags);
			final List filteredWorks = workList.works;
			final CurrencyCollector currencyCollector = new CurrencyCollector(filteredWorks);
			// Expense headers follow the fixed ones in sorted currency order; each row walks the
			// same list, so the amounts line up under them.
			for (final String str2 : currencyCollector.currencies) {
				appendField(sb, this.filter.getResources().getString(R.string.expenses) + " " + str2);
			}
			bufferedWriter.append(sb.toString()).append("\n");
			final Iterator iterator = filteredWorks.iterator();
			int n = 0;
			while (iterator.hasNext()) {
				final Work work = (Work) iterator.next();
				// Cancel is checked before each row; the finally block then deletes the partial
				// file.
				if (this.cancelled) {
					break;
				}
				// Running work is left out, and n counts only written rows.
				if (work.isRunning()) {
					continue;
				}
				final StringBuilder sb2 = new StringBuilder();
				appendField(sb2, this.owner.getExportLabel(work.projectName, n));
				appendField(sb2, this.owner.getExportLabel(work.activityName, n));
				appendField(sb2, work.details);
				appendField(sb2, dateTimeInstance.format(work.start));
				appendField(sb2, dateTimeInstance.format(work.stop));
				appendField(sb2, dateInstance.format(work.start));
				appendField(sb2, timeInstance.format(work.start));
				appendField(sb2, dateInstance.format(work.stop));
				appendField(sb2, timeInstance.format(work.stop));
				final long duration = work.getDuration();
				final StringBuilder sb3 = new StringBuilder();
				// Whole hours, then the remaining minutes: 5,430,000 ms gives 1 h and 30 min,
				// written "1:30".
				final int n2 = (int)(duration / 3600000L);
				final int n3 = (int)((duration - n2 * 3600000) / 60000L);
				sb3.append(n2).append(":");
				// Minutes are zero-padded to two digits, so 65 min is "1:05".
				if (n3 < 10) {
					sb3.append("0");
				}
				sb3.append(n3);
				appendField(sb2, sb3.toString());
				// Locale-dependent separator with at most two fraction digits: 5,430,000 ms gives
				// 1.51.
				final NumberFormat numberInstance = DecimalFormat.getNumberInstance();
				numberInstance.setMaximumFractionDigits(2);
				appendField(sb2, numberInstance.format(duration / 3600000.0f));
				final StringBuilder sb4 = new StringBuilder();
				// Several tags share one quoted field, separated by newlines.
				if (work.getTags() != null && !work.getTags().isEmpty()) {
					for (final Tag tag : work.getTags()) {
						if (sb4.length() > 0) {
							sb4.append("\n");
						}
						sb4.append(tag.getName());
					}
				}
				appendField(sb2, sb4.toString());
				final Iterator<String> iterator2 = currencyCollector.currencies.iterator();
				while (iterator2.hasNext()) {
					appendField(sb2, ExportFragment.formatExpenses(work, iterator2.next()));
				}
				bufferedWriter.append(sb2.toString()).append("\n");
				++n;
			}
			bufferedWriter.flush();
			bufferedWriter.close();
		}
		finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			if (this.cancelled) {
				this.file.delete();
			}
		}
	}

	private void appendLabel(final StringBuilder sb, final int n) {
		appendField(sb, this.filter.getString(n));
	}

	/**
	 * Null becomes an empty quoted field, so the column count never changes. Every line, the
	 * header too, ends with ';'.
	 */
	private static void appendField(final StringBuilder sb, String s) {
		if (s == null) {
			s = "";
		}
		// quotes inside a quoted field are doubled
		sb.append("\"").append(s.replace("\"", "\"\"")).append("\"");
		sb.append(";");
	}

	@Override
	public final File getFile() {
		File file;
		// After cancel there is no file to hand out.
		if (this.cancelled) {
			file = null;
		} else {
			file = this.file;
		}
		return file;
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}
}
