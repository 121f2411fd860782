/*
 * Checked exception carrying an optional message, for failures that callers must declare.
 */
package lc.st.codec;

public final class CoreException extends Exception {
    public CoreException() {
        super();
    }

    public CoreException(String message) {
        super(message);
    }
}
