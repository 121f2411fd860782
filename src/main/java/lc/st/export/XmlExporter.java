/*
 * Writes the finished works as UTF-8 XML. A root element carries from and until attributes. Each
 * record holds start and end attributes and project, activity, notes, tags and expenses children.
 * cancel sets a flag checked before each record. A cancelled write deletes its partial file in the
 * finally block.
 */
package lc.st.export;

import android.util.Xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.ui.AppUtil;
import app.core.Expense;
import app.core.Tag;
import app.core.Work;
import app.core.WorkLedger;
import app.core.WorkRepository;

import org.xmlpull.v1.XmlSerializer;

final class XmlExporter implements Exporter {
	final ExportFragment owner;
	private final ExportFragment filter;
	private File file;
	private boolean cancelled;

	public XmlExporter(final ExportFragment owner, final ExportFragment filter) {
		this.owner = owner;
		this.filter = filter;
	}

	@Override
	public final String getMimeType() {
		return "text/xml";
	}

	@Override
	public final void write() throws IOException {
		final long[] range = this.filter.getSelectedPeriod();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		final String fromDay = simpleDateFormat.format(range[0]);
		final String untilDay = simpleDateFormat.format(new Date(range[1] - 1L));
		final String dateSuffix = fromDay.equals(untilDay) ? "-" + fromDay : "-" + fromDay + "-" + untilDay;
		// Same suffix scheme as the other exporters: the last included day comes from range[1] -
		// 1.
		this.file = new File(this.filter.getActivity().getFilesDir(), "swipetimes" + dateSuffix + ".xml");
		this.file.delete();
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(this.file);
			// The writer encodes in UTF-8 to match the encoding declared by startDocument below.
			final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			final XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(bufferedWriter);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "swipetimes");
			// Both attributes use the yyyy.MM.dd strings built above, with until being the last
			// included day.
			serializer.attribute("", "from", fromDay);
			serializer.attribute("", "until", untilDay);
			final WorkLedger workList = WorkRepository.getInstance(this.filter.getActivity()).getWorkList(range[0], range[1], this.filter.selectedTags);
			// The cast relies on getDateTimeInstance returning a SimpleDateFormat.
			final SimpleDateFormat dateTimeInstance = (SimpleDateFormat) DateFormat.getDateTimeInstance();
			final Iterator iterator = workList.works.iterator();
			// n counts written records and is passed to getExportLabel; skipped running works do
			// not advance it.
			int n = 0;
			while (iterator.hasNext()) {
				final Work work = (Work) iterator.next();
				if (this.cancelled) {
					break;
				}
				if (work.isRunning()) {
					continue;
				}
				serializer.startTag("", "record");
				serializer.attribute("", "start", dateTimeInstance.format(work.start));
				serializer.attribute("", "end", dateTimeInstance.format(new Date(work.stop)));
				serializer.startTag("", "project");
				final String projectLabel = this.owner.getExportLabel(work.projectName, n);
				String project;
				// A null label becomes an empty element; other labels are trimmed.
				if (projectLabel == null) {
					project = "";
				} else {
					project = projectLabel.trim();
				}
				serializer.text(project);
				serializer.endTag("", "project");
				serializer.startTag("", "activity");
				final String activityLabel = this.owner.getExportLabel(work.activityName, n);
				String activity;
				if (activityLabel == null) {
					activity = "";
				} else {
					activity = activityLabel.trim();
				}
				serializer.text(activity);
				serializer.endTag("", "activity");
				serializer.startTag("", "notes");
				final String details = work.details;
				String notes;
				if (details == null) {
					notes = "";
				} else {
					notes = details.trim();
				}
				serializer.text(notes);
				serializer.endTag("", "notes");
				// The tags element is written even when the work has no tags.
				serializer.startTag("", "tags");
				if (work.getTags() != null) {
					for (final Tag tag : work.getTags()) {
						serializer.startTag("", "tag");
						serializer.text(tag.getName());
						serializer.endTag("", "tag");
					}
				}
				serializer.endTag("", "tags");
				serializer.startTag("", "expenses");
				if (work.getExpenses() != null) {
					for (final Expense expense : work.getExpenses()) {
						serializer.startTag("", "expense");
						serializer.startTag("", "amount");
						// The amount goes through AppUtil.formatDecimal; the currency is written
						// as its currency code.
						serializer.text(AppUtil.formatDecimal(expense.amount));
						serializer.endTag("", "amount");
						serializer.startTag("", "currency");
						serializer.text(expense.currency.getCurrencyCode());
						serializer.endTag("", "currency");
						serializer.startTag("", "comment");
						// The comment element is always present but gets text only when the
						// comment is not blank.
						if (expense.comment != null && expense.comment.trim().length() > 0) {
							serializer.text(expense.comment.trim());
						}
						serializer.endTag("", "comment");
						serializer.endTag("", "expense");
					}
				}
				serializer.endTag("", "expenses");
				serializer.endTag("", "record");
				++n;
			}
			// endDocument closes the open root tag; the serializer is flushed before the writer is
			// closed.
			serializer.endDocument();
			serializer.flush();
			bufferedWriter.close();
		}
		finally {
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// After cancel, the partial file is removed.
			if (this.cancelled) {
				this.file.delete();
			}
		}
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final File getFile() {
		return this.file;
	}
}
