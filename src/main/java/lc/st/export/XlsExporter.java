package lc.st.export;

import b.a.bc;
import b.e.a.di;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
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
 * Writes the same records to one sheet: the header is in row 0, records start at row 1, and
 * expense columns start at 8.
 */
final class XlsExporter implements Exporter {
	final ExportFragment owner;
	private File file;
	private boolean cancelled;
	private ExportFragment filter;

	public XlsExporter(ExportFragment owner, ExportFragment filter) {
		this.owner = owner;
		this.filter = filter;
	}

	private b.e.f createResourceCell(int col, int res) {
		return createTextCell(col, this.filter.getLabel(res));
	}

	private static b.e.f createTextCell(int col, String text) {
		bc format = new b.e.l();
		format.o = new b.e.m(b.e.m.d, b.e.m.j);
		return new b.e.f(col, text, format);
	}

	private static b.e.f createCell(int col, int row, String text) {
		return new b.e.f(col, row, text);
	}

	/**
	 * Null becomes empty text, so text cells are never null.
	 */
	private static String trimOrEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	@Override
	public final void write() throws IOException {
		long[] range = ExportFragment.getRange(this.filter);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		String min = dateFormat.format(range[0]);
		// The range end is exclusive; minus 1 ms names the last included day.
		String max = dateFormat.format(new Date(range[1] - 1L));
		if (min.equals(max)) {
			max = "-" + min;
		} else {
			max = "-" + min + "-" + max;
		}

		b.n workbookSettings = new b.n();
		workbookSettings.j = "UTF-8";
		workbookSettings.i = Locale.getDefault();
		workbookSettings.k = Locale.getDefault().getLanguage();
		file = new File(filter.D.getFilesDir(), "swipetimes" + max + ".xls");
		// An earlier export with the same name is replaced.
		file.delete();
		SimpleDateFormat dateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		// Date cells take the locale's date-time pattern.
		b.e.l dateCellFormat = new b.e.l(new b.e.b_2(dateTimeFormat.toPattern()));
		b.e.l numberCellFormat = new b.e.l(b.e.h.c);

		try {
			FileOutputStream stream = new FileOutputStream(file);
			b.e.r workbook = new di(stream, workbookSettings);
			b.e.q sheet = workbook.c("Swipetimes");
			WorkLedger ledger = WorkRepository.getInstance(filter.D).getWorkList(range[0], range[1], filter.selectedTags);

			sheet.a(this.createResourceCell(0, R.string.project));
			sheet.a(this.createResourceCell(1, R.string.activity));
			sheet.a(this.createResourceCell(2, R.string.note));
			sheet.a(this.createResourceCell(3, R.string.start_date_time));
			sheet.a(this.createResourceCell(4, R.string.end_date_time));
			sheet.a(this.createResourceCell(5, R.string.duration));
			sheet.a(this.createResourceCell(6, R.string.duration_in_hours));
			sheet.a(this.createResourceCell(7, R.string.tags));

			List filteredWorks = ExportFragment.getFilteredWorks(ledger);
			CurrencyCollector collector = new CurrencyCollector(filteredWorks);
			// Expense headers start at column 8, right after the eight fixed columns 0 to 7. The
			// rows fill them in the same sorted order.
			int expenseColumns = 0;
			Iterator iter = collector.currencies.iterator();

			String wrk;
			while (iter.hasNext()) {
				wrk = (String) iter.next();
				++expenseColumns;
				sheet.a(createTextCell(7 + expenseColumns, this.filter.getResources().getString(R.string.expenses) + " " + wrk));
			}

			iter = filteredWorks.iterator();

			Work work;
			// Row 0 holds the header, so the counter starts at 1 and is the row of the next
			// record.
			int counter = 1;
			while (iter.hasNext()) {
				work = (Work) iter.next();
				// Running work is skipped and takes no row.
				if (!work.isRunning()) {
					sheet.a(createCell(0, counter, trimOrEmpty(ExportFragment.resolveName(this.owner, work.projectName, counter))));
					sheet.a(createCell(1, counter, trimOrEmpty(ExportFragment.resolveName(this.owner, work.activityName, counter))));
					sheet.a(createCell(2, counter, trimOrEmpty(work.details)));
					sheet.a(new b.e.e(3, counter, new Date(work.start), dateCellFormat));
					sheet.a(new b.e.e(4, counter, new Date(work.stop), dateCellFormat));
					sheet.a(new b.e.f(5, counter, this.owner.dateFormatter.format(work.getDuration()).toString()));
					// Duration in hours as a number: 5,400,000 ms gives 1.5.
					sheet.a(new b.e.g(counter, (double) work.getDuration() / 3600000.0D, numberCellFormat));
					StringBuilder tagNames = new StringBuilder();
					if (work.getTags() != null) {
						Iterator tagIterator = work.getTags().iterator();

						while (tagIterator.hasNext()) {
							Tag tag = (Tag) tagIterator.next();
							if (tagNames.length() > 0) {
								tagNames.append("\n");
							}

							tagNames.append(tag.getName());
						}
					}

					sheet.a(createCell(7, counter, tagNames.toString()));
					int col = 8;

					for (Iterator it = collector.currencies.iterator(); it.hasNext(); ++col) {
						String curr = (String) it.next();
						sheet.a(createCell(col, counter, ExportFragment.getExpenseAmount(work, curr)));
					}

					++counter;
					// Cancel takes effect only after the current row is written; the finally block
					// deletes the file.
					if (this.cancelled) {
						break;
					}
				}
			}

			workbook.b();
			workbook.a();
		} catch (b.e.s unknownSheetException) {
			// Every failure reaches the caller as IOException, the only checked type write
			// declares.
			throw new IOException(unknownSheetException);
		} catch (IOException ioException) {
			throw ioException;
		} catch (Throwable throwable) {
			throw new IOException(throwable);
		} finally {
			if (this.cancelled) {
				this.file.delete();
			}

		}

	}

	@Override
	public final String getMimeType() {
		return "application/vnd.ms-excel";
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final File getFile() {
		// After cancel there is no file to hand out.
		return cancelled ? null : file;
	}
}
