/*
 * Writes the same finished works as a one-sheet Excel workbook through jxl. Row 0 holds bold
 * headers. Each finished work fills a row from row 1 on: text cells, real date cells for start and
 * end, a number cell for hours, then one expense column per currency from column 8. cancel sets a
 * flag checked after each written row. The finally block deletes a cancelled file, and getFile
 * then returns null. Every failure reaches the caller as an IOException.
 */
package lc.st.export;

import android.text.format.DateUtils;

import jxl.Workbook;
import jxl.WorkbookSettings;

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

final class XlsExporter implements Exporter {
	final ExportFragment owner;
	private File file;
	private boolean cancelled;
	private ExportFragment filter;

	public XlsExporter(ExportFragment owner, ExportFragment filter) {
		this.owner = owner;
		this.filter = filter;
	}

	/**
	 * A header cell in row 0 holding a string resource.
	 */
	private jxl.write.Label createResourceCell(int col, int res) {
		return createTextCell(col, this.filter.getString(res));
	}

	/**
	 * Each cell made here is bold and placed in row 0, so it serves only for headers, including
	 * the currency headers.
	 */
	private static jxl.write.Label createTextCell(int col, String text) {
		jxl.write.WritableCellFormat format = new jxl.write.WritableCellFormat(
				new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, jxl.write.WritableFont.DEFAULT_POINT_SIZE, jxl.write.WritableFont.BOLD));
		return new jxl.write.Label(col, 0, text, format);
	}

	/**
	 * A plain body cell with default formatting.
	 */
	private static jxl.write.Label createCell(int col, int row, String text) {
		return new jxl.write.Label(col, row, text);
	}

	private static String trimOrEmpty(String str) {
		return str == null ? "" : str.trim();
	}

	@Override
	public final void write() throws IOException {
		long[] range = this.filter.getSelectedPeriod();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		String min = dateFormat.format(range[0]);
		String max = dateFormat.format(new Date(range[1] - 1L));
		// Same suffix scheme as the CSV export: the last included day is taken from range[1] - 1.
		if (min.equals(max)) {
			max = "-" + min;
		} else {
			max = "-" + min + "-" + max;
		}

		WorkbookSettings workbookSettings = new WorkbookSettings();
		workbookSettings.setEncoding("UTF-8");
		workbookSettings.setLocale(Locale.getDefault());
		workbookSettings.setExcelDisplayLanguage(Locale.getDefault().getLanguage());
		file = new File(filter.getActivity().getFilesDir(), "swipetimes" + max + ".xls");
		file.delete();
		SimpleDateFormat dateTimeFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance();
		// Converts the locale's date-time pattern into a jxl date format, so the cells hold dates
		// that display like the device format; the cast relies on getDateTimeInstance returning a
		// SimpleDateFormat.
		jxl.write.WritableCellFormat dateCellFormat = new jxl.write.WritableCellFormat(new jxl.write.DateFormat(dateTimeFormat.toPattern()));
		jxl.write.WritableCellFormat numberCellFormat = new jxl.write.WritableCellFormat(jxl.write.NumberFormats.FLOAT);

		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			jxl.write.WritableWorkbook workbook = Workbook.createWorkbook(stream, workbookSettings);
			jxl.write.WritableSheet sheet = workbook.createSheet("Swipetimes", 0);
			WorkLedger ledger = WorkRepository.getInstance(filter.getActivity()).getWorkList(range[0], range[1], filter.selectedTags);

			sheet.addCell(this.createResourceCell(0, R.string.project));
			sheet.addCell(this.createResourceCell(1, R.string.activity));
			sheet.addCell(this.createResourceCell(2, R.string.note));
			sheet.addCell(this.createResourceCell(3, R.string.start_date_time));
			sheet.addCell(this.createResourceCell(4, R.string.end_date_time));
			sheet.addCell(this.createResourceCell(5, R.string.duration));
			sheet.addCell(this.createResourceCell(6, R.string.duration_in_hours));
			sheet.addCell(this.createResourceCell(7, R.string.tags));

			List filteredWorks = ledger.works;
			CurrencyCollector collector = new CurrencyCollector(filteredWorks);
			// The i-th currency header goes to column 7 + i, so currencies fill columns 8, 9 and
			// so on.
			int expenseColumns = 0;
			Iterator iter = collector.currencies.iterator();

			String currency;
			while (iter.hasNext()) {
				currency = (String) iter.next();
				++expenseColumns;
				sheet.addCell(createTextCell(7 + expenseColumns, this.filter.getResources().getString(R.string.expenses) + " " + currency));
			}

			iter = filteredWorks.iterator();

			Work work;
			// counter is both the sheet row and the index passed to getExportLabel; it starts at 1
			// because row 0 holds the headers.
			int counter = 1;
			while (iter.hasNext()) {
				work = (Work) iter.next();
				if (!work.isRunning()) {
					sheet.addCell(createCell(0, counter, trimOrEmpty(this.owner.getExportLabel(work.projectName, counter))));
					sheet.addCell(createCell(1, counter, trimOrEmpty(this.owner.getExportLabel(work.activityName, counter))));
					sheet.addCell(createCell(2, counter, trimOrEmpty(work.details)));
					sheet.addCell(new jxl.write.DateTime(3, counter, new Date(work.start), dateCellFormat));
					sheet.addCell(new jxl.write.DateTime(4, counter, new Date(work.stop), dateCellFormat));
					// Column 5 holds the duration as text from dateFormatter, while column 6 holds
					// it as a number.
					sheet.addCell(new jxl.write.Label(5, counter, this.owner.dateFormatter.formatDuration(work.getDuration()).toString()));
					// Hours as a fraction: 5,400,000 ms gives 1.5.
					sheet.addCell(new jxl.write.Number(6, counter, (double) work.getDuration() / DateUtils.HOUR_IN_MILLIS, numberCellFormat));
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

					sheet.addCell(createCell(7, counter, tagNames.toString()));
					int col = 8;

					// col starts at 8 to match the currency headers.
					for (Iterator it = collector.currencies.iterator(); it.hasNext(); ++col) {
						String currencyCode = (String) it.next();
						sheet.addCell(createCell(col, counter, ExportFragment.formatExpenses(work, currencyCode)));
					}

					++counter;
					// The flag is checked after a row is added; the workbook is still written, and
					// the finally block then deletes it.
					if (this.cancelled) {
						break;
					}
				}
			}

			// jxl writes to the stream on write(), and close() finishes the workbook.
			workbook.write();
			workbook.close();
		} catch (jxl.write.WriteException writeException) {
			throw new IOException(writeException);
		} catch (IOException ioException) {
			throw ioException;
		} catch (Throwable throwable) {
			throw new IOException(throwable);
		} finally {
			// The stream is closed even when writing failed.
			if (stream != null) {
				stream.close();
			}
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
		return cancelled ? null : file;
	}
}
