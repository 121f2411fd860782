package app.ui;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

/** Base activity that opens the options menu on key release for LG devices running Android 4.1. */
public class BaseActivity extends AppCompatActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both the manufacturer string, case included, and the SDK level must match exactly. Every
		// other device takes the default path.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN && Build.MANUFACTURER
					.compareTo("LGE") == 0) {
			return true; // the menu is opened in onKeyUp()
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
				&& Build.MANUFACTURER.compareTo("LGE") == 0) {
			openOptionsMenu();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	/**
	 * Assumes the application object is the app's own application class. Any other class fails the
	 * cast.
	 */
	public final com.google.android.gms.analytics.Tracker getSwipetimesComponent() {
		return ((Swipetimes)this.getApplication()).getComponent();
	}
}
