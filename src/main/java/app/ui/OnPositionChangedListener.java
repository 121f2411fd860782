/*
 * Callback interface with one method that takes an int position.
 */
package app.ui;

public interface OnPositionChangedListener {

    public abstract void onPositionChanged(int i);
}
