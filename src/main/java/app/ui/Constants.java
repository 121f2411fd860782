/*
 * Empty final class with a public no-argument constructor.
 */
package app.ui;

public final class Constants {
    public Constants() {
    }
}
