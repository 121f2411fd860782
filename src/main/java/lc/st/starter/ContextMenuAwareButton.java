/*
 * A toggle button that can disable itself while checked and that returns one lazily created
 * ContextMenuInfoImpl for every context menu it opens.
 */
package lc.st.starter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.widget.ToggleButton;

public class ContextMenuAwareButton extends ToggleButton {

    private ContextMenuInfoImpl contextMenuInfo;
    /**
     * When true, each setChecked call sets enabled to the opposite of checked, so a checked button
     * stays disabled until something unchecks it.
     */
    private boolean disableOnCheck;

    public ContextMenuAwareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ContextMenuAwareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuAwareButton(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (disableOnCheck) {
            setEnabled(!checked);
        }
    }

    public void setDisableOnCheck(boolean disableOnCheck) {
        this.disableOnCheck = disableOnCheck;
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Created on the first request and then reused, so later context menus all receive the
        // same instance.
        if (contextMenuInfo == null) contextMenuInfo = new ContextMenuInfoImpl();
        return contextMenuInfo;
    }
}
