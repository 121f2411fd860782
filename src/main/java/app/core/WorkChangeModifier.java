/*
 * A hook that may replace the WorkChange computed for a saved work.
 */
package app.core;

public interface WorkChangeModifier {

    WorkChange modify(Work work, WorkChange event);

}
