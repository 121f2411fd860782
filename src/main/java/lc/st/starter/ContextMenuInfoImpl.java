package lc.st.starter;

import android.view.ContextMenu;

/**
 * Context menu info of a ContextMenuAwareButton; it carries no data.
 */
public class ContextMenuInfoImpl implements ContextMenu.ContextMenuInfo {
}
