/*
 * Contract for objects that can be reset and can report whether they are enabled.
 */
package app.ui;

public interface Updatable {

  void reset();

  boolean isEnabled();
}
