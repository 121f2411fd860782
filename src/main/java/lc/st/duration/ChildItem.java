/*
 * Contract for child rows: createView inflates and binds a new view, while recycleView rebinds a
 * given view or returns null when it cannot be reused.
 */
package lc.st.duration;

import android.view.LayoutInflater;
import android.view.View;

public interface ChildItem {
	View createView(LayoutInflater inflater);

	View recycleView(View view);
}
