package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import lc.st.pro.R;

/**
 * Dialog listing the releases from the change_log resource, with an optional rate button.
 */
public final class ChangeLogDialogFragment extends SafeDialogFragment {

	private boolean hideRating;
	
	public ChangeLogDialogFragment() { }
	
	public ChangeLogDialogFragment(boolean hideRating) {
		this.hideRating = hideRating;
	}
	
	private String getVersionName() {
		// If the package is not found, the title shows an empty version name.
		String v = "";
		try {
			v = D.getPackageManager().getPackageInfo(
					D.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {}
		return v;
	}
	
	private static ChangeLogItem parseRelease(XmlResourceParser xml) throws IOException, XmlPullParserException {
		String version = xml.getAttributeValue(null, "version");
		ChangeLogItem item = new ChangeLogItem();
		item.version = version;
		item.link = xml.getAttributeValue(null, "gplus");
		List<String> details = new ArrayList<String>();

		// Collects the text of each change element. It stops at the first end tag not named
		// change, which is normally the release's end tag.
		for (int eventType = xml.getEventType();;) {
			if (eventType == XmlPullParser.END_TAG && !xml.getName().equals("change")) {
				break;
			} else if (eventType == XmlPullParser.START_TAG && xml.getName().equals("change")) {
				// Steps into the element, so getText returns its text.
				eventType = xml.next();
				details.add(xml.getText());
			} else {
				eventType = xml.next();
			}
		}

		item.details = details;
		return item;
	}

	private static List<ChangeLogItem> parseChangeLog(Resources res) {
		XmlResourceParser xml = res.getXml(R.xml.change_log);
		List<ChangeLogItem> items = new ArrayList<ChangeLogItem>();
		// A parse or read error ends parsing. The releases read so far are still returned, and the
		// parser is always closed.
		try {
			for (int eventType = xml.getEventType();;) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG && xml.getName().equals("release")) {
					// parseRelease leaves the parser on the release's end tag, and next moves past
					// it.
					items.add(parseRelease(xml));
					eventType = xml.next();
				} else {
					eventType = xml.next();
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		} finally {
			xml.close();
		}
		return items;
	}
	
	@Override
	public final void e(Bundle outState) {
		outState.putBoolean("eventuallyHideRating", hideRating);
		super.e(outState);
	}
	
	@Override
	public final void a(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Only the saved value is used. It defaults to false when the key is missing.
			hideRating = savedInstanceState.getBoolean("eventuallyHideRating");
		}
		super.a(savedInstanceState);
	}

	@Override
	public final Dialog c(Bundle savedInstanceState) {
		Activity context = D;
		String title = context.getString(R.string.title_change_log, getVersionName());
		List<ChangeLogItem> changeLog = parseChangeLog(context.getResources());
		ListView list = (ListView) context.getLayoutInflater().inflate(R.layout.change_log, null);
		list.setOnItemClickListener(new LinkClickListener(this));
		// The header spacer shifts item click positions by one.
		list.addHeaderView(context.getLayoutInflater().inflate(R.layout.default_space_stub, list, false));
		list.addFooterView(context.getLayoutInflater().inflate(R.layout.default_space_stub, list, false));
		list.setAdapter(new ChangeLogAdapter(this, changeLog, context));
		com.a.a.g b = AppUtil.createThemedDialog(D);
		b.a(title)
			.a(list)
			.e(R.string.close);
		// The rate button is hidden only when hideRating is true and ratingClicked is stored as
		// true.
		if (!hideRating || !Settings.getInstance(D).getPrefs().getBoolean("ratingClicked", false))
			b.f(R.string.rate_swipetimes);
		b.a(new RatingDialogListener(this));
		return b.e();
	}

}
