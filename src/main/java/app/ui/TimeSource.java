package app.ui;

/**
 * Holds an elapsed value that can be set and read back.
 */
public interface TimeSource {
    void setElapsed(long elapsed);
    long getElapsed();
}
