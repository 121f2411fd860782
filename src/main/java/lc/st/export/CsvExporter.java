/*
 * Writes the finished works of the chosen period and tags to a semicolon-separated text file in
 * the app's files directory. write builds the file name from the period, loads the ledger, writes
 * one header row, then one row per finished work, with one expense column per currency found by
 * CurrencyCollector. cancel only sets a flag that write checks before each row. A cancelled write
 * deletes its partial file, and getFile then returns null.
 */
package lc.st.export;

import android.text.format.DateUtils;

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
		// range[0] is the inclusive start and range[1] the exclusive end, so the last included day
		// is formatted from range[1] - 1. A one-day period gives the suffix "-yyyy.MM.dd"; a
		// longer one gives "-from-until".
		final long[] range = this.filter.getSelectedPeriod();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		final String fromDay = simpleDateFormat.format(range[0]);
		final String untilDay = simpleDateFormat.format(new Date(range[1] - 1L));
		final String dateSuffix = fromDay.equals(untilDay) ? "-" + fromDay : "-" + fromDay + "-" + untilDay;
		this.file = new File(this.filter.getActivity().getFilesDir(), "swipetimes" + dateSuffix + ".csv");
		// An earlier export of the same period has the same name, so it is removed first.
		this.file.delete();
		FileOutputStream fileOutputStream = null;
		try {
			final WorkLedger workList = WorkRepository.getInstance(this.filter.getActivity()).getWorkList(range[0], range[1], this.filter.selectedTags);
			fileOutputStream = new FileOutputStream(this.file);
			final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream));
			final DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
			final DateFormat dateInstance = DateFormat.getDateInstance();
			final DateFormat timeInstance = DateFormat.getTimeInstance();
			final StringBuilder sb = new StringBuilder();
			// The header order must match the field order written for each row below.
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
			// The rows iterate the same sorted currency list, so each expense column lines up with
			// its header.
			for (final String currency : currencyCollector.currencies) {
				appendField(sb, this.filter.getResources().getString(R.string.expenses) + " " + currency);
			}
			bufferedWriter.append(sb.toString()).append("\n");
			final Iterator iterator = filteredWorks.iterator();
			int n = 0;
			while (iterator.hasNext()) {
				final Work work = (Work) iterator.next();
				// The flag is checked before each row; breaking out lets the finally block delete
				// the partial file.
				if (this.cancelled) {
					break;
				}
				// Running works are skipped and do not advance n.
				if (work.isRunning()) {
					continue;
				}
				final StringBuilder line = new StringBuilder();
				// n counts written rows and is passed to getExportLabel as the row index.
				appendField(line, this.owner.getExportLabel(work.projectName, n));
				appendField(line, this.owner.getExportLabel(work.activityName, n));
				appendField(line, work.details);
				appendField(line, dateTimeInstance.format(work.start));
				appendField(line, dateTimeInstance.format(work.stop));
				appendField(line, dateInstance.format(work.start));
				appendField(line, timeInstance.format(work.start));
				appendField(line, dateInstance.format(work.stop));
				appendField(line, timeInstance.format(work.stop));
				final long duration = work.getDuration();
				final StringBuilder hoursAndMinutes = new StringBuilder();
				// For 5,400,000 ms, hours = 1 and minutes = (5,400,000 - 3,600,000) / 60,000 = 30,
				// giving "1:30". For 3,900,000 ms the zero padding gives "1:05".
				final int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
				final int minutes = (int)((duration - hours * 3600000) / DateUtils.MINUTE_IN_MILLIS);
				hoursAndMinutes.append(hours).append(":");
				if (minutes < 10) {
					hoursAndMinutes.append("0");
				}
				hoursAndMinutes.append(minutes);
				appendField(line, hoursAndMinutes.toString());
				final NumberFormat numberInstance = DecimalFormat.getNumberInstance();
				numberInstance.setMaximumFractionDigits(2);
				// The value is rounded to at most two fraction digits in the default locale, so
				// 5,400,000 ms gives 1.5.
				appendField(line, numberInstance.format(duration / 3600000.0f));
				final StringBuilder tagNames = new StringBuilder();
				// All tags share one quoted field, separated by newlines.
				if (work.getTags() != null && !work.getTags().isEmpty()) {
					for (final Tag tag : work.getTags()) {
						if (tagNames.length() > 0) {
							tagNames.append("\n");
						}
						tagNames.append(tag.getName());
					}
				}
				appendField(line, tagNames.toString());
				final Iterator<String> currencyIterator = currencyCollector.currencies.iterator();
				while (currencyIterator.hasNext()) {
					appendField(line, ExportFragment.formatExpenses(work, currencyIterator.next()));
				}
				bufferedWriter.append(line.toString()).append("\n");
				++n;
			}
			bufferedWriter.flush();
			// Closing the writer also closes the stream; the finally block closes the stream again
			// to cover failures before this point.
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

	private void appendLabel(final StringBuilder sb, final int resId) {
		appendField(sb, this.filter.getString(resId));
	}

	/**
	 * Every field, including the last, is followed by a semicolon. A null value becomes an empty
	 * quoted field, and a"b is written as "a""b";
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
