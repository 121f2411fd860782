package lc.st.pro.starter;

import app.starter.StarterActivity;

/**
 * The launcher activity: the main activity under the name that the notification, the widget
 * (R.string.main_activity) and EventReceiver load.
 */
public class Tymr extends StarterActivity {
}
