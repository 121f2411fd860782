/*
 * Dialog that shows the change log from an XML resource, titled with the installed version name.
 * The resource is parsed into one ChangeLogItem per release element, each holding the texts of its
 * change elements. The items are shown in a list with spacer header and footer rows. The close
 * button is always present. The rate button is left out only when hideRating is set and the rating
 * was already clicked. hideRating is kept across recreation.
 */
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

import com.afollestad.materialdialogs.MaterialDialog;

import lc.st.pro.R;

public final class ChangeLogDialogFragment extends SafeDialogFragment {

	private boolean hideRating;
	
	public ChangeLogDialogFragment() { }
	
	public ChangeLogDialogFragment(boolean hideRating) {
		this.hideRating = hideRating;
	}
	
	/**
	 * Returns an empty string when the package info cannot be found.
	 */
	private String getVersionName() {
		String v = "";
		try {
			v = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {}
		return v;
	}
	
	/**
	 * Expects the parser to sit on a release start tag. It walks forward, takes the text event
	 * right after each change start tag, and stops at the first end tag not named change, which
	 * for flat content is the release's own end tag.
	 */
	private static ChangeLogItem parseRelease(XmlResourceParser xml) throws IOException, XmlPullParserException {
		String version = xml.getAttributeValue(null, "version");
		ChangeLogItem item = new ChangeLogItem();
		item.version = version;
		item.link = xml.getAttributeValue(null, "gplus");
		List<String> details = new ArrayList<String>();

		for (int eventType = xml.getEventType();;) {
			if (eventType == XmlPullParser.END_TAG && !xml.getName().equals("change")) {
				break;
			} else if (eventType == XmlPullParser.START_TAG && xml.getName().equals("change")) {
				eventType = xml.next();
				details.add(xml.getText());
			} else {
				eventType = xml.next();
			}
		}

		item.details = details;
		return item;
	}

	/**
	 * A parse or read error ends the loop and returns the releases read so far; the parser is
	 * closed in every case.
	 */
	private static List<ChangeLogItem> parseChangeLog(Resources res) {
		XmlResourceParser xml = res.getXml(R.xml.change_log);
		List<ChangeLogItem> items = new ArrayList<ChangeLogItem>();
		try {
			for (int eventType = xml.getEventType();;) {
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG && xml.getName().equals("release")) {
					items.add(parseRelease(xml));
					// parseRelease leaves the parser on the release end tag, so one step moves
					// past it.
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
	public final void onSaveInstanceState(Bundle outState) {
		// Saved under its own key because recreation goes through the no-argument constructor,
		// which does not set the flag.
		outState.putBoolean("eventuallyHideRating", hideRating);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			hideRating = savedInstanceState.getBoolean("eventuallyHideRating");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity context = getActivity();
		String title = context.getString(R.string.title_change_log, getVersionName());
		List<ChangeLogItem> changeLog = parseChangeLog(context.getResources());
		ListView list = (ListView) context.getLayoutInflater().inflate(R.layout.change_log, null);
		list.setOnItemClickListener(new LinkClickListener(this));
		list.addHeaderView(context.getLayoutInflater().inflate(R.layout.default_space_stub, list, false));
		list.addFooterView(context.getLayoutInflater().inflate(R.layout.default_space_stub, list, false));
		list.setAdapter(new ChangeLogAdapter(this, changeLog, context));
		MaterialDialog.Builder b = AppUtil.createThemedDialog(getActivity());
		b.title(title)
			.customView(list, false)
			.positiveText(R.string.close);
		// Example: hideRating true with ratingClicked true hides the rate button; any other
		// combination shows it.
		if (!hideRating || !Settings2.getInstance(getActivity()).getPrefs().getBoolean("ratingClicked", false))
			b.negativeText(R.string.rate_swipetimes);
		// Button presses are passed to RatingDialogListener.
		b.callback(new RatingDialogListener(this));
		return b.build();
	}

}
