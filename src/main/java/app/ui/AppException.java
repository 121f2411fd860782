/*
 * Unchecked exception type, optionally wrapping a given cause.
 */
package app.ui;

public final class AppException extends RuntimeException {

    public AppException() {
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }
}
