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

/**
 * Writes records as UTF-8 XML: a swipetimes root with from and until, and one record per finished
 * work.
 */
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
		final long[] longs = this.filter.getSelectedPeriod();
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		final String s = simpleDateFormat.format(longs[0]);
		// The range end is exclusive, so "until" names the last included day.
		final String s2 = simpleDateFormat.format(new Date(longs[1] - 1L));
		final String str = s.equals(s2) ? "-" + s : "-" + s + "-" + s2;
		this.file = new File(this.filter.getActivity().getFilesDir(), "swipetimes" + str + ".xml");
		this.file.delete();
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(this.file);
			// The writer's charset must match the encoding declared in startDocument.
			final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
			final XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(bufferedWriter);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "swipetimes");
			serializer.attribute("", "from", s);
			serializer.attribute("", "until", s2);
			// The root element and its attributes are written before the records are loaded, so
			// they appear even when no records match.
			final WorkLedger workList = WorkRepository.getInstance(this.filter.getActivity()).getWorkList(longs[0], longs[1], this.filter.selectedTags);
			final SimpleDateFormat dateTimeInstance = (SimpleDateFormat) DateFormat.getDateTimeInstance();
			final Iterator iterator = workList.works.iterator();
			int n = 0;
			while (iterator.hasNext()) {
				final Work work = (Work) iterator.next();
				// Cancel is checked before each record; the finally block deletes the unfinished
				// document.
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
				final String resolveName = this.owner.getExportLabel(work.projectName, n);
				String string;
				// A null name becomes empty text; other names are trimmed.
				if (resolveName == null) {
					string = "";
				} else {
					string = resolveName.trim();
				}
				serializer.text(string);
				serializer.endTag("", "project");
				serializer.startTag("", "activity");
				final String resolveName2 = this.owner.getExportLabel(work.activityName, n);
				String string2;
				if (resolveName2 == null) {
					string2 = "";
				} else {
					string2 = resolveName2.trim();
				}
				serializer.text(string2);
				serializer.endTag("", "activity");
				serializer.startTag("", "notes");
				final String details = work.details;
				String string3;
				if (details == null) {
					string3 = "";
				} else {
					string3 = details.trim();
				}
				serializer.text(string3);
				serializer.endTag("", "notes");
				serializer.startTag("", "tags");
				// The tags element is written even when there are no tags, so every record has the
				// same children.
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
						serializer.text(AppUtil.formatDecimal(expense.amount));
						serializer.endTag("", "amount");
						serializer.startTag("", "currency");
						serializer.text(expense.currency.getCurrencyCode());
						serializer.endTag("", "currency");
						serializer.startTag("", "comment");
						// The comment element is always present, and empty when the comment is
						// blank.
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
			serializer.endDocument();
			serializer.flush();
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

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final File getFile() {
		return this.file;
	}
}
