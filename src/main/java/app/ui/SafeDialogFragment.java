package app.ui;

/** 
 * Dialog fragment that falls back to a default tag and is not shown again
 * while a fragment with the same tag is present.
 */
public class SafeDialogFragment extends android.support.v4.app.DialogFragment {
	
	@Override
	public void show(android.support.v4.app.FragmentManager manager, String tag) {
		// Dialogs without a tag share this default, so they also block one another.
		if (tag == null) tag = "dialog-fragment";
		if (manager.findFragmentByTag(tag) == null)
			super.show(manager, tag);
	}

}
