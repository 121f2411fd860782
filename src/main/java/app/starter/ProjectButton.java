/*
 * Adds nothing to StarterButton; its three constructors only delegate, giving a separate type that
 * ProjectStarter casts its project button to.
 */
package app.starter;

import android.content.Context;
import android.util.AttributeSet;

public class ProjectButton extends StarterButton {

    public ProjectButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProjectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectButton(Context context) {
        super(context);
    }

}
