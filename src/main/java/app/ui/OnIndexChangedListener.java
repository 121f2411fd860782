/*
 * Callback interface with one method that takes an int index.
 */
package app.ui;

public interface OnIndexChangedListener {

    public abstract void onIndexChanged(int i);
}
